/*
 * Builds a non-cancelable AlertDialog whose content is a horizontal progress bar inset by 16 dp,
 * with a title and a negative button added through chained calls. The caller keeps the bar from
 * getProgressBar and sets its progress while the dialog shows. Setters called after create do not
 * reach a dialog that was already made.
 */
package com.lornero.xmf.xmfp100.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.lornero.xmf.xmfp100.common.ImageUtils;

/**
 * Download box: a title, a horizontal progress bar (0..100) and a cancel button.
 */
public final class DownloadDialog {

	public static class ProgressDialogBuilder {

		private final AlertDialog.Builder builder;

		private final ProgressBar progressBar;

		public ProgressDialogBuilder(Context context) {
			builder = new AlertDialog.Builder(context);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setMax(100);
			int padding = ImageUtils.dp2px(context, 16);
			progressBar.setPadding(padding, padding, padding, padding);
			builder.setView(progressBar);
			// Only the cancel button closes it, so the download is always told to stop.
			builder.setCancelable(false);
		}

		public ProgressDialogBuilder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public ProgressDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		public Dialog create() {
			return builder.create();
		}

		/**
		 * This is the same bar placed in the dialog, so progress set on it shows on screen.
		 */
		public ProgressBar getProgressBar() {
			return progressBar;
		}
	}
}
