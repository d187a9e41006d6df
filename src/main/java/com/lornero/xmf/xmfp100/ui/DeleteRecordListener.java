/*
 * Dialog click listener that removes the answer item at the activity's selectedIndex. For every
 * type except "1" it first deletes the item's file and clears both the image loader's memory cache
 * and the CacheManager cache. The list is then saved and the chat adapter refreshed.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornero.xmf.xmfp100.common.CacheManager;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

import java.io.File;

/**
 * 删除选中的答案项
 *
 */
final class DeleteRecordListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    DeleteRecordListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A negative index, or one at or past the list size, makes the click do nothing.
        if (activity.selectedIndex >= 0 && activity.selectedIndex < activity.answerItems.size()) {
            AnswerRecord answer = (AnswerRecord) activity.answerItems.get(activity.selectedIndex);
            // Type "1" has no file. Other types have a file under getAssignmentAnswerDir, which is deleted
            // and the caches cleared.
            if (!answer.getAnswerType().equals("1")) {
                // answerItem holds a path relative to getAssignmentAnswerDir. The two are joined
                // by plain concatenation, with no separator added.
                String file = activity.getAssignmentAnswerDir() + answer.getAnswerItem();
                ImageUtils.deleteFile(new File(file));
                ImageLoader l = ImageLoader.getInstance();
                l.clearMemoryCache();
                CacheManager cacheManager = CacheManager.getInstance();
                cacheManager.clearCache();
            }
            // The list is changed in memory, then saved with saveCurrentAnswerToDb, then redrawn.
            activity.answerItems.remove(activity.selectedIndex);
            activity.saveCurrentAnswerToDb();
            activity.chatAdapter.notifyDataSetChanged();
        }
    }
}
