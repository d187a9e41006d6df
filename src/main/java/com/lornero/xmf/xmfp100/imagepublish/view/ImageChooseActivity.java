/*
 * Shows one album's images in a grid and tracks the picks against a limit. The image list, the
 * limit and the title arrive as intent extras. The fields are package-visible and the select,
 * confirm and back listeners receive this activity. selectedMap is a LinkedHashMap, so its
 * iteration order is the order in which images were picked.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.adapter.ImageListAdapter;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The images of one album as a grid; taps pick up to canAddImageSize of them and the finish button
 * hands the picks, in pick order, to PublishActivity.
 */
public class ImageChooseActivity extends Activity {
   List imageList;
   // imageId -> ImageItem of the picked images
   Map selectedMap = new LinkedHashMap();
   int canAddImageSize;
   TextView finishButton;
   ImageListAdapter adapter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ImageUtils.lockScreenOrientation(this);
      setContentView(R.layout.act_image_choose);
      // The "image_list" extra must hold a serializable List, because the cast is unchecked.
      imageList = (List) getIntent().getSerializableExtra("image_list");
      canAddImageSize = getIntent().getIntExtra("can_add_image_size", 0);
      ((TextView) findViewById(R.id.aic_tv_title)).setText(getIntent().getStringExtra("buck_name"));

      finishButton = (TextView) findViewById(R.id.aic_btn_finish);
      // The map is empty at creation, so with a limit of 9 this reads "完成(0/9)".
      finishButton.setText("完成" + "(" + selectedMap.size() + "/" + canAddImageSize + ")");
      finishButton.setOnClickListener(new ConfirmClickListener(this));
      findViewById(R.id.aic_ll_back).setOnClickListener(new ChooseBackClickListener(this));

      GridView gridView = (GridView) findViewById(R.id.aic_gv_image);
      adapter = new ImageListAdapter(this, imageList);
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new ImageSelectListener(this));
   }
}
