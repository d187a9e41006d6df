/*
 * Decides whether tapping a reply starts a reply to it. If the current user created the entry, any
 * reply with a non-empty remark qualifies; otherwise only replies whose sequence equals the user's
 * id do. The remark is passed as the reply id, with the entry's status as the feed id.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

final class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	final InfoAdapter adapter;
	final List replies;
	final Homework feed;

	ReplyItemClickListener(final InfoAdapter adapter,
			final List replies, final Homework feed) {
		this.adapter = adapter;
		this.replies = replies;
		this.feed = feed;
	}

	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		final AnswerItem reply = (AnswerItem) this.replies.get(position);
		// The session's getCountText serves as the current user's id here, as it does in
		// InfoAdapter's delete check.
		if (this.feed.getNote().equals(
				AssignmentSession.getInstance().getCountText())) {
			if (!TextUtils.isEmpty(reply.getRemark())
					&& this.adapter.actionListener != null) {
				this.adapter.actionListener.replyTo(this.feed.getStatus(),
						reply.getRemark());
			}
		} else if (reply.getSequence().equals(
				AssignmentSession.getInstance().getCountText()))
			if (!TextUtils.isEmpty(reply.getRemark())
					&& this.adapter.actionListener != null) {
				this.adapter.actionListener.replyTo(this.feed.getStatus(),
						reply.getRemark());
			}
	}
}
