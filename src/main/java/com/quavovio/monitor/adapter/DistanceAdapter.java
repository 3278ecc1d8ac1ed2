package com.quavovio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.DistanceBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Distance choices of the 距离 popup, drawn like MtggAdapter's rows: the selected entry shows a
 * marker and a line and uses the theme colour.
 */
public class DistanceAdapter extends BaseAdapter {
    private Context mContent;
    private ViewHolders holder;
    List<DistanceBean> dataList;

    public DistanceAdapter(RenWuFragment renWuFragment, List<DistanceBean> sampleBeen) {
        this.dataList = sampleBeen;
        mContent = renWuFragment.getActivity();
    }

    @Override
    public int getCount() {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_mtgg, null);
            holder = new ViewHolders();
            holder.tv_mtgg = (TextView) convertView.findViewById(R.id.tv_mtgg);
            holder.tv_mtgg_selected = (TextView) convertView.findViewById(R.id.tv_mtgg_selected);
            holder.mtgg_selected_line = (View) convertView.findViewById(R.id.mtgg_selected_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        holder.tv_mtgg.setText(dataList.get(position).getFlag());
        if (dataList.get(position).isSelect()) {
            holder.tv_mtgg_selected.setVisibility(View.VISIBLE);
            holder.mtgg_selected_line.setVisibility(View.VISIBLE);
            holder.tv_mtgg.setTextColor(convertView.getResources().getColor(R.color.colorThrme));
        } else {
            holder.tv_mtgg_selected.setVisibility(View.INVISIBLE);
            holder.mtgg_selected_line.setVisibility(View.INVISIBLE);
            holder.tv_mtgg.setTextColor(convertView.getResources().getColor(R.color.colorText4a));
        }

        return convertView;
    }

    private class ViewHolders {
        TextView tv_mtgg, tv_mtgg_selected;
        View mtgg_selected_line;
    }

    /**
     * Swaps the list and refreshes; the selection state lives in each DistanceBean.
     */
    public void upData(List<DistanceBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }
}
