/*
 * Binds a list of Homework entries to feed-style rows and routes taps to an ActionListener. Each
 * row shows a title, an avatar, body text, a type label, an image grid, names joined from the
 * answers list and a reply list. getView fills a reused row through a ViewHolder and stores the
 * entry as the tag of the delete, reply-icon and more-replies views, and onClick reads that tag
 * back. Tapping the reply icon opens one shared action popup whose discuss and favour buttons get
 * the same tag, so their clicks also land in onClick.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.IdName;
import com.lornero.xmf.xmfp100.model.LinkItem;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.ui.widget.MyGridView;
import com.lornero.xmf.xmfp100.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public final class InfoAdapter extends BaseAdapter
   implements View.OnClickListener {
  /**
   * context, actionPopup and actionListener are package-private because the helper listeners in
   * this package read them.
   */
  Context context;
  /**
   * This is the adapter's own copy of the list; setData replaces it rather than editing it.
   */
  private List items;
  /**
   * A single popup shared by all rows; reply_icon clicks toggle it and retarget its buttons.
   */
  PopupWindow actionPopup;
  private PopupWindow detailPopup;
  ActionListener actionListener;
  private LayoutInflater inflater;
  /**
   * Holds the adapter from the most recently bound row that has replies.
   */
  private ReplyAdapter replyAdapter;
  /**
   * Loads avatars by URL into each row's photo view.
   */
  private FinalBitmap imageLoader;

  /**
   * The third argument becomes actionPopup, the one onClick and TouchDismissListener use, and the
   * fourth goes to detailPopup. feedList is copied, so later changes to it don't show until
   * setData; a null feedList makes addAll throw.
   */
  public InfoAdapter(Context context, List feedList, PopupWindow mDetailPopwindow2,
		     PopupWindow actionPopup2, ActionListener listener) {
    this.context = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.items = new ArrayList();
    this.items.addAll(feedList);
    actionPopup = mDetailPopwindow2;
    detailPopup = actionPopup2;
    this.actionListener = listener;
    imageLoader = FinalBitmap.create(context);
  }

  /**
   * Returns true for null or empty, so getView treats a missing list like one with no elements.
   */
  private static boolean isListEmpty(List list) {
    if (list == null || list.size() <= 0) {
      return true;
    }
    return false;
  }


  /**
   * Swaps in a fresh copy of datas and asks the list to redraw; a null datas makes addAll throw.
   */
  public final void setData(List datas) {
    this.items = new ArrayList();
    this.items.addAll(datas);
    notifyDataSetChanged();
  }

  /**
   * Returns zero only if items is null, though the constructor and setData both assign a list.
   */
  public final int getCount() {
    if (items == null) {
      return 0;
    }
    return items.size();
  }

  /**
   * An out-of-range position throws from List.get.
   */
  public final Object getItem(int position) {
    if (items == null) {
      return null;
    }
    return (Homework) items.get(position);
  }

  /**
   * The position is used as the id, so ids are not stable across setData.
   */
  public final long getItemId(int position) {
    return position;
  }


  /**
   * Inflates a row only when no recycled view is given; otherwise it reuses the holder from the
   * tag. Every step below therefore sets visibility and content explicitly, so no data from a
   * previous entry remains.
   */
  public final View getView(int position, View view, ViewGroup parent) {
      ViewHolder holder;
      if (view == null) {
    	  view = inflater.inflate(R.layout.fc_info_item, null);
          holder = new ViewHolder();
          holder.shareType = ((TextView) view.findViewById(R.id.share_type));
          holder.photo = ((ImageView) view.findViewById(R.id.photo));
          holder.userName = ((TextView) view.findViewById(R.id.name));
          holder.contentText = ((TextView) view.findViewById(R.id.content_text));
          holder.linkIcon = ((ImageView) view.findViewById(R.id.link_icon));
          holder.linkDescription = ((TextView) view.findViewById(R.id.link_description));
          holder.date = ((TextView) view.findViewById(R.id.date));
          holder.deleteButton = ((TextView) view.findViewById(R.id.delete));
          holder.replyIcon = ((ImageView) view.findViewById(R.id.reply_icon));
          // 8 is View.GONE. The reply icon is hidden only at inflation, and nothing later in
          // getView shows it again.
          holder.replyIcon.setVisibility(8);
          holder.favourNames = ((TextView) view.findViewById(R.id.favuor_name));
          holder.replyList = ((MyListView) view.findViewById(R.id.reply_list));
          holder.linkContent = ((LinearLayout) view.findViewById(R.id.link_content));
          holder.replyContent = ((LinearLayout) view.findViewById(R.id.reply_content));
          holder.favourContainer = ((LinearLayout) view.findViewById(R.id.favour_temp));
          holder.replyMore = ((TextView) view.findViewById(R.id.reply_more));
          holder.imageGrid = ((MyGridView) view.findViewById(R.id.image_content));
          // A transparent selector keeps the grid from drawing a highlight on tapped thumbnails.
          holder.imageGrid.setSelector(new ColorDrawable(0));
          holder.praiseLine = view.findViewById(R.id.praise_line);
          view.setTag(holder);
      	} 
      else {
    	  holder = (ViewHolder)view.getTag();
      	}
      
      	Homework feed = (Homework)items.get(position);
      
      	if (feed != null) {
      		// The getters fill other roles here: title is the user name, tip the avatar URL,
      		// startTime the body and remark the date line.
      		holder.userName.setText(feed.getTitle());
      		
      		// The placeholder is set first, so a recycled row doesn't show the previous avatar
      		// while the new one loads.
      		holder.photo.setImageResource(R.drawable.fc_icon);
      		imageLoader.display(holder.photo, feed.getTip());
	      	      
	      	String str = feed.getStartTime();
	      	// 0 is View.VISIBLE and 8 is View.GONE throughout.
	      	if (TextUtils.isEmpty(str))
	      		holder.contentText.setVisibility(8);
	      	else {
	      		holder.contentText.setVisibility(0);
	      	}
	      	holder.contentText.setText(feed.getStartTime());
	      	// The link preview is never filled by this adapter and always stays hidden.
	      	holder.linkContent.setVisibility(8);
	      	holder.date.setText(feed.getRemark());
	      	// The answers list drives the favour names. The line below them shows only when there
	      	// are also replies (getPhotos) under it.
	      	if (isListEmpty(feed.getAnswers()))
	      		holder.favourContainer.setVisibility(8);
	      	else {
	      		holder.favourContainer.setVisibility(0);
	      		if (isListEmpty(feed.getPhotos())) {
	      			holder.praiseLine.setVisibility(8);
	      		}
	      		else {
	      			holder.praiseLine.setVisibility(0);
	      		}
	      	}
	      	// The whole reply block hides only when both answers and replies are empty.
	      	if ((isListEmpty(feed.getAnswers())) && (isListEmpty(feed.getPhotos())))
	      		holder.replyContent.setVisibility(8);
	      	else
	      		holder.replyContent.setVisibility(0);
	      	if (isListEmpty(feed.getPhotos())) {
	      		 holder.replyList.setVisibility(8);
	      	} else {
	      		holder.replyList.setVisibility(0);
	      	}
	      	
	      	// Joins the names with " , ": answers A, B, C give "A , B , C", which is the text left
	      	// after the last pass. With no answers, favourNames keeps its old text, but its
	      	// container is hidden.
	      	if (!isListEmpty(feed.getAnswers())) {
	      		String favouName = "";
	      		int i = 0;
	      		Iterator answerIterator = feed.getAnswers().iterator();

	      		while (answerIterator.hasNext()) {
	      			IdName kv = (IdName)answerIterator.next();
	      			if (i == 0) {
	      				favouName = favouName + kv.getName();
	      			}
	      			else {
	      				favouName = favouName + " , " + kv.getName();
	      			}
	      			
	      			i++;
	      			holder.favourNames.setText(favouName);
	      		}
	      	}
	      	
	      	// getCount holds the share type as a string code. 0, 1 and 2 map to string resources,
	      	// 3 to a literal label, and anything else, including null, to empty text.
	      	if ("0".equals(feed.getCount())) {
	      		holder.shareType.setText(context.getString(R.string.general));
	      	} else {
	      		if ("1".equals(feed.getCount())) {
	      			holder.shareType.setText(context.getString(R.string.teach));
	      		} else {
	      			if ("2".equals(feed.getCount())) {
	      				holder.shareType.setText(context.getString(R.string.honor));
	      			} else {
	      				if ("3".equals(feed.getCount()))
	      					holder.shareType.setText("任务");
	      				else {
	      					holder.shareType.setText("");
	      				}
	      			}
	      		}
	      	}
	      	holder.shareType.setVisibility(0);

	      	// The URL list is built in the same order as the LinkItem list given to the grid, so a
	      	// grid position indexes the matching URL in the viewer.
	      	if (isListEmpty(feed.getQuestions())) {
	      		holder.imageGrid.setVisibility(8);
	      	} else {
	      		holder.imageGrid.setVisibility(0);
	      		List photos = feed.getQuestions();
	      		List images = new ArrayList();
	      		Iterator photoIterator = photos.iterator();
      			while (photoIterator.hasNext()) {
      			LinkItem photo = (LinkItem)photoIterator.next();
     			images.add(photo.getUrl());
      			}
      			holder.imageGrid.setAdapter(new ImageGridAdapter(this.context, photos));
      			holder.imageGrid.setOnItemClickListener(new ImageItemClickListener(this, images));
	      	}
	      	
	      	// With more than 10 replies, the more link shows only while the entry is unfinished:
	      	// 11 replies on an unfinished entry show it, and 10 don't.
	      	if (isListEmpty(feed.getPhotos())) {	    
	      		holder.replyList.setVisibility(8);
	      		holder.replyMore.setVisibility(8);
	      		
	      	} else {
	      		holder.replyList.setVisibility(0);
	      		// Touching the reply list closes the action popup but lets the list still handle
	      		// the touch.
	      		holder.replyList.setOnTouchListener(new TouchDismissListener(this));
	      		List replies = feed.getPhotos();
	      		if ((!feed.isFinished()) && (replies.size() > 10)) {
	      			holder.replyMore.setVisibility(0);
	      		} else {
	      			holder.replyMore.setVisibility(8);
	      		}
	      		replyAdapter = new ReplyAdapter(context, replies, feed.isFinished());
	      		holder.replyList.setAdapter(replyAdapter);
	      		holder.replyList.setOnItemClickListener(new ReplyItemClickListener(this, replies, feed));
	      	}
	      	
	      	// Only the creator of the entry may delete it
	      	String userId = AssignmentSession.getInstance().getCountText();
	      	String creatorId = feed.getNote();
	      	if ((TextUtils.isEmpty(userId)) || (TextUtils.isEmpty(creatorId)) || (!userId.equals(creatorId))) {
	      		holder.deleteButton.setVisibility(8);
	      	} else {
	      		holder.deleteButton.setVisibility(0);
	      	}
	      	
	      	// Tags are set even when the delete button is hidden, so onClick and
	      	// DeleteConfirmListener can always read the entry from the clicked view.
	      	holder.deleteButton.setTag(feed);
	      	holder.deleteButton.setOnClickListener(this);
	      	holder.replyIcon.setTag(feed);
	      	holder.replyIcon.setOnClickListener(this);
	      	holder.replyMore.setTag(feed);
	      	holder.replyMore.setOnClickListener(this);
      	}
      	return view;
  }

  /**
   * Dispatches by view id; each case casts the view's tag to Homework and passes getStatus to the
   * listener as the feed id.
   */
  public final void onClick(View view) {
    Homework feed;
    switch (view.getId()) {
      case R.id.delete :
	// Deletion waits for confirmation, and the clicked view is handed to DeleteConfirmListener. A
	// null negative listener just closes the dialog.
	new AlertDialog.Builder(context)
	    .setTitle(context.getString(R.string.prompt))
	    .setMessage(context.getString(R.string.delete_info))
	    .setPositiveButton(context.getString(R.string.confirm1),
		new DeleteConfirmListener(this, view))
	    .setNegativeButton(context.getString(R.string.cancel1), null).show();

	break;

      case R.id.discuss:
	feed = (Homework) view.getTag();
	// Passes the fixed type "0" and empty text; unlike the favour cases, this case does not
	// dismiss the popup.
	this.actionListener.comment(feed.getStatus(), "0", "");
	break;

      case R.id.favuor:
	feed = (Homework) view.getTag();
	this.actionListener.favour(feed.getStatus());
	actionPopup.dismiss();
	break;

      case R.id.favuor_cancle:
	feed = (Homework) view.getTag();
	actionListener.cancelFavour(feed.getStatus());
	actionPopup.dismiss();
	break;

      case R.id.reply_icon:
	// The icon works as a toggle: a tap while the popup is showing only closes it.
	if (actionPopup.isShowing()) {
	  actionPopup.dismiss();
	  return;
	}
	int width = view.getWidth();
	Homework feed2 = (Homework) view.getTag();

	// Place the action popup to the left of the clicked icon
	int[] location = new int[2];
	view.getLocationInWindow(location);
	// Example: with the icon at x 500, width 40 and density 2, 40*2+0.5 truncates to 80, so
	// xOffset = 500-80-40-80 = 300. yOffset places the popup 20 pixels above the icon's top.
	int xOffset = location[0]
	    - (int) (width
		* context.getResources().getDisplayMetrics().density + 0.5F)
	    - width - 80;
	int yOffset = location[1] - 20;

	View contentView = actionPopup.getContentView();

	TextView disscus = (TextView) contentView.findViewById(R.id.discuss);
	TextView favour = (TextView) contentView.findViewById(R.id.favuor);
	TextView favourcancel = (TextView) contentView.findViewById(R.id.favuor_cancle);
	// An endTime of "0" shows favour; any other value, including null, shows cancel instead.
	if ("0".equals(feed2.getEndTime())) {
	  favour.setVisibility(0);
	  favourcancel.setVisibility(8);
	} else {
	  favour.setVisibility(8);
	  favourcancel.setVisibility(0);
	}
	 // The shared popup is retargeted on every open: its buttons route back to this onClick and
	 // carry the tapped row's entry as tag.
	 favourcancel.setOnClickListener(this);
	 disscus.setOnClickListener(this);
	 favour.setOnClickListener(this);
	 disscus.setTag(view.getTag());
	 favour.setTag(view.getTag());
	 favourcancel.setTag(view.getTag());
	 actionPopup.showAtLocation(view, Gravity.NO_GRAVITY, xOffset, yOffset);
	break;

      case R.id.reply_more:
	feed = (Homework) view.getTag();
	actionListener.showMoreReplies(feed.getStatus());
	actionPopup.dismiss();
	break;      
    }
  }

  /**
   * Each callback gets the entry's status as the feed id; replyTo's second argument is a reply's
   * remark, supplied by ReplyItemClickListener.
   */
  public static interface ActionListener {
    public abstract void comment(String feedId, String type,
	String text);

    public abstract void replyTo(String feedId, String replyId);

    public abstract void showMoreReplies(String feedId);

    public abstract void favour(String feedId);

    public abstract void cancelFavour(String feedId);

    public abstract void deleteFeed(String feedId);
  }

  /**
   * Caches a row's child views and is stored as the row's tag, so recycled rows skip findViewById.
   */
  private final class ViewHolder {
    public TextView shareType;
    public ImageView photo;
    public TextView userName;
    public TextView contentText;
    public ImageView linkIcon;
    public TextView linkDescription;
    public TextView date;
    public TextView deleteButton;
    public ImageView replyIcon;
    public TextView favourNames;
    public MyListView replyList;
    public LinearLayout linkContent;
    public LinearLayout replyContent;
    public LinearLayout favourContainer;
    public TextView replyMore;
    public MyGridView imageGrid;
    public View praiseLine;

    private ViewHolder() {
    }
  }
}
