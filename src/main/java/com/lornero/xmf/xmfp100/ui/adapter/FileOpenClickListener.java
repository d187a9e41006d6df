/*
 * Opens an answer's cached file in an outside app when its row is clicked. It builds an open-file
 * intent from the owner adapter's cache directory, the record's item path and that item's
 * extension. It starts the intent, and shows a short toast when no intent comes back or the launch
 * throws.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

/**
 * 打开文件的监听器
 * 
 */
final class FileOpenClickListener implements View.OnClickListener {

    // 回答记录
    final AnswerRecord resource;
    // 所属主体
    final ChatAdapter owner;

    /**
     * 构造监听器
     * 
     * @param caa 所属主体
     * @param res 回答记录
     */
    FileOpenClickListener(ChatAdapter caa, AnswerRecord res) {
        owner = caa;
        resource = res;
    }

    public void onClick(View v) {

        // The path is cacheDir and the item joined with no separator added. The extension comes
        // from the file name of the same item. This call sits outside the try, so only the launch
        // and the toasts are guarded.
        final Intent intent = FileIntents.getOpenFileIntent(owner.context, owner.cacheDir + resource.getAnswerItem(),
            ImageUtils.getFileExtension(ChatAdapter.getFileName(resource.getAnswerItem())));

        try {

            if (intent != null) {
                owner.context.startActivity(intent);
            } else {
                // A null intent gets the not-supported message instead of a launch.
                Toast.makeText(owner.context, owner.context.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(owner.context, owner.context.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
