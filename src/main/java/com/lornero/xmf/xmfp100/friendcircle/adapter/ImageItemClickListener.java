/*
 * Opens the full-screen image viewer when a thumbnail in an entry's image grid is tapped. It
 * passes the whole URL list and the tapped position, so the viewer starts on that image.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.photoview.ViewPagerActivity;

import java.io.Serializable;
import java.util.List;

final class ImageItemClickListener implements AdapterView.OnItemClickListener {
  final InfoAdapter adapter;
  final List images;

  ImageItemClickListener(InfoAdapter adapter, List images) {
    this.adapter = adapter;
    this.images = images;
  }

  public final void onItemClick(AdapterView parent, View view, int position,
      long id) {
    Intent intent = new Intent(this.adapter.context, ViewPagerActivity.class);
    // The cast is needed for putExtra; the ArrayList built in getView is Serializable.
    intent.putExtra("image_list", (Serializable) this.images);
    intent.putExtra("current_img_position", position);
    this.adapter.context.startActivity(intent);
  }
}
