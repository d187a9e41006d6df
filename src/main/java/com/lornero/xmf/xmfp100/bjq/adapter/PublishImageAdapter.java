/*
 * Feeds a grid of picked images plus a trailing add-picture cell, and holds the images in its own
 * list copied from the caller. replaceImages swaps in a new set and refreshes the grid. The add
 * cell sits just past the last image and is no longer counted once six images are held.
 */
package com.lornero.xmf.xmfp100.bjq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.bjq.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PublishImageAdapter extends BaseAdapter {

    private Context context;
    private List<ImageItem> images = new ArrayList<ImageItem>();

    public PublishImageAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = new ArrayList<ImageItem>();
        // Copies the caller's list instead of keeping it, so later changes to that list show only
        // after replaceImages.
        this.images.addAll(images);
    }

    public void replaceImages(List<ImageItem> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (images == null) {
            return 1;
        }
        // With 6 images the extra "add" cell is no longer shown
        if (images.size() == 6) {
            return 6;
        }
        // Example: three images give four cells, with positions 0 to 2 for images and position 3
        // for the add button.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // With six images, positions map straight to the list. Otherwise position 0 returns null
        // and position p returns image p-1, so with three images position 1 gives the first image.
        if (images != null && images.size() == 6) {
            return images.get(position);
        } else if (images != null && position - 1 >= 0 && position <= images.size()) {
            return images.get(position - 1);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh cell is inflated on every call and convertView is ignored, which the annotation
     * allows.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_publish, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_grid_image);

        // The cell after the last image is the "add picture" button
        if (position == ((images == null ? 0 : images.size()))) {
            imageView.setImageResource(R.drawable.btn_add_pic);
            imageView.setBackgroundResource(R.color.bg_gray);
        } else {
            ImageItem imageItem = images.get(position);
            ImageLoader.getInstance(context).displayImage(imageView, imageItem.imagePath, imageItem.thumbnailPath);
        }
        return view;
    }

}
