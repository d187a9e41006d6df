/*
 * Stand-in written for this project for the image loader of the "afinal" library, which no
 * package registry serves. It keeps only the members the app calls: create(Context) and
 * display(ImageView, String). The real work (download, decoding, memory and disk cache) is handed
 * on to Universal-Image-Loader 1.9.5. It does not offer the original library's own cache
 * settings, loading/failure bitmaps or any other member.
 */
package net.tsz.afinal;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final DisplayImageOptions options;

	private FinalBitmap() {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * Sets up Universal-Image-Loader with its default configuration when nobody has done so yet.
	 */
	public static FinalBitmap create(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap();
	}

	/**
	 * Loads uri (an http(s) url or a local file path) into imageView. The view keeps what it shows
	 * until the image has loaded; an empty uri leaves the view as it is.
	 */
	public void display(ImageView imageView, String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		if (uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
