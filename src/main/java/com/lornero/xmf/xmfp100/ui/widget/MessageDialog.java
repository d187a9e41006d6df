/*
 * Wraps AlertDialog.Builder to build a dialog with a title, a message, a positive button and a
 * negative button; each setter returns the builder for chaining.
 */
package com.lornero.xmf.xmfp100.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message box with a title, a text and two buttons.
 */
public final class MessageDialog {

	public static class DialogBuilder {

		private final AlertDialog.Builder builder;

		public DialogBuilder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public DialogBuilder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public DialogBuilder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Each call builds a new Dialog from the settings made so far; the caller must still show
		 * it.
		 */
		public Dialog create() {
			return builder.create();
		}
	}
}
