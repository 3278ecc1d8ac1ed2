/*
 * Base list adapter for filter choices. Subclasses supply only a name and a selected flag per
 * bean, and getView draws either a popup row or a chip from those two values.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.util.List;

/**
 * Selectable names of the task list's filters. A popup row (item_mtgg, like MtggAdapter) shows a
 * marker and a line when selected; a drawer chip (item_filter_grid) is framed. Both use the theme
 * colour when selected; the selection state lives in each bean.
 */
public abstract class ChoiceAdapter<T> extends BaseAdapter {
    /**
     * Taken from the fragment's activity at construction, so the fragment must be attached then;
     * getActivity returns null otherwise.
     */
    private Context mContent;
    /**
     * Fixed per adapter, so every recycled view already has the layout this adapter inflates.
     */
    private boolean chip;
    List<T> dataList;

    ChoiceAdapter(RenWuFragment renWuFragment, List<T> sampleBeen, boolean chip) {
        this.dataList = sampleBeen;
        this.chip = chip;
        mContent = renWuFragment.getActivity();
    }

    abstract String getName(T bean);

    abstract boolean isSelected(T bean);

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
        // A constant id is accepted because BaseAdapter reports ids as unstable by default.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout params of the item file are not
            // applied.
            convertView = LayoutInflater.from(mContent).inflate(chip ? R.layout.item_filter_grid : R.layout.item_mtgg, null);
        }
        TextView name = (TextView) convertView.findViewById(chip ? R.id.tv_filter_grid : R.id.tv_mtgg);
        // Selection is read from the bean on every bind. After a bean's flag changes, upData or
        // notifyDataSetChanged redraws it.
        boolean selected = isSelected(dataList.get(position));
        name.setText(getName(dataList.get(position)));
        name.setTextColor(convertView.getResources().getColor(selected ? R.color.colorThrme : R.color.colorText4a));
        if (chip) {
            name.setBackgroundResource(selected ? R.drawable.renwu_selected_shape : R.drawable.renwu_status_shape2);
        } else {
            convertView.findViewById(R.id.tv_mtgg_selected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            convertView.findViewById(R.id.mtgg_selected_line).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Stores the given list reference as is and redraws; null is allowed and shows no rows.
     */
    public void upData(List<T> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }
}
