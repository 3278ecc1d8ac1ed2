/*
 * Feeds a list widget with task rows built from ListCacheBean2: a date range, an address, a media
 * name, a distance label, file type text, an optional status badge and an optional check radio.
 * getView reuses convertView through a tag-stored holder and sets every field from the bean,
 * deriving the date and distance text along the way. Tapping the radio or its row layout flips the
 * bean's check flag and redraws the list, so check state lives in the beans rather than the views.
 * The list must be non-null, because getCount has no guard.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.enums.RenWuStatusEnum;
import com.quavovio.monitor.fragment.QingDanFragment;

import java.text.DecimalFormat;
import java.util.List;

public class QingDanAdapter extends BaseAdapter {
    private Context mContent;
    private ViewHolders holder;
    List<ListCacheBean2> dataList;

    public QingDanAdapter(QingDanFragment qingDanFragment, List<ListCacheBean2> list) {
        this.dataList = list;
        mContent=qingDanFragment.getActivity();
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_qingdan, null);
            holder=new ViewHolders();
            holder.radio=(RadioButton)convertView.findViewById(R.id.radio);
            holder.radio_layout=(LinearLayout)convertView.findViewById(R.id.radio_layout);
            holder.renwu_img=(ImageView)convertView.findViewById(R.id.renwu_img);
            holder.renwu_date=(TextView)convertView.findViewById(R.id.renwu_date);
            holder.renwu_addr=(TextView)convertView.findViewById(R.id.renwu_addr);
            holder.renwu_dis=(TextView)convertView.findViewById(R.id.renwu_dis);
            holder.renwu_mediaName=(TextView)convertView.findViewById(R.id.renwu_mediaName);
            holder.resourceStatus_text =(TextView) convertView.findViewById(R.id.resourceStatus_text);
            holder.photo_type_tv=(TextView)convertView.findViewById(R.id.photo_type_tv);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolders)convertView.getTag();
        }

        final ListCacheBean2 bean = dataList.get(position);

        // Visibility is set in both branches because the row may be recycled from a bean with the
        // opposite flag.
        if (bean.isShowCheck()) {
            holder.radio.setVisibility(View.VISIBLE);
        }else{
            holder.radio.setVisibility(View.GONE);
        }

        // The address must be non-null, because trim is called on it directly.
        holder.renwu_addr.setText(bean.getAddress().trim());
        String timeStart = bean.getStartDateStr();
        String timeEnd = bean.getEndDateStr();

        String mStartMonth, //任务开始日期“月”
                mStartDay, //任务开始日期“日”

        mEndMonth, //任务结束日期“月”
                mEndDay, //任务结束日期“日”

        mStartDate, //任务开始日期
                mEndDate, //任务结束日期
                mPeriodValidDate; //任务周期

        //初始化赋值
        mStartDay = "08";
        mStartMonth = "5";
        mEndDay = "23";
        mEndMonth = "5";

        String[] timesStart = new String[]{};
        String[] timesEnd = new String[]{};

        //取开始时间
        try {
            // If the start value splits on "-" into three or more parts in year-month-day order,
            // parts[1] becomes the month and parts[2] the day. A null value throws inside the try,
            // is printed, and leaves timesStart as the empty array.
            timesStart = timeStart.split("-");
            if (timesStart.length > 2) {
                mStartMonth = timesStart[1];//月
                mStartDay = timesStart[2];//日
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //取结束时间
        try {
            timesEnd = timeEnd.split("-");
            if (timesEnd.length > 2) {
                mEndMonth = timesEnd[1];
                mEndDay = timesEnd[2];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The month-day form is used only when both ends split into at least three parts, e.g.
        // Y-M-D and Y-M2-D2 show as M-D至M2-D2. Otherwise the two raw strings are joined with 至.
        if (timesStart.length > 2 && timesEnd.length > 2) {
            //任务日期
            mStartDate = mStartMonth + "-" + mStartDay;
            mEndDate = mEndMonth + "-" + mEndDay;
            mPeriodValidDate = mStartDate + "至" + mEndDate;
        } else {
            mPeriodValidDate = timeStart+"至"+timeEnd;
        }
        holder.renwu_date.setText(mPeriodValidDate);

        holder.renwu_mediaName.setText(bean.getMediaName());

        // The boxed distance is unboxed by the comparisons below, so it must be non-null.
        Double distance=bean.getDistance();
        String juli="";
        // There are three ranges. Under 100 gives a fixed label. From 100 to 1000 inclusive the
        // value is rounded to a whole number with 米, e.g. 456.7 becomes 457米. Above 1000 it is
        // divided by 1000 and shown to one decimal with 公里, e.g. 2345 becomes 2.3公里.
        if (distance<100){
            juli="100m以内";
        }else if(distance>=100&&distance<=1000){
            juli=Integer.parseInt(new DecimalFormat("0").format(distance)) + "米";

        }else if(distance>1000){
            juli = String.format("%.1f", distance / 1000) + "公里";

        }
        holder.renwu_dis.setText(juli);
        holder.photo_type_tv.setText(bean.getFileNameValue());
        // The status string is matched against RenWuStatusEnum values: WILLCHECK gives 待, COMPLETE
        // gives 过, and any other value gives 退. The status must be non-null while the badge is
        // shown, because equals is called on it.
        if(bean.isShowStatus()) {
            String mResourceStatus = bean.getResourceStatus();
            holder.resourceStatus_text.setVisibility(View.VISIBLE);
            if (mResourceStatus.equals(RenWuStatusEnum.WILLCHECK.getValue())) {
                holder.resourceStatus_text.setText("待");
                holder.resourceStatus_text.setBackground(ContextCompat.getDrawable(mContent, R.drawable.finish_status_dai_shape));
            } else if(mResourceStatus.equals(RenWuStatusEnum.COMPLETE.getValue())){
                holder.resourceStatus_text.setText("过");
                holder.resourceStatus_text.setBackground(ContextCompat.getDrawable(mContent, R.drawable.finish_status_guo_shape));
            }else{
                holder.resourceStatus_text.setText("退");
                holder.resourceStatus_text.setBackground(ContextCompat.getDrawable(mContent, R.drawable.finish_status_tui_shape));
            }
        }else{
            holder.resourceStatus_text.setVisibility(View.GONE);
        }

        // The checked state is applied from the bean on every bind, so it overrides whatever the
        // radio showed before the row was recycled.
        holder.radio.setChecked(bean.isCheck());
        // Tapping the row layout or the radio flips the bean's check flag and redraws all rows, and
        // the radio state comes from the bean on the next bind.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isCheck()) {
                    bean.setCheck(false);
                }else {
                    bean.setCheck(true);
                }
                notifyDataSetChanged();
            }
        };
        // The listeners are replaced on every bind, so a recycled row acts on the bean it now
        // shows rather than an earlier one.
        holder.radio_layout.setOnClickListener(checkListener);
        holder.radio.setOnClickListener(checkListener);

        // Returning false leaves the touch unconsumed, so the radio still handles it and its click
        // listener runs.
        holder.radio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });



        return convertView;
    }

    private class ViewHolders {
        RadioButton radio;
        LinearLayout radio_layout;
        ImageView renwu_img;
        TextView renwu_date,renwu_addr,renwu_dis,renwu_mediaName,resourceStatus_text,photo_type_tv;

    }
    /**
     * Redraws every row after swapping the list; the beans in the new list keep their own check
     * flags.
     */
    public void upData(List<ListCacheBean2> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }




}
