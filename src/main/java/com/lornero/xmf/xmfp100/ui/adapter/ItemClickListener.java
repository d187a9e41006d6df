/*
 * Turns a tap on a chat row into a "NEW_NOTICE_FLAG" broadcast carrying the row position and type
 * "0". NoticeReceiver handles it by toggling voice playback of that row.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
        final ChatAdapter adapter;
        final int position;
        ItemClickListener(ChatAdapter adapter,int position)
        {
            this.adapter = adapter;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            //播放选中音频
            Intent intent = new Intent("NEW_NOTICE_FLAG");
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", position);
            bundle.putString("type", "0");
            intent.putExtras(bundle);
            // Sent through the adapter's context, so nothing happens unless a receiver for this
            // action is registered.
            adapter.context.sendBroadcast(intent);
        }
    }
