package com.lornero.xmf.xmfp100.imagepublish.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles PublishTask's status codes on the main thread. Code 0 shows a spinner dialog, 1 reports
 * success and closes the screen, 2 reports failure, and 3 reports that there is nothing to
 * publish; codes 1 to 3 also hide the dialog, and any other code is ignored.
 */
final class PublishHandler extends Handler {
   final PublishActivity activity;

   PublishHandler(PublishActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch (msg.what) {
         case 0:
            // The dialog is created on the first publish and reused afterwards; Back cannot cancel
            // it, so only codes 1 to 3 remove it.
            if (activity.progressDialog == null) {
               activity.progressDialog = new ProgressDialog(activity);
               activity.progressDialog
                   .setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条样式为圆形的
               activity.progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
               activity.progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
            }
            // 让ProgressDialog显示
            if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
               // The dialog is shown only when it is not already visible and the activity is not
               // finishing, since showing a dialog for a finishing activity can fail.
               activity.progressDialog.setMessage("发布中");
               activity.progressDialog.show();
            }
            break;
         case 1:
            Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
            if (activity.progressDialog != null) {
               if (activity.progressDialog.isShowing()) {
                  activity.progressDialog.dismiss();
               }
            }

            // On success the publish screen closes; PublishClickListener has already removed the
            // stored draft.
            activity.finish();
            break;
         case 2:
            Toast.makeText(activity, "发布失败", Toast.LENGTH_SHORT).show();
            if (activity.progressDialog != null) {
               if (activity.progressDialog.isShowing()) {
                  activity.progressDialog.dismiss();
               }
            }
            break;
         // Sent when the text is blank and no image is selected, in which case nothing was
         // uploaded.
         case 3:
            Toast.makeText(activity, "没有填写发布内容，不能发布！", Toast.LENGTH_SHORT).show();
            if (activity.progressDialog != null) {
               if (activity.progressDialog.isShowing()) {
                  activity.progressDialog.dismiss();
               }
            }
            break;
         default:
            break;
      }
   }
}
