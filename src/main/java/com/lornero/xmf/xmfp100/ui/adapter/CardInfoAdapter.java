/*
 * Shows each card as a row with its id, a role label produced by ImageUtils.getRelationName from
 * the card's value, and a modify button that opens the edit screen through CardEditClickListener.
 * The adapter keeps its own copy of the list. setItems replaces that copy wholesale and then
 * refreshes the view.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息列表适配器
 */
public final class CardInfoAdapter extends BaseAdapter {
    private List items;
    /**
     * Package-visible so CardEditClickListener can start activities from it.
     */
    Context context;

    public CardInfoAdapter(Context context,List cards){
        // Copying the cards means later changes to the caller's list have no effect until setItems
        // is called.
        this.items = new ArrayList<>();
        items.addAll(cards);
        this.context = context;
    }

    public void setItems(List items)
    {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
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
        CardInfoViewHolder holder = null;
        if(receiveView==null){
            receiveView = LayoutInflater.from(context).inflate(R.layout.view_item_card_info, null);
            holder = new CardInfoViewHolder();
            holder.cardId = (TextView) receiveView.findViewById(R.id.tv_card_id);
            holder.roleText = (TextView) receiveView.findViewById(R.id.tv_card_role);
            holder.modifyButton = (Button)receiveView.findViewById(R.id.btn_modify);
            receiveView.setTag(holder);
        }
        else{
            holder = (CardInfoViewHolder) receiveView.getTag();
        }

        // Elements must be KeyValue instances, or this cast fails.
        KeyValue item = (KeyValue) items.get(position);
        holder.cardId.setText(item.getName());
        holder.roleText.setText(ImageUtils.getRelationName(item.getValue()));
        // A new listener is attached on every bind, so a recycled row's button always targets the
        // item it now shows rather than the one it first displayed.
        holder.modifyButton.setOnClickListener(new CardEditClickListener(this,item));

        return receiveView;
    }

    static final class CardInfoViewHolder{
        TextView cardId;
        TextView roleText;
        Button modifyButton;
    }

}
