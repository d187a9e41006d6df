/*
 * Hands a click on an assignment row to AssignmentAdapter.openAssignment, with the Assignment
 * bound when the listener was created.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.view.View;

import com.lornero.xmf.xmfp100.model.Assignment;

final class ItemSelectListener implements View.OnClickListener {
        final AssignmentAdapter  adapter;
        final Assignment item;
        ItemSelectListener(AssignmentAdapter adapter,Assignment item)
        {
            this.adapter = adapter;
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            adapter.openAssignment(item);
        }
    }
