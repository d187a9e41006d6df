/*
 * Static helpers grouped into networking, preferences and UI, storage paths, file I/O and bitmap
 * work. postForm and uploadFile both use openPostConnection for setup and readResponse for the
 * reply, and every connection shares the cookie store installed by the static block. The path
 * helpers join StoragePaths fields with user, assignment and library ids. compressImage chains
 * calculateInSampleSize, getImageRotation, rotateBitmap and writeJpeg. Click throttling keeps one
 * timestamp for the whole process, so all callers throttle together.
 */
package com.lornero.xmf.xmfp100.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AttachmentItem;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.ui.MediaPlayerActivity;
import com.lornero.xmf.xmfp100.ui.VideoPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 公共工具方法：网络、文件、图片、界面
 */
public final class ImageUtils
{
	/**
	 * Every preference helper reads and writes this one file, so all keys share one namespace.
	 */
	private static final String PREFS_NAME = "myApp";
	/**
	 * The multipart parser splits the body on this marker, so it must not appear inside any field
	 * value or file content.
	 */
	private static final String BOUNDARY = "----xmfp100FormBoundary";
	/**
	 * The index is the role number minus one; see getRelationName.
	 */
	private static final String[] RELATION_NAMES = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"};
	/**
	 * Shared by every caller of isFastClick on every thread. It starts at 0, so the first click
	 * always passes.
	 */
	private static long lastClickTime;

	// One cookie store for every HttpURLConnection of the process: the server keeps the login in
	// its session, and chooseAccountCallback sends only the userId.
	static {
		// A CookieManager is installed only when no default handler exists, so a handler set
		// earlier is kept.
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	/**
	 * POST 表单 (application/x-www-form-urlencoded, UTF-8)，返回响应正文；失败时抛出异常
	 */
	public static String postForm(String url, Map params) throws IOException {
		// Keys and values are URL-encoded and joined as k=v&k=v, e.g. {name: "a b"} becomes
		// name=a+b. A null value is sent as the text "null" through String.valueOf.
		StringBuilder body = new StringBuilder();
		Iterator iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
			body.append('=');
			body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = openPostConnection(url);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// readResponse throws on any status other than 200, and that IOException reaches the
		// caller.
		return readResponse(conn);
	}

	/**
	 * POST multipart/form-data：表单字段加一个文件 (字段名 "file")，返回响应正文；失败时返回 null
	 */
	public static String uploadFile(String url, Map params, File file) {
		try {
			HttpURLConnection conn = openPostConnection(url);
			// Each part opens with --BOUNDARY, and the body ends with --BOUNDARY-- after the file
			// bytes.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			Iterator iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Names and values are not encoded: each value is written as its string form, and
				// null becomes "null".
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
						+ entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The file is streamed in 4 KB chunks rather than read into memory whole.
			InputStream in = new FileInputStream(file);
			copyStream(in, out);
			in.close();
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return readResponse(conn);
		} catch (IOException e) {
			// Any I/O failure, including a non-200 reply, ends here as a null return instead of an
			// exception.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Setup shared by both POST helpers: 30 s connect and read timeouts, output enabled and
	 * caching off. DoOutput must be set before getOutputStream is called.
	 */
	private static HttpURLConnection openPostConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		return conn;
	}

	// Replies asked for with useGzippedJson=1 may come gzipped, with or without a header.
	private static String readResponse(HttpURLConnection conn) throws IOException {
		try {
			// getResponseCode sends the request if it has not been sent yet, then waits for the
			// status line.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, even 201 or 204, is treated as a failure.
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copyStream(in, bytes);
			in.close();
			byte[] data = bytes.toByteArray();
			// A gzip stream begins with the bytes 0x1f 0x8b. Only such a body is inflated;
			// anything else is decoded as plain UTF-8.
			if (data.length > 1 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b) {
				in = new GZIPInputStream(new ByteArrayInputStream(data));
				bytes.reset();
				copyStream(in, bytes);
				in.close();
				data = bytes.toByteArray();
			}
			return new String(data, "UTF-8");
		} finally {
			// The connection is released even when the status check or a read throws.
			conn.disconnect();
		}
	}

	/**
	 * A JSON null and a missing key both give "", where JSONObject.optString would return the text
	 * "null" for a JSON null.
	 */
	public static String optString(JSONObject jsonObj, String key) {
		return jsonObj.isNull(key) ? "" : jsonObj.optString(key);
	}

	/**
	 * {"a","b"} -> "a=? and b=?"
	 */
	public static String buildWhereClause(String[] columns) {
		// An empty array gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(" and ");
			}
			sb.append(columns[i]).append("=?");
		}
		return sb.toString();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, so the result is false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 1秒内的重复点击返回 true
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Only a click that passes moves lastClickTime. Taps every 500 ms from time 0 pass at 0,
		// 1000 and 2000 ms, and the ones in between are blocked.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Uses the same shared timestamp as isFastClick, so calls to either name throttle each other.
	 */
	public static boolean isRapidClick() {
		return isFastClick();
	}

	/**
	 * 11位手机号码
	 */
	public static boolean isMobileNumber(String number) {
		// Pattern.matches needs the whole string to match a 1, one digit from 3 to 9, then nine
		// digits, e.g. 13812345678. Spaces or a +86 prefix fail.
		return number != null && Pattern.matches("^1[3-9]\\d{9}$", number);
	}

	public static void saveStringPreference(Context context, String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getStringPreference(Context context, String key) {
		// A missing key reads as an empty string, never null.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void lockScreenOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 按 MyApplication.appMode 设置语言：1 简体中文，2 英文
	 */
	public static void setAppLanguage(Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		// Any other appMode keeps the current locale but still reapplies the configuration.
		if (MyApplication.appMode == 1) {
			config.locale = Locale.CHINA;
		} else if (MyApplication.appMode == 2) {
			config.locale = Locale.ENGLISH;
		}
		// Only this Resources object changes, so the call must come before views are inflated to
		// affect them.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 1.4 dp at density 2 gives 2.8 + 0.5, which
		// truncates to 3.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 按各项高度设置 ListView 的高度 (嵌在另一个列表中时使用)
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// size.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
			// Dividers are counted only between rows, so n rows add n-1 divider heights.
			if (i > 0) {
				totalHeight += listView.getDividerHeight();
			}
		}
		// Only the height of the existing layout params is changed, so the ListView must already
		// have layout params.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * 让 PopupWindow 之外的触摸传给下面的窗口
	 */
	public static void disableTouchModal(PopupWindow popupWindow) {
		try {
			// setTouchModal is looked up by reflection. If it cannot be found or called, the
			// exception is printed and the popup keeps its current touch behavior.
			PopupWindow.class.getMethod("setTouchModal", boolean.class).invoke(popupWindow, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按500个字符切分
	 */
	public static String[] splitStringBy500(String s) {
		// Ceiling division: 1001 chars give (1001+499)/500 = 3 parts of 500, 500 and 1 chars. An
		// empty string gives an empty array.
		String[] parts = new String[(s.length() + 499) / 500];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = s.substring(i * 500, Math.min(s.length(), (i + 1) * 500));
		}
		return parts;
	}

	/**
	 * Formats a duration in milliseconds, so the time zone is UTC.
	 */
	public static String formatDate(String pattern, long millis) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// For example, 90061000 ms with "HH:mm:ss" gives 01:01:01 in every time zone; a whole 24 h
		// rolls into the date, so it does not show in the hours.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/**
	 * 接送卡角色 "1".."7"
	 */
	public static String getRelationName(String role) {
		try {
			// Role "1" maps to index 0. A non-number, null, or a value outside 1..7 ends in the
			// catch and gives "".
			return RELATION_NAMES[Integer.parseInt(role) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	// 路径

	public static String getCacheFilePath(String userId) {
		// Per-user root under StoragePaths.cacheDir; getAnswerDir builds the assignment path
		// beneath it.
		return StoragePaths.cacheDir + File.separator + userId;
	}

	/**
	 * 作业答案目录；答案在其下的 assignmentId 目录中
	 */
	public static String getAnswerDir(String userId, String assignmentId) {
		return getCacheFilePath(userId) + File.separator + assignmentId;
	}

	/**
	 * 作业题目目录；题目在其下的 assignmentId 目录中
	 */
	public static String getOriginalDir(String userId, String assignmentId) {
		return StoragePaths.assignmentDir + File.separator + userId + File.separator + assignmentId;
	}

	public static String getOriginalFilePath(AttachmentItem item) {
		// The assignment id appears twice, once as the directory from getOriginalDir and again as
		// the subfolder that holds the files, e.g. assignmentDir/u1/a9/a9/q1.jpg.
		return getOriginalDir(item.getUserId(), item.getAssignmentId()) + File.separator
				+ item.getAssignmentId() + File.separator + item.getFilePath();
	}

	/**
	 * 课文库资源的本地路径
	 */
	public static String getImageFilePath(LibraryRecord record) {
		// The path ends in the library id alone, with no file suffix.
		return StoragePaths.libraryInfoPath + File.separator + record.getLibraryId();
	}

	/**
	 * 未下载的音视频资源在线播放
	 */
	public static void openMediaFile(Context context, LibraryRecord record) {
		// A null suffix becomes "", which MimeTypeMap maps to null, so the record falls through to
		// the toast.
		String suffix = record.getFileSuffix() == null ? "" : record.getFileSuffix().toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		Intent intent;
		// Only the MIME family picks the player: mp3 maps to audio/mpeg and opens
		// MediaPlayerActivity, while mp4 maps to video/mp4 and opens VideoPlayerActivity.
		if (mimeType != null && mimeType.startsWith("audio/")) {
			intent = new Intent(context, MediaPlayerActivity.class);
		} else if (mimeType != null && mimeType.startsWith("video/")) {
			intent = new Intent(context, VideoPlayerActivity.class);
		} else {
			Toast.makeText(context, context.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
			return;
		}
		// Both players receive the remote file URL under the "path" extra, not a local path.
		intent.putExtra("path", record.getFileUrl());
		context.startActivity(intent);
	}

	public static String getFilePathFromUri(Context context, Uri uri) {
		// A file: URI already carries the path.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids have the form "type:rest", and split[1] is the part after the colon,
			// e.g. "primary:DCIM/a.jpg" gives DCIM/a.jpg.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// The volume part, split[0], is not consulted; the result is always under
				// StoragePaths.sdcardPath.
				return StoragePaths.sdcardPath + File.separator + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Media document ids carry a row id after the colon, which is looked up in the
				// external Files table.
				return queryDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?",
						new String[]{split[1]});
			}
		}
		// Any other URI is queried directly for its DATA column, and the result is null when there
		// is no such row.
		return queryDataColumn(context, uri, null, null);
	}

	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested, so column index 0 of the cursor is that column.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// Query errors are printed and swallowed, and the method falls through to null.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including an early return or an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * "a.b.pdf" -> "pdf"; "" when there is no dot
	 */
	public static String getFileExtension(String fileName) {
		// The dot itself is excluded, so "a." gives "".
		int idx = fileName.lastIndexOf('.');
		return idx < 0 ? "" : fileName.substring(idx + 1);
	}

	// 文件

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 读取文本文件 (UTF-8)；文件不存在或读取失败时返回 null
	 */
	public static String readFileToString(String path) {
		File file = new File(path);
		// A missing file gives null without opening anything.
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copyStream(in, bytes);
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写入文本文件 (UTF-8)，覆盖原文件，并创建所需目录
	 */
	public static void writeStringToFile(String text, String path) {
		File file = new File(path);
		// The path must have a parent directory, since getParentFile is used directly; any missing
		// parent directories are created.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory. For a
		// plain file, listFiles is null and only the file itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void copyFile(String srcPath, String destPath) {
		try {
			InputStream in = new FileInputStream(srcPath);
			OutputStream out = new FileOutputStream(destPath);
			copyStream(in, out);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 4 KB chunks until read returns -1. Neither stream is closed here, so callers
		// close them.
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	/**
	 * 复制目录内容到目标目录，同名文件被覆盖
	 */
	public static void copyFolder(String srcPath, String destPath) {
		// The destination is created first, so it exists even when the source is empty.
		new File(destPath).mkdirs();
		File[] children = new File(srcPath).listFiles();
		// A missing source, or one that is not a directory, gives null and leaves only the empty
		// destination.
		if (children == null) {
			return;
		}
		for (File child : children) {
			String target = destPath + File.separator + child.getName();
			if (child.isDirectory()) {
				copyFolder(child.getPath(), target);
			} else {
				copyFile(child.getPath(), target);
			}
		}
	}

	/**
	 * 文件或目录的大小 (字节)
	 */
	public static long getFolderSize(File file) {
		File[] children = file.listFiles();
		// listFiles is null for a plain file, which ends the recursion with that file's length; a
		// directory's own length is not added.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/**
	 * SD卡可用空间 (MB)
	 */
	public static long getSdcardAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long before multiplying keeps the product from overflowing int, e.g.
		// 1,000,000 blocks of 4096 bytes gives 3906 MB.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
	}

	// 图片

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Reads the outWidth and outHeight filled by an earlier decode with inJustDecodeBounds
		// set.
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			// The smaller ratio wins, so both sides stay at or above the request: 3000x4000 for
			// 480x800 gives ratios 6 and 5, so 5.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// Rounding gives 0 when one side is under half its request, e.g. a height of 300 for 800,
		// so the result is raised to 1.
		return inSampleSize < 1 ? 1 : inSampleSize;
	}

	/**
	 * EXIF 中的旋转角度 (0, 90, 180, 270)
	 */
	public static int getImageRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Orientations other than the three rotations, such as the mirrored ones, fall to the
			// default and read as 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// A file whose EXIF cannot be read also gives 0.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 返回旋转后的新图，原图被回收
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same object when nothing changes, and that object must not
		// be recycled because it is the one returned.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
		// Quality 100 is the least lossy JPEG setting.
		return writeJpeg(bitmap, path, 100);
	}

	/**
	 * 压缩图片 (答题用，较小)
	 */
	public static boolean compressImageLow(String srcPath, String destPath) {
		return compressImage(srcPath, destPath, 480, 800, 60);
	}

	/**
	 * 压缩图片 (班级圈发布用，较清晰)
	 */
	public static boolean compressImageHigh(String srcPath, String destPath) {
		return compressImage(srcPath, destPath, 720, 1280, 85);
	}

	// Scales down, applies the EXIF rotation (lost by re-encoding) and writes a JPEG.
	private static boolean compressImage(String srcPath, String destPath, int reqWidth, int reqHeight, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions and no pixels, so the sample size can be
		// chosen cheaply.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// The second decode returns a bitmap reduced by that factor, or null when the file cannot
		// be decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		int rotation = getImageRotation(srcPath);
		if (rotation != 0) {
			bitmap = rotateBitmap(bitmap, rotation);
		}
		boolean rv = writeJpeg(bitmap, destPath, quality);
		// The bitmap is recycled right after writing; the caller never receives it.
		bitmap.recycle();
		return rv;
	}

	private static boolean writeJpeg(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		// Missing parent directories of the destination are created first.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			// compress returns false when encoding fails, and that result is passed back to the
			// caller.
			boolean rv = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return rv;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
