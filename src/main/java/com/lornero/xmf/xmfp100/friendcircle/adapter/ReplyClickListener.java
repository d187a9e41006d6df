/*
 * Decides what tapping a reply row does, then asks the adapter's callback to start a reply. It
 * compares session and reply values against the shared AssignmentSession count text. A reply is
 * only requested when the tapped reply has a non-empty remark and a callback is set.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

final class ReplyClickListener
    implements AdapterView.OnItemClickListener
{
    final Homework item;
    final FriendCircleAdapter owner;
    final List replies;

    ReplyClickListener(FriendCircleAdapter paramFriendCircleAdapter, List paramList, Homework paramHomework)
    {
	this.owner = paramFriendCircleAdapter;
	this.replies = paramList;
	item = paramHomework;
    }

    public final void onItemClick(AdapterView parent, View view,
	    int position, long id) {
	AnswerItem localAnswerItem = (AnswerItem)replies.get(position);
	// When the post's note matches the session value, any reply with a remark can be answered.
	if (item.getNote().equals(AssignmentSession.getInstance().getCountText())){
	    if ((!TextUtils.isEmpty(localAnswerItem.getRemark())) && (owner.callback != null)) {
		owner.callback.reply(item.getStatus(), localAnswerItem.getRemark());
	    }
	} else {
	    // Otherwise only replies whose sequence matches the session value go on; all others are
	    // ignored.
	    if (!localAnswerItem.getSequence().equals(AssignmentSession.getInstance().getCountText())) return;
	    if ((!TextUtils.isEmpty(localAnswerItem.getRemark())) && (owner.callback != null))
		owner.callback.reply(item.getStatus(), localAnswerItem.getRemark());
	}
    }
}
