/*
 * Handles the confirm button of the delete dialog that FriendCircleAdapter shows. It reads the
 * post from the tapped view's tag and passes that post's getStatus value to the adapter's
 * callback.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.lornero.xmf.xmfp100.model.Homework;

final class DeleteClickListener implements DialogInterface.OnClickListener
{
    final View view;
    final FriendCircleAdapter owner;

    DeleteClickListener(FriendCircleAdapter paramFriendCircleAdapter, View view)
    {
	this.owner = paramFriendCircleAdapter;
	this.view = view;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
	    int paramInt) {
	Homework localHomework = (Homework)view.getTag();
	owner.callback.delete(localHomework.getStatus());
    }
}
