/*
 * Opens the attachment tapped in an answer list. It takes the AttachmentItem at the tapped
 * position, gets its local file path from ImageUtils, and passes that path and the item's MIME
 * type to FileIntents to build a viewer intent. A toast replaces the launch when the file is
 * missing, when no intent comes back, or when launching fails.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AttachmentItem;

import java.io.File;

/**
 * 答案列表item点击
 */
final class AnswerItemClickListener implements AdapterView.OnItemClickListener {
    final AnswerActivity activity;

    AnswerItemClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into activity.attachments, so that list must
        // stay in the adapter's order; a null entry makes the click do nothing.
        AttachmentItem selectedAttachmentItem = (AttachmentItem) activity.attachments.get(position);
        String originalFilePath;
        Intent openIntent;
        if (selectedAttachmentItem != null) {
            originalFilePath = ImageUtils.getOriginalFilePath(selectedAttachmentItem);
            File file = new File(originalFilePath);
            // 判断文件是否存在
            if (!file.exists()) {
                Toast.makeText(activity, activity.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            openIntent = FileIntents.createOpenIntent(activity, originalFilePath, selectedAttachmentItem.getMimeType());
            try {
                if (openIntent != null) {
                    // Any exception from startActivity, such as no app accepting the intent, is
                    // caught below and shown as open_failed.
                    activity.startActivity(openIntent);
                    return;
                } else {
                    Toast.makeText(activity, activity.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
