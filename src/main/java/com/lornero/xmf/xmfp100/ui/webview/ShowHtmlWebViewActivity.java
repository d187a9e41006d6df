/*
 * Hosts a WebView that shows a page from an Intent URL and adds fullscreen video, file uploads and
 * file downloads. CustomChromeClient swaps the WebView out for a fullscreen view and tracks load
 * progress. It also starts a file picker whose result onActivityResult hands back to the page
 * through the saved callbacks. DownloadStartListener parses a resource id and a file name, then
 * opens an already saved file or starts a DownloadTask, which writes under StoragePaths.fileDir
 * and reports status codes to the handler. cancelDownload runs on back, state saving and destroy,
 * so at most one task runs.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

/**
 * 在ShowHtmlWebViewActivity内:
 * 1.onShowFileChooser方法:Android 本地上传文件
 * 2.setDownloadListener方法:WebView开启下载功能设置
 */
public class ShowHtmlWebViewActivity extends Activity {
	
	/**
	 * 设置日志的标签logTag
	 */
	private static final String logTag = "xmfp100-" + ShowHtmlWebViewActivity.class.getSimpleName();
	
	/**
	 * 自定义Handler变量
	 */
	private Handler handler = new ShowHtmlHandler(ShowHtmlWebViewActivity.this);
	
	/**
	 * 网页全屏时显示的View
	 */
	private View customView = null;
	
	/**
	 * 用于全屏显示Activity的回调接口
	 */
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	
	/**
	 * 全屏时显示views布局里面的控件
	 */
	private RelativeLayout rootLayout = null;
	
	/**
	 * 非全屏时显示views布局里面的控件
	 */
	private LinearLayout webContainer = null;
	
	/**
	 * 主内容显示的WebView对象
	 */
	WebViewNoZoomControls webView;
	
	/**
	 * 自定义WebChromeClient对象
	 */
	private WebChromeClient chromeClient = null;
	
	/**
	 * WebVIew的属性设置对象
	 */
	private WebSettings webSettings;
	
	/**
	 * 页面加载进度条
	 */
	private ProgressBar progressBar;
	
	/**
	 * ProgressDialog类使用对象
	 */
	ProgressDialog progressDialog;
	
	
	/**
	 * 接收单个文件Uri的回调
	 */
	private ValueCallback uploadMessage;
	
	/**
	 * 接收文件Uri数组的回调,由onShowFileChooser设置
	 */
	private ValueCallback uploadMessageAboveL;
	
	/**
	 * 当前加载完成页面的URL,保存状态时使用
	 */
	String currentUrl;
	
	/**
	 * 文件选择返回后,将选中文件的Uri回传给页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Request code 1 is the one onShowFileChooser starts the picker with; a null intent or a
		// result other than RESULT_OK counts as no selection.
		if(requestCode==1){
		    if (uploadMessage != null) {
			    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			    if (result != null) {
			    	String filePath = ImageUtils.getFilePathFromUri(ShowHtmlWebViewActivity.this, result);
			    	Uri tempUri = Uri.fromFile(new File(filePath));
			        uploadMessage.onReceiveValue(tempUri);
			    } else {
			        // The callback is still answered with null on cancel, so the pending file
			        // input on the page is completed rather than left waiting.
			        uploadMessage.onReceiveValue(null);
			    }
		    }
		    if (uploadMessageAboveL != null) {
			    Uri resultAL = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			    if (resultAL != null) {
			    	String filePath = ImageUtils.getFilePathFromUri(ShowHtmlWebViewActivity.this, resultAL);
			    	Uri tempUri = Uri.fromFile(new File(filePath));
			        // The callback saved by onShowFileChooser takes a Uri array, so the single
			        // chosen file is wrapped in a one-element array.
			        uploadMessageAboveL.onReceiveValue(new Uri[]{tempUri});
			    } else {
			        uploadMessageAboveL.onReceiveValue(null);
			    }
		    }
		    // Both callbacks are cleared after one answer, so a later result cannot reach a stale
		    // callback.
		    uploadMessage = null;
		    uploadMessageAboveL = null;
		}
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--78","执行onCreate");
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(ShowHtmlWebViewActivity.this);
		setContentView(R.layout.activity_webview_show_html);
		
		// 获取Intent传递的Url数据
		String url = getIntent().getStringExtra("url");
		if(getIntent().getBooleanExtra("isLocal", false)) {
			url="file://"+url;
		}
		// 恢复savedInstanceState中保存的URL
		if(savedInstanceState!=null) {
			url = savedInstanceState.getString("nowUrl");
		}
		
		// 关联各控件对象
		rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
		webContainer = (LinearLayout) findViewById(R.id.wv_aw_ll);
		// These views take part in the fullscreen swap, in which webView moves between
		// webContainer and rootLayout.
		webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);
		
		// WebView的属性设置
		webSettings = webView.getSettings();
		// 启用js
		webSettings.setJavaScriptEnabled(true);
		// 注入别名为myjsAndroid的对象给WebView
		// 在Html中执行对该对象方法的调用：myjsAndroid.方法名()
		webView.addJavascriptInterface(ShowHtmlWebViewActivity.this, "myjsAndroid");
		// 当前App可以在WebView上打开新页面
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 告诉页面插件将被启用,包括Flash插件等
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 允许WebView访问文件
		webSettings.setAllowFileAccess(true);
	    // WebView开启Html的手指放大操作
		webSettings.setBuiltInZoomControls(true);
		// 设置WebView的缓存模式,此处禁用了缓存
	    webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
	    
	    // 图片自适应屏幕
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		// 告诉页面插件将被启用,包括Flash插件等
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 按概览模式加载页面
	    webSettings.setLoadWithOverviewMode(true);
	    
		
		// WebView的客户端对象,自定义作用
		chromeClient = new CustomChromeClient();
		
		// 设置需要用到的客户端对象
		webView.setWebViewClient(new ShowHtmlWebViewClient(ShowHtmlWebViewActivity.this));
		// The chrome client is kept in a field because onKeyDown and doBtnAction call its
		// onHideCustomView to leave fullscreen.
		webView.setWebChromeClient(chromeClient);
		// 添加点开WebView可以下载跳转页面中文件功能方法
		webView.setDownloadListener(new DownloadStartListener()); 
		
		// 加载url
		webView.loadUrl(url);
	}
	
	@Override
	public void onDestroy() {
		Log.i("--78","执行onDestroy");
		// Cancelling first stops the background copy loop through downloadCancelled before the
		// activity goes away.
		cancelDownload();
		// The cache of the WebView is cleared and its child views removed before destroy()
		// releases it.
		if(webView!=null) {
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 监听按下后退键的动作:
	 * 全屏时先退出全屏;当存在历史记录的话,依次从当前页面向历史记录回退,
	 * 没有历史记录时交给系统处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back press cancels a running download first, even when it only leaves fullscreen
		// or goes back one page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelDownload();
			if (customView != null) {
				chromeClient.onHideCustomView();
				return true;
			} else if (webView != null && webView.canGoBack()) {
				// 当存在WebView历史记录且允许返回时
				webView.goBack();
				return true;
			}
	    }
		// With no fullscreen view and no history, the default back handling runs, which finishes
		// the activity.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	/**
	 * 恢复视图保存的状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("--78","执行onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		Log.i("--78","执行onResume");
		super.onResume();
	}
	
	
	/**
	 * 保存当前页面的URL,并取消正在运行的下载任务
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("--78","执行onSaveInstanceState");
		// Stores currentUrl under the nowUrl key that onCreate reads back; a download is not kept
		// across recreation.
		outState.putString("nowUrl", currentUrl);
		cancelDownload();
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 当Activity不再为用户所见时调用,释放WebView占用的内存
	 */
	@Override
	protected void onStop() {
		Log.i("--78","执行onStop");
		if(webView!=null) {
			webView.freeMemory();
		}
		super.onStop();
	}
	
	
	/**
	 * 各种控件在View被点击时,会触发的操作
	 * @param view 当前被点击的控件
	 */
	public void doBtnAction(View view) {
		// Dispatches on the id of the clicked view; ids not listed here do nothing.
		switch (view.getId()) {
			// 刷新按钮
			case R.id.iv_aw_refresh:
				if(webView!=null) {
					webView.reload();
				}
				break;
			// 设置的返回实现效果
			case R.id.aw_ll_back:
				// The on-screen back button mirrors onKeyDown, but calls finish() itself when
				// there is neither a fullscreen view nor history.
				cancelDownload();
				if (customView != null) {
					chromeClient.onHideCustomView();
				} else if (webView != null && webView.canGoBack()) {
					// 当存在WebView历史记录且允许返回时
					webView.goBack();
				} else {
					finish();
				}
				break;
			// 关闭按钮,弹出确认退出对话框
			case R.id.iv_aw_close:
				// Unlike aw_ll_close, this close button asks for confirmation first; the listeners
				// passed below decide what each button does.
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ShowHtmlWebViewActivity.this);
				alertDialog2.setTitle(R.string.prompt)
							.setMessage(getString(R.string.exit_webview_alarm))
							.setPositiveButton(getString(R.string.confirm), new ShowHtmlFinishListener(ShowHtmlWebViewActivity.this))
							.setNegativeButton(getString(R.string.cancel2), new ShowHtmlDismissListener(ShowHtmlWebViewActivity.this))
							.create()
							.show();
				break;
			// 标题上面的菜单关闭按钮
			case R.id.aw_ll_close:
				finish();
				break;
		}
	}
	
	
	/**
	 * 自定的WebChromeClient类,作用:
	 * 1.用来获得當前html頁面的標題內容
	 * 2.用来处理网页进入全屏状态或者退出全屏状态
	 * 3.进度条值的改变
	 * 4.打开文件选择器
	 */
	public final class CustomChromeClient extends WebChromeClient{
		
		/**
		 * 主要处理页面打开URI内容窗口的操作
		 */
		@Override
		public boolean onShowFileChooser(WebView webView,ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
			Log.i("--78","执行onShowFileChooser");
			// 用于接收用户选择的文件及其Uri内容
			uploadMessageAboveL = filePathCallback;
            // The saved callback stays pending until onActivityResult answers it for request code
            // 1; any openable file type is offered.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
            // Returning true tells the WebView that this method will deliver the result through
            // the callback.
            return true;
		}
		
		/**
		 * 用來获得當前html頁面的標題內容
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 设置ShowHtmlWebViewActivity的标题为Html页面的标题
		    ShowHtmlWebViewActivity.this.setTitle(title);
		    super.onReceivedTitle(view, title);
		}
		
		/**
		 * 实现Html页面全屏功能,这两个方法来控制是否隐藏Activity的view
		 * 从活动切换到全屏activity(网页全屏时)
		 * @param view 网页全屏时显示的view
		 * @param callback 用于全屏显示Activity的回调接口
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a fullscreen view is already shown, the new one is dismissed at once through its
			// callback, so only one custom view is ever attached.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The WebView is taken out of webContainer while the fullscreen view sits in
			// rootLayout; onHideCustomView reverses this.
			webContainer.removeView(webView);
			rootLayout.addView(view);
			customView = view;
			customViewCallback = callback;
		}
		
		/**
		 * 重写该方法,当退出html内全屏activity时,应该返回activty且隐藏全屏webview
		 */
		@Override
		public void onHideCustomView() {
			// Returns early when not in fullscreen, so callers may invoke it without checking
			// first.
			if (customView == null) {
				return;
			}
			rootLayout.removeView(customView);
			customView = null;
			webContainer.addView(webView);
			// The callback is told last, after the WebView is back in webContainer.
			customViewCallback.onCustomViewHidden();
		}
		
		/**
		 * 更新进度条的状态
		 * @param view 根据传入的WebVIew来作更新进度的操作
		 * @param progress 传入的进度数值
		 */
		@Override
	    public void onProgressChanged(WebView view, int progress) {
	        super.onProgressChanged(view, progress);
	        // The bar shows only strictly between 0 and 100; for example, 45 shows it at 45, while
	        // 100 hides it once the page finishes.
	        if(progress > 0 && progress < 100) {
	        	progressBar.setVisibility(view.VISIBLE);
	        	progressBar.setProgress(progress);
	        } else {
	        	progressBar.setVisibility(view.GONE);
	        }
	    }
	}
	
	
	/**
	 * webView平台下载接口定义,最后实现异步多线程文件下载
	 */
	final class DownloadStartListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String uA, String contentDisposition,
							String mimetype, long contentLength) {
			Log.i("--78","url:"+url);
			Log.i("--78","userAgent:"+uA);
			Log.i("--78","contentDisposition:"+contentDisposition);
			Log.i("--78","mimetype:"+mimetype);
			Log.i("--78","contentLength:"+contentLength);
			
			// Without mounted external storage, code 6 is sent to the handler and nothing is
			// downloaded.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				handler.sendEmptyMessage(6);
				return;
			}

			String resourceId = "";
		 	if(!TextUtils.isEmpty(url)) {
		 		String startTag = "resId";
		 		String endTag = "&";
		 		// The resource id is the text after "resId=" up to the next "&" or the end; for
		 		// example, ...?resId=42&t=1 gives 42. The +1 skips the "=" without checking it.
		 		int start = url.indexOf(startTag);
		 		if(start>=0) {
		 			int end = url.indexOf(endTag, start);
		 			// 跳过 "resId=" 取值
		 			if(end>=0){
		 				resourceId = url.substring(start+startTag.length()+1,end);
		 			} else if(end==-1) {
		 				resourceId = url.substring(start+startTag.length()+1);
		 			}
		 		}
		 	}
		 	
		    String fileName = "";
		    
		 	if(!TextUtils.isEmpty(contentDisposition)) {
		 		String startTag = "filename";
		 		// 定义终止符 ;
		 		String endTag = ";";
		 		// The file name is taken the same way, after "filename=" up to ";" or the end,
		 		// then trimmed and unquoted; for example, attachment; filename="a.pdf" gives
		 		// a.pdf.
		 		int start = contentDisposition.indexOf(startTag);
		 		if(start>=0) {
		 			int end = contentDisposition.indexOf(endTag, start);
		 			if(end>=0) {
		 				fileName = contentDisposition.substring(start+startTag.length()+1,end);
		 			} else if(end==-1) {
		 				fileName = contentDisposition.substring(start+startTag.length()+1);
		 			}
		 			// 去掉文件名两侧的引号
		 			fileName = fileName.trim().replace("\"", "");
		 		}
		 	}
		 	// 获取尾缀扩展名
		 	String extension = "";
			if(!TextUtils.isEmpty(fileName)) {
				String endTag = ".";
				// The extension is whatever follows the last dot, so a.tar.gz gives gz, and a name
				// without a dot leaves it empty.
				int end = fileName.lastIndexOf(endTag);
				if(end>=0) {
					extension = fileName.substring(end+1);
				}
			}
			// 查询下载文件名有效,即开始判断文件是否为已下载文件
			if(!TextUtils.isEmpty(resourceId) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(extension)) {
				// All three parts must be non-empty, or only a toast is shown; the save path is
				// fileDir/resourceId/fileName.
				String savePath = StoragePaths.fileDir + File.separator + resourceId + File.separator + fileName;
				// The path is built from text supplied by the page, so it is checked against the
				// download directory; a resourceId such as ../x would resolve outside it and is
				// refused.
				if(!isInsideDir(StoragePaths.fileDir + File.separator, savePath)) {
					Toast.makeText(ShowHtmlWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
					return;
				}
				File saveFile = new File(savePath);
				// An existing file is opened at once instead of being downloaded again; only the
				// path decides this, not the file's size or content.
				if(saveFile.exists()) {
					// 文件已存在,直接操作并返回
					openFile(savePath, extension);
					return;
				}
				// 开始下载前,取消正在运行的下载任务
				cancelDownload();
				// Any running task is stopped first and the shared flag is reset, so the new task
				// is not cancelled by the previous task's flag.
				downloadCancelled = false;	// 初始化下载取消标志
				downloadTask = new DownloadTask(url,savePath, extension);
				downloadTask.execute();
			} else {
				Toast.makeText(ShowHtmlWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	
	/**
	 * 判断文件路径是否位于指定目录之内
	 * @param baseDir 目录
	 * @param path 文件路径
	 * @return 位于目录之内时返回true
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			// Canonical paths resolve ".", ".." and symbolic links before the comparison.
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so that a sibling such as /data/files2 does not pass as
			// inside /data/files.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside.
			return false;
		}
	}
	
	/**
	 * 异步多线程安全的下载文件机制,DownloadTask
	 */
	private DownloadTask downloadTask;
	/**
	 * Set by cancelDownload on the UI thread and read by the copy loop in downloadFile on the task
	 * thread, which stops and deletes the partial file when the flag is true.
	 */
	private boolean downloadCancelled;
	
	/**
	 * 取消正在运行的下载任务
	 */
	final void cancelDownload() {
		// Only a task in RUNNING state is cancelled; a task that is still pending or already
		// finished is left as it is.
		if(downloadTask!=null && downloadTask.getStatus()==AsyncTask.Status.RUNNING) {
			downloadCancelled = true;
			// cancel(true) may interrupt the thread, while the flag lets the copy loop stop
			// between buffers.
			downloadTask.cancel(true);
		}
	}
	
	/**
	 * 关闭正在显示的下载进度对话框
	 * @param activity 当前Activity
	 */
	static void dismissProgressDialog(ShowHtmlWebViewActivity activity) {
		// Does nothing when no dialog was ever created or it is already hidden, so both the
		// completion and the failure codes may call it.
		if(activity.progressDialog!=null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
	
	/**
	 * 显示下载进度对话框,按返回键时取消下载
	 * @param activity 当前Activity
	 * @param message 对话框显示的信息
	 */
	static void showProgressDialog(ShowHtmlWebViewActivity activity, String message) {
		// The dialog is created once and reused; setCancelable(false) blocks the default back-key
		// and outside-touch cancel, leaving the back key to ShowHtmlBackKeyListener.
		if(activity.progressDialog==null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setOnKeyListener(new ShowHtmlBackKeyListener(activity));
		}
		// The dialog is not shown again while visible, and not shown on a finishing activity whose
		// window is going away.
		if(!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}
	
	/**
     * 该异步任务主要功能是下载文件 ,完成时应打开下载当前文件
     */
    private final class DownloadTask extends AsyncTask {
		private String url;
    	private String fileName;
    	private String savePath;
		private String extension;

		public DownloadTask(String u, String s, String e) {
			this.url = u;
			this.savePath = s;
			this.extension = e;
		}
		
		@Override
		protected final void onPreExecute() {}

		@Override
		protected final Object doInBackground(Object[] params) {
			// A task cancelled before it starts skips everything and returns null.
			if(!isCancelled()) {
				// Code 1 tells the handler a download began; codes 3 and 4 below report the
				// outcome with an info string in the message data.
				handler.sendEmptyMessage(1);

				String content;
				Bundle data;
				Message message;
				if(downloadFile(url, savePath, fileName)) {
					content = fileName + getString(R.string.load_done);

					message = new Message();
					// 表示为下载文件完成
					message.what = 3;
					data = new Bundle();
					data.putString("info", content);
					message.setData(data);
					handler.sendMessage(message);
				} else {
					// On failure any partial file is deleted, so onPostExecute finds no file and
					// opens nothing, and the existing-file check will not treat a broken file as
					// done.
					File file = new File(savePath);
					if (file.exists()) {
						file.delete();
					}
					content = fileName + getString(R.string.load_failed);
					/**
					 * 下载文件失败的操作
					 */
					message = new Message();
					// 表示为下载文件失败
					message.what = 4;
					data = new Bundle();
					data.putString("info", content);
					message.setData(data);
					handler.sendMessage(message);
				}
			}
			return null;
		}

		@Override
		protected final void onProgressUpdate(Object[] params) {}

		@Override
		protected final void onPostExecute(Object result) {
			// Runs on the UI thread; the file is opened only if the task was not cancelled and the
			// saved file exists.
			if(!isCancelled() && new File(savePath).exists()) {
				openFile(savePath, extension);
			}
		}
    }
    
    
    /**
     * 打开指定路径下的文件,如果本地并不存在该类型对应的处理工具,应该提示用户
     * @param path 文件存放路径
     * @param type 文件类型
	 */
	private void openFile(String path,String type) {
		// A null intent gives a not-supported toast; an exception from startActivity, such as no
		// app to handle the intent, gives an open-failed toast.
		Intent intent = FileIntents.getOpenFileIntent(this, path, type);
		try {
			if(intent!=null) {
				startActivity(intent);
			} else {
				Toast.makeText(ShowHtmlWebViewActivity.this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
			}
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(ShowHtmlWebViewActivity.this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 下载文件的功能方法
	 * @param url 下载路径
	 * @param savePath 文件保存的路径
	 * @param fileName 随下载进度发送的文件信息
	 * @return 标明是否成功
	 */
	private boolean downloadFile(String url,String savePath,String fileName) {
		// Checked again because storage may be removed between the tap and the task running; code
		// 6 is sent and false returned.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 表示sd卡不存在
			handler.sendEmptyMessage(6);
			return false;
		}
		File saveFile = new File(savePath);
		File parentFile = saveFile.getParentFile();
		// Creates the resourceId folder under the download directory on the first download of that
		// id.
		if(!parentFile.exists()) {
			parentFile.mkdirs();
		}
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 30 seconds, given in milliseconds.
			connection.setReadTimeout(30 * 1000);
			connection.setConnectTimeout(30 * 1000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.connect();
			// getContentLength gives -1 when no length is known, which makes useSpace negative, so
			// the space check below never stops such a download.
			final int fileLength = connection.getContentLength();
			Log.d(logTag, "fileLength:" + fileLength);
			// The byte length is turned into megabytes (for example, 5242880 bytes gives 5.0) and
			// compared with three times getSdcardAvailableSize; when that value is smaller, code 5
			// is sent and nothing is written.
			float useSpace = (float)fileLength * 1.0f / 1024 / 1024;
			if(ImageUtils.getSdcardAvailableSize() * 3L < useSpace) {
				Message message = new Message();
				// 表示sd卡容量不足
				message.what = 5;
				handler.sendMessage(message);
				return false;
			}
			inputStream = connection.getInputStream();
			fileOutputStream = new FileOutputStream(saveFile);
			byte[] buffer = new byte[1024 * 4];
			int length, nowCopy = 0, newP;
			// Copies in 4 KB chunks; the cancel flag is checked before each write, so a cancelled
			// download stops after at most one more read.
			while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
				// 每下载一次buffer,对下载进度进行更新,开放给UI线程执行显示操作
				if (downloadCancelled) {
					break;
				}
				fileOutputStream.write(buffer, 0, length);
				nowCopy += length;
				// Percentage done so far; for example, 8192 of 32768 bytes gives 25. It goes out
				// with code 2 and the file name after each chunk.
				newP = (int) (((double) nowCopy / (fileLength * 1.0)) * 100);
				Message message = new Message();
				/** 标明为webView下载文件信息 */
				message.what = 2;
				Bundle data = new Bundle();
				data.putInt("mainProgress", newP);
				data.putString("info", fileName);
				message.setData(data);
				handler.sendMessage(message);
			}
			fileOutputStream.flush();
			// A copy stopped by the cancel flag leaves a partial file, which is deleted here.
			if (saveFile.exists()) {
				// 下载被取消时删除未完成的文件
				if (downloadCancelled) {
					saveFile.delete();
				}
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection and the output stream are released on every path, including the early
			// return for low space.
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
