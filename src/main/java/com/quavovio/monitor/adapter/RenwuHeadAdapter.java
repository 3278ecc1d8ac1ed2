/*
 * Lists the key/value pairs in the task list header, one row per TaskWordInfo, with "name: " shown
 * beside its value. Rows are recycled through a ViewHolders tag, and upData swaps in a new list
 * and redraws.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.TaskWordInfo;

import java.util.List;

/**
 * 任务列表 header
 *
 */

public class RenwuHeadAdapter extends BaseAdapter {

    List<TaskWordInfo> dataList;
    private Context mContent;
    private ViewHolders holder;

    public RenwuHeadAdapter(Context mContent, List<TaskWordInfo> dataList) {
        this.mContent = mContent;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the adapter can be built before any data arrives.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but for a recycled row it is replaced by the one
        // stored in the tag, so only newly inflated rows keep it.
        holder = new ViewHolders();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_renwu_header, null);
            holder.item_renwu_header_key_text = (TextView) convertView.findViewById(R.id.item_renwu_header_key_text);
            holder.item_renwu_header_value_text = (TextView) convertView.findViewById(R.id.item_renwu_header_value_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }


        // A name "Area" with value "North" shows "Area: " in the key view and "North" in the value
        // view.
        holder.item_renwu_header_key_text.setText(dataList.get(position).getName() + ": ");

        holder.item_renwu_header_value_text.setText(dataList.get(position).getValue());


        return convertView;
    }

    private class ViewHolders {
        TextView item_renwu_header_key_text;

        TextView item_renwu_header_value_text;
    }

    /**
     * Passing null is allowed here, because getCount treats a null list as empty.
     */
    public void upData(List<TaskWordInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }


}
