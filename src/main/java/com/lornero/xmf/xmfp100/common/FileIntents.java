package com.lornero.xmf.xmfp100.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用外部应用打开本地文件的 Intent
 */
public final class FileIntents
{
	/**
	 * ACTION_VIEW for the file with the given MIME type; null when the type is unknown.
	 */
	public static Intent createOpenIntent(String path, String mimeType) {
		if (mimeType == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return intent;
	}

	/**
	 * The MIME type comes from the file extension ("pdf", "mp4", ...); null when it is unknown.
	 */
	public static Intent getOpenFileIntent(String path, String extension) {
		return createOpenIntent(path, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
	}

	public static Intent getFileIntent(String path, String extension) {
		return getOpenFileIntent(path, extension);
	}

	public static Intent getOpenIntent(String path, String extension) {
		return getOpenFileIntent(path, extension);
	}

	public static Intent buildOpenIntent(String path, String extension) {
		return getOpenFileIntent(path, extension);
	}
}
