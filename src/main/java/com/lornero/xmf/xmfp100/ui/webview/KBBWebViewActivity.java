/*
 * Shows a web page in an embedded WebView and handles what the page asks of the host: opening a
 * file picker, downloading attachments into app storage and opening them, and backing through its
 * history. The page URL comes from the "url" intent extra, or from "nowUrl" after a restart.
 * CustomChromeClient drives the progress bar and file picker. ExternalDownloadListener turns a
 * download link into a local path and starts DownloadTask, which runs downloadFile off the UI
 * thread and reports through numbered messages on handler. cancelDownload is the shared stop
 * point, called from back handling, state saving and destroy.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KBBWebViewActivity extends Activity {
	private static final String logTag = "xmfp100-" + TZWebViewActivity.class.getSimpleName();
	private WebViewNoZoomControls webView;
	private WebSettings webSettings;
	private ProgressBar progressBar;
	/**
	 * Back handling reads this: when it is non-null, back hides the custom view through
	 * chromeClient instead of moving through the page history.
	 */
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;

	private RelativeLayout rootLayout = null;
	private LinearLayout contentLayout = null;

	private WebChromeClient chromeClient = null;

	// 下载文件用句柄
	private Handler handler = new KbbDownloadHandler(this);

	/**
	 * One handler for every clickable control, chosen by view id; ids not listed fall to default
	 * and do nothing.
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
			case R.id.aw_ll_close:
				finish();
				break;

			// Any running download is cancelled first, so backing out of a page always stops a
			// transfer, even when history navigation follows.
			case R.id.aw_ll_back:
				// 取消下载
				cancelDownload();
				if (customView == null) {
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				} else {
					chromeClient.onHideCustomView();
				}
				break;

			// Closing from this control asks for confirmation first; only the positive button
			// finishes the activity.
			case R.id.iv_aw_close:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prompt).setMessage(getString(R.string.exit_webview_alarm))
						.setPositiveButton(getString(R.string.confirm), new OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								finish();
							}
						}).setNegativeButton(getString(R.string.cancel2), new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				}).create().show();
				break;

			case R.id.iv_aw_refresh:
				if (webView != null) {
					webView.reload();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * These hold the page's picker callback between onShowFileChooser and onActivityResult; each
	 * is answered once and then cleared.
	 */
	private ValueCallback fileCallback;
	private ValueCallback filePathCallback;
	public final class CustomChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar shows only for progress values from 1 to 99, so both 0 and 100 hide it.
			if (newProgress > 0 && newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			setTitle(title);
			super.onReceivedTitle(view, title);
		}

		/**
		 * The WebView's callback is kept and the picker result is delivered later, which is why
		 * this returns true.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			Log.i("--78", "执行onShowFileChooser");
			KBBWebViewActivity.this.filePathCallback = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			// Request code 1 is the value onActivityResult checks to route the picked file back to
			// the page.
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
			return true;
		}
	}

	private DownloadTask downloadTask;
	/**
	 * Set by cancelDownload and cleared before each new task; the read loop in downloadFile polls
	 * it between chunks and stops early.
	 */
	private boolean downloadCancelled;
	/**
	 * Runs downloadFile in the background and opens the saved file on the UI thread afterwards.
	 * The extension picks the viewer in openFile.
	 */
	private final class DownloadTask extends AsyncTask {
		private String url;
		private String filePath;
		private String title;
		private String extension;

		public DownloadTask(String url, String filePath, String extension) {
			this.url = url;
			this.filePath = filePath;
			this.extension = extension;
		}

		@Override
		protected final Object doInBackground(Object[] parms) {
			if(!isCancelled()) {
				//开启下载
				KBBWebViewActivity.this.handler.sendEmptyMessage(1);
				//下载中
				if (downloadFile(url, filePath, title)) {
					Message message = new Message();
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("info", title + getString(R.string.load_done));
					message.setData(bundle);
					KBBWebViewActivity.this.handler.sendMessage(message);
				} else {
					//如果文件下载不成功，删除已经创建的文件
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
					Message message = new Message();
					message.what = 4;
					Bundle bundle = new Bundle();
					bundle.putString("info", title + getString(R.string.load_failed));
					message.setData(bundle);
					KBBWebViewActivity.this.handler.sendMessage(message);
				}
			}
			return null;
		}



		@Override
		protected final void onPostExecute(Object result) {
			if(!isCancelled()) {
				openFile(filePath, extension);
			}
		}

		@Override
		protected final void onPreExecute() {

		}

		@Override
		protected final void onProgressUpdate(Object[] values) {

		}
	}

	// 取消下载
	final void cancelDownload() {
		// Only a task that is still running is cancelled. The flag stops the copy loop, and
		// cancel(true) interrupts the worker thread.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadCancelled = true;
			downloadTask.cancel(true);
		}
	}

	/**
	 * The intent comes from FileIntents for the path and extension. A null intent means no viewer
	 * is supported; a launch exception shows the open-failed message instead.
	 */
	private void openFile(String filePath, String extension) {
		Intent myIntent = null;
		myIntent = FileIntents.getOpenFileIntent(this, filePath, extension);
		try {
			if (myIntent != null) {
				startActivity(myIntent);
			} else {
				Toast.makeText(this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
		}
	}


	String currentUrl;
	ProgressDialog progressDialog;

	// 关闭下载进度框
	static void dismissProgressDialog(KBBWebViewActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	// 显示下载进度框
	static void showProgressDialog(KBBWebViewActivity activity, String message) {
		// The dialog is created once and reused. It cannot be cancelled by touch; back presses go
		// to KBBBackKeyListener.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setOnKeyListener(new KBBBackKeyListener(activity));
		}
		// Nothing is shown while the activity is finishing, and a dialog that is already up keeps
		// its current message.
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}

	final class ExternalDownloadListener implements DownloadListener {

		@Override
		public final void onDownloadStart(String url, String userAgent, String contentDisposition,
										  String mimetype, long contentLength) {
			Log.i("--78","url:" + url);
			Log.i("--78","userAgent:" + userAgent);
			Log.i("--78","contentDisposition:" + contentDisposition);
			Log.i("--78","mimetype:" + mimetype);
			Log.i("--78","contentLength:" + contentLength);
			// Message 6 reports that external storage is not mounted, and nothing is parsed or
			// started.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				handler.sendEmptyMessage(6);
				return;
			};

			String resId = "";
			// The offset start + 6 skips "resId" plus the one character after it. For example,
			// "...?resId=42&t=1" gives "42", and "...?resId=42" at the end gives the rest of the
			// string.
			if (!TextUtils.isEmpty(url)) {
				int start = url.indexOf("resId");
				if (start >= 0) {
					int end = url.indexOf("&", start);
					if (end >= 0) {
						resId = url.substring(start + 6, end);
					} else if (end == -1) {
						resId = url.substring(start + 6);
					}
				}
			}
			String name = "";
			// The offset start + 9 skips "filename=". For example, attachment; filename="a.pdf"
			// gives "a.pdf" with its quotes, which the next step strips.
			if (!TextUtils.isEmpty(contentDisposition)) {
				int start = contentDisposition.indexOf("filename");
				if (start >= 0) {
					int end = contentDisposition.indexOf(";", start);
					if (end >= 0) {
						name = contentDisposition.substring(start + 9, end);
					} else if (end == -1) {
						name = contentDisposition.substring(start + 9);
					}
				}
			}
			name = name.trim().replace("\"", "");
			String extension = "";
			if (!TextUtils.isEmpty(name)) {
				// The extension is taken after the last dot, so "r.v2.docx" gives "docx". A name
				// without a dot gives an empty extension and the download is refused.
				int start = name.lastIndexOf(".");
				if (start >= 0) {
					extension = name.substring(start + 1);
				}
			}
			if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(name) || TextUtils.isEmpty(extension)) {
				Toast.makeText(KBBWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
				return;
			}
			// Files are stored as fileDir/resId/name, so equal names under different resIds do not
			// collide.
			String filePath = StoragePaths.fileDir + File.separator + resId + File.separator + name;
			// The name and resId come from the server. A value containing ".." could resolve
			// outside fileDir, so such paths are refused.
			if (!isInsideFolder(StoragePaths.fileDir, filePath)) {
				Toast.makeText(KBBWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
				return;
			}
			File file = new File(filePath);
			// An existing file counts as already downloaded and is opened without contacting the
			// server again.
			if (file.exists()) {
				openFile(filePath, extension);
				return;
			}
			// Only one download runs at a time: the old task is stopped, and the flag is reset
			// before the new task starts.
			cancelDownload();
			downloadCancelled = false;
			downloadTask = new DownloadTask(url, filePath, extension);
			downloadTask.execute(new Void[]{});

			return;
		}
	}




	/**
	 * Canonical paths resolve ".." and links before the comparison. The trailing separator stops a
	 * sibling such as "files2" from matching base "files". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns true when the file exists after the copy, including a cancelled copy whose file was
	 * just deleted. Any exception, missing file or lack of space returns false.
	 */
	private boolean downloadFile(final String url, String filePath, String title) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			handler.sendEmptyMessage(6);
			return false;
		}
		File file = new File(filePath);
		File parentFile = file.getParentFile();
		// Creates the per-resId folder on first use, since FileOutputStream does not create parent
		// directories.
		if (!parentFile.exists()) {
			parentFile.mkdirs();

		}

		int fileLength = 0;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection urlConnection = null;
		try {
			//建立连接，设置proterties
			URL urlObject = new URL(url);
			urlConnection = (HttpURLConnection) urlObject.openConnection();
			urlConnection.setReadTimeout(30000);
			urlConnection.setConnectTimeout(30000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");

			//连接并获取文件长度
			urlConnection.connect();
			// getContentLength returns -1 when the server does not send a length; that value feeds
			// both the space check and the progress ratio below.
			fileLength = urlConnection.getContentLength();
			Log.d(logTag, "fileLength:" + fileLength);
			// 存储空间不足时放弃下载
			if (ImageUtils.getSdcardAvailableSize() * 3 < (((float) fileLength) * 1.0f / 1024f / 1024f)) {
				Message message = new Message();
				message.what = 5;
				handler.sendMessage(message);
				return false;
			}

			//获取output、input流
			inputStream = urlConnection.getInputStream();
			fileOutputStream = new FileOutputStream(file);

			//通过读写文件流，下载文件
			int countLength = 0;
			byte[] data = new byte[1024 * 4];
			while(true) {
				int c = inputStream.read(data, 0, 1024 * 4);
				// Cancellation is noticed only between 4 KiB reads. A read that is blocked can
				// still take up to the 30-second read timeout.
				if (c == -1 || downloadCancelled) {
					break;
				}
				countLength += c;
				fileOutputStream.write(data, 0, c);

				// Percent of the reported length received so far; for example, 8192 of 20480 bytes
				// gives 40, sent as message 2 after every chunk.
				int mainProgress = (int) (((double) countLength) / ((double)fileLength *1.0) * 100);

				Message message = new Message();
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("mainProgress", mainProgress);
				bundle.putString("info", title);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			fileOutputStream.flush();
			if (file.exists()) {
				// A cancelled copy stops part-way, so its incomplete file is removed rather than
				// kept as a finished download.
				if (downloadCancelled) {
					file.delete();
				}
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				// The connection and output stream are released on every path, including the early
				// return for low space.
				urlConnection.disconnect();
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	//处理onActivityResult返回的数据
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Code 1 matches the picker started in onShowFileChooser. A cancelled picker or a null
		// intent answers with null, which the WebView needs before it will offer the picker again.
		if (requestCode == 1) {
			if (this.fileCallback != null) {
				Uri uri = null;
				if (data != null && resultCode == RESULT_OK) {
					uri = data.getData();
				}
				if (uri != null) {
					String newPath = ImageUtils.getFilePathFromUri(this, uri);
					uri = Uri.fromFile(new File(newPath));
					this.fileCallback.onReceiveValue(uri);
				} else {
					this.fileCallback.onReceiveValue(null);
				}

			}
			if (this.filePathCallback != null) {
				Uri uri = null;
				if (data != null && resultCode == RESULT_OK) {
					uri = data.getData();
				}
				if (uri != null) {
					String newPath = ImageUtils.getFilePathFromUri(this, uri);
					uri = Uri.fromFile(new File(newPath));
					this.filePathCallback.onReceiveValue(new Uri[]{uri});
				} else {
					this.filePathCallback.onReceiveValue(null);
				}

			}
			// Both callbacks are cleared so a later result cannot answer a request that was
			// already satisfied.
			this.filePathCallback = null;
			this.fileCallback = null;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--78", "执行onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kbb_webview);


		String url = getIntent().getStringExtra("url");
		Bundle bundle = savedInstanceState;
		// A restored instance reloads the URL saved as "nowUrl" instead of the original intent
		// extra.
		if (bundle != null) {
			url = savedInstanceState.getString("nowUrl");
		}
		rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
		contentLayout = (LinearLayout) findViewById(R.id.wv_aw_ll);
		webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page scripts can call this activity under the name "myjsAndroid".
		webView.addJavascriptInterface(this, "myjsAndroid");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);


		chromeClient = new CustomChromeClient();
		webView.setWebViewClient(new KBBWebViewClient(this));
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new ExternalDownloadListener());
		webView.loadUrl(url);
	}


	@Override
	public void onDestroy() {
		Log.i("--78", "执行onDestroy");
		// 退出页面时取消正在下载的任务
		cancelDownload();
		if (webView != null) {
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//取消正在下载的任务
			cancelDownload();
			// A back press that is not consumed here goes to the default handling, which finishes
			// the activity.
			if (customView == null) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			} else {
				chromeClient.onHideCustomView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("--78", "执行onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.i("--78", "执行onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("--78", "执行onSaveInstanceState");
		// The current URL is stored under the key that onCreate reads on restore. An ongoing
		// download is cancelled rather than saved.
		outState.putString("nowUrl", currentUrl);
		//取消正在下载的任务
		cancelDownload();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		Log.i("--78", "执行onStop");
		//释放内存
		if (webView != null) {
			webView.freeMemory();
		}
		super.onStop();

	}

}
