/*
 * Binds a list of Homework posts to fc_info_item rows, using an InfoHolder cached in each row's
 * tag so recycled rows skip findViewById. Each bound row nests an ImageGridAdapter for its
 * pictures and a ReplyAdapter for its replies. Bound posts are stored as tags on the delete, reply
 * icon and "more" views. Those views all share this adapter as click listener, so onClick reads
 * the tag and forwards the post's getStatus value to FriendCircleAdapterListener. The reply icon
 * opens one shared action popup. Its buttons are re-tagged with the tapped post on every opening,
 * then route back through onClick.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.IdName;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.LinkItem;
import com.lornero.xmf.xmfp100.ui.widget.MyGridView;
import com.lornero.xmf.xmfp100.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public final class FriendCircleAdapter extends BaseAdapter
    implements View.OnClickListener
{
    /**
     * Package-private so that ImageClickListener can start activities from it.
     */
    Context context;
    /**
     * Package-private because DeleteClickListener and ReplyClickListener call it directly.
     */
    FriendCircleAdapterListener callback;
    /**
     * One action popup is shared by all rows, so its buttons must be re-bound to the tapped post
     * each time it opens.
     */
    PopupWindow popupWindow;
    private PopupWindow favourPopup;
    private FinalBitmap imageLoader;
    private LayoutInflater inflater;
    /**
     * Replaced each time a row with replies is bound, so it only ever refers to the most recently
     * bound reply list.
     */
    private ReplyAdapter commentAdapter;
    /**
     * Private copy of the caller's list, so later changes to that list show only after setItems.
     */
    private List items;

    /**
     * paramList must not be null, because ArrayList.addAll throws on null.
     */
    public FriendCircleAdapter(Context paramContext, List paramList, PopupWindow paramPopupWindow1, PopupWindow paramPopupWindow2, FriendCircleAdapterListener paramFriendCircleAdapterListener)
    {
	context = paramContext;
	inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
	items = new ArrayList();
	items.addAll(paramList);
	popupWindow = paramPopupWindow1;
	favourPopup = paramPopupWindow2;
	callback = paramFriendCircleAdapterListener;
	imageLoader = FinalBitmap.create(paramContext);
    }

    /**
     * Treats null and a size of zero alike, so callers need no separate null check.
     */
    private static boolean isEmptyList(List paramList) {
	if ((paramList == null) || (paramList.size() <= 0))
	    return true;

	return false;
    }

    /**
     * Takes a fresh copy and calls notifyDataSetChanged so the list view re-binds every visible
     * row.
     */
    public final void setItems(List paramList)
    {
	items = new ArrayList();
	items.addAll(paramList);
	notifyDataSetChanged();
    }

    public final int getCount()
    {
	if (items == null)
	    return 0;
	return items.size();
    }

    public final Object getItem(int paramInt)
    {
	if (items == null)
	    return null;
	return (Homework)items.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
	return paramInt;
    }

    /**
     * Inflates and caches an InfoHolder only when there is no recycled view; otherwise it reuses
     * the holder stored in the view's tag.
     */
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
	InfoHolder localInfoHolder = null;
	if (paramView == null)
	{
	    paramView = this.inflater.inflate(R.layout.fc_info_item, null);
	    localInfoHolder = new InfoHolder((byte) 0);
	    localInfoHolder.shareType = ((TextView)paramView.findViewById(R.id.share_type));
	    localInfoHolder.photo = ((ImageView)paramView.findViewById(R.id.photo));
	    localInfoHolder.name = ((TextView)paramView.findViewById(R.id.name));
	    localInfoHolder.contentText = ((TextView)paramView.findViewById(R.id.content_text));
	    localInfoHolder.linkIcon = ((ImageView)paramView.findViewById(R.id.link_icon));
	    localInfoHolder.linkDescription = ((TextView)paramView.findViewById(R.id.link_description));
	    localInfoHolder.date = ((TextView)paramView.findViewById(R.id.date));
	    localInfoHolder.delete = ((TextView)paramView.findViewById(R.id.delete));
	    localInfoHolder.replyIcon = ((ImageView)paramView.findViewById(R.id.reply_icon));
	    localInfoHolder.favourName = ((TextView)paramView.findViewById(R.id.favuor_name));

	    localInfoHolder.replyList = ((MyListView)paramView.findViewById(R.id.reply_list));
	    localInfoHolder.linkContent = ((LinearLayout)paramView.findViewById(R.id.link_content));
	    localInfoHolder.replyContent = ((LinearLayout)paramView.findViewById(R.id.reply_content));
	    localInfoHolder.favourContent = ((LinearLayout)paramView.findViewById(R.id.favour_temp));

	    localInfoHolder.replyMore = ((TextView)paramView.findViewById(R.id.reply_more));
	    localInfoHolder.imageContent = ((MyGridView)paramView.findViewById(R.id.image_content));
	    // A transparent selector means tapped picture cells show no highlight.
	    localInfoHolder.imageContent.setSelector(new ColorDrawable(Color.TRANSPARENT));

	    localInfoHolder.praiseLine = paramView.findViewById(R.id.praise_line);
	    paramView.setTag(localInfoHolder);
	}
	else
	{
	    localInfoHolder = (InfoHolder)paramView.getTag();
	}
	Homework localHomework = (Homework)items.get(paramInt);
	if (localHomework != null)
	{
	    localInfoHolder.name.setText(localHomework.getTitle());
	    // The default icon is set before the asynchronous load, so a recycled row does not keep
	    // the previous post's picture while loading.
	    localInfoHolder.photo.setImageResource(R.drawable.fc_icon);
	    this.imageLoader.display(localInfoHolder.photo, localHomework.getTip());
	    if (TextUtils.isEmpty(localHomework.getStartTime()))
		localInfoHolder.contentText.setVisibility(View.GONE);
	    else
		localInfoHolder.contentText.setVisibility(View.VISIBLE);
	    localInfoHolder.contentText.setText(localHomework.getStartTime());
	    localInfoHolder.linkContent.setVisibility(View.GONE);

	    localInfoHolder.date.setText(localHomework.getRemark());
	    // The favour block appears only when there are names to show. Its separator line appears
	    // only when replies follow as well. For example, two names and no replies show the block
	    // without the line.
	    if (isEmptyList(localHomework.getAnswers()))
		localInfoHolder.favourContent.setVisibility(View.GONE);
	    else {
		localInfoHolder.favourContent.setVisibility(View.VISIBLE);
		if (isEmptyList(localHomework.getPhotos()))
		    localInfoHolder.praiseLine.setVisibility(View.GONE);
		else {
		    localInfoHolder.praiseLine.setVisibility(View.VISIBLE);
		}
	    }
	    // The reply container is hidden only when the post has neither favour names nor replies.
	    if ((isEmptyList(localHomework.getAnswers())) && (isEmptyList(localHomework.getPhotos())))
		localInfoHolder.replyContent.setVisibility(View.GONE);
	    else {
		localInfoHolder.replyContent.setVisibility(View.VISIBLE);
	    }
	    if (isEmptyList(localHomework.getPhotos()))
		localInfoHolder.replyList.setVisibility(View.GONE);
	    else {
		localInfoHolder.replyList.setVisibility(View.VISIBLE);
	    }
	    if (!isEmptyList(localHomework.getAnswers()))
	    {
		// Join the names of everyone who liked the post with " , "
		String str = "";
		int i = 0;
		Iterator localIterator = localHomework.getAnswers().iterator();
		while (localIterator.hasNext()) {
		    IdName localIdName = (IdName)localIterator.next();
		    StringBuilder localStringBuilder = null;
		    // The first name starts a fresh builder, so there is no leading separator. For names
		    // A, B and C, the loop builds "A", then "A , B", then "A , B , C".
		    if (i == 0)
			localStringBuilder = new StringBuilder();
		    else
			localStringBuilder = new StringBuilder().append(str).append(" , ");
		    str = localStringBuilder.append(localIdName.getName()).toString();
		    i++;
		    localInfoHolder.favourName.setText(str);
		}
	    }
	    // The code in getCount picks the label. "0", "1" and "2" map to string resources and "3"
	    // maps to a fixed string. Any other value leaves the label empty but still visible.
	    String str = localHomework.getCount();
	    if ("0".equals(str))
		localInfoHolder.shareType.setText(this.context.getString(R.string.general));
	    else if ("1".equals(str))
		localInfoHolder.shareType.setText(this.context.getString(R.string.teach));
	    else if ("2".equals(str))
		localInfoHolder.shareType.setText(this.context.getString(R.string.honor));
	    else if ("3".equals(str))
		localInfoHolder.shareType.setText("任务");
	    else {
		localInfoHolder.shareType.setText("");
	    }
	    localInfoHolder.shareType.setVisibility(View.VISIBLE);
	    if (isEmptyList(localHomework.getQuestions()))
		localInfoHolder.imageContent.setVisibility(View.GONE);
	    else {
		localInfoHolder.imageContent.setVisibility(View.VISIBLE);
		List localList1 = localHomework.getQuestions();
		// Built in the same order as the grid's list, so a tapped grid position also indexes the
		// URL handed to the viewer.
		List localList2 = new ArrayList();
		Iterator localIterator1 = localList1.iterator();
		while (localIterator1.hasNext()) {
		    LinkItem localLinkItem = (LinkItem)localIterator1.next();
		    localList2.add(localLinkItem.getUrl());
		}
		localInfoHolder.imageContent.setAdapter(new ImageGridAdapter(this.context, localList1));
		AdapterView.OnItemClickListener localOnItemClickListener = new ImageClickListener(this, localList2);
		localInfoHolder.imageContent.setOnItemClickListener(localOnItemClickListener);
	    }
	    if (isEmptyList(localHomework.getPhotos()))
	    {
		localInfoHolder.replyList.setVisibility(View.GONE);
		localInfoHolder.replyMore.setVisibility(View.GONE);
	    }
	    else
	    {
		localInfoHolder.replyList.setVisibility(View.VISIBLE);

		localInfoHolder.replyList.setOnTouchListener(new CircleTouchDismissListener(this));

		List localList3 = localHomework.getPhotos();
		// With 15 replies on an unfinished post, ReplyAdapter caps the list at 10 and this shows
		// the "more" view. A finished post lists all 15 with no "more" view.
		if ((!localHomework.isFinished()) && (localList3.size() > 10))
		    localInfoHolder.replyMore.setVisibility(View.VISIBLE);
		else
		    localInfoHolder.replyMore.setVisibility(View.GONE);
		this.commentAdapter = new ReplyAdapter(this.context, localList3, Boolean.valueOf(localHomework.isFinished()));
		localInfoHolder.replyList.setAdapter(this.commentAdapter);
		AdapterView.OnItemClickListener localOnItemClickListener1 = new ReplyClickListener(this, localList3, localHomework);
		localInfoHolder.replyList.setOnItemClickListener(localOnItemClickListener1);
	    }

	    // Delete is offered only when the session value and the post's note are both non-empty and
	    // equal.
	    String str2 = AssignmentSession.getInstance().getCountText();
	    String str3 = localHomework.getNote();

	    if ((!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str3)) && (str2.equals(str3)))
		localInfoHolder.delete.setVisibility(View.VISIBLE);
	    else {
		localInfoHolder.delete.setVisibility(View.GONE);
	    }
	    // These tags are how onClick, and DeleteClickListener through the dialog, find the post
	    // behind a tapped view.
	    localInfoHolder.delete.setTag(localHomework);
	    localInfoHolder.delete.setOnClickListener(this);

	    localInfoHolder.replyIcon.setTag(localHomework);
	    localInfoHolder.replyIcon.setOnClickListener(this);

	    localInfoHolder.replyMore.setTag(localHomework);
	    localInfoHolder.replyMore.setOnClickListener(this);
	}
	return paramView;
    }

    public final void onClick(View paramView) {
	switch (paramView.getId()) {
	case R.id.reply_icon:
	    // Acts as a toggle: tapping any reply icon while the popup shows only closes it.
	    if (this.popupWindow.isShowing()) {
		this.popupWindow.dismiss();
	    } else {
		int i = paramView.getWidth();
		Homework localHomework = (Homework)paramView.getTag();
		int[] arrayOfInt = new int[2];

		paramView.getLocationInWindow(arrayOfInt);

		// Place the action popup to the left of the reply icon
		int j = arrayOfInt[0];
		// The icon width is scaled by screen density and rounded, then the popup is placed that
		// far plus one more icon width plus 10 to the left. For width 40, density 2 and x 600, k
		// is 80 and popupX is 470.
		int k = (int)(i * this.context.getResources().getDisplayMetrics().density + 0.5F);
		int popupX = j - k - i - 10;
		int i1 = arrayOfInt[1];

		View localView = this.popupWindow.getContentView();
		TextView localTextView1 = (TextView)localView.findViewById(R.id.discuss);
		TextView localTextView2 = (TextView)localView.findViewById(R.id.favuor);

		TextView localTextView3 = (TextView)localView.findViewById(R.id.favuor_cancle);
		// An end time of "0" offers favour; any other value offers cancel instead.
		if ("0".equals(localHomework.getEndTime())) {
		    localTextView2.setVisibility(View.VISIBLE);
		    localTextView3.setVisibility(View.GONE);
		} else {
		    localTextView2.setVisibility(View.GONE);
		    localTextView3.setVisibility(View.VISIBLE);
		}
		// Listeners and tags are reset on every opening because the popup is shared across rows.
		localTextView3.setOnClickListener(this);
		localTextView1.setOnClickListener(this);
		localTextView2.setOnClickListener(this);
		localTextView1.setTag(paramView.getTag());
		localTextView2.setTag(paramView.getTag());
		localTextView3.setTag(paramView.getTag());

		// The popup goes at these window coordinates, with y at the icon's top edge.
		this.popupWindow.showAtLocation(paramView, Gravity.NO_GRAVITY, popupX, i1);
	    }
	    break;
	case R.id.discuss:
	    Homework localHomework1 = (Homework)paramView.getTag();
	    this.callback.comment(localHomework1.getStatus(), "0", "");
	    break;
	case R.id.favuor:
	    Homework localHomework3 = (Homework)paramView.getTag();
	    this.callback.favour(localHomework3.getStatus());
	    this.popupWindow.dismiss();
	    break;
	case R.id.favuor_cancle:
	    Homework localHomework31 = (Homework)paramView.getTag();
	    this.callback.cancelFavour(localHomework31.getStatus());
	    this.popupWindow.dismiss();
	    break;
	case R.id.delete:
	    // The dialog keeps the tapped delete view, so DeleteClickListener can read its post once
	    // confirmed. The negative button has no listener and just closes the dialog.
	    new android.app.AlertDialog.Builder(this.context).setTitle(this.context.getString(R.string.prompt)).setMessage(this.context.getString(R.string.delete_info)).setPositiveButton(this.context.getString(R.string.confirm1), new DeleteClickListener(this,paramView))
		.setNegativeButton(this.context.getString(R.string.cancel1), null).show();
	    break;
	case R.id.reply_more:
	    Homework localHomework2 = (Homework)paramView.getTag();
	    this.callback.showMoreReplies(localHomework2.getStatus());
	    this.popupWindow.dismiss();
	    break;
	}
    }

    /**
     * Holds one row's child views so getView can rebind them without searching the layout again.
     */
    private final class InfoHolder
    {
	public TextView contentText;
	public TextView date;
	public TextView delete;
	public TextView favourName;
	public LinearLayout favourContent;
	public MyGridView imageContent;
	public ImageView linkIcon;
	public LinearLayout linkContent;
	public TextView linkDescription;
	public TextView name;
	public TextView replyMore;
	public ImageView photo;
	public ImageView replyIcon;
	public MyListView replyList;
	public LinearLayout replyContent;
	public TextView shareType;
	public View praiseLine;

	private InfoHolder()
	{
	}

	InfoHolder(byte paramByte)
	{
	    this();
	}
    }

    /**
     * Every method takes the post's getStatus value as its first argument.
     */
    public static abstract interface FriendCircleAdapterListener
    {
	public abstract void reply(String status, String userId);

	public abstract void showMoreReplies(String status);

	public abstract void cancelFavour(String status);

	public abstract void favour(String status);

	public abstract void comment(String status, String userId, String stamp);

	public abstract void delete(String status);
    }
}
