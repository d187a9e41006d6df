/*
 * Opens UserUpdateCardActivity for one card row, passing the KeyValue's name as "cardId" and its
 * value as "role". The activity is launched from the owning adapter's context.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmfp100.model.KeyValue;
import com.lornero.xmf.xmfp100.ui.UserUpdateCardActivity;

final class CardEditClickListener implements View.OnClickListener {
        final CardInfoAdapter adapter;
        /**
         * Bound when the row is drawn, so the click edits the card that row showed at that time.
         */
        final KeyValue card;
        CardEditClickListener( CardInfoAdapter adapter, KeyValue item)
        {
            this.adapter = adapter;
            this.card = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(adapter.context, UserUpdateCardActivity.class);
            intent.putExtra("cardId", card.getName());
            intent.putExtra("role", card.getValue());
            adapter.context.startActivity(intent);
        }
    }
