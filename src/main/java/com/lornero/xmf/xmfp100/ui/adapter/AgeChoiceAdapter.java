/*
 * Adapts a list of strings to rows of view_item_age_choice, writing each string into the row's
 * tv_text view. A new row is inflated only when no recycled view is passed in, and its holder is
 * stored as the view's tag for reuse.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;

import java.util.List;

public final class AgeChoiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so later changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List items;


    public AgeChoiceAdapter(Context context,List items){
        this.items = items;
        this.context = context;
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
        // Row ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View receiveView, ViewGroup parent) {
        AgeChoiceViewHolder holder = null;
        if(receiveView==null){
            receiveView = LayoutInflater.from(context).inflate(R.layout.view_item_age_choice,null);
            holder = new AgeChoiceViewHolder();
            holder.label = (TextView) receiveView.findViewById(R.id.tv_text);
            receiveView.setTag(holder);
        }
        else{
            holder = (AgeChoiceViewHolder) receiveView.getTag();
        }
        // Every element must be a String, or this cast throws ClassCastException.
        String item = (String)items.get(position);

        holder.label.setText(item);

        return receiveView;
    }

    static final class AgeChoiceViewHolder{
        TextView label;
    }

}
