/*
 * Shows a web page in a WebView and saves files the page offers into one folder per resource, then
 * hands each file to another app to open. DownloadStartListener receives the WebView's download
 * callback, reads a resId from the URL and a file name from Content-Disposition, and either opens
 * a copy already on disk or starts a DownloadTask. The task runs downloadFile on a background
 * thread, which streams the response to disk and posts numbered messages to handler. When the task
 * finishes it opens the file. The shared downloadCancelled flag and cancelDownload let back
 * navigation, state saving and destruction stop a transfer. CustomChromeClient handles full-screen
 * views, the page progress bar and the file chooser, whose result comes back through
 * onActivityResult.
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

public class DYJLWebViewActivity extends Activity {

    private static final String TAG = "xmfp100-"
            + TZWebViewActivity.class.getSimpleName();
    private WebViewNoZoomControls webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    /**
     * Pending callbacks from the page's file input. Both are answered and cleared in
     * onActivityResult after the chooser returns.
     */
    private ValueCallback uploadMessage;
    private ValueCallback uploadMessageArray;

    /**
     * Non-null only while a full-screen view from onShowCustomView is on screen. The back button
     * and back key check it to decide whether to leave full screen or navigate.
     */
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private RelativeLayout rootLayout = null;
    private LinearLayout webContainer = null;

    private CustomChromeClient chromeClient = null;

    /**
     * Written to the saved state as "nowUrl" in onSaveInstanceState, and read back by onCreate
     * after the activity is recreated.
     */
    String currentUrl;

    ProgressDialog progressDialog;

    private DownloadTask downloadTask;
    /**
     * Set by cancelDownload and polled by the read loop in downloadFile. DownloadStartListener
     * resets it to false before each new task.
     */
    private boolean downloadCancelled;
    /**
     * Receives every download status sent below: 1 when the task starts, 2 for each chunk with
     * "mainProgress" and "info", 3 on success and 4 on failure with "info", 5 when space is short,
     * and 6 when external storage is not mounted.
     */
    private Handler handler = new DyjlDownloadHandler(this);

    /**
     * Runs one download off the UI thread. Status goes to handler as messages rather than through
     * publishProgress, so onPreExecute and onProgressUpdate are left empty.
     */
    private final class DownloadTask extends AsyncTask<Void, Integer, Void> {

        private String url;
        private String savePath;
        private String fileExtension;
        private String fileName;

        public DownloadTask(String path, String savePath, String fileExtension) {
            this.url = path;
            this.savePath = savePath;
            this.fileExtension = fileExtension;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Void doInBackground(Void... params) {
            if (!this.isCancelled()) {
                handler.sendEmptyMessage(1);
                String content = "";
                Message msg;
                Bundle b;
                // On failure, any partial file at savePath is deleted. Otherwise the next click
                // would find it through the exists() check in onDownloadStart and open it as if it
                // were complete.
                if (downloadFile(url, savePath, fileName)) {
                    content = fileName + DYJLWebViewActivity.this.getString(R.string.load_done);
                    msg = new Message();
                    msg.what = 3;
                    b = new Bundle();
                } else {
                    File tempFile = new File(savePath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    content = fileName + DYJLWebViewActivity.this.getString(R.string.load_failed);
                    msg = new Message();
                    msg.what = 4;
                    b = new Bundle();
                }
                b.putString("info", content);
                msg.setData(b);
                handler.sendMessage(msg);
            }
            return null;
        }

        @Override
        protected final void onProgressUpdate(Integer... values) {
        }

        /**
         * AsyncTask calls this only after the task finishes without being cancelled, so a finished
         * download opens straight away.
         */
        @Override
        protected final void onPostExecute(Void dt) {
            if (!this.isCancelled()) {
                openFile(savePath, fileExtension);
            }
        }

    }

    /**
     * Returns true when the response body has been written to savePath and false on unmounted
     * storage, short space or any exception. It reports these cases through handler codes 6, 5 and
     * the catch block.
     */
    private boolean downloadFile(String serverPath, String savePath, String fileName) {
        int progress = 0;
        int tempProgress = 0;
        long cacheAbleSize = 0;
        long sdcardAvailableSize = 0;
        float fileSizeF = 0;
        int fileLength = 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;

        String state = Environment.getExternalStorageState();
        // Nothing can be written without mounted external storage, so the method sends code 6 and
        // returns before opening any connection.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {

            handler.sendEmptyMessage(6);
            return false;
        }
        File check = new File(savePath);

        File storePath = check.getParentFile();
        // The per-resource folder StoragePaths.fileDir/resId may not exist yet. mkdirs creates
        // every missing level so the FileOutputStream below can open the file.
        if (!storePath.exists()) {
            storePath.mkdirs();
        }

        boolean result = false;
        try {
            URL url = new URL(serverPath);
            conn = (HttpURLConnection) url.openConnection();
            // 忽略本地缓存
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.connect();
            fileLength = conn.getContentLength();
            Log.d(TAG, "fileLength:" + fileLength);

            // The content length is converted to megabytes: for example, 5242880 bytes gives
            // 5242880 / 1024 / 1024 = 5.0.
            fileSizeF = fileLength * 1.0f;
            fileSizeF = fileSizeF / 1024 / 1024;

            // 空间不足
            sdcardAvailableSize = ImageUtils.getSdcardAvailableSize();
            // If cacheAbleSize, three times ImageUtils.getSdcardAvailableSize(), is below
            // fileSizeF, the method sends code 5 and returns false before any byte is written.
            cacheAbleSize = (long) (sdcardAvailableSize * 3);
            if (cacheAbleSize < fileSizeF) {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
                return result;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(check);
            byte[] temp = new byte[4096];
            int size = 0;
            double per = fileLength * 1.0;
            // Copies the body in 4 KB chunks and stops at end of stream or as soon as
            // downloadCancelled is set. It checks the flag once per chunk, so a cancel takes
            // effect after the current chunk at most.
            while ((size = in.read(temp, 0, temp.length)) != -1
                    && !downloadCancelled) {
                out.write(temp, 0, size);
                progress += size;
                double loaded = progress * 1.0;
                // Percent done so far, truncated to an int: with fileLength 8192, the first
                // 4096-byte chunk gives 4096 / 8192 * 100 = 50.
                tempProgress = (int) (loaded / per * 100);
                Message msg1 = new Message();
                msg1.what = 2;
                Bundle b = new Bundle();
                b.putInt("mainProgress", tempProgress);
                b.putString("info", fileName);
                msg1.setData(b);
                handler.sendMessage(msg1);
            }
            out.flush();
            if (check.exists()) {
                if (downloadCancelled) {
                    check.delete();
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The finally block always runs on the success, early-return and exception paths. It
            // drops the connection and closes the output file on each.
            if (conn != null) {
                conn.disconnect();
            }

            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // cancel
    final void cancelDownload() {
        if (downloadTask != null
                && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadCancelled = true;
            downloadTask.cancel(true);
        }
    }

    // 关闭进度对话框
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 显示进度对话框，首次调用时创建
    void showProgressDialog(String message) {
        // The dialog is built once and reused. It cannot be cancelled by touch, and its back key
        // goes to BackKeyListener.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new BackKeyListener(this));
        }
        // The dialog is not shown again if it is already up or the activity is finishing, since
        // showing a dialog on a closing activity can fail.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * FileIntents returns null for types it cannot open, which gives the not_support_now toast. If
     * startActivity throws, for example when no app handles the intent, the open_failed toast is
     * shown instead.
     */
    private void openFile(String savePath, String fileExtension) {
        Intent intent = FileIntents.getOpenFileIntent(this, savePath, fileExtension);
        try {
            if (intent != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.not_support_now),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.open_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    final class DownloadStartListener implements DownloadListener {
        @Override
        public final void onDownloadStart(String url, String userAgent,
                                          String contentDisposition, String mimetype, long contentLength) {
            Log.i("--78", "url:" + url);
            Log.i("--78", "userAgent:" + userAgent);
            Log.i("--78", "contentDisposition:" + contentDisposition);
            Log.i("--78", "mimetype:" + mimetype);
            Log.i("--78", "contentLength:" + contentLength);
            String state = android.os.Environment.getExternalStorageState();
            if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                // /mount:没有插入存储卡
                handler.sendEmptyMessage(6);
                return;
            }
            // 获取resId
            String resId = "";
            // index + 6 skips "resId" and the one character after it, normally "=". For example,
            // "...?resId=42&t=1" gives "42", and a URL that ends after the value takes the rest of
            // the string.
            if (!TextUtils.isEmpty(url)) {
                int index = url.indexOf("resId");
                if (index >= 0) {
                    int andIndex = url.indexOf("&", index);
                    if (andIndex >= 0) {
                        resId = url.substring(index + 6, andIndex);
                    } else if (andIndex == -1) {
                        resId = url.substring(index + 6);
                    }
                }
            }
            // 获取文件名
            String fileName = "";
            // index + 9 skips "filename=". For example, attachment; filename="a.pdf" gives
            // "\"a.pdf\"", and the quotes are stripped below to leave "a.pdf".
            if (!TextUtils.isEmpty(contentDisposition)) {
                int index = contentDisposition.indexOf("filename");
                if (index >= 0) {
                    int semiIndex = contentDisposition.indexOf(";", index);
                    if (semiIndex >= 0) {
                        fileName = contentDisposition.substring(index + 9,
                                semiIndex);
                    } else if (semiIndex == -1) {
                        fileName = contentDisposition.substring(index + 9);
                    }
                }
            }

            fileName = fileName.replace("\"", "");
            String fileExtension = "";
            if (!TextUtils.isEmpty(fileName)) {
                // The extension is the text after the last dot, so "a.tar.gz" gives "gz". A name
                // with no dot leaves it empty, and the download is then refused below.
                int index = fileName.lastIndexOf(".");
                if (index >= 0) {
                    fileExtension = fileName.substring(index + 1);
                }
            }

            // All three values must be non-empty. resId and fileName must also be single path
            // segments, so savePath always points to a file directly inside
            // StoragePaths.fileDir/resId.
            if (!TextUtils.isEmpty(resId) && !TextUtils.isEmpty(fileName)
                    && !TextUtils.isEmpty(fileExtension)
                    && isSinglePathSegment(resId)
                    && isSinglePathSegment(fileName)) {
                String savePath = StoragePaths.fileDir + File.separator + resId
                        + File.separator + fileName;
                File check = new File(savePath);
                // A file already at savePath is treated as downloaded and opened without
                // contacting the server again.
                if (check.exists()) {
                    openFile(savePath, fileExtension);
                } else {
                    // Any running task is stopped first. The flag is then reset, or the new task's
                    // read loop would stop on its first chunk.
                    cancelDownload();
                    downloadCancelled = false;
                    downloadTask = new DownloadTask(url, savePath, fileExtension);
                    downloadTask.execute();
                }
            } else {
                Toast.makeText(DYJLWebViewActivity.this, "无法下载",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false for names containing '/', '\\' or NUL, and for "." and "..". Such names could
     * otherwise move the save path out of the resource folder, for example "../x".
     */
    private static boolean isSinglePathSegment(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    // 按钮
    public void doBtnAction(View v) {
        // The back button follows the same order as the back key in onKeyDown: cancel the
        // download, leave full screen if a custom view is showing, go back in WebView history, and
        // finish only when there is no history.
        switch (v.getId()) {
            case R.id.aw_ll_back: // 返回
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
            case R.id.aw_ll_close:// 关闭
                finish();
                break;
            case R.id.iv_aw_refresh: // 刷新
                if (webView != null) {
                    webView.reload();
                }
                break;
            case R.id.iv_aw_close: // x号

                // The x button asks for confirmation first. The positive button uses
                // FinishClickListener and the negative uses DismissClickListener.
                AlertDialog.Builder reconfirm = new AlertDialog.Builder(this);
                reconfirm.setTitle(R.string.prompt).setMessage(getString(
                        R.string.exit_webview_alarm)).setPositiveButton(
                        getString(R.string.confirm),
                        new FinishClickListener(this)).setNegativeButton(
                        getString(R.string.cancel2),
                        new DismissClickListener(this)).create().show();
                break;
        }
    }

    private static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != uploadMessage) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {
                    String localPath = ImageUtils.getFilePathFromUri(this, result);

                    Uri uri = Uri.fromFile(new File(localPath));
                    uploadMessage.onReceiveValue(uri);
                } else {
                    uploadMessage.onReceiveValue(null);
                }

            }
            if (null != uploadMessageArray) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {

                    String localPath = ImageUtils.getFilePathFromUri(this, result);

                    Uri uri = Uri.fromFile(new File(localPath));
                    // The newer onShowFileChooser callback expects an array, so the single picked
                    // file is wrapped in a one-element Uri[].
                    uploadMessageArray.onReceiveValue(new Uri[]{uri});
                } else {
                    uploadMessageArray.onReceiveValue(null);
                }
            }
            uploadMessage = null;
            uploadMessageArray = null;
        }
    }

    public final class CustomChromeClient extends WebChromeClient {
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            DYJLWebViewActivity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public final void onHideCustomView() {
            // Nothing is shown in full screen, so there is nothing to undo. The back paths call
            // this directly, and this check makes an extra call harmless.
            if (customView == null) {
                return;
            }
            // Reverses onShowCustomView: the full-screen view leaves rootLayout, the WebView goes
            // back into webContainer, and the page is told the view was hidden.
            rootLayout.removeView(customView);
            customView = null;
            webContainer.addView(webView);
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view is allowed at a time. A second request is refused by
            // telling its callback straight away that its view is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            webContainer.removeView(webView);
            rootLayout.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is shown only while loading is strictly between 0 and 100. Both a fresh
            // start and a finished page hide it.
            if (newProgress > 0 && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public final boolean onShowFileChooser(WebView webView,
                                               ValueCallback<Uri[]> filePathCallback,
                                               WebChromeClient.FileChooserParams fileChooserParams) {
            Log.i("--78", "执行onShowFileChooser");

            // The callback is kept so onActivityResult can answer it. Returning true tells the
            // WebView that this client will deliver the result.
            uploadMessageArray = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(intent, "选择文件"),
                    FILECHOOSER_RESULTCODE);
            return true;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--78", "执行onCreate");
        super.onCreate(savedInstanceState);
        ImageUtils.setAppLanguage(this);
        setContentView(R.layout.activity_dyjl_webview);

        String url = getIntent().getStringExtra("url");
        // After the activity is recreated, the URL saved as "nowUrl" replaces the one from the
        // launching intent.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("nowUrl");
        }
        rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
        webContainer = (LinearLayout) findViewById(R.id.wv_aw_ll);
        webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);

        webSettings = webView.getSettings();
        //---java注入
        webSettings.setJavaScriptEnabled(true);
        // The activity itself is exposed to page scripts as "myjsAndroid", so scripts can call its
        // methods that are marked for JavaScript.
        webView.addJavascriptInterface(this, "myjsAndroid");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 该属性的作用是让JavaScript自动打开窗口，默认为false，常用于JavaScript的window.open()
        webSettings.setPluginState(WebSettings.PluginState.ON);// 该属性用于设置是否支持插件，默认是不支持插件
        webSettings.setAllowFileAccess(true);// 该属性设置WebView内部是否支持类似File（file:///）的协议访问
        webSettings.setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes every page load come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 该属性为渲染优先级样式，默认为NARROW_COLUMNS。
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);

        chromeClient = new CustomChromeClient();
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(chromeClient);
        // Download links on the page are passed to DownloadStartListener instead of being handled
        // by the WebView.
        webView.setDownloadListener(new DownloadStartListener());

        webView.loadUrl(url);
    }

    @Override
    protected void onStop() {
        Log.i("--78", "执行onStop");
        if (webView != null) {
            webView.freeMemory();
        }
        super.onStop();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("--78", "执行onSaveInstanceState");
        // The current page URL is saved for onCreate, and any running download is cancelled
        // because the activity may be destroyed.
        outState.putString("nowUrl", currentUrl);
        cancelDownload();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("--78", "执行onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i("--78", "执行onDestroy");
        // The download is cancelled before the WebView is destroyed so the task does not open a
        // file for an activity that is gone. The cache is then cleared and the WebView's child
        // views removed before it is destroyed.
        cancelDownload();
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.i("--78", "执行onResume");
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The back key cancels any download, then leaves full screen or goes back in history and
        // consumes the key. It passes the key to the default handler, which finishes the activity,
        // only when there is neither a custom view nor history.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            cancelDownload();
            if (customView == null) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    return super.onKeyDown(keyCoder, event);
                }
            } else {
                chromeClient.onHideCustomView();
            }
            return true;
        } else {
            return super.onKeyDown(keyCoder, event);
        }
    }
}
