/*
 * RecyclerView adapter that loads each TaskBannerInfo URL into an item_task_banner image through
 * Glide; upData swaps the whole list.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.TaskBannerInfo;

import java.util.List;

/**
 * The task banner images of the detail header, in a horizontal list; SpacesItemDecoration sizes
 * each image.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    private Context context;
    private List<TaskBannerInfo> datas;

    public ImageAdapter(Context context, List<TaskBannerInfo> dataList) {
        this.context = context;
        this.datas = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the item gets the RecyclerView's layout
        // params and the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_banner, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // noimg covers both loading and a failed or missing URL; crossFade fades the loaded image
        // in over the placeholder.
        Glide.with(context)
                .load(datas.get(position).getUrl())
                .placeholder(R.mipmap.noimg)
                .error(R.mipmap.noimg)
                .crossFade()
                .into(holder.banner_img);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of throwing.
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView banner_img;

        public MyViewHolder(View view) {
            super(view);
            banner_img = (ImageView) view.findViewById(R.id.banner_img);
        }
    }

    public void upData(List<TaskBannerInfo> dataList) {
        // Keeps the given reference and refreshes every item, with no diffing.
        this.datas = dataList;
        notifyDataSetChanged();
    }
}
