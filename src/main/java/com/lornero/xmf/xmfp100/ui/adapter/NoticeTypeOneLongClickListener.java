/*
 * Long-press handler for one list row. When the owner adapter's sourceType is 0, it broadcasts a
 * NEW_NOTICE_FLAG intent carrying the row POSITION and the string type "1"; for any other
 * sourceType it sends nothing.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 长按时发送type为1的通知广播的监听器
 * 
 */
final class NoticeTypeOneLongClickListener implements View.OnLongClickListener {
    final int position;
    // 所属主体
    final ChatAdapter owner;

    /**
     * 构造监听器
     * 
     * @param caa 所属主体
     * @param position 位置
     */
    NoticeTypeOneLongClickListener(ChatAdapter caa, int position) {
        owner = caa;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {

        // 仅在sourceType为0时发送广播
        if (owner.sourceType != 0) {
            // Returning true here still consumes the long press, so no click follows it whatever
            // the source type.
            return true;
        }
        // 发送广播
        Intent intent = new Intent("NEW_NOTICE_FLAG");
        Bundle b = new Bundle();
        b.putInt("POSITION", position);
        b.putString("type", "1");
        intent.putExtras(b);
        owner.context.sendBroadcast(intent);

        return true;
    }
}
