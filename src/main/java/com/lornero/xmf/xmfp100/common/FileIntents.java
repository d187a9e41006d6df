/*
 * Builds ACTION_VIEW intents that hand a local file to another app. getOpenFileIntent maps an
 * extension to a MIME type and delegates to createOpenIntent, which chooses a content URI or a
 * file URI by API level.
 */
package com.lornero.xmf.xmfp100.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用外部应用打开本地文件的 Intent
 */
public final class FileIntents
{
	/**
	 * ACTION_VIEW for the file with the given MIME type; null when the type is unknown. From API 24 the
	 * file goes to the other app as a content URI of the manifest's FileProvider, with read permission.
	 */
	public static Intent createOpenIntent(Context context, String path, String mimeType) {
		if (mimeType == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// getUriForFile throws IllegalArgumentException when the path lies outside the paths
			// configured for that provider authority.
			intent.setDataAndType(FileProvider.getUriForFile(context, "com.lornero.xmf.xmfp100.FileProvider", new File(path)), mimeType);
		} else {
			intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		}
		return intent;
	}

	/**
	 * The MIME type comes from the file extension ("pdf", "mp4", ...); null when it is unknown.
	 */
	public static Intent getOpenFileIntent(Context context, String path, String extension) {
		// The extension is lowercased before lookup, e.g. "PDF" becomes "pdf" and maps to
		// application/pdf; a null extension throws NullPointerException.
		return createOpenIntent(context, path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
	}
}
