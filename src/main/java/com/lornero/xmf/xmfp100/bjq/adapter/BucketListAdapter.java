/*
 * Supplies one list row per bucket of images, each showing a cover picture, the bucket name and
 * its image count. getView inflates a row only when no recycled view is passed in, and keeps the
 * row's child views in a holder stored as the view's tag so later calls reuse those lookups. The
 * cover comes from the bucket's first image and is loaded through the shared ImageLoader with both
 * its full path and its thumbnail path.
 */
package com.lornero.xmf.xmfp100.bjq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.bean.BucketItem;
import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.bjq.util.ImageLoader;

import java.util.List;

public final class BucketListAdapter extends BaseAdapter {

    private Context context;
    private List<BucketItem> buckets;

    public BucketListAdapter(Context context, List<BucketItem> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bucket_list, null);
            holder = new BucketViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (BucketViewHolder) convertView.getTag();
        }
        BucketItem bucketItem = buckets.get(position);
        // Buckets with a null or empty image list clear the cover; without this, a recycled row
        // would keep the previous bucket's picture.
        if (bucketItem.imageList != null && bucketItem.imageList.size() > 0) {
            String imagePath = ((ImageItem) bucketItem.imageList.get(0)).imagePath;
            ImageLoader.getInstance(context).displayImage(holder.cover,
                    imagePath, ((ImageItem) bucketItem.imageList.get(0)).thumbnailPath);
        } else {
            holder.cover.setImageBitmap(null);
        }
        holder.title.setText(bucketItem.bucketName);
        // The count is shown as a number followed by a fixed unit suffix, so a count of 12 gives
        // "12" plus that suffix.
        holder.count.setText(bucketItem.count + "张");

        return convertView;
    }

    /**
     * Holds the three child views of one row so that each rebind skips findViewById.
     */
    static final class BucketViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView count;
    }
}
