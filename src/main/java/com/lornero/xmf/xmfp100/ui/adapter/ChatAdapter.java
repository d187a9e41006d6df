/*
 * Binds a list of answer records to chat-style rows for one assignment, where each record becomes
 * a time tip or a left or right bubble holding text, an image, audio, video or an attached file.
 * getItemViewType maps each record's answer type and isPiGai flag to one of eleven row kinds, and
 * getView either inflates that kind's layout and fills a new holder, or reuses the holder stored
 * as the recycled row's tag and rebinds it. Media files sit under the directory from getMediaDir,
 * so image rows load them through ImageLoader and video rows through ImageCache or a background
 * ThumbnailTask. A single shared MediaPlayer reads each audio file's length to set the duration
 * text and bubble width. playingPosition, set from outside with setPlayingPosition, decides which
 * audio row may keep its play animation running.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageCache;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AnswerRecord;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.TextRange;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * ChatAdapter
 */
public final class ChatAdapter extends BaseAdapter {

	// 1,left item text;2,left item image;3,left item audio;4,right text;5,right
	// image;6,right audio
	private List messages;
	/**
	 * Assignment whose answer records are shown; its id becomes sessionId and its from-user id
	 * selects the left-side name and avatar.
	 */
	private Assignment info;
	/**
	 * Assignment id, used twice in getMediaDir: once to look up the answer directory and once as
	 * the sub-folder name.
	 */
	private String sessionId;
	private LayoutInflater inflater;
	/**
	 * Position of the audio row whose animation may keep running; -1, set in the constructor,
	 * matches no row, so every running animation is stopped on rebind.
	 */
	private int playingPosition;
	/**
	 * One player shared by all audio rows; getView only prepares it to read a file's duration and
	 * never starts it.
	 */
	private MediaPlayer mediaPlayer;
	Context context;
	int sourceType;
	private String ownerName;
	private String myName;
	private String otherName;
	private String myAvatar;
	private String otherAvatar;
	String cacheDir;
	/**
	 * Pixel width given to image and video thumbnails, and the width ThumbnailTask scales larger
	 * video frames down to.
	 */
	private int thumbWidth;

	/* ImageLoader动态加载的可配置项 */
	public final static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();


	/**
	 * Reads the avatars and names once, so later changes in AssignmentSession are not seen by this
	 * adapter. info must be non-null because its id is read at once.
	 */
	public ChatAdapter(Context context, List messages,
			Assignment info, String ownerName,int source) {
		super();
		this.context = context;
		this.messages = messages;
		this.info = info;
		this.sessionId = info.getAssignmentId();
		this.ownerName = ownerName;
		this.sourceType=source;
		// sessionId is assigned first because getMediaDir reads it; calling this earlier would
		// build the path from a null id.
		cacheDir = getMediaDir() ;
		playingPosition = -1;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ImageLoader is a process-wide singleton, so it is configured with defaults only the
		// first time; a configuration set up elsewhere is kept.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
		mediaPlayer = new MediaPlayer();
		// For example, a short side of 1080 px gives a 324 px thumbnail width.
		thumbWidth = (int)(MyApplication.screenShortSide * 0.3);
		// The right-side (own) name and avatar come from the session's class id and title, and the
		// left-side ones from the assignment sender via findUserName and findUserAvatar.
		myName = AssignmentSession.getInstance().getClassId();
		otherName = findUserName(info.getFromUserId());
		myAvatar =  AssignmentSession.getInstance().getTitle();
		otherAvatar = findUserAvatar(this.info.getFromUserId());
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 through 10, so the list view keeps a
		// separate recycling pool for each layout.
		return 11;
	}

	@Override
	public int getItemViewType(int position) {
		// Answer type "100" is a time tip whatever the sender. Otherwise isPiGai "0" selects
		// right-side types (1→4, 2→5, 3→6, 4→8, 5→10) and any other value selects left-side types
		// (1→1, 2→2, 3→3, 4→7, 5→9). An unknown answer type falls back to 0, which then parses the
		// answer item as a timestamp.
		AnswerRecord record = (AnswerRecord) messages.get(position);
		if (record.getAnswerType().equals("100")) {
			return 0;
		}

		if (record.getIsPiGai().equals("0")) { // 学生发的
			if (record.getAnswerType().equals("1")) {
				return 4;
			} else if (record.getAnswerType().equals("2")) {
				return 5;
			} else if (record.getAnswerType().equals("3")) {
				return 6;
			} else if (record.getAnswerType().equals("4")) {
				return 8;
			} else if (record.getAnswerType().equals("5")) {
				return 10;
			} else {
				return 0;
			}
		} else { // 老师发的
			if (record.getAnswerType().equals("1")) {
				return 1;
			} else if (record.getAnswerType().equals("2")) {
				return 2;
			} else if (record.getAnswerType().equals("3")) {
				return 3;
			} else if (record.getAnswerType().equals("4")) {
				return 7;
			} else if (record.getAnswerType().equals("5")) {
				return 9;
			} else {
				return 0;
			}
		}
	}

	/**
	 * A new row is inflated and its holder filled only when convertView is null; otherwise the
	 * holder kept in the row's tag is rebound. Because the list keeps per-type pools, a recycled
	 * row always has the holder class that msgType expects, and the casts rely on that.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("--89", "getView,position:" + position);
		View rowView = convertView;
		Object tagObj = null;
		AnswerRecord record = (AnswerRecord) messages.get(position);
		int msgType = getItemViewType(position);

		if (convertView == null) {

			// get corresponding holder
			Object holder;
			// Each case inflates with a null parent, looks up the views once into the holder, and
			// sets the default tea_icon or stu_icon avatar before asking ImageLoader for the
			// remote one, so an empty avatar URL still shows an icon.
			switch (msgType) {
			case 0:
				tagObj = holder = new TimeTipHolder();
				rowView = inflater.inflate(R.layout.list_item_time_tip, null);
				((TimeTipHolder) holder).timeText = (TextView) rowView
						.findViewById(R.id.tv_time_tip);
				((TimeTipHolder) holder).timeText.setText(formatTime(record.getAnswerItem()));
				break;
			case 1:
				holder = new LeftTextHolder();
				rowView = inflater.inflate(R.layout.list_item_left_text, null);
				tagObj = holder;
				((LeftTextHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((LeftTextHolder) holder).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftTextHolder) holder).avatar, options);
				}
				((LeftTextHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((LeftTextHolder) holder).name.setText(otherName);
				((LeftTextHolder) holder).button = (Button) rowView
						.findViewById(R.id.btn_left_text);
				((LeftTextHolder) holder).button.setText(record.getAnswerItem());

				break;
			case 2:
				holder = new LeftImageHolder();
				rowView = inflater.inflate(R.layout.list_item_left_iamge, null);
				tagObj = holder;
				((LeftImageHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((LeftImageHolder) holder).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftImageHolder) holder).avatar, options);
				}
				((LeftImageHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((LeftImageHolder) holder).name.setText(otherName);
				((LeftImageHolder) holder).image = (ImageView) rowView
						.findViewById(R.id.iv_left_image);
				// The thumbnail width is set only at inflation; recycled image rows keep the width
				// from their layout params.
				ViewGroup.LayoutParams lp = ((LeftImageHolder) holder).image
						.getLayoutParams();
				lp.width = thumbWidth;
				((LeftImageHolder) holder).image.setLayoutParams(lp);
				((LeftImageHolder) holder).image.setTag(record.getAnswerItem());
				if (((LeftImageHolder) holder).image.getTag() != null
						&& ((LeftImageHolder) holder).image.getTag().equals(
								record.getAnswerItem())) {
					ImageLoader.getInstance().displayImage("file://" + cacheDir + record.getAnswerItem(),((LeftImageHolder) holder).image, options);
				}
				((LeftImageHolder) holder).image
						.setOnClickListener(new PhotoOpenClickListener(this, record));

				break;
			case 3:
				holder = new LeftAudioHolder();
				tagObj = holder;
				rowView = inflater.inflate(R.layout.list_item_left_audio, null);
				((LeftAudioHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((LeftAudioHolder) holder).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftAudioHolder) holder).avatar, options);
				}
				((LeftAudioHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((LeftAudioHolder) holder).name.setText(otherName);
				((LeftAudioHolder) holder).bubble = (FrameLayout) rowView
						.findViewById(R.id.fl_left_audio);
				((LeftAudioHolder) holder).duration = (TextView) rowView
						.findViewById(R.id.tv_left_audio_time);
				// The path is joined without a separator, so it relies on getMediaDir ending in
				// File.separator.
				String filePath = getMediaDir()
						+ record.getAnswerItem();
				String duration = "";
				try {
					// reset returns the shared player to its idle state so setDataSource may be
					// called again after a previous row's file. If any step throws, the duration
					// text stays empty.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception e) {
					e.printStackTrace();
				}
				((LeftAudioHolder) holder).duration.setText(duration);
				((LeftAudioHolder) holder).playIcon = (ImageView) rowView
						.findViewById(R.id.iv_left_audio);
				((LeftAudioHolder) holder).playIcon.setTag(position);
				// The play icon's drawable must be an AnimationDrawable or this cast fails; the
				// icon's tag holds the row position.
				AnimationDrawable anim = (AnimationDrawable) ((LeftAudioHolder) holder).playIcon
						.getDrawable();
				if (playingPosition != position) {
					if (anim.isRunning()) {
						anim.stop();
					}
				}
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ((LeftAudioHolder) holder).bubble
						.getLayoutParams();
				// The width is taken from the player after the prepare attempt, so it reflects
				// this file only when prepare succeeded.
				lp2.width = calcAudioBubbleWidth(mediaPlayer.getDuration());
				((LeftAudioHolder) holder).bubble.setLayoutParams(lp2);
				((LeftAudioHolder) holder).bubble
						.setOnClickListener(new NoticeTypeZeroClickListener2(this, position));
				break;
			case 4:
				holder = new RightTextHolder();
				tagObj = holder;
				rowView = inflater.inflate(R.layout.list_item_right_text, null);
				((RightTextHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((RightTextHolder) holder).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightTextHolder) holder).avatar, options);
				}
				((RightTextHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((RightTextHolder) holder).name.setText(myName);
				((RightTextHolder) holder).button = (Button) rowView
						.findViewById(R.id.btn_right_text);
				((RightTextHolder) holder).button.setText(record.getAnswerItem());
				((RightTextHolder) holder).button
						.setOnLongClickListener(new NoticeLongClickListener(this, position));

				break;
			case 5:
				holder = new RightImageHolder();
				tagObj = holder;
				rowView = inflater.inflate(R.layout.list_item_right_iamge,
						null);
				((RightImageHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((RightImageHolder) holder).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightImageHolder) holder).avatar, options);
				}
				((RightImageHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((RightImageHolder) holder).name.setText(myName);

				((RightImageHolder) holder).image = (ImageView) rowView
						.findViewById(R.id.iv_right_image);
				ViewGroup.LayoutParams lp3 = ((RightImageHolder) holder).image
						.getLayoutParams();
				lp3.width = thumbWidth;
				((RightImageHolder) holder).image.setLayoutParams(lp3);
				((RightImageHolder) holder).image
						.setTag(record.getAnswerItem());
				if (((RightImageHolder) holder).image.getTag() != null
						&& ((RightImageHolder) holder).image.getTag().equals(
								record.getAnswerItem())) {
					ImageLoader.getInstance().displayImage("file://" + cacheDir + record.getAnswerItem(),((RightImageHolder) holder).image, options);
				}
				((RightImageHolder) holder).image.setOnClickListener(new PhotoOpenClickListener4(this, record));

				((RightImageHolder) holder).image
						.setOnLongClickListener(new NoticeLongClickAltListener(this, position));

				break;
			case 6:
				holder = new RightAudioHolder();
				tagObj = holder;
				rowView = inflater
						.inflate(R.layout.list_item_right_audio, null);
				((RightAudioHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((RightAudioHolder) holder).avatar
						.setImageResource(R.drawable.stu_icon);
				
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightAudioHolder) holder).avatar, options);
				}
				((RightAudioHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((RightAudioHolder) holder).name.setText(myName);
				((RightAudioHolder) holder).bubble = (FrameLayout) rowView
						.findViewById(R.id.fl_right_audio);
				((RightAudioHolder) holder).duration = (TextView) rowView
						.findViewById(R.id.tv_right_audio_time);
				// Same duration probe as the left audio row, reusing the shared player and the
				// variables declared in case 3.
				filePath = getMediaDir() + record.getAnswerItem();
				duration = "";
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception e) {
					e.printStackTrace();
				}
				((RightAudioHolder) holder).duration.setText(duration);
				((RightAudioHolder) holder).playIcon = (ImageView) rowView
						.findViewById(R.id.iv_right_audio);
				((RightAudioHolder) holder).playIcon.setTag(position);
				anim = (AnimationDrawable) ((RightAudioHolder) holder).playIcon
						.getDrawable();
				if (playingPosition != position) {
					if (anim.isRunning()) {
						anim.stop();
					}
				}
				lp = (RelativeLayout.LayoutParams) ((RightAudioHolder) holder).bubble
						.getLayoutParams();
				// lp here holds RelativeLayout params, reusing the variable first declared in case
				// 2.
				lp.width = calcAudioBubbleWidth(mediaPlayer.getDuration());
				((RightAudioHolder) holder).bubble.setLayoutParams(lp);
				((RightAudioHolder) holder).bubble
						.setOnClickListener(new NoticeTypeZeroClickListener3(this, position));

				((RightAudioHolder) holder).bubble
						.setOnLongClickListener(new NoticeTypeOneLongClickListener5(this, position));

				break;

			case 7:
				holder = new LeftVideoHolder();
				tagObj = holder;
				rowView = inflater
						.inflate(R.layout.list_item_left_video, null);
				((LeftVideoHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((LeftVideoHolder) holder).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftVideoHolder) holder).avatar, options);
				}
				((LeftVideoHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((LeftVideoHolder) holder).name.setText(otherName);
				((LeftVideoHolder) holder).image = (ImageView) rowView
						.findViewById(R.id.iv_left_image);
				lp = ((LeftVideoHolder) holder).image.getLayoutParams();
				lp.width = thumbWidth;
				((LeftVideoHolder) holder).image.setLayoutParams(lp);
				// The full path is both the ImageCache key and the ThumbnailTask input, so a
				// thumbnail cached by the task is found here next time.
				filePath = getMediaDir() + record.getAnswerItem();
				((LeftVideoHolder) holder).image.setTag(record.getAnswerItem());
				if (((LeftVideoHolder) holder).image.getTag() != null
						&& ((LeftVideoHolder) holder).image.getTag().equals(
								record.getAnswerItem())) {
					// A cached thumbnail is shown at once; on a miss the frame is extracted off
					// the UI thread and the image stays as it is until the task finishes.
					Bitmap b = ImageCache.getInstance().get(filePath);
					if (b != null) {
						((LeftVideoHolder) holder).image.setImageBitmap(b);
					} else {
						// The image's tag was set just above, before the task is built, so
						// ThumbnailTask captures this record's tag and later checks it still
						// matches.
						new ThumbnailTask(((LeftVideoHolder) holder).image)
								.execute(new String[]{filePath});
					}
				}
				((LeftVideoHolder) holder).image
						.setOnClickListener(new NoticeClickListener(this, position));

				break;
			case 8:
				holder = new RightVideoHolder();
				tagObj = holder;
				rowView = inflater.inflate(R.layout.list_item_right_video,
						null);
				((RightVideoHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((RightVideoHolder) holder).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightVideoHolder) holder).avatar, options);
				}
				((RightVideoHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((RightVideoHolder) holder).name.setText(myName);

				((RightVideoHolder) holder).image = (ImageView) rowView
						.findViewById(R.id.iv_right_image);
				lp3 = ((RightVideoHolder) holder).image.getLayoutParams();
				lp3.width = thumbWidth;
				((RightVideoHolder) holder).image.setLayoutParams(lp3);
				filePath = getMediaDir() + record.getAnswerItem();
				((RightVideoHolder) holder).image.setTag(record
						.getAnswerItem());
				if (((RightVideoHolder) holder).image.getTag() != null
						&& ((RightVideoHolder) holder).image.getTag().equals(
								record.getAnswerItem())) {
					Bitmap b = ImageCache.getInstance().get(filePath);
					if (b != null) {
						((RightVideoHolder) holder).image.setImageBitmap(b);
					} else {
						new ThumbnailTask(((RightVideoHolder) holder).image)
								.execute(new String[]{filePath});
					}
				}
				((RightVideoHolder) holder).image.setOnClickListener(new NoticeTypeTwoClickListener(this, position));
				((RightVideoHolder) holder).image
						.setOnLongClickListener(new NoticeTypeOneLongClickListener(this, position));

				break;

			case 9:
				holder = new LeftFujianHolder();
				tagObj = holder;
				rowView = inflater.inflate(R.layout.list_item_left_fujian, null);
				((LeftFujianHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((LeftFujianHolder) holder).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftFujianHolder) holder).avatar, options);
				}
				((LeftFujianHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((LeftFujianHolder) holder).name.setText(otherName);

				((LeftFujianHolder) holder).fileName = (TextView) rowView
						.findViewById(R.id.btn_left_text);
				((LeftFujianHolder) holder).fileName.setText(getFileName(record
						.getAnswerItem()));
				((LeftFujianHolder) holder).fileName
						.setOnClickListener(new FileOpenClickAltListener(this, record));

				break;
			case 10:
				holder = new RightFujianHolder();
				tagObj = holder;
				rowView = inflater.inflate(R.layout.list_item_right_fujian,
						null);
				((RightFujianHolder) holder).avatar = (ImageView) rowView
						.findViewById(R.id.iv_icon);
				((RightFujianHolder) holder).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightFujianHolder) holder).avatar, options);
				}
				((RightFujianHolder) holder).name = (TextView) rowView
						.findViewById(R.id.tv_name);
				((RightFujianHolder) holder).name.setText(myName);

				((RightFujianHolder) holder).fileName = (TextView) rowView
						.findViewById(R.id.btn_right_text);
				((RightFujianHolder) holder).fileName
						.setText(getFileName(record.getAnswerItem()));
				((RightFujianHolder) holder).fileName.setOnLongClickListener(new NoticeTypeOneLongClickListener2(this, position));

				((RightFujianHolder) holder).fileName 
						.setOnClickListener(new FileOpenClickListener(this, record));

				break;
			default:
				break;
			}
			// The holder is stored in the row view so a later call with this row as convertView
			// can skip inflation and findViewById.
			rowView.setTag(tagObj);
		} else {
			Log.d("baseAdapter", "Adapter_:" + (convertView == null));
			// Rebinding repeats the per-record parts: names, avatars, text, media and the click
			// listeners, which capture the new position or record so a reused row does not act on
			// the item it showed before.
			tagObj = rowView.getTag();
			AnimationDrawable anim = null;
			Bitmap b = null;
			switch (msgType) {
			case 0:
				((TimeTipHolder) tagObj).timeText.setText(formatTime(record.getAnswerItem()));
				break;
			case 1:
				((LeftTextHolder) tagObj).name.setText(otherName);
				((LeftTextHolder) tagObj).button.setText(record.getAnswerItem());
				((LeftTextHolder) tagObj).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftTextHolder) tagObj).avatar, options);
				}

				break;
			case 2:
				((LeftImageHolder) tagObj).name.setText(otherName);
				((LeftImageHolder) tagObj).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftImageHolder) tagObj).avatar, options);
				}

				((LeftImageHolder) tagObj).image.setTag(record.getAnswerItem());
				if (((LeftImageHolder) tagObj).image.getTag() != null
						&& ((LeftImageHolder) tagObj).image.getTag().equals(
								record.getAnswerItem())) {
					ImageLoader.getInstance().displayImage("file://" + cacheDir + record.getAnswerItem(),((LeftImageHolder) tagObj).image, options);
				}
				((LeftImageHolder) tagObj).image
						.setOnClickListener(new PhotoOpenClickListener2(this, record));
				break;
			case 3:
				((LeftAudioHolder) tagObj).name.setText(otherName);
				((LeftAudioHolder) tagObj).avatar
						.setImageResource(R.drawable.tea_icon);

				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftAudioHolder) tagObj).avatar, options);
				}
				// Declared again because variables from the inflation branch are out of scope
				// here; the probe matches the one used at inflation.
				String filePath =getMediaDir()
						+ record.getAnswerItem();
				String duration = "";
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception e) {
					e.printStackTrace();
				}
				((LeftAudioHolder) tagObj).duration.setText(duration);
				((LeftAudioHolder) tagObj).playIcon.setTag(position);
				anim = (AnimationDrawable) ((LeftAudioHolder) tagObj).playIcon
						.getDrawable();
				if (playingPosition != position) {
					if (anim.isRunning()) {
						anim.stop();
					}
				}
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ((LeftAudioHolder) tagObj).bubble
						.getLayoutParams();
				lp2.width = calcAudioBubbleWidth(mediaPlayer.getDuration());
				((LeftAudioHolder) tagObj).bubble.setLayoutParams(lp2);
				((LeftAudioHolder) tagObj).bubble
						.setOnClickListener(new NoticeTypeZeroClickListener(this, position));
				break;
			case 4:
				((RightTextHolder) tagObj).name.setText(myName);
				((RightTextHolder) tagObj).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightTextHolder) tagObj).avatar, options);
				}
				((RightTextHolder) tagObj).button.setText(record.getAnswerItem());
				 ((RightTextHolder) tagObj).button.setOnLongClickListener(new NoticeTypeOneLongClickListener3(this, position));
				
				break;
			case 5:
				((RightImageHolder) tagObj).name.setText(myName);
				((RightImageHolder) tagObj).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightImageHolder) tagObj).avatar, options);
				}
				((RightImageHolder) tagObj).image.setTag(record
						.getAnswerItem());
				if (((RightImageHolder) tagObj).image.getTag() != null
						&& ((RightImageHolder) tagObj).image.getTag().equals(
								record.getAnswerItem())) {
					ImageLoader.getInstance().displayImage("file://" + cacheDir + record.getAnswerItem(),((RightImageHolder) tagObj).image, options);
				}
				((RightImageHolder) tagObj).image.setOnClickListener(new PhotoOpenClickListener3(this, record));
				((RightImageHolder) tagObj).image
				.setOnLongClickListener(new NoticeTypeOneLongClickListener4(this, position));
				break;
			case 6:
				((RightAudioHolder) tagObj).name.setText(myName);
				((RightAudioHolder) tagObj).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightAudioHolder) tagObj).avatar, options);
				}
				((RightAudioHolder) tagObj).playIcon.setTag(position);
				filePath =getMediaDir()
						+ record.getAnswerItem();
				duration = "";
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(filePath);
					mediaPlayer.prepare();
					duration = formatDuration(mediaPlayer.getDuration());
				} catch (Exception e) {
					e.printStackTrace();
				}
				((RightAudioHolder) tagObj).duration.setText(duration);
				anim = (AnimationDrawable) ((RightAudioHolder) tagObj).playIcon
						.getDrawable();
				if (playingPosition != position) {
					if (anim.isRunning()) {
						anim.stop();
					}
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RightAudioHolder) tagObj).bubble
						.getLayoutParams();
				lp.width = calcAudioBubbleWidth(mediaPlayer.getDuration());
				((RightAudioHolder) tagObj).bubble.setLayoutParams(lp);
				((RightAudioHolder) tagObj).bubble
						.setOnClickListener(new ItemClickListener(this, position));

				((RightAudioHolder) tagObj).bubble
						.setOnLongClickListener(new ItemLongClickListener(this, position));
				break;

			case 7:
				((LeftVideoHolder) tagObj).name.setText(otherName);
				((LeftVideoHolder) tagObj).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftVideoHolder) tagObj).avatar, options);
				}
				filePath = getMediaDir() + record.getAnswerItem();
				((LeftVideoHolder) tagObj).image.setTag(record.getAnswerItem());
				if (((LeftVideoHolder) tagObj).image.getTag() != null
						&& ((LeftVideoHolder) tagObj).image.getTag().equals(
								record.getAnswerItem())) {
					// Same cache-then-task lookup as at inflation; the tag was reset to this
					// record's item first so an older task for the previous item will not
					// overwrite it.
					b = ImageCache.getInstance().get(filePath);
					if (b != null) {
						((LeftVideoHolder) tagObj).image.setImageBitmap(b);
					} else {
						new ThumbnailTask(((LeftVideoHolder) tagObj).image)
								.execute(new String[]{filePath});
					}
				}
				((LeftVideoHolder) tagObj).image
						.setOnClickListener(new NoticeTypeTwoClickListener2(this, position));
				break;
			case 8:
				((RightVideoHolder) tagObj).name.setText(myName);
				((RightVideoHolder) tagObj).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightVideoHolder) tagObj).avatar, options);
				}
				filePath = getMediaDir() + record.getAnswerItem();
				((RightVideoHolder) tagObj).image.setTag(record.getAnswerItem());
				if (((RightVideoHolder) tagObj).image.getTag() != null
						&& ((RightVideoHolder) tagObj).image.getTag().equals(
								record.getAnswerItem())) {
					b = ImageCache.getInstance().get(filePath);
					if (b != null) {
						((RightVideoHolder) tagObj).image.setImageBitmap(b);
					} else {
						new ThumbnailTask(((RightVideoHolder) tagObj).image)
								.execute(new String[]{filePath});
					}
				}
				((RightVideoHolder) tagObj).image.setOnClickListener(new NoticeTypeTwoClickListener3(this, position));
				((RightVideoHolder) tagObj).image
						.setOnLongClickListener(new NoticeTypeOneLongClickListener6(this, position));

				break;

			case 9:
				((LeftFujianHolder) tagObj).name.setText(otherName);
				((LeftFujianHolder) tagObj).fileName.setText(getFileName(record
						.getAnswerItem()));
				((LeftFujianHolder) tagObj).avatar
						.setImageResource(R.drawable.tea_icon);
				if(!TextUtils.isEmpty(otherAvatar)){
					ImageLoader.getInstance().displayImage(otherAvatar,((LeftFujianHolder) tagObj).avatar, options);
				}
				((LeftFujianHolder) tagObj).fileName
						.setOnClickListener(new FileOpenClickListener2(this, record));
				break;
			case 10:
				((RightFujianHolder) tagObj).name.setText(myName);
				((RightFujianHolder) tagObj).avatar
						.setImageResource(R.drawable.stu_icon);
				if(!TextUtils.isEmpty(myAvatar)){
					ImageLoader.getInstance().displayImage(myAvatar,((RightFujianHolder) tagObj).avatar, options);
				}
				((RightFujianHolder) tagObj).fileName
						.setText(getFileName(record.getAnswerItem()));
				((RightFujianHolder) tagObj).fileName.setOnLongClickListener(new NoticeTypeOneLongClickListener7(this, position));

				((RightFujianHolder) tagObj).fileName
						.setOnClickListener(new FileOpenClickListener3(this, record));

				break;
			default:
				break;
			}
		}

		return rowView;
	}

	/**
	 * Builds a video thumbnail in the background, stores it in ImageCache under the file path, and
	 * shows it only if the target view still exists and still carries the tag it had when the task
	 * was created.
	 */
	@SuppressLint("NewApi")
	public final class ThumbnailTask extends AsyncTask {

		private String path = "";
		private final WeakReference imageRef;
		/**
		 * The view's tag when the task was started. The result is shown only if the view still
		 * carries it.
		 */
		private final Object tag;

		/**
		 * Must be built after the view's tag is set to the record's item; the tag read here is
		 * what onPostExecute compares against.
		 */
		public ThumbnailTask(ImageView imageView) {
			imageRef = new WeakReference(imageView);
			tag = imageView.getTag();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The caller passes a String array, so the varargs array is cast to String[] and its
			// first element is the video path.
			path = ((String[]) params)[0];
			System.out.println("data:" + path);
			// Returns null when no frame can be extracted; the null is passed on and onPostExecute
			// then leaves the view alone.
			Bitmap b = ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Images.Thumbnails.MINI_KIND);
			if (b != null) {
				int w = b.getWidth(), h = b.getHeight();
				// Only frames wider than thumbWidth are scaled down, keeping aspect ratio: a
				// 512x384 frame with thumbWidth 324 becomes 324x243.
				if (w > thumbWidth) {
					Bitmap b2 = ThumbnailUtils.extractThumbnail(b, thumbWidth,
							(int) (h * (1.0f * thumbWidth / w)),
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					if (b != null && !b.isRecycled()) {
						b.recycle();
					}
					// The scaled bitmap is cached under the original path, the same key getView
					// looks up.
					ImageCache.getInstance().put(path, b2);
					Log.v("--89",
							"data:" + path + ",size2:" + getBitmapSize(b2));
					return b2;
				} else {
					// Frames no wider than thumbWidth are cached and returned at their own size.
					ImageCache.getInstance().put(path, b);
					Log.v("--89",
							"data:" + path + ",size1:" + getBitmapSize(b));
				}
			}

			return b;
		}

		@Override
		protected void onPostExecute(Object value) {
			Bitmap b = (Bitmap) value;
			if (imageRef != null && b != null) {
				ImageView imageView = (ImageView) imageRef.get();
				// A null tag matches any view. Otherwise a row recycled for another record has a
				// different tag, so the late bitmap is dropped instead of showing on the wrong
				// item.
				if (imageView != null && (tag == null || tag.equals(imageView.getTag()))) {
					imageView.setImageBitmap(b);
				}
			}
		}
	}

	/**
	 * Each holder keeps one row kind's looked-up views; getView casts the row tag back to the
	 * holder matching the row's view type.
	 */
	final class TimeTipHolder {
		private TextView timeText;
	}

	final class LeftTextHolder {
		private TextView name;
		private Button button;
		private ImageView avatar;
	}

	final class LeftImageHolder {
		private TextView name;
		private ImageView image;
		private ImageView avatar;
	}

	/**
	 * Audio holders also keep the bubble, whose width tracks the audio length, and the play icon,
	 * whose animation is stopped unless the row is the playing one.
	 */
	final class LeftAudioHolder {
		private TextView name;
		private FrameLayout bubble;
		private TextView duration;
		private ImageView avatar;
		private ImageView playIcon;
	}

	final class RightTextHolder {
		private TextView name;
		private Button button;
		private ImageView avatar;
	}

	final class RightImageHolder {
		private TextView name;
		private ImageView image;
		private ImageView avatar;
	}

	final class RightAudioHolder {
		private TextView name;
		private FrameLayout bubble;
		private TextView duration;
		private ImageView avatar;
		private ImageView playIcon;
	}

	final class LeftVideoHolder {
		private TextView name;
		private ImageView image;
		private ImageView avatar;
	}

	final class RightVideoHolder {
		private TextView name;
		private ImageView image;
		private ImageView avatar;
	}

	final class LeftFujianHolder {
		private TextView name;
		private TextView fileName;
		private ImageView avatar;
	}

	final class RightFujianHolder {
		private TextView name;
		private TextView fileName;
		private ImageView avatar;
	}

	/**
	 * Takes effect only as rows are bound again by getView, which stops the animation in every
	 * audio row at any other position; pass -1 to match none.
	 */
	public void setPlayingPosition(int position) {
		this.playingPosition = position;
	}

	/**
	 * Turns milliseconds into minutes and seconds, padding values 0 to 9 with a leading zero:
	 * 75500 ms gives 75 s, so "01'15''". Minutes are not capped, so 6000000 ms gives "100'00''".
	 */
	private static String formatDuration(int duration) {
		String str = "";
		// Integer division drops the milliseconds, so 59999 ms counts as 59 seconds.
		duration = duration / 1000;// second
		int minute = duration / 60;
		if (minute <= 9 && minute >= 0) {
			str += "";
			str += "0";
		}
		str += minute;
		str += "'";
		int second = duration % 60;
		if (second <= 9 && second >= 0) {
			str += "";
			str += "0";
		}
		str += second;
		str += "''";
		return str;
	}

	// bubble width grows linearly from MIN_WIDTH to MAX_WIDTH over one minute of audio
	private static int calcAudioBubbleWidth(long durationMs) {
		// All widths scale with the screen's short side. For a 1000 px short side the bubble runs
		// from 150 px to 600 px, and 30000 ms gives 0.5 of the 450 px span plus 150, so 375 px.
		int MAX_WIDTH = (int) (MyApplication.screenShortSide * 0.6);
		int MIN_WIDTH = (int) (MyApplication.screenShortSide * 0.15);
		int PER_SEC_WIDTH = (MAX_WIDTH - MIN_WIDTH);
		// Durations above one minute would exceed MAX_WIDTH, e.g. 90000 ms gives 825 px at 1000
		// px, so the cap below holds it at 600. A negative duration gives less than MIN_WIDTH.
		int width = (int) (durationMs / 60000.0 * PER_SEC_WIDTH);
		width += MIN_WIDTH;
		if (width > MAX_WIDTH) {
			width = MAX_WIDTH;
		}
		return width;
	}

	/**
	 * Returns the part after the last "/": "a/b/c.pdf" gives "c.pdf" and "dir/" gives "". With no
	 * slash, or a slash only at index 0, the whole string is returned, so "/x" stays "/x". A null
	 * input throws.
	 */
	static String getFileName(String str) {
		int index = str.lastIndexOf("/");
		int start = index + 1;
		// start is at most the string's length because index is below it, so the "" branch is not
		// reached and substring(start) handles the trailing-slash case.
		return (index > 0) ? ((start > str.length()) ? "" : str
				.substring(start)) : str;
	}

	/**
	 * secondStr holds whole seconds; appending "000" turns them into milliseconds before parsing,
	 * so "1700000000" becomes 1700000000000. A non-numeric string throws NumberFormatException,
	 * which getView does not catch.
	 */
	private static String formatTime(String secondStr) {
		long timestamp = System.currentTimeMillis();
		String sTmp = "yyyy";
		SimpleDateFormat sdfYear = new SimpleDateFormat(sTmp,
				Locale.getDefault());
		String sTemp;
		// Compares the four-digit year of now and of the timestamp in the default time zone; a
		// same-year tip drops the year from the shown date.
		if (sdfYear.format(timestamp).equals(
				sdfYear.format(Long.parseLong(secondStr + "000")))) {
			sTemp = "MM-dd HH:mm";
		} else {
			sTemp = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(sTemp, Locale.getDefault());

		return sdf.format(Long.parseLong(secondStr + "000"));
	}

	/**
	 * Below API 12 getByteCount is unavailable, so the size is computed as bytes per row times
	 * rows: a 324x243 ARGB_8888 bitmap has 1296 bytes per row, giving 314928.
	 */
	protected static int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		return bitmap.getByteCount();
	}

	/**
	 * The trailing separator lets callers append a bare file name from the answer item.
	 */
	private String getMediaDir() {
		return ImageUtils.getAnswerDir(AssignmentSession.getInstance().getCountText(),sessionId)
				+ File.separator + sessionId + File.separator;
	}

	/**
	 * Searches the session's answers list in order and returns the label of the first entry whose
	 * start index, as a decimal string, equals guid; returns "" when none match or guid is null.
	 */
	private static String findUserName(String guid){
		String userName = "";
		for(TextRange textRange : (List<TextRange>) AssignmentSession.getInstance().getAnswers()){
			if((""+textRange.getStartIndex()).equals(guid)){
				userName = textRange.getLabel();
				break;
			}
		}
		return userName;
	}
	
	/**
	 * Same search as findUserName, returning the first match's hint, which the constructor uses as
	 * the avatar URL; "" when nothing matches, leaving the default tea_icon in place.
	 */
	private static String findUserAvatar(String guid){
		String avatar = "";
		for(TextRange textRange : (List<TextRange>) AssignmentSession.getInstance().getAnswers()){
			if((""+textRange.getStartIndex()).equals(guid)){
				avatar = textRange.getHint();
				break;
			}
		}
		return avatar;
	}
}
