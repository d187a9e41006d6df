/*
 * Click handler that opens the photo viewer activity for an answer record. It hands over the
 * cached file path as the restorePath extra.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmfp100.model.AnswerRecord;
import com.lornero.xmf.xmfp100.ui.PhotoShowActivity;

/**
 * 打开photo的监听器
 * 
 */
final class PhotoOpenClickListener implements View.OnClickListener {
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
    PhotoOpenClickListener(ChatAdapter caa, AnswerRecord res) {
        owner = caa;
        resource = res;
    }

    @Override
    public final void onClick(View v) {

        // 正常点击
        Intent intent = new Intent(owner.context, PhotoShowActivity.class);
        // The path is cacheDir followed directly by the item, with no separator added, the same
        // way the file-open listeners build it.
        intent.putExtra("restorePath", owner.cacheDir + resource.getAnswerItem());
        owner.context.startActivity(intent);
    }
}
