/*
 * Binds NoticeMessageBean.NoticeData items to RecyclerView rows holding a title, a push time and a
 * content line. onCreateViewHolder inflates the row, and the ViewHolder caches its three text
 * views. onBindViewHolder fills those views from the item and picks a text colour from the item's
 * status. Clicks go to a listener that the caller must register through setOnItemClickListener
 * before any row is tapped. updata swaps the list and redraws all rows.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.NoticeMessageBean;
import com.quavovio.monitor.utils.Util;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    private List<NoticeMessageBean.NoticeData> dataList;
    private OnItemClickListener mOnItemClickListener;
    private  Context context;

    public NoticeAdapter(Context context, List<NoticeMessageBean.NoticeData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 这里是设置Item view
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false);
        // The row is inflated with parent and attachToRoot false, so it takes layout params from
        // the RecyclerView without being added to it; the RecyclerView adds it itself.
        return new NoticeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // 这里是设置Item内部各种组件的值
        NoticeMessageBean.NoticeData data = dataList.get(position);
        // Each field below is set only when it is non-null; a null field is emptied, so a recycled
        // holder does not keep the previously bound notice's text.
        int status = data.getStatus();

        // A status of 0 gives each shown field the shadow2 colour, and any other status gives
        // colorMessageText.
        String title  = data.getTitle();
        if(title != null){
            holder.notice_tile_text.setText(title);
            if(status == 0){
                holder.notice_tile_text.setTextColor(context.getResources().getColor(R.color.shadow2));
            }else{
                holder.notice_tile_text.setTextColor(context.getResources().getColor(R.color.colorMessageText));
            }
        }else{
            holder.notice_tile_text.setText("");
        }

        // The time is a boxed Long, so a missing time is tested against null, not zero, before it
        // is formatted.
        Long pushTime = data.getPushTime();
        if(pushTime != null){
            String time = Util.getTimestampString(pushTime);
            if(status == 0){
                holder.notice_time_text.setTextColor(context.getResources().getColor(R.color.shadow2));
            }else{
                holder.notice_time_text.setTextColor(context.getResources().getColor(R.color.colorMessageText));
            }
            holder.notice_time_text.setText(time);
        }else{
            holder.notice_time_text.setText("");
        }

        String content = data.getContent();

        if(content != null){
            if(status == 0){
                holder.notice_content_text.setTextColor(context.getResources().getColor(R.color.shadow2));
            }else{
                holder.notice_content_text.setTextColor(context.getResources().getColor(R.color.colorMessageText));
            }

            holder.notice_content_text.setText(content);
        }else{
            holder.notice_content_text.setText("");
        }

        //为ItemView设置监听器
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so the
                // index stays correct after items are inserted or removed without a rebind.
                int position = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows.
        if(dataList!=null) {
            return dataList.size();
        }else {
            return 0;
        }
    }


    /**
     * Looks up the three text views once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView notice_tile_text,notice_time_text,notice_content_text;
        public ViewHolder(View itemView) {
            super(itemView);
            this.notice_tile_text = itemView.findViewById(R.id.notice_tile_text);
            this.notice_time_text = itemView.findViewById(R.id.notice_time_text);
            this.notice_content_text = itemView.findViewById(R.id.notice_content_text);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    /**
     * The new list replaces the old reference, and notifyDataSetChanged rebinds every visible row
     * because no per-item change is reported.
     */
    public void updata(List<NoticeMessageBean.NoticeData> list){
        this.dataList=list;
        notifyDataSetChanged();
    }

}
