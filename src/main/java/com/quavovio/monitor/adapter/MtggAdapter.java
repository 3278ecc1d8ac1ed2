/*
 * Feeds a list widget with one text row per MediaAndCityBean.DateBean and marks each entry whose
 * selected flag is set. getView recycles convertView through a holder stored as its tag, then
 * restyles the row from the bean. upData replaces the list and triggers a redraw, and a null list
 * shows as empty.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.MediaAndCityBean;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

public class MtggAdapter extends BaseAdapter {
    private Context mContent;
    private ViewHolders holder;
    List<MediaAndCityBean.DateBean> dataList;

    public MtggAdapter(RenWuFragment renWuFragment, List<MediaAndCityBean.DateBean> sampleBeen) {
        this.dataList = sampleBeen;
        mContent=renWuFragment.getActivity();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be built before any data exists.
        if (dataList==null) {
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
        if (convertView==null) {
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_mtgg, null);
            holder=new ViewHolders();
            holder.tv_mtgg=(TextView)convertView.findViewById(R.id.tv_mtgg);
            holder.tv_mtgg_selected=(TextView)convertView.findViewById(R.id.tv_mtgg_selected);
            holder.mtgg_selected_line=convertView.findViewById(R.id.mtgg_selected_line);
            convertView.setTag(holder);
        }else{
            // The holder is stored as the view's tag on first inflation, so a recycled row skips
            // the findViewById lookups.
            holder=(ViewHolders)convertView.getTag();
        }

        holder.tv_mtgg.setText(dataList.get(position).getChName());
        // Both branches set the marker, the line and the text colour, so a recycled row cannot
        // keep the previous row's look. INVISIBLE rather than GONE keeps the layout space that the
        // marker and line take.
        if(dataList.get(position).isSelected()){
            holder.tv_mtgg_selected.setVisibility(View.VISIBLE);
            holder.mtgg_selected_line.setVisibility(View.VISIBLE);
            holder.tv_mtgg.setTextColor(convertView.getResources().getColor(R.color.colorThrme));
        }else{
            holder.tv_mtgg_selected.setVisibility(View.INVISIBLE);
            holder.mtgg_selected_line.setVisibility(View.INVISIBLE);
            holder.tv_mtgg.setTextColor(convertView.getResources().getColor(R.color.colorText4a));
        }

        return convertView;
    }


    private class ViewHolders {
        TextView tv_mtgg,tv_mtgg_selected;
        View mtgg_selected_line;
    }
    public void upData(List<MediaAndCityBean.DateBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }




}
