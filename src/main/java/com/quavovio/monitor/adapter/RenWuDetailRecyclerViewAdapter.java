/*
 * Shows a list of strings, one TextView per row inflated from item_recycler_distence, and lets the
 * caller delete a row with an item-removal animation. The list is held by reference, so removeData
 * also changes the list the caller passed in.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.monitor.R;

import java.util.List;

/**
 *  任务详情 list
 */

public class RenWuDetailRecyclerViewAdapter extends RecyclerView.Adapter<RenWuDetailRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> mList;

    public RenWuDetailRecyclerViewAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.tv.setText(mList.get(i));
    }

    @Override
    public RenWuDetailRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row proper layout params
        // without adding it to the parent yet.
        return new RenWuDetailRecyclerViewAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_distence, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    /**
     * The position must be a valid index. The list is edited first and then notifyItemRemoved
     * tells RecyclerView which row to animate out, which keeps the data and the views in step.
     */
    public void removeData(int positon) {
        if (mList != null) {
            mList.remove(positon);
            notifyItemRemoved(positon);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.item_re_distence_tv);
        }
    }
}
