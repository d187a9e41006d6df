/*
 * Full-screen photo viewer. It reads a list of image URLs and a starting index from the launching
 * intent and shows them in a swipeable pager with one zoomable page per image. If the intent has
 * no list, the activity closes at once.
 */
package com.lornero.xmf.xmfp100.photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.util.List;

public class ViewPagerActivity extends Activity{
	private List images;
	private int position;
	private PhotoViewPagerAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ImageUtils.lockScreenOrientation(this);
	    
	    setContentView(R.layout.activity_view_pager);

	    HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);
	    Intent intent = getIntent();
	    // A missing index defaults to 0, the first image.
	    position = intent.getIntExtra("current_img_position", 0);
	    images = (List<String>) intent.getSerializableExtra("image_list");
	    if(images==null) {
	    	this.finish();
	    	return;
	    }
	    // setCurrentItem runs after setAdapter because the pager needs pages before it can jump to
	    // the requested index.
	    adapter = new PhotoViewPagerAdapter(this, images);
	    pager.setAdapter(adapter);
	    pager.setCurrentItem(position);
	  }
}
