/*
 * Feeds a ListView with strings: each row shows ImageUtils.getRelationName of its item and is
 * colored to mark items that end in the selected suffix. The adapter holds its own copy of the
 * list, so later changes to the caller's list appear only after replaceItems. replaceItems swaps
 * the contents and the suffix together and asks the list to redraw. getView reuses recycled rows
 * through a holder kept in each row's tag.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择适配器
 */
public final class RoleChoiceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list owned by the adapter; the row positions the list view asks for index straight into
     * it.
     */
    private List items = new ArrayList();
    private String selectedSuffix;

    /**
     * Copies the elements into the adapter's own list. If selectedSuffix is null, no row is
     * highlighted.
     */
    public RoleChoiceAdapter(Context context, List classList, String selectedSuffix) {

        this.items.addAll(classList);
        this.context = context;
        this.selectedSuffix = selectedSuffix;
    }

    /**
     * 替换内容
     * 
     * @param classList 新内容
     * @param selectedSuffix 选中项的后缀
     */
    public final void replaceItems(List classList, String selectedSuffix) {
        // Clearing first means the list holds only the new contents. notifyDataSetChanged then
        // redraws the visible rows.
        this.items.clear();
        this.items.addAll(classList);
        this.selectedSuffix = selectedSuffix;

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so after replaceItems the same id can name a different
        // item.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ClassChoiceViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // TextView is looked up once and cached in the tag; a recycled row only reads the tag
        // back.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_class_choice, null);
            viewHolder = new ClassChoiceViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_vicc_classAndEntrance);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ClassChoiceViewHolder) convertView.getTag();
        }

        // Every item must be a String, or this cast throws ClassCastException.
        String displayString = (String) items.get(position);
        // The displayed text comes from getRelationName, but the highlight test below uses the raw
        // item string.
        String gradeString = ImageUtils.getRelationName(displayString);
        viewHolder.nameView.setText(gradeString);
        // 以选中后缀结尾的项高亮显示
        String suffix = selectedSuffix;
        TextView nameView;
        Resources resources;
        int colorId;
        // Both branches set a color, because a recycled row would otherwise keep the previous
        // row's highlight. For example, with suffix "01", "A01" is highlighted and "A02" stays
        // black.
        if (suffix != null && displayString.endsWith(suffix)) {
            nameView = viewHolder.nameView;
            resources = context.getResources();
            colorId = R.color.bjgl_btn_color;
        } else {
            nameView = viewHolder.nameView;
            resources = context.getResources();
            colorId = R.color.black;
        }
        nameView.setTextColor(resources.getColor(colorId));

        return convertView;
    }

    /**
     * Holds the row's TextView so findViewById runs once per inflated row, not on every bind.
     */
    static final class ClassChoiceViewHolder {
        TextView nameView;
    }
}
