/*
 * Shows the photo at the file path given in the "restorePath" extra, decoded at a reduced size for
 * the screen and turned by the rotation ImageUtils reads from the file. Confirm returns result
 * code 2 with an empty intent; the other two buttons just finish. The decoded bitmap is recycled
 * in onDestroy.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;

public class CameraActivity extends Activity {
	
	private ImageView imageView ; // 显示照片
	private String restorePath; // 照片的路径
	private Bitmap bitmap;
	
	public void btnClick(View v) {
		switch(v.getId()){
		case R.id.confirm_camera:
			Intent intent = new Intent();
			// No path is sent back, so the caller has to know the path it passed in.
			setResult(2, intent);
			finish();
			break;
		case R.id.cancel_camera:
			finish();
			break;
		case R.id.btn_back_chat:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		
		imageView = (ImageView)findViewById(R.id.camera);		
		// The launching intent must carry extras; getExtras returns null when it has none, and
		// this line would then throw.
		restorePath = getIntent().getExtras().getString("restorePath");
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Two-pass decode: this pass fills only the image size in options, which
		// calculateInSampleSize compares with the screen sides before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(restorePath, options);
		options.inSampleSize = ImageUtils.calculateInSampleSize(options, MyApplication.screenShortSide, MyApplication.screenLongSide);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(restorePath,options);
		
		int rotation = ImageUtils.getImageRotation(restorePath);
		if(rotation!=0) bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
		
		imageView.setImageBitmap(bitmap);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtils.recycleBitmap(bitmap);
	}
}
