/*
 * Publishes a post from a background thread. It tells PublishActivity's handler that work has
 * started, then checks that there is text or at least one image. It compresses each selected image
 * into a freshly emptied items directory as numbered PNG files and writes msg.json beside them. It
 * then zips the directory and uploads the zip with the user's id as tokenId. An errorCode of 0 in
 * the server's JSON reply reports success; any other reply, a null reply, or an exception reports
 * failure.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.common.ZipUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.ClassInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class PublishTask implements Runnable {
   final PublishClickListener listener;

   PublishTask(PublishClickListener activityClickListener) {
      listener = activityClickListener;
   }

   @Override
   public final void run() {
      try {
         PublishActivity activity = listener.activity;
         // Code 0 shows the progress dialog first, so every later path sends 1, 2 or 3, each of
         // which hides it.
         activity.handler.sendEmptyMessage(0);
         // Nothing to publish means the text is blank after trimming and no image is selected.
         if (activity.contentEdit.getText().toString().trim().length() == 0
             && activity.selectedImages.size() == 0) {
            activity.handler.sendEmptyMessage(3);
            return;
         }

         int type = activity.publishType;
         String content = activity.contentEdit.getText().toString().trim();
         // The text is cut to its first 140 chars; for example, 150 become 140.
         if (content.length() > 140) {
            content = content.substring(0, 140);
         }

         //创建msg.json
         JSONObject msgObj = new JSONObject();

         List<String> pathList = new ArrayList<String>();
         ImageItem imgItem = null;
         for (int i = 0, size = activity.selectedImages.size();
              i < size; i++) {
            imgItem = activity.selectedImages.get(i);
            pathList.add(imgItem.imagePath);
         }

         String itemsDir = StoragePaths.publishDir + "/items";
         //清空旧文件
         File items = new File(itemsDir);
         // Deleting the old directory first keeps files from an earlier publish out of the zip.
         if (items.exists()) {
            ImageUtils.deleteFile(items);
         }
         items.mkdirs();

         // Only successful compressions advance the counters, so files stay numbered 1.png, 2.png
         // and so on without gaps; if the second of three images fails, the third becomes 2.png
         // and imageSize is 2.
         int imageIdx = 1;
         int imageSize = 0;
         //拷贝图片，转换格式
         for (String srcPath : pathList) {
            if (ImageUtils.compressImageHigh(srcPath,
                itemsDir + "/" + imageIdx + ".png")) {
               imageIdx++;
               imageSize++;
            }
         }

         String msgPath = itemsDir + "/msg.json";

         msgObj.put("type", type);
         msgObj.put("content", content);
         msgObj.put("imageSize", imageSize);
         ClassInfo ansSheet = AssignmentSession.getInstance().getAnswerSheet();
         // classId is "0" when no answer sheet is set.
         msgObj.put("classId", ansSheet != null ? ansSheet.getClassId() : "0");
         ImageUtils.writeStringToFile(msgObj.toString(), msgPath);

         // The zip sits beside the directory, as items.zip in the publish directory.
         String zipPath = itemsDir + ".zip";
         ZipUtils.zipDirectory(itemsDir, zipPath);
         File filesForZip = new File(zipPath);

         String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?sendClassSnsMessage=";
         Map<String, String> textMap = new HashMap<String, String>();
         // The user id is sent as the tokenId form field, along with useUploadFile set to 1.
         textMap.put("tokenId",
             AssignmentSession.getInstance().getUserId());
         textMap.put("useUploadFile", "1");

         String responseMsg =
             ImageUtils.uploadFile(url, textMap, filesForZip);

         Log.d(PublishActivity.LOG_TAG, "responseMsg:" + responseMsg);
         // A null response counts as failure.
         if (responseMsg == null) {
            Log.d(PublishActivity.LOG_TAG, "responseMsg is null");
            activity.handler.sendEmptyMessage(2);
            return;
         }
         JSONObject resultData = new JSONObject(responseMsg);
         // A missing or non-numeric errorCode throws, and the catch block below then sends failure
         // code 2.
         int errorCode = resultData.getInt("errorCode");
         if (errorCode == 0) {
            activity.handler.sendEmptyMessage(1);
         } else {
            activity.handler.sendEmptyMessage(2);
         }

      } catch (Exception e) {
         // Reached through listener because the local activity variable is out of scope here; any
         // exception, including a JSON error, reports failure.
         listener.activity.handler.sendEmptyMessage(2);
         e.printStackTrace();
      }
   }
}
