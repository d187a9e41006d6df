/*
 * Lists classes by name and marks the currently selected one. setItems replaces both the list and
 * the selection before redrawing. Selection is matched by classId rather than by object identity,
 * so a different ClassInfo instance with the same id is still highlighted.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择器适配器
 */
public final class ClassChoiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Initialised here because the constructor only adds to it.
     */
    private List items=new ArrayList<>();
    private ClassInfo selectedClass=null;
    public ClassChoiceAdapter( Context context ,List classes, ClassInfo selectedClass ){
        this.items.addAll(classes);
        this.context = context;
        this.selectedClass = selectedClass;
    }

    public void setItems(List classes, ClassInfo selectedClass){
        this.items.clear();
        this.items.addAll(classes);
        this.selectedClass = selectedClass;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassChoiceViewHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_class_choice, null);
            holder = new ClassChoiceViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_vicc_classAndEntrance);
            convertView.setTag(holder);
        }
        else{
            holder = (ClassChoiceViewHolder)convertView.getTag();
        }

        ClassInfo theClass = (ClassInfo) items.get(position);
        holder.nameText.setText(theClass.getName());
        // Every branch sets a colour, because a recycled row may still carry the highlight from
        // the item it showed before. With no selection every row is black. Otherwise the row whose
        // classId equals the selection's uses bjgl_btn_color.
        if(selectedClass!=null){
            if( theClass.getClassId().equals(selectedClass.getClassId()))
                holder.nameText.setTextColor(context.getResources().getColor(R.color.bjgl_btn_color));
            else
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        else
        {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    static final class ClassChoiceViewHolder{
        TextView nameText;
    }
}
