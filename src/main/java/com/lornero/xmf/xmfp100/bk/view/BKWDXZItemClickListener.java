/*
 * Opens the library behind a tapped row by taking the LibraryRecord kept on the row view under
 * R.id.vili_tv_name and passing it to the activity's adapter.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

final class BKWDXZItemClickListener implements AdapterView.OnItemClickListener {
    final BKWDXZActivity activity;

    BKWDXZItemClickListener(BKWDXZActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
        //获得数据点击
        LibraryRecord libraryRecord = (LibraryRecord) arg1.getTag(R.id.vili_tv_name);
        // Taps made before the adapter exists do nothing; a row with no tag under that key hands
        // null on.
        if (activity.adapter != null) {
            activity.adapter.openLibrary(libraryRecord);
        }
    }
}
