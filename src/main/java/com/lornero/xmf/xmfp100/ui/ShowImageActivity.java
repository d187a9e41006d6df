/*
 * Full-screen image pager. It reads the "image_list" list and the "current_img_position" index
 * from the starting intent, gives the list to a PhotoViewPagerAdapter on a HackyViewPager, and
 * opens at that index.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.photoview.HackyViewPager;
import com.lornero.xmf.xmfp100.photoview.PhotoViewPagerAdapter;

import java.util.List;

public class ShowImageActivity extends Activity {

	private List imageList; // 图片资源

	private int currentPosition; // 点击的当前图片的位置

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);

		setContentView(R.layout.activity_view_pager);

		HackyViewPager mImageViewpager = (HackyViewPager) findViewById(R.id.view_pager);

		// 取得imageList
		Intent intent = this.getIntent();
		// Without this extra, the pager starts on the first image.
		currentPosition = intent.getIntExtra("current_img_position", 0);
		imageList = (List) intent.getSerializableExtra("image_list");
		if (imageList == null) {
			this.finish();
		}

		pagerAdapter = new PhotoViewPagerAdapter(this, imageList);
		mImageViewpager.setAdapter(pagerAdapter);
		mImageViewpager.setCurrentItem(currentPosition);
	}

	private PhotoViewPagerAdapter pagerAdapter;

}
