/*
 * List adapter for attachment rows, each showing a file name and a bracketed category label.
 * getView maps the lower-cased file type to a category through an ordered chain of extension
 * checks. It then shows the matching audio, video or image icon, or the generic icon, and hides
 * the rest. A view holder cached in each row's tag lets recycled rows skip the findViewById
 * lookups.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源显示列表适配器
 */
public class ResourceListAdapter extends BaseAdapter {

    private static final String TAG = "ak";

    /**
     * Holds one row's views, found once at inflation and reused for every later item bound to that
     * row.
     */
    static final class ResourceViewHolder {
        TextView nameView;
        TextView typeView;
        ImageView imageView;
        ImageView videoView;
        ImageView audioView;
        ImageView otherView;
    }

    // 上下文
    private Context context;
    // 文件列表
    private List items;

    public ResourceListAdapter(Context context, List items) {

        this.context = context;
        // Copies the caller's list into a new ArrayList, so later changes to the caller's list do
        // not reach this adapter. A null list throws here.
        this.items = new ArrayList();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as its id, so ids follow position and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = null;
        ResourceViewHolder viewHolder = null;

        if (convertView == null) {

            viewHolder = new ResourceViewHolder();
            // Inflated with no parent, so the row root's layout parameters are not resolved
            // against the list.
            localView = LayoutInflater.from(context).inflate(R.layout.view_item_list_resource, null);

            viewHolder.nameView = (TextView) localView.findViewById(R.id.vilr_tv_name);
            viewHolder.typeView = (TextView) localView.findViewById(R.id.vilr_tv_type);
            viewHolder.imageView = (ImageView) localView.findViewById(R.id.vilr_iv_image);
            viewHolder.videoView = (ImageView) localView.findViewById(R.id.vilr_iv_video);
            viewHolder.audioView = (ImageView) localView.findViewById(R.id.vilr_iv_audio);
            viewHolder.otherView = (ImageView) localView.findViewById(R.id.vilr_iv_other);

            // caches current view
            localView.setTag(viewHolder);
        } else {
            // reuse
            localView = convertView;
            // A recycled row must carry the holder set in its tag when it was first inflated.
            viewHolder = (ResourceViewHolder) convertView.getTag();
        }

        // gets item object of this position
        AttachmentItem item = (AttachmentItem) items.get(position);

        // 文件名
        viewHolder.nameView.setText(item.getFileName());

        // Lower-casing lets "JPG" match "jpg". getFileType must not return null, or this line
        // throws.
        String fileType = item.getFileType().toLowerCase();

        // 检测文件类型
        String fileTypeString = "";

        // 判断音频类型
        if (fileType.equals("m4a") || fileType.equals("mp3") || fileType.equals("mid") ||
                fileType.equals("xmf") || fileType.equals("ogg") || fileType.equals("wav")) {
            // The first matching check wins. For example, "mkv" misses the first video list and is
            // caught by the later one, and anything unmatched becomes "其他".
            fileTypeString = "音频";
        } else

        // 判断视频类型
        if (fileType.equals("3gp") || fileType.equals("mp4") || fileType.equals("flv") ||
                fileType.equals("avi") || fileType.equals("wmv")) {
            fileTypeString = "视频";
        } else

        // 判断图片类型
        if (fileType.equals("jpg") || fileType.equals("gif") || fileType.equals("png") ||
                fileType.equals("jpeg") || fileType.equals("bmp")) {
            fileTypeString = "图片";
        } else

        // 判断APK类型
        if (fileType.equals("apk")) {
            fileTypeString = "APK";
        } else

        // 判断PPT类型
        if (fileType.equals("ppt") || fileType.equals("pptx")) {
            fileTypeString = "PPT";
        } else

        // 判断Excel类型
        if (fileType.equals("xls") || fileType.equals("xlsx")) {
            fileTypeString = "Excel";
        } else

        // 判断Doc类型
        if (fileType.equals("doc") || fileType.equals("docx")) {
            fileTypeString = "Doc";
        } else

        // 判断PDF类型
        if (fileType.equals("pdf")) {
            fileTypeString = "PDF";
        } else

        // 判断Chm类型
        if (fileType.equals("chm")) {
            fileTypeString = "Chm";
        } else

        // 判断Txt类型
        if (fileType.equals("txt")) {
            fileTypeString = "Txt";
        } else

        // 判断视频类型
        if (fileType.equals("mkv") || fileType.equals("mov") || fileType.equals("mpg") ||
                fileType.equals("rmvb") || fileType.equals("vob") ||
                fileType.equals("ogv") || fileType.equals("webm")) {
            fileTypeString = "视频";
        } else

        // 判断音频类型
        if (fileType.equals("flac") || fileType.equals("mmf") || fileType.equals("ape") ||
                fileType.equals("mp2") || fileType.equals("aac") || fileType.equals("wma") ||
                fileType.equals("m4r") || fileType.equals("wv") || fileType.equals("mid")) {
            fileTypeString = "音频";
        } else

        // 判断图片类型
        if (fileType.equals("ico") || fileType.equals("tif") ||
                fileType.equals("pcx") || fileType.equals("tga")) {
            fileTypeString = "图片";
        } else {
            fileTypeString = "其他";
        }

        // For example, a "PDF" file shows "[PDF]", and "png" shows "[图片]".
        viewHolder.typeView.setText("[" + fileTypeString + "]");

        // Icon choice is keyed on the label string, so these comparisons must match the labels
        // assigned above exactly.
        if (fileTypeString.equals("音频")) {

            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.audioView.setVisibility(View.VISIBLE);

        } else if (fileTypeString.equals("视频")) {

            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.videoView.setVisibility(View.VISIBLE);
            viewHolder.audioView.setVisibility(View.GONE);

        } else if (fileTypeString.equals("图片")) {

            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.audioView.setVisibility(View.GONE);

        } else {

            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.audioView.setVisibility(View.GONE);
            viewHolder.otherView.setVisibility(View.VISIBLE);
            // Returns early, so the otherView hide below runs only for the audio, video and image
            // branches.
            return localView;
        }

        // Rows are recycled, so a view that last showed an "other" item would otherwise keep its
        // generic icon visible.
        viewHolder.otherView.setVisibility(View.GONE);

        return localView;
    }
}
