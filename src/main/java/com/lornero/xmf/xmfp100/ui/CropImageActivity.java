/*
 * Loads the photo at the "restorePath" extra, reduced for the screen and rotated as ImageUtils
 * reports, into a crop view held to a square. Confirm saves the crop as a JPEG at
 * StoragePaths.cropPicPath and returns that path under "restorePath" with result code 257; cancel
 * and back just finish. Both bitmaps are recycled in onDestroy.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;

public class CropImageActivity extends Activity {
	
	private CropImageView cropImageView ; // 显示照片
	private String restorePath; // 照片的路径
    private Bitmap bitmap;
    private Bitmap croppedBitmap;
	
	public void btnClick(View v) {
		switch(v.getId()) {
		case R.id.confirm_camera:
			if(cropImageView != null) {
				croppedBitmap = cropImageView.getCroppedImage();
				String cropPath = StoragePaths.cropPicPath;
                // If the save fails the activity finishes without setResult, so the caller gets
                // the default cancelled result and no path.
                if (!ImageUtils.saveBitmapAsJpeg(croppedBitmap, cropPath)) {
                    Toast.makeText(CropImageActivity.this, "截取失败", Toast.LENGTH_SHORT).show();
                    CropImageActivity.this.finish();
                    break;
                }
                // Recycled and nulled right after a good save so onDestroy doesn't recycle it a
                // second time; on failure onDestroy does it instead.
                ImageUtils.recycleBitmap(croppedBitmap);
				croppedBitmap = null;
				Intent intent = new Intent();
				intent.putExtra("restorePath", cropPath);
				setResult(257, intent);
				CropImageActivity.this.finish();
			}
			break;
		case R.id.cancel_camera:
			CropImageActivity.this.finish();
			break;
		case R.id.btn_back_chat:
			CropImageActivity.this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);
		
		cropImageView = (CropImageView)findViewById(R.id.CropImageView);		
		restorePath = getIntent().getExtras().getString("restorePath");
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads only the image size, which calculateInSampleSize uses to pick the
		// reduction before the real decode below.
		BitmapFactory.decodeFile(restorePath, options);
		options.inSampleSize = ImageUtils.calculateInSampleSize(options, MyApplication.screenShortSide, MyApplication.screenLongSide);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(restorePath,options);
		
		int rotation = ImageUtils.getImageRotation(restorePath);
		if(rotation!=0) bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
		
		cropImageView.setImageBitmap(bitmap);
		// With a fixed 1:1 ratio the crop window stays square whatever the user drags.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(1, 1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtils.recycleBitmap(bitmap);
		ImageUtils.recycleBitmap(croppedBitmap);
	}
	
}
