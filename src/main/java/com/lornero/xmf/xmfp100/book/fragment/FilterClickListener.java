package com.lornero.xmf.xmfp100.book.fragment;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
    final FragmentBB fragment;
    final Boolean checked;

    FilterClickListener(FragmentBB fragment, Boolean checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < fragment.gridLayout.getChildCount(); i++) {
            View childView = fragment.gridLayout.getChildAt(i);
            if (childView != v) {
                childView.setSelected(false);
                continue;
            }
            childView.setSelected(true);
            // Position 7 is "more" and shows every sub-category unless checked is true. Any other
            // position, or 7 when checked, stores the index and loads that sub-category's contents.
            if (checked || i != 7) {
                fragment.selectedSubItem = i;
                FragmentBB.selectSubCategory(fragment);
            } else {
                FragmentBB.showAllSubCategories(fragment, fragment.subCategories);
            }
        }
    }
}
