/*
 * Runs the publish screen, where the user writes text, picks a category and gathers up to six
 * images from the camera or albums before sending a post. The chosen images live in the static
 * list selectedImages, which the listeners and the zoom screen share. The list is saved as JSON in
 * shared preferences on pause and on state save, and it is reloaded in onCreate and onNewIntent,
 * where images passed in the "image_list" extra are appended. The grid adapter displays that list,
 * and tapping its trailing add cell opens PickerPopup, whose buttons start the camera or album
 * flow. Publishing runs on a background thread and reports back through handler messages.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.json.core.JsonCodec;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.adapter.PublishImageAdapter;
import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends Activity {
   /**
    * Tag used by PublishTask for its upload log lines.
    */
   static final String LOG_TAG = "xmfp100-" + PublishActivity.class.getSimpleName();

   private LinearLayout publishButton;

   private RadioGroup categoryGroup;
   /**
    * Set by CategoryCheckListener: 0 for rb_pic, or when nothing matches, and 1 or 2 for the other
    * two buttons; PublishTask reads it as the post type.
    */
   int publishType;

   EditText contentEdit;
   GridView gridView;
   /**
    * Path of the file the camera is asked to write. It is kept across recreation under the "path"
    * state key so onActivityResult can still add the photo.
    */
   private String imagePath = "";

   private PublishImageAdapter adapter;
   /**
    * 选择后的图片集合
    */
   public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();


   /**
    * Serializes the whole current list to JSON under pref_temp_images, overwriting the previous
    * value; commit writes it synchronously, and PublishClickListener removes this key before
    * uploading.
    */
   private void saveTempImages() {
      SharedPreferences setting = getSharedPreferences("myApp", Activity.MODE_PRIVATE);
      String current = JsonCodec.toJson(selectedImages);
      setting.edit().putString("pref_temp_images", current).commit();
   }

   /**
    * Replaces selectedImages with a new list parsed from the stored JSON. When nothing is stored,
    * whether null or empty, the current list is left as it is, so onNewIntent clears it first.
    */
   private void loadTempImages() {
      SharedPreferences setting = getSharedPreferences("myApp", Activity.MODE_PRIVATE);
      String current = setting.getString("pref_temp_images", null);
      if (!TextUtils.isEmpty(current)) {
         selectedImages = JsonCodec.parseList(current, ImageItem.class);
      }
   }

   //弹出的PopupWindow
   PickerPopup pickerPopup;

   /**
    * Restores saved state, builds the image list, and then wires the grid, category group and
    * publish button. The list must be ready before the adapter, which is given that list.
    */
   @SuppressLint("NewApi")
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      Log.i("--89--", "执行onCreate");
      super.onCreate(savedInstanceState);
      ImageUtils.lockScreenOrientation(this);
      ImageUtils.setAppLanguage(PublishActivity.this);
      setContentView(R.layout.act_publish);
      // 恢复保存的用户信息和拍照路径
      if (savedInstanceState != null) {
         // The saved session is copied into the existing singleton instead of replacing it, so its
         // values survive recreation of the activity.
         AssignmentSession saved = (AssignmentSession) savedInstanceState.getSerializable("UserInfo");
         if (saved != null) {
            AssignmentSession.getInstance().copyFrom(saved);
         }

         // Defaults to an empty string so that onActivityResult's isEmpty check treats a missing
         // path as no photo.
         imagePath = savedInstanceState.getString("path", "");
      }

      // Stored images are loaded first and images passed in the intent are appended after them,
      // unless the screen is recreated, when the stored images already include them.
      loadTempImages();

      List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
      if (list != null && savedInstanceState == null) {
         selectedImages.addAll(list);
      }

      gridView = (GridView) findViewById(R.id.gridview);
      // 点击item时的选中效果设为透明
      gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
      // The adapter gets the current list reference; because loadTempImages may later replace that
      // reference, onResume passes the list to it again.
      adapter = new PublishImageAdapter(PublishActivity.this, selectedImages);
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new PublishItemClickListener(this));

      categoryGroup = (RadioGroup) findViewById(R.id.rg_leibie);
      categoryGroup.setOnCheckedChangeListener(new CategoryCheckListener(this));

      contentEdit = (EditText) findViewById(R.id.et_content);
      publishButton = (LinearLayout) findViewById(R.id.ap_ll_publish);
      // Tapping publish clears the stored images and runs PublishTask on a new thread.
      publishButton.setOnClickListener(new PublishClickListener(this));
   }

   ProgressDialog progressDialog;

   /**
    * Created on the main thread along with the activity, so messages sent from PublishTask's
    * thread are handled on the main thread.
    */
   Handler handler = new PublishHandler(this);

   /**
    * 拍照获取图片
    */
   public final void openCamera() {
      // Capture needs mounted external storage; otherwise only a toast is shown.
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         // The name is the current time in milliseconds, so each capture gets its own file.
         File file = new File(StoragePaths.imgTmpDir + "/",
             String.valueOf(System.currentTimeMillis()) + ".jpg");
         // Creates the parent directory for a new file, or deletes a leftover file of the same
         // name so the camera writes a fresh one.
         if (!file.exists()) {
            file.getParentFile().mkdirs();
         } else if (file.exists()) {
            file.delete();
         }
         // Stored before the camera is launched so that onActivityResult knows where the photo was
         // written.
         imagePath = file.getPath();
         // The camera app is given a content URI from FileProvider, whose authority must match the
         // provider declared for the app or the call throws.
         Uri imageUri = FileProvider.getUriForFile(this, "com.lornero.xmf.xmfp100.FileProvider", file);
         // "output" is the MediaStore.EXTRA_OUTPUT key, telling the camera to write the full image
         // to that URI.
         intent.putExtra("output", imageUri);
         // Request code 0 is the code onActivityResult checks.
         startActivityForResult(intent, 0);
      } else {
         Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
      }
   }

   //添加一个窗口外部点击事件
   final class PopupDismissListener implements PopupWindow.OnDismissListener {
      @Override
      public final void onDismiss() {
         //popupWindow关闭后恢复背景透明度
         setWindowAlpha(1F);
      }
   }


   /**
    * Dims the whole window while the popup shows (0.5) or restores it when the popup closes (1) by
    * changing the window's alpha attribute.
    */
   public final void setWindowAlpha(float bgAlpha) {
      //popupWindow在弹窗的时候背景半透明
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.alpha = bgAlpha;
      getWindow().setAttributes(lp);
   }

   /**
    * Bottom popup with camera, album and cancel buttons. Building it also shows it at the bottom
    * of the given view, so PublishItemClickListener creates it once and afterwards only shows it
    * again.
    */
   public final class PickerPopup extends PopupWindow {
      public PickerPopup(Context context, View view) {
         //从底部开始的进场动画
         View rootView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow, null);
         rootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
         LinearLayout ll_popup = (LinearLayout) rootView.findViewById(R.id.ll_popup);
         ll_popup.startAnimation(
             AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

         setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
         setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         // A non-null background, together with focusable and outside-touchable, lets a tap
         // outside the popup or the Back key dismiss it.
         setBackgroundDrawable(new BitmapDrawable());

         setFocusable(true);
         setOutsideTouchable(true);

         // 设置弹窗内容view
         setContentView(rootView);
         // 显示在parent的底部
         showAtLocation(view, Gravity.BOTTOM, 0, 0);
         // 更新状态
         update();
         // 实例化控件对象
         Button btn_camera = (Button) rootView
             .findViewById(R.id.item_popupwindows_camera);
         Button btn_photo = (Button) rootView
             .findViewById(R.id.item_popupwindows_Photo);
         Button btn_cancel = (Button) rootView
             .findViewById(R.id.item_popupwindows_cancel);

         btn_camera.setOnClickListener(new CameraClickListener(this, PublishActivity.this));
         btn_photo.setOnClickListener(new AlbumClickListener(this, PublishActivity.this));
         btn_cancel.setOnClickListener(new PopupCancelClickListener(this, PublishActivity.this));
         // However the popup closes, PopupDismissListener restores the window alpha.
         setOnDismissListener(new PopupDismissListener());
      }
   }

   /**
    * Handles the back control ap_ll_back by acting like the Back key; other ids are ignored.
    */
   public void doBtnAction(View view) {
      switch (view.getId()) {
         case R.id.ap_ll_back:
            onBackPressed();
            break;
      }
   }

   /**
    * Adds the captured photo only for request code 0, a successful result and a known path, and
    * only while fewer than six images are selected; it then refreshes the grid.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.i("--89--", "执行onActivityResult,path=" + imagePath + ",resultCode=" + resultCode);
      // With six images already selected, the new photo is not added.
      if (requestCode == 0 && selectedImages.size() < 6) {
         if (resultCode == RESULT_OK && !TextUtils.isEmpty(imagePath)) {
            ImageItem takePhoto = new ImageItem();
            takePhoto.imagePath = imagePath;
            selectedImages.add(takePhoto);
            Log.i("--89--", "执行onActivityResult,mDataList.size()=" + selectedImages.size());
            adapter.replaceImages(selectedImages);
         }
      }
   }

   @Override
   protected void onDestroy() {
      Log.i("--89--", "执行onDestroy");
      // The popup is dismissed before destruction so its window does not outlive the activity.
      if (pickerPopup != null) {
         pickerPopup.dismiss();
      }
      super.onDestroy();
   }

   /**
    * Receives the list sent back by the image chooser, and setIntent makes getIntent return the
    * new intent. The list is rebuilt from the stored images plus the returned ones, and onResume
    * then hands it to the adapter.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      Log.i("--89--", "执行onNewIntent");
      super.onNewIntent(intent);
      this.setIntent(intent);
      //清空后重新加载暂存的图片和传入的图片
      selectedImages.clear();
      loadTempImages();
      List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
      if (list != null) {
         selectedImages.addAll(list);
      }
      Log.i("--89--", "执行mDataList.size()=" + selectedImages.size());
   }

   @Override
   protected void onPause() {
      Log.i("--89--", "执行onPause");
      super.onPause();
      // Saving on pause keeps the images while the camera or the choosers are in front, so
      // onNewIntent or onCreate can reload them.
      saveTempImages();
   }

   @Override
   protected void onResume() {
      Log.i("--89--", "执行onResume");
      super.onResume();
      Log.i("--89--", "执行onResume,mDataList.size()=" + selectedImages.size());
      // The list is passed again because loadTempImages may have replaced the reference since the
      // adapter was created.
      adapter.replaceImages(selectedImages);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      Log.i("--89--", "执行onSaveInstanceState");
      // Saves the camera path and the session singleton so onCreate can restore them.
      outState.putString("path", imagePath);
      outState.putSerializable("UserInfo", AssignmentSession.getInstance());
      super.onSaveInstanceState(outState);
      saveTempImages();
   }
}
