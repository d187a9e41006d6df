/*
 * Sends the typed text as one or more type "1" answer items. It adds them to the activity's list,
 * saves the answer to the database and refreshes the chat list. Text that is empty after trimming
 * does nothing.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

final class SendTextClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        String txt = activity.messageEditText.getText().toString().trim();
        if (txt.length() > 0) {
            // The box is cleared before the records are built; the trimmed copy in txt is what
            // gets sent.
            activity.messageEditText.setText("");
            // Text over 500 characters is split by ImageUtils.splitStringBy500, and each non-empty
            // piece becomes its own record in order.
            if (txt.length() > 500) {
                String[] strings = ImageUtils.splitStringBy500(txt);
                for (String subString : strings) {
                    if (subString.length() > 0) {
                        AnswerRecord record = activity.createAnswerItem("1");
                        record.setAnswerItem(subString);
                        activity.answerItems.add(record);
                    }
                }
            } else {
                AnswerRecord record = activity.createAnswerItem("1");
                record.setAnswerItem(txt);
                activity.answerItems.add(record);
            }
            // A single save and refresh runs after all pieces are added, not once per piece.
            activity.saveCurrentAnswerToDb();
            activity.chatAdapter.notifyDataSetChanged();
        }
    }

    SendTextClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
