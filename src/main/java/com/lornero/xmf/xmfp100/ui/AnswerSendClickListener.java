/*
 * Turns the text typed into the activity's message box into answer records. On click the trimmed
 * text is cleared from the box and, when longer than 500 characters, split into pieces. Each piece
 * becomes an answer item of type "1" appended to answerItems, and then the answer is saved and the
 * chat adapter redrawn.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

final class AnswerSendClickListener implements View.OnClickListener {

	final AnswerActivity activity;

	AnswerSendClickListener(AnswerActivity answeractivity) {
		activity = answeractivity;
	}

	@Override
	public final void onClick(View view) {
		String s = activity.messageEditText.getText().toString().trim();
		// Whitespace-only input trims to empty, so nothing is added, saved or redrawn.
		if (s.length() > 0) {
			activity.messageEditText.setText("");
			if (s.length() > 500) {
				String parts[] = ImageUtils.splitStringBy500(s);
				int i = parts.length;
				for (int j = 0; j < i; j++) {
					String s1 = parts[j];
					// Empty pieces from the split are skipped so no blank item is added.
					if (s1.length() > 0) {
						AnswerRecord record = activity.createAnswerItem("1");
						record.setAnswerItem(s1);
						activity.answerItems.add(record);
					}
				}

			} else {
				AnswerRecord record = activity.createAnswerItem("1");
				record.setAnswerItem(s);
				activity.answerItems.add(record);
			}

			// One save call follows all appends, so a split message is saved together.
			activity.saveCurrentAnswerToDb();
			activity.chatAdapter.notifyDataSetChanged();
		}
	}
}
