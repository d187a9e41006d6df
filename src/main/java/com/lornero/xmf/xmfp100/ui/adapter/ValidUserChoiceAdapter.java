/*
 * List adapter showing the label of each CodeLabel. It keeps its own copy of the choices.
 * replaceItems clears and refills that copy and then notifies the list, and getView binds each row
 * through a view holder cached in the row's tag.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.CodeLabel;

import java.util.ArrayList;
import java.util.List;

public final class ValidUserChoiceAdapter extends BaseAdapter {

    private Context context;
    private List items = new ArrayList();

    public ValidUserChoiceAdapter(Context context, List classList) {

        // The caller's list is copied in, so later changes to it show only after replaceItems. A
        // null list throws here.
        this.items.addAll(classList);
        this.context = context;
    }

    /**
     * 替换内容
     * 
     * @param classList 新内容
     */
    public final void replaceItems(List classList) {
        this.items.clear();
        this.items.addAll(classList);
        // Without this notification the list keeps drawing the old rows and counts.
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
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ValidUserViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_valid_user_choice, null);
            viewHolder = new ValidUserViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_name);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ValidUserViewHolder)convertView.getTag();
        }

        CodeLabel codeLabel = (CodeLabel)items.get(position);
        // Only the label is shown; the row's id is its position, not the code.
        viewHolder.nameView.setText(codeLabel.getLabel());

        return convertView;
    }

    static final class ValidUserViewHolder {
        TextView nameView;
    }
}
