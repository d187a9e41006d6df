/*
 * Adapts a list of Category objects to rows of view_item_age_choice, showing each category's name
 * in tv_text. Recycled rows are reused through a holder kept in the view's tag.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.Category;

import java.util.List;

public final class StringChoiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so edits to the caller's list are seen on the next redraw.
     */
    private List items;

    public StringChoiceAdapter(Context context,List items){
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
        return position;
    }

    @Override
    public View getView(int position, View receiveView, ViewGroup parent) {
        StringChoiceViewHolder holder = null;
        if(receiveView==null){
            receiveView = LayoutInflater.from(context).inflate(R.layout.view_item_age_choice, null);
            holder = new StringChoiceViewHolder();
            holder.text = (TextView) receiveView.findViewById(R.id.tv_text);
            receiveView.setTag(holder);
        }
        else{
            holder = (StringChoiceViewHolder)receiveView.getTag();
        }
        // Every element must be a Category, or the cast throws ClassCastException.
        Category item = (Category)items.get(position);

        holder.text.setText(item.getName());
        return receiveView;
    }

    static final class StringChoiceViewHolder{
        TextView text;
    }
}
