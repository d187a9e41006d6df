/*
 * Backs a grid of single images with one cell per item, drawing each image through the shared
 * ImageLoader and marking whether it is selected. Cells are recycled through a holder kept in the
 * view's tag. For that reason every bind sets both the selected and the unselected look
 * explicitly. The adapter reads the list it was given, so a change to an item's isSelected flag
 * shows once that cell is rebound.
 */
package com.lornero.xmf.xmfp100.bjq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.bjq.util.ImageLoader;

import java.util.List;

public final class ImageListAdapter extends BaseAdapter {

    private Context context;
    private List<ImageItem> images;

    public ImageListAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no cells instead of failing.
        if (images == null) {
            return 0;
        } else {
            return images.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_image_list, null);
            holder = new ImageViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedTag = (ImageView) convertView.findViewById(R.id.selected_tag);
            holder.selectedBg = (TextView) convertView.findViewById(R.id.image_selected_bg);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        ImageItem imageItem = images.get(position);
        ImageLoader.getInstance(context).displayImage(holder.image,
                imageItem.imagePath, imageItem.thumbnailPath);
        // Both branches set the tag image, its visibility and the background; leaving one out
        // would let a recycled cell keep the previous item's selection marks.
        if (imageItem.isSelected) {
            holder.selectedTag.setImageDrawable(context
                    .getResources().getDrawable(R.drawable.tag_selected));
            holder.selectedTag.setVisibility(View.VISIBLE);
            holder.selectedBg.setBackgroundResource(R.drawable.image_selected);
        } else {
            holder.selectedTag.setImageDrawable(null);
            holder.selectedTag.setVisibility(View.GONE);
            holder.selectedBg.setBackgroundResource(R.color.light_gray);
        }
        return convertView;
    }

    /**
     * Caches the image, the selection tag and the background view of one cell.
     */
    static final class ImageViewHolder {
        private ImageView image;
        private ImageView selectedTag;
        private TextView selectedBg;
    }
}
