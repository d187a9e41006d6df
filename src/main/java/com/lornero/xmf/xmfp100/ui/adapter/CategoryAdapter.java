/*
 * Lists course categories, one row per ItemScore, using its text as the name and its index as a
 * resource count. The adapter's own copy of the list is filled by the constructor and replaced by
 * setItems, which also triggers a redraw.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.ItemScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类列表适配器
 */
public final class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public CategoryAdapter(Context context,List courseCategories){
        this.context = context;
        // Copying isolates the adapter from later edits to the caller's list.
        items = new ArrayList();
        items.addAll(courseCategories);
    }

    public void setItems(List categories)
    {
        items.clear();
        items.addAll(categories);
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View receiveView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if(receiveView==null){
            receiveView = LayoutInflater.from(context).inflate(R.layout.view_item_cate3, null);
            holder = new CategoryViewHolder();
            holder.nameText = (TextView) receiveView.findViewById(R.id.tv_text);
            holder.infoText = (TextView) receiveView.findViewById(R.id.tv_info);
            receiveView.setTag(holder);
        }
        else{
            holder = (CategoryViewHolder) receiveView.getTag();
        }
        // Elements must be ItemScore instances, or this cast fails.
        ItemScore courseCategory = (ItemScore)items.get(position);

        holder.nameText.setText(courseCategory.getText());
        // The index is shown as a count followed by the "个资源" suffix, so an index of 12 reads
        // "12个资源".
        holder.infoText.setText(courseCategory.getIndex()+"个资源");

        return receiveView;
    }

    static final class CategoryViewHolder{
        TextView nameText;
        TextView infoText;
    }
}
