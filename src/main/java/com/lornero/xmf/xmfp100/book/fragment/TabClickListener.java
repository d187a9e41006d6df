/*
 * Handles a click on one of fragment.contentLayout's children by selecting only the clicked child,
 * storing its index in selectedCategory and calling selectCategory. A view that is not a child
 * leaves every child deselected and triggers no selection.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final FragmentBB fragment;

    TabClickListener(FragmentBB fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < fragment.contentLayout.getChildCount(); i++) {
            View childView = fragment.contentLayout.getChildAt(i);
            if (childView != v) {
                childView.setSelected(false);
                continue;
            }
            childView.setSelected(true);
            fragment.selectedCategory = i;
            fragment.selectCategory();
        }
    }
}
