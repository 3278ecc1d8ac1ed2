package com.quavovio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.CampaignBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Chip grid of the filter drawer for campaign names; a selected chip is framed and uses the
 * theme colour.
 */
public class FilterGridHdmcAdapter extends BaseAdapter {
    private Context mContent;
    private ViewHolders holder;
    List<CampaignBean.DateBean> dataList;

    public FilterGridHdmcAdapter(RenWuFragment renWuFragment, List<CampaignBean.DateBean> sampleBeen) {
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
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_filter_grid, null);
            holder = new ViewHolders();
            holder.tv_filter_grid = (TextView) convertView.findViewById(R.id.tv_filter_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        holder.tv_filter_grid.setText(dataList.get(position).getName());
        if (dataList.get(position).isSelected()) {
            holder.tv_filter_grid.setBackgroundResource(R.drawable.renwu_selected_shape);
            holder.tv_filter_grid.setTextColor(convertView.getResources().getColor(R.color.colorThrme));
        } else {
            holder.tv_filter_grid.setBackgroundResource(R.drawable.renwu_status_shape2);
            holder.tv_filter_grid.setTextColor(convertView.getResources().getColor(R.color.colorText4a));
        }

        return convertView;
    }

    private class ViewHolders {
        TextView tv_filter_grid;
    }

    /**
     * Swaps the list and refreshes; the selection state lives in each DateBean.
     */
    public void upData(List<CampaignBean.DateBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }
}
