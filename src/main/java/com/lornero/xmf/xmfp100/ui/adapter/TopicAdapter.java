/*
 * List adapter that numbers topics from 1 and shows each topic's name. It keeps its own copy of
 * the topics. replaceItems swaps that copy's contents and notifies the list, and getView binds
 * through a view holder stored in the row's tag.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.Topic;

import java.util.ArrayList;
import java.util.List;

public final class TopicAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public TopicAdapter(Context context, List topics) {

        this.context = context;

        // Copying keeps the adapter's list separate from the caller's, so replaceItems is the way
        // to change what is shown.
        this.items = new ArrayList();
        this.items.addAll(topics);
    }
    
    /**
     * 替换内容
     * @param topics 话题集合
     */
    public final void replaceItems(List topics) {
        this.items.clear();
        this.items.addAll(topics);        
        // Without this notification the list keeps drawing the old rows and counts.
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        TopicViewHolder viewHolder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_topic, null);
            viewHolder = new TopicViewHolder();
            viewHolder.numView = (TextView)convertView.findViewById(R.id.tv_num);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_name);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (TopicViewHolder)convertView.getTag();
        }

        Topic topic = (Topic)items.get(position);
        // The number is the display position plus one, so row 0 shows "1". It tracks list order,
        // not any value stored in the topic.
        viewHolder.numView.setText("" + (position + 1));
        viewHolder.nameView.setText(topic.getTopicName());

        return convertView;
    }

    static final class TopicViewHolder {
        TextView numView;
        TextView nameView;
    }
}
