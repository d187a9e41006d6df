/*
 * Hosts a WebView page with JavaScript enabled and adds native handling for fullscreen video, file
 * upload pickers, back navigation and file downloads. A download starts in the DownloadListener,
 * which builds a local path from the URL's resId value and the Content-Disposition file name. If
 * that file already exists it is opened at once; otherwise a DownLoadAsyncTask streams it on a
 * background thread. The task reports progress and outcome as Message codes to a main-thread
 * Handler that drives a progress dialog and toasts. The task and the back or close paths share
 * downloadTask and the downloadCancelled flag, and the URLs recorded by the WebViewClient are
 * saved and restored across recreation.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.WebViewClient;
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

public class TZWebViewActivity extends Activity {
    /**
     * Message.what codes posted to handler by the download code; each value is handled by one case
     * in handleMessage, and DOWNLOADING is accepted but ignored there.
     */
    public static final int DOWNLOADING = 2;
    public static final int DOWN_LOAD_FAILED = 4;
    public static final int DOWN_LOAD_START = 1;
    public static final int DOWN_LOAD_SUCCESS = 3;
    public static final int NO_SD = 6;
    public static final int NO_SD_FREESIZE = 5;

    private static final String TAG = "xmfp100-" + TZWebViewActivity.class.getSimpleName();

    private WebViewNoZoomControls webView; // 自定义的WebView,去除缩放工具
    private WebSettings webSettings;// webview的设置

    private ProgressBar progressBar; // 进度条控件
    private View customView = null; // 视频播放控件
    private WebChromeClient.CustomViewCallback customViewCallback = null; // 视频播放自定义的回调
    private RelativeLayout rootLayout = null; // 根节点layout
    private LinearLayout contentLayout = null; // web控件的父节点layout

    private WebChromeClient chromeClient = null; // chromeClient的对象，主要用于接口回调

    private ValueCallback uploadMessage; // openFileChooser文件上传的回调
    private ValueCallback<Uri[]> uploadMessageAboveL; // onShowFileChooser文件上传的回调

    private DownLoadAsyncTask downloadTask;
    /**
     * Last URL whose load finished, set in onPageFinished; onSaveInstanceState saves it so a
     * recreated activity reloads this page instead of the intent URL.
     */
    String currentUrl;
    /**
     * URL of the most recent page start, set in onPageStarted; the back logic checks it to decide
     * between going back and finishing, and it is saved with the instance state.
     */
    String startedUrl;

    /**
     * 取消当前下载任务
     */
    final void cancelDownload() {
        // Nothing has been downloaded yet, so there is nothing to cancel.
        if (downloadTask == null) {
            return;
        }
        // Only a running task is stopped; the flag makes the copy loop in downloadFile exit, and
        // cancel(true) also interrupts the worker thread. Callers that start a new task reset the
        // flag afterwards.
        if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadCancelled = true;
            downloadTask.cancel(true);
        }
    }

    private void openFile(String path, String type) {
        // FileIntents returns null when it has no intent for this type, which shows the
        // not-supported toast; failures in startActivity, for example no app to handle the intent,
        // are caught and show the open-failed toast.
        Intent intent = FileIntents.getOpenFileIntent(this, path, type);
        try {
            if (intent != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared between the UI thread, which sets it through cancelDownload, and the worker thread,
     * which reads it after each chunk; the download listener sets it back to false before each new
     * task.
     */
    private boolean downloadCancelled; // 主动取消下载

    /**
     * 判断文件是否位于指定目录内
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            // Both paths are made canonical so that ".." segments and symbolic links are resolved
            // before the prefix test.
            String basePath = baseDir.getCanonicalPath();
            // A trailing separator makes sure that a sibling such as "/data/files2" does not count
            // as inside "/data/files".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件下载(POST)
     *
     * @param urlStr   下载路径
     * @param path     文件保存绝对路径
     * @param fileName 文件名
     */
    private boolean downloadFile(String urlStr, String path, String fileName) {
        // Without mounted external storage it posts NO_SD and returns false; the calling task then
        // takes its failure branch and posts DOWN_LOAD_FAILED as well.
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            handler.sendEmptyMessage(NO_SD);
            return false;
        }

        int length = 0; // 本次读取的长度

        InputStream is = null; // 输入流
        FileOutputStream fos = null; // 输出流
        HttpURLConnection conn = null; // 连接对象

        File file = new File(path);
        // Missing parent folders, such as the per-resId folder, are created before the output
        // stream opens the file.
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs(); // 创建文件夹
        }

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Both the connect and read timeouts are 30 seconds, so a stalled server ends in an
            // exception and a false return.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.connect(); // 建立实际连接

            // 获取文件的大小
            int fileLength = conn.getContentLength();
            Log.d(TAG, "fileLength:" + fileLength);
            // Three times the value from ImageUtils.getSdcardAvailableSize() is compared with the
            // content length in megabytes; for example 5,242,880 bytes gives 5.0, so any value of
            // 2 or more passes.
            if (ImageUtils.getSdcardAvailableSize() * 3L < (float) fileLength * 1f / 1024f / 1024f) {// 磁盘满
                Message m1 = new Message();
                m1.what = NO_SD_FREESIZE;
                handler.sendMessage(m1);
                return false;
            }

            is = conn.getInputStream();
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[4096];
            int downloaded = 0; // 已下载的长度
            // Copies in 4096-byte chunks until read returns -1; the cancel flag is checked before
            // each write, so at most one chunk is read after cancelDownload.
            while ((length = is.read(buffer, 0, 4096)) != -1) {
                if (downloadCancelled) { // 任务取消
                    break;
                }
                fos.write(buffer, 0, length);
                downloaded += length;
                double t1 = downloaded;
                double t2 = fileLength;
                // Percentage of the reported length; for example 8192 bytes of a 16384-byte file
                // gives (8192 / 16384) * 100 = 50.
                int localprogress = (int) ((t1 / (t2 * 1)) * 100);
                Message m1 = new Message();
                m1.what = DOWNLOADING;
                Bundle b1 = new Bundle();
                b1.putInt("mainProgress", localprogress);
                b1.putString("info", fileName);
                m1.setData(b1);
                handler.sendMessage(m1);
            }
            fos.flush();
            // A missing output file after the copy counts as failure, and the task then posts
            // DOWN_LOAD_FAILED.
            if (!file.exists()) {
                return false;
            }
            // A cancelled download removes its partial file but still reaches the true return
            // below.
            if (downloadCancelled) { // 取消了下载
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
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
        return true;
    }

    ProgressDialog progressDialog;

    /**
     * 异步加载下载的文件
     */
    private class DownLoadAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Fields hold the values the task needs after the background work ends; onPostExecute
         * opens restorePath using end as the type.
         */
        private String loadUrl; // 下载的路径
        private String end; // 文件扩展名
        private String restorePath; // 文件存储路径
        private String fileName; // 文件名

        public DownLoadAsyncTask(String loadUrl, String restorePath, String fileName, String end) {
            this.loadUrl = loadUrl;
            this.restorePath = restorePath;
            this.end = end;
        }

        @Override
        protected void onPreExecute() {
        }

        // this method will be running on background thread so don't update
        // UI from this method.
        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it starts does no network work and posts no messages.
            if (isCancelled()) {
                return null;
            }

            Message m0 = new Message();
            m0.what = DOWN_LOAD_START;
            // DOWN_LOAD_START makes the handler show the progress dialog before any bytes arrive.
            handler.sendEmptyMessage(m0.what);

            if (downloadFile(loadUrl, restorePath, fileName)) {
                String info = fileName + getString(R.string.load_done);

                Message m1 = new Message();
                m1.what = DOWN_LOAD_SUCCESS;
                Bundle b1 = new Bundle();
                b1.putString("info", info);
                m1.setData(b1);
                handler.sendMessage(m1);
            } else {
                // On failure any partial file is deleted, so a later download of the same resource
                // does not find a broken file and open it as if it were complete.
                File file = new File(restorePath);
                if (file.exists()) {
                    file.delete();
                }
                Message m1 = new Message();
                m1.what = DOWN_LOAD_FAILED;

                String info = fileName + getString(R.string.load_failed);

                Bundle b1 = new Bundle();
                b1.putString("info", info);
                m1.setData(b1);
                handler.sendMessage(m1);
            }
            return null;
        }

        // this method will be runs on UI thread
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        // this method will be runs on UI thread
        @Override
        protected void onPostExecute(Void result) {
            // When the user cancelled, the downloaded file is not opened.
            if (isCancelled()) {
                return;
            }
            openFile(restorePath, end);
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; this
     * lets the background task affect the UI only through these messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_LOAD_START:
                    String proStr = getString(R.string.downloding);

                    // The dialog is built once and reused for later downloads; because it is not
                    // cancelable, the key listener is the only way to leave it with the back key,
                    // and that also stops the download.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(TZWebViewActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) { // 取消下载
                                    cancelDownload();
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                    }

                    // It is not shown again while already visible, or on an activity that is
                    // finishing.
                    if (!progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.setMessage(proStr);
                        progressDialog.show();
                    }
                    break;
                case DOWNLOADING:
                    break;
                case DOWN_LOAD_SUCCESS:
                    // Both success and failure dismiss the dialog; the file is opened afterwards
                    // by onPostExecute.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case DOWN_LOAD_FAILED:
                    Toast.makeText(TZWebViewActivity.this, getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // The storage messages only show a toast; a dialog shown by DOWN_LOAD_START stays
                // until the failure message that follows dismisses it.
                case NO_SD_FREESIZE:
                    Toast.makeText(TZWebViewActivity.this, getString(R.string.sdcard_full), Toast.LENGTH_SHORT).show();
                    break;
                case NO_SD:
                    Toast.makeText(TZWebViewActivity.this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 处理全屏视图、文件选择、加载进度和标题
     */
    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view at a time: a second request is refused by telling its
            // callback at once that it is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView is taken out of its parent while the fullscreen view sits in the root
            // layout; onHideCustomView puts it back.
            contentLayout.removeView(webView);
            rootLayout.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Called from both back paths, so it must do nothing when no fullscreen view is shown.
            if (customView == null) {
                return;
            }
            rootLayout.removeView(customView);
            customView = null;
            contentLayout.addView(webView);
            // The callback stored in onShowCustomView is told only after the WebView is back in
            // its layout.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.i("--78", "执行onShowFileChooser");
            // Newer file-input callback taking a Uri array; the choice comes back to
            // onActivityResult with request code 1, which answers it.
            uploadMessageAboveL = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file)), 1);
            return true;
        }

        // 上传文件回调1
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.i("--78", "执行openFileChooser");
            // Older single-Uri file chooser forms; all three overloads store the callback and open
            // the same any-type picker, ignoring acceptType and capture.
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file)), 1);
        }

        // 上传文件回调2
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType) {
            Log.i("--78", "执行openFileChooser");
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file)), 1);
        }

        // 上传文件回调3
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            Log.i("--78", "执行openFileChooser");
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file)), 1);
        }

        /**
         * 显示网页加载的进度
         */
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // The bar is visible only from 1 to 99 percent and hidden at 0 and at 100, when
            // loading is done.
            if (newProgress > 0 && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * 获取网页的标题
         */
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // The page title becomes the activity title.
            TZWebViewActivity.this.setTitle(title);
            super.onReceivedTitle(webView, title);
        }
    }

    /**
     * 此方法用于js调用本方法直接finish页面
     */
    @android.webkit.JavascriptInterface
    public void jsFunction() {
        // Exposed to page scripts as myjsAndroid.jsFunction() through the interface added in
        // onCreate; WebView calls it on its own background thread, not the UI thread, before
        // finishing the activity.
        System.out.println("js调用了jsFunction方法");
        finish();
    }

    /**
     * 按钮处理
     */
    public void doBtnAction(View v) {
        // Dispatches on the id of the tapped view; refresh reloads the page, and the aw_ll_close
        // path finishes at once, without the confirm dialog used by iv_aw_close.
        switch (v.getId()) {
            case R.id.iv_aw_refresh: // 刷新
                if (webView != null) {
                    webView.reload(); // 重新加载资源
                }
                break;
            case R.id.iv_aw_close: // 关闭界面
                new AlertDialog.Builder(this).setTitle(
                        R.string.prompt).setMessage(
                        getString(R.string.exit_webview_alarm)).setPositiveButton(
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.aw_ll_back: // 回退
                // Back always stops a running download first, then closes fullscreen video, and
                // only then navigates.
                cancelDownload();

                if (customView != null) {
                    chromeClient.onHideCustomView();
                    return;
                }
                if (webView != null && webView.canGoBack()) { // 如果能够回退
                    // History is used unless the started URL contains the
                    // yjparentmobilenotification tokenId marker; a page like that finishes the
                    // activity instead of going back.
                    if (TextUtils.isEmpty(startedUrl)
                            || !startedUrl.contains("yjparentmobilenotification?tokenId=")) {
                        webView.goBack(); // 直接返回
                    } else { // finish界面
                        finish();
                    }
                } else { // 不能回退了就直接finish
                    finish();
                }
                break;
            case R.id.aw_ll_close: // 关闭
                finish();
                break;
        }
    }

    /**
     * 文件上传的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is shared by every chooser form, so both stored callbacks are checked.
        if (requestCode == 1) {
            if (null != uploadMessage) {
                // A cancelled pick or missing data gives null, which is still passed to the
                // callback so the waiting page gets an answer.
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                if (result != null) {
                    String filePath = ImageUtils.getFilePathFromUri(this, result);
                    result = Uri.fromFile(new File(filePath));
                    uploadMessage.onReceiveValue(result);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
            if (uploadMessageAboveL != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                if (result != null) {
                    String filePath = ImageUtils.getFilePathFromUri(this, result);
                    result = Uri.fromFile(new File(filePath));
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared after each result, so the next chooser starts with only
            // its own callback stored.
            uploadMessage = null;
            uploadMessageAboveL = null;
        }
    }

    // 重写系统按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same order as the back button: cancel the download, close fullscreen video, then go back
        // in history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelDownload();

            if (customView != null) {
                chromeClient.onHideCustomView();
                return true;
            }
            if (webView != null && webView.canGoBack()) {
                if (TextUtils.isEmpty(startedUrl)
                        || !startedUrl.contains("yjparentmobilenotification?tokenId=")) {
                    webView.goBack(); // 直接返回
                } else { // finish界面
                    // Calling super here lets the normal back handling close the activity for the
                    // marked start URL.
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        }
        // Keys other than back, and back when there is no history, fall through to the default
        // handling, which for back finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Log.i("--78", "url:" + url);
            Log.i("--78", "userAgent:" + userAgent);
            Log.i("--78", "contentDisposition:" + contentDisposition);
            Log.i("--78", "mimetype:" + mimetype);
            Log.i("--78", "contentLength:" + contentLength);

            // Checked before any parsing, so with no mounted storage the user gets only the no-SD
            // toast.
            if (!Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                handler.sendEmptyMessage(NO_SD);
                return;
            }

            String fileId = ""; // 文件id
            if (!TextUtils.isEmpty(url)) {
                // The id is the text after "resId" plus one following character, up to the next
                // "&" or the end; for example "...?resId=42&t=1" gives "42".
                int start = url.indexOf("resId");
                if (start >= 0) {
                    int end = url.indexOf("&", start);
                    if (end >= 0) {
                        fileId = url.substring(start + 6, end);
                    } else if (end == -1) {
                        fileId = url.substring(start + 6);
                    }
                }
            }

            String fileName = ""; // 文件名
            if (!TextUtils.isEmpty(contentDisposition)) {
                // The name is the text after "filename" plus one character, up to ";" or the end,
                // trimmed and stripped of quotes; for example attachment; filename="a.pdf" gives
                // a.pdf.
                int start = contentDisposition.indexOf("filename");
                if (start >= 0) {
                    int end = contentDisposition.indexOf(";", start);
                    if (end >= 0) {
                        fileName = contentDisposition.substring(start + 9, end);
                    } else if (end == -1) {
                        fileName = contentDisposition.substring(start + 9);
                    }
                    fileName = fileName.trim().replace("\"", "");
                }
            }

            String end = ""; // 文件类型
            // The extension after the last dot is used as the type for openFile; "a.pdf" gives
            // "pdf", and a name with no dot gives an empty type.
            if (!TextUtils.isEmpty(fileName)) {
                int index = fileName.lastIndexOf(".");
                if (index >= 0) {
                    end = fileName.substring(index + 1);
                }
            }

            // Id, name and extension are all needed to build the path and open the file, so a
            // missing one ends with the load-fail toast.
            if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(end)) {
                Toast.makeText(TZWebViewActivity.this, getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                return;
            }

            // Files are kept under fileDir/<resId>/<fileName>, so the same resource is found again
            // on a later request.
            final String path = StoragePaths.fileDir + File.separator + fileId
                    + File.separator + fileName;
            File pathFile = new File(path);
            // An id or name containing ".." that resolves outside fileDir is refused before
            // anything is read or written.
            if (!isInsideDir(new File(StoragePaths.fileDir + File.separator), pathFile)) {
                Toast.makeText(TZWebViewActivity.this, getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            // 存在则直接打开
            if (pathFile.exists()) {
                openFile(path, end);
            } else { // 不存在则去下载
                // Any earlier task is stopped before the shared flag is reset; resetting it first
                // would leave the new task able to see the old cancellation.
                cancelDownload();
                downloadCancelled = false;
                downloadTask = new DownLoadAsyncTask(url, path, fileName, end);
                downloadTask.execute();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--78", "执行onCreate");
        super.onCreate(savedInstanceState);
        ImageUtils.lockScreenOrientation(this);
        ImageUtils.setAppLanguage(this);
        setContentView(R.layout.activity_tz_webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // After recreation the saved current URL replaces the intent URL, and the saved start URL
        // restores the back behaviour.
        if (savedInstanceState != null) { // 被回收重建
            String nowUrl = savedInstanceState.getString("nowUrl");
            url = nowUrl;
            startedUrl = savedInstanceState.getString("nowUrlStarted");
        }

        rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
        contentLayout = (LinearLayout) findViewById(R.id.wv_aw_ll);
        webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置在WebView内部是否允许执行Javascript
        // Registers this activity under the name myjsAndroid, so page scripts can call its
        // JavascriptInterface methods such as jsFunction.
        webView.addJavascriptInterface(this, "myjsAndroid"); // 添加js协议：myjsAndroid，并引用当前类中的js方法
        // 允许Javascript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true); // 设置在WebView内部是否允许访问文件
        webSettings.setBuiltInZoomControls(true);
        // Pages are always fetched from the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        /*
         * LayoutAlgorithm是一个枚举用来控制页面的布局，有三种。 1.NARROW_COLUMNS：
         * 可能的话使所有列的宽度不超过屏幕宽度 2.NORMAL：正常显示不做任何渲染
         * 3.SINGLE_COLUMN:把所有内容放到WebView组件等宽的一列中
         */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否支持Plugin，使用setPluginState("ON")或("OFF")控制
        webSettings.setLoadWithOverviewMode(true);

        // Kept in a field because both back paths call onHideCustomView on it directly.
        chromeClient = new MyChromeClient();

        // 页面加载回调
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView; a URL containing "114so" is swallowed,
                // since true is returned in both cases and the WebView does not load it itself.
                if (!url.contains("114so")) {
                    view.loadUrl(url);//调用自身
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, final String url,
                                      Bitmap favicon) {
                // Recorded at start, not at finish, so the back logic sees the page now loading
                // even if it never completes.
                startedUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                currentUrl = url;
                super.onPageFinished(view, url);
            }
        });
        // 调整webchromeclient的接口
        webView.setWebChromeClient(chromeClient);
        // 下载监听
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // 加载URL
        webView.loadUrl(url);
    }

    /* 销毁Webview */
    @Override
    public void onDestroy() {
        Log.i("--78", "执行onDestroy");
        // A running download is stopped before the WebView is torn down.
        cancelDownload();

        if (webView != null) {
            // The WebView's cache is cleared and its child views removed before destroy releases
            // it.
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.i("--78", "执行onStop");
        if (webView != null) {
            // Frees WebView memory whenever the activity is no longer visible.
            webView.freeMemory();
        }
        super.onStop();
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
        // Saves both URLs for onCreate to restore, and stops any running download because its task
        // does not survive recreation.
        outState.putString("nowUrl", currentUrl);
        outState.putString("nowUrlStarted", startedUrl);
        cancelDownload();
        super.onSaveInstanceState(outState);
    }
}
