/*
 * Binds a list of LibraryRecord items to list rows and drives each row's download, open and
 * favourite actions. getView fills a possibly recycled row and calls updateItemState, which shows
 * a progress circle while the item's KeyTag is in the application's pending list, an open button
 * when the local database holds the record, and a download button otherwise. A download click
 * starts a DownloadTask thread, which calls downloadLibrary and downloadFile here. Progress and
 * results reach the UI only as messages posted to the supplied handler, keyed by the library id
 * tag. Favourite buttons report to the ActionListener with flag "0" or "1".
 */
package com.lornero.xmf.xmfp100.library.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.KeyTag;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.ui.webview.ShowHtmlWebViewActivity;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材下载适配器
 */
public class LibraryAdapter extends BaseAdapter{

	private static final String LOG_TAG = "xmfp100-" + LibraryAdapter.class.getSimpleName();

	/**
	 * The context inflates rows, reads strings, shows toasts and starts activities; the handler
	 * receives every progress and result message sent from download threads.
	 */
	Context context;
	Handler handler;
	
	/**
	 * Holds LibraryRecord objects; the constructor and setItems copy the given elements into this
	 * list rather than keeping the caller's list.
	 */
	private List items = new ArrayList();
	/**
	 * Count of downloads treated as running: DownloadTask raises and lowers it, and
	 * DownloadClickListener refuses new downloads once it reaches 5.
	 */
	int loadingCount;
	
	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	ActionListener listener;

	public LibraryAdapter(Context context, List items, Handler handler, ActionListener listener) {
		this.items.addAll(items);
		this.context = context;
		this.handler = handler;
		this.loadingCount = 0;
		this.listener = listener;
	}
	
	/**
	 * Caches a row's child views; getView stores it on the row under the vili_tv_num tag key so
	 * recycled rows skip the findViewById calls.
	 */
	static final class ViewHolder {
		TextView numberView;
		TextView nameView;
		TextView infoView;
		ImageButton favouriteButton;
		ImageButton unfavouriteButton;
		CircleProgress progressView;
		ImageButton downloadButton;
		ImageButton openButton;
		TextView sizeView;
	}

	/**
	 * Chooses which of the three controls a row shows. A pending KeyTag equal to this row's key
	 * means a download is running, and its count is the last percent stored by downloadFile, so a
	 * pending key with count 40 shows the circle at 40. With no pending key, a stored database
	 * record shows the open button.
	 */
	private void updateItemState(int position, final ViewHolder holder, LibraryRecord info) {
		String tag = (String) getItem(position);
		KeyTag taskKey = new KeyTag(tag);
		// -1 stands for "no pending entry found".
		int progress = -1;
		List<KeyTag> keys = MyApplication.getPendingList();
		for(KeyTag key : keys) {
			if(taskKey.equals(key)) {
				progress = key.getCount();
				break;
			}
		}
		if(progress != -1) {
			holder.progressView.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.GONE);
			holder.progressView.setProgress(progress);
		} else {
			if(MyApplication.getDbHelper().findLibrary(info.getLibraryId()) != null) {
				holder.progressView.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.openButton.setVisibility(View.VISIBLE);
			} else {
				holder.progressView.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_library_info, null);
			
			holder = new ViewHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.vili_tv_num);
			holder.nameView = (TextView) convertView.findViewById(R.id.vili_tv_name);
			holder.infoView = (TextView) convertView.findViewById(R.id.vili_tv_info);
			holder.favouriteButton = (ImageButton) convertView.findViewById(R.id.vili_ib_sc1);
			holder.unfavouriteButton = (ImageButton) convertView.findViewById(R.id.vili_ib_sc2);
			holder.progressView = (CircleProgress) convertView.findViewById(R.id.vili_cp_download);
			holder.downloadButton = (ImageButton) convertView.findViewById(R.id.vili_ib_download);
			holder.openButton = (ImageButton) convertView.findViewById(R.id.vili_ib_open);
			holder.sizeView = (TextView) convertView.findViewById(R.id.vili_tv_size);
			
			// The holder goes under a view-id key because the plain tag is overwritten with the
			// library id further down.
			convertView.setTag(R.id.vili_tv_num, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.vili_tv_num);
		}
		
		LibraryRecord info = (LibraryRecord) items.get(position);
		String name = info.getLibraryName();
		
		holder.nameView.setText(name);
		// Numbering is one-based: position 0 shows "1".
		holder.numberView.setText("" + (position + 1));
		holder.infoView.setText(info.getCategoryName() + " " + "播放:" + info.getPlayTimes());
		holder.sizeView.setText(info.getFileSize());
		
		updateItemState(position, holder, info);
		
		// A new listener is attached on every bind, so a recycled row does not keep the previous
		// item's record or tag.
		holder.downloadButton.setOnClickListener(new DownloadClickListener(info, (String) getItem(position)));
		
		// Only the exact string "1" counts as favoured and shows the unfavourite button; any other
		// value, including null, shows the favourite button.
		if("1".equals(info.getIsFavoured())){
			holder.favouriteButton.setVisibility(View.GONE);
			holder.unfavouriteButton.setVisibility(View.VISIBLE);
		}else{
			holder.favouriteButton.setVisibility(View.VISIBLE);
			holder.unfavouriteButton.setVisibility(View.GONE);
		}
		
		holder.openButton.setOnClickListener(new OpenClickListener(this, info));
		holder.favouriteButton.setOnClickListener(new ZeroActionClickListener(this, info));
		holder.unfavouriteButton.setOnClickListener(new OneActionClickListener(this, info));
		
		// The plain tag holds the library id string and the vili_tv_name tag holds the record.
		convertView.setTag(getItem(position));
		convertView.setTag(R.id.vili_tv_name, info);
		
		return convertView;
	}
	
	/**
	 * Builds the download URL from the server address, the user id passed as key and the library
	 * id, and saves to the path ImageUtils gives for the record, adding ".html" for html files
	 * just as openLibrary does when it looks the file up. It returns false on a failed download or
	 * on any exception.
	 */
	boolean downloadLibrary(String key, LibraryRecord info, String tag) {
        String libId = info.getLibraryId();
		String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?downloadLibraryFile&tokenId=" + key + "&libId=" + libId;

		String path = ImageUtils.getImageFilePath(info);
		if("html".equalsIgnoreCase(info.getFileSuffix())) {
			path += ".html";
		}

		try {
			if(downloadFile(url, path, tag)) {
				File f = new File(path);
				if(f.exists()) {
					// 缓存到本地库
					MyApplication.getDbHelper().deleteLibrary(info.getLibraryId());
					MyApplication.getDbHelper().insertLibrary(info);
				}
				return true;
			} else {
				return false;
			}
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
	
	// 下载资源文件
	private boolean downloadFile(String url, String savePath, String tag) {

		// Returns true only when the stream has been copied to savePath and the file exists; it
		// returns false when external storage is not mounted, when space is short, or on any
		// exception, which is printed and not rethrown.
		boolean success = false;

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d(LOG_TAG, "sdcard is not ready");
			return success;
		}

		File file = new File(savePath);
		File dir = file.getParentFile();
		// Parent directories are made first so that FileOutputStream can create the file.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		int count = 0;
		
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream inputStream = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();

			// 设置超时时间为30秒
			conn.setReadTimeout(30000);// 等待响应超时
			// 设置连接超时时间：
			conn.setConnectTimeout(30000);
			// 指示应用程序要从 URL 连接读取数据。将 doInput标志设置为 true，指示应用程序要从打开用于输入的URL 连接读取数据。默认值为 true。
			conn.setDoInput(true);
			// 设置 doOutput属性的默认值
			conn.setDoOutput(true);
			// 将此 URLConnection的 useCaches 字段的值设置为指定的值
			conn.setUseCaches(false);
			// 设定请求的方法,"POST"指示应用程序要将数据写入URL 连接。默认值为GET。
			conn.setRequestMethod("POST");
			// connect():调用此方法,会调用此方法前，不必执行此方法的各种配置，配置后，也可以使用配置进行下一步的操作。
			conn.connect();
			
			
			// Content length in bytes as reported by the server; both the space check and the
			// percentages below depend on it.
			int fileLength = conn.getContentLength();
			Log.d(LOG_TAG, "fileLength:" + fileLength);
			// Compares three times the available size with the file size in megabytes (bytes /
			// 1024 / 1024): a 31457280-byte file is 30.0, so the download goes ahead only when
			// getSdcardAvailableSize() returns at least 10. Otherwise message 14 is posted and no
			// file is opened.
			if (ImageUtils.getSdcardAvailableSize() * 3L < (fileLength * 1.0f/1024/1024)) {
				// not enough sdcard size
				Message m = new Message();
				m.what = 14;
				handler.sendMessage(m);
				success = false;
				return success;
			}

			inputStream = conn.getInputStream();
			fos = new FileOutputStream(file);
			
			byte[] buf = new byte[4096];
			List<KeyTag> keys = MyApplication.getPendingList();
			KeyTag taskKey = new KeyTag(tag);
			int currentReaded = 0;
			int percent = 0;

			// Each read of up to 4096 bytes is written out, the percent received is recomputed
			// (2048 of 8192 bytes gives 25) and stored in the matching pending KeyTag for
			// updateItemState, and a what-5, arg1-0 message carries it as mainProgress with the
			// tag.
			while ((count = inputStream.read(buf, 0, 4096)) != -1) {
				fos.write(buf, 0, count);
				currentReaded += count;
				percent = (int) (100 * ((currentReaded * 1.0) / (fileLength * 1.0))); 
				for(KeyTag key : keys) {
					if(key.equals(taskKey)) {
						key.setCount(percent);
						break;
					}
				}
				Message m = new Message();
				m.what = 5;
				m.arg1 = 0;
				Bundle bundle = new Bundle();
				bundle.putInt("mainProgress", percent);
				bundle.putString("tag", tag);
				m.setData(bundle);
				handler.sendMessage(m);
			}
			
			fos.flush();
			if (file.exists()) {
				success = true;
			} else {
				success = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection and output stream are released on every path, including the early
			// return for low space.
			if(conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return success;
	}
	
	/**
	 * Holds one row's record, tag and the KeyTag built from that tag; DownloadTask reads all three
	 * through this listener.
	 */
	final class DownloadClickListener implements View.OnClickListener {

		final LibraryAdapter adapter = LibraryAdapter.this;
		LibraryRecord info;
		KeyTag taskKey;
		
		String tag;
		public DownloadClickListener(LibraryRecord info, String tag) {
			this.info = info;
			this.taskKey = new KeyTag(tag);
			this.tag = tag;
		}
		
		@Override
		public void onClick(View v) {
			try {
				// Refuses when five downloads are counted as running or when this tag is already
				// pending; DownloadTask checks the pending list again under its lock before
				// claiming it.
				if(loadingCount >= 5) {
					Toast.makeText(context, context.getString(R.string.load_size_too_big), Toast.LENGTH_LONG).show();
				} else {
					if(MyApplication.getPendingList().contains(taskKey)) {
						Toast.makeText(context, context.getString(R.string.assignment_is_loading), Toast.LENGTH_LONG).show();
					} else {
						new Thread(new DownloadTask(this)).start();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens a downloaded item from its local file, found through its database record, and returns
	 * at once when ImageUtils.isFastClick() is true. If the record exists but the file is gone,
	 * the record is deleted and rows are redrawn, so the row falls back to its download button.
	 * Html files open in ShowHtmlWebViewActivity as a local page; other types use the intent
	 * FileIntents builds. An item with no database record goes to ImageUtils.openMediaFile.
	 */
	public final void openLibrary(LibraryRecord item) {
		if(ImageUtils.isFastClick()) {
			return;
		}
		LibraryRecord info = MyApplication.getDbHelper().findLibrary(item.getLibraryId());
		if(info != null) {
			String suffix = info.getFileSuffix();
			String path = ImageUtils.getImageFilePath(info);

			if(!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("html")){
				path += ".html";
			}
			if(!new File(path).exists()) {
				MyApplication.getDbHelper().deleteLibrary(item.getLibraryId());
				notifyDataSetChanged();
				Toast.makeText(context, context.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
			} else if(!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("html")){
				Intent intent = new Intent(context, ShowHtmlWebViewActivity.class);
				intent.putExtra("url", path);
				intent.putExtra("isLocal", true);
				context.startActivity(intent);
			} else {
				Intent intent = FileIntents.getOpenFileIntent(context, path, info.getFileSuffix());
				try {
					if(intent != null) {
						context.startActivity(intent);
					} else {
						Toast.makeText(context, context.getString(R.string.not_support_now),Toast.LENGTH_SHORT).show();
					}
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(context, context.getString(R.string.open_failed),Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			ImageUtils.openMediaFile(context, item);
		}
		
	}
	
	/**
	 * Receives favourite changes: flag "0" comes from the favourite button and "1" from the
	 * unfavourite button.
	 */
	public interface ActionListener {
		void onAction(LibraryRecord info, String flag);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the library id string, not the record; getView and updateItemState use it as the
	 * row's tag and task key.
	 */
	@Override
	public Object getItem(int position) {
		return ((LibraryRecord) items.get(position)).getLibraryId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
}
