/*
 * Shows one image file, named by the "restorePath" extra, without a title bar. It decodes the
 * image in two passes to subsample it to screen size, rotates it by the angle from
 * ImageUtils.getImageRotation, and recycles the bitmap on destroy.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;

public class PhotoShowActivity extends Activity {
    private ImageView photoView;
    private String restorePath;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageUtils.lockScreenOrientation(this);
        ImageUtils.setAppLanguage(this);

        // Must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_photo_show);

        photoView = (ImageView) findViewById(R.id.camera);

        // Launching without extras throws a NullPointerException here.
        restorePath = getIntent().getExtras()
                .getString("restorePath");

        // 加载图像
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only the width and height in options and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(restorePath, options);

        // 将图片按比例缩放
        options.inSampleSize = ImageUtils.calculateInSampleSize(options,
                MyApplication.screenShortSide, MyApplication.screenLongSide);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(restorePath, options);

        int rotationAngle = ImageUtils.getImageRotation(restorePath);
        if (rotationAngle != 0) {
            // The rotated bitmap replaces the field, so onDestroy recycles the one on screen.
            bitmap = ImageUtils.rotateBitmap(bitmap, rotationAngle);
        }

        photoView.setImageBitmap(bitmap);

    }

    public void btnClick(View v) {
        // Confirm, cancel and back each just close the screen.
        switch (v.getId()) {
            case R.id.confirm_camera:
                finish();
                break;
            case R.id.cancel_camera:
                finish();
                break;
            case R.id.btn_back_chat:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.recycleBitmap(bitmap);
    }
}
