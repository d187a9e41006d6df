/*
 * On a long press of a chat row, asks NoticeReceiver to offer deleting that row by broadcasting
 * its position with type "1". It does so only while the adapter's sourceType is 0.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
        final ChatAdapter adapter;
        final int position;
        ItemLongClickListener(ChatAdapter adapter,int position)
        {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // With any other sourceType the press is still consumed, so no click follows, but
            // nothing is sent.
            if( adapter.sourceType != 0)
            {
                return true;
            }
            // Type "1" makes the receiver call showDeleteDialog, and only when its mode is 0.
            Intent intent = new Intent("NEW_NOTICE_FLAG");
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", position);
            bundle.putString("type", "1");
            intent.putExtras(bundle);
            adapter.context.sendBroadcast(intent);
            return true;
        }
    }
