/*
 * Renders a post's AnswerItem replies as fc_comment_item rows and caps how many it reports. When
 * showAll is false and there are more than collapsedLimit replies, only the first collapsedLimit
 * rows are shown. Each row shows a sender name, an optional reply-to name with its connecting
 * text, and the content.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AnswerItem;

import java.util.ArrayList;
import java.util.List;

public final class ReplyAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Always 10 after construction; it matches the threshold FriendCircleAdapter uses to show its
     * "more" view.
     */
    private int collapsedLimit;
    private Context context;
    /**
     * Overwritten for each row bound, so it holds only the last reply passed to getView.
     */
    private AnswerItem currentItem;
    private List items;
    /**
     * FriendCircleAdapter passes the post's isFinished value here.
     */
    private Boolean showAll;

    public ReplyAdapter(Context paramContext, List paramList, Boolean paramBoolean)
    {
	context = paramContext;
	items = new ArrayList();
	items.addAll(paramList);
	showAll = paramBoolean;
	collapsedLimit = 10;
    }
    /**
     * Also treats the literal text "null" as blank, in addition to null and the empty string.
     */
    private static boolean isBlank(String paramString)
    {
	if ((paramString == null) || ("".equals(paramString)) || ("null".equals(paramString)))
	    return true;
	return false;
    }

    public final int getCount()
    {
	if (items == null)
	    return 0;
	// With 15 replies and showAll false, this returns 10; with showAll true it returns 15. With 7
	// replies, both settings return 7.
	if ((!showAll) && (items.size() > collapsedLimit))
	    return collapsedLimit;
	return items.size();
    }

    public final Object getItem(int paramInt)
    {
	if (items == null)
	    return null;
	return (AnswerItem)items.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
	return paramInt;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
	CommentHolder localCommentHolder = null;
	if (paramView == null)
	{
	    paramView = LayoutInflater.from(context).inflate(R.layout.fc_comment_item, null);
	    localCommentHolder = new CommentHolder((byte) 0);
	    localCommentHolder.replyName = ((TextView)paramView.findViewById(R.id.reply_name));
	    localCommentHolder.sendName = ((TextView)paramView.findViewById(R.id.send_name));
	    localCommentHolder.content = ((TextView)paramView.findViewById(R.id.content));
	    localCommentHolder.replyTemp = ((TextView)paramView.findViewById(R.id.reply_temp));
	    paramView.setTag(localCommentHolder);
	}
	else
	{
	    localCommentHolder = (CommentHolder)paramView.getTag();
	}
	if (items != null)
	{
	    currentItem = ((AnswerItem)items.get(paramInt));
	    if (currentItem != null)
	    {
		// The sender name comes from getImageUrl and the reply-to name from getAudioUrl.
		localCommentHolder.sendName.setText(currentItem.getImageUrl());

		localCommentHolder.replyName.setText(currentItem.getAudioUrl());
		localCommentHolder.content.setText(currentItem.getContent());
		// One check covers both views, so the reply-to name and its connecting text appear or hide
		// together.
		if (isBlank(currentItem.getAudioUrl())) {
		    localCommentHolder.replyName.setVisibility(View.GONE);
		} else {
		    localCommentHolder.replyName.setVisibility(View.VISIBLE);
		}
		if (isBlank(currentItem.getAudioUrl())) {
		    localCommentHolder.replyTemp.setVisibility(View.GONE);
		} else {
		    localCommentHolder.replyTemp.setVisibility(View.VISIBLE);
		}

		localCommentHolder.sendName.setOnClickListener(this);
		localCommentHolder.replyName.setOnClickListener(this);
	    }
	}
	return paramView;
    }
    public final void onClick(View paramView) {
	switch (paramView.getId()){
	    
	}
	
    }

    private final class CommentHolder
    {
	public TextView content;
	public TextView replyName;
	public TextView replyTemp;
	public TextView sendName;

	private CommentHolder()
	{
	}

	CommentHolder(byte paramByte)
	{
	    this();
	}
    }
}
