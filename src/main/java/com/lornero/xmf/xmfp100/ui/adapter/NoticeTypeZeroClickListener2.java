/*
 * Click handler for one list row that broadcasts a NEW_NOTICE_FLAG intent with the row POSITION
 * and type "0". It sends on every click, with no sourceType check.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 点击时发送type为0的通知广播的监听器
 * 
 */
final class NoticeTypeZeroClickListener2 implements View.OnClickListener {
    final int position;
    // 所属主体
    final ChatAdapter owner;

    /**
     * 构造监听器
     * 
     * @param caa 所属主体
     * @param position 位置
     */
    NoticeTypeZeroClickListener2(ChatAdapter caa, int position) {
        owner = caa;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {

        // 发送广播
        Intent intent = new Intent("NEW_NOTICE_FLAG");
        Bundle b = new Bundle();
        b.putInt("POSITION", position);
        // The type goes in as a String, like the "1" and "2" senders, so receivers must read it as
        // a string.
        b.putString("type", "0");
        intent.putExtras(b);
        owner.context.sendBroadcast(intent);
    }
}
