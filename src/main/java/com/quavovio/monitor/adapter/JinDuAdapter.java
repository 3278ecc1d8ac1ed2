/*
 * Feeds a list widget from a list of ProgressBean, one row per bean, showing a name and two
 * progress bars with done/total labels. The owning fragment's activity supplies the context used
 * for inflation and dp conversion. getView reads the task count and the two done counts from each
 * bean, sizes each bar in proportion to done over total, and swaps the bar background once a count
 * reaches the total. upData swaps in a new list and asks the widget to redraw.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ProgressBean;
import com.quavovio.monitor.fragment.JinDuFragment;

import java.util.List;

public class JinDuAdapter extends BaseAdapter {
    private Context mContent;
    private ViewHolders holder;
    List<ProgressBean> dataList;

    /**
     * The fragment must already be attached here, because getActivity is read once and the result
     * is kept for every later row.
     */
    public JinDuAdapter(JinDuFragment fragment, List<ProgressBean> sampleBeen) {
        this.dataList = sampleBeen;
        mContent=fragment.getActivity();
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null guard.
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
        // A new row is inflated on every call and convertView is not reused, so the holder built
        // below serves only this call.
        convertView = LayoutInflater.from(mContent).inflate(R.layout.item_jindu, null);
        holder=new ViewHolders();
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.shang_num = (TextView) convertView.findViewById(R.id.shang_num);
        holder.xia_num = (TextView) convertView.findViewById(R.id.xia_num);
        holder.shang_view=(RelativeLayout)convertView.findViewById(R.id.shang_view);
        holder.xia_view=(RelativeLayout)convertView.findViewById(R.id.xia_view);
        convertView.setTag(holder);

        ProgressBean bean=dataList.get(position);
        holder.title.setText(bean.getName());
        // Both labels use the task count as the denominator, e.g. 3 of 12 done shows 3/12.
        holder.shang_num.setText(bean.getOnAirDoneCount()+"/"+bean.getTaskCount());
        holder.xia_num.setText(bean.getOffAirDoneCount()+"/"+bean.getTaskCount());

        //上刊
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.shang_view.getLayoutParams();
        // Integer division after the multiply gives a bar up to 80dp wide, e.g. 3*80/12 = 20dp. A
        // task count of zero gives an empty bar.
        layoutParams.width = bean.getTaskCount() == 0 ? 0 : (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bean.getOnAirDoneCount()*80/bean.getTaskCount(), mContent.getResources().getDisplayMetrics());

        // The counts are compared with equals, so a bar whose done count matches the total gets
        // jindu_bg2 and any other count keeps jindu_bg1.
        if (bean.getTaskCount().equals(bean.getOnAirDoneCount())){
            holder.shang_view.setBackgroundResource(R.drawable.jindu_bg2);
        }else{
            holder.shang_view.setBackgroundResource(R.drawable.jindu_bg1);
        }

        //下刊
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.xia_view.getLayoutParams();
        // Uses the same 80dp scale as the upper bar, and multiplying first keeps partial progress:
        // 80*2/12 gives 13dp, while 2/12 computed first would be 0.
        layoutParams2.width= bean.getTaskCount() == 0 ? 0 : (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80*bean.getOffAirDoneCount()/bean.getTaskCount(), mContent.getResources().getDisplayMetrics());

        if (bean.getTaskCount().equals(bean.getOffAirDoneCount())){
            holder.xia_view.setBackgroundResource(R.drawable.jindu_bg2);
        }else{
            holder.xia_view.setBackgroundResource(R.drawable.jindu_bg1);
        }


        return convertView;
    }


    private class ViewHolders {
        RelativeLayout shang_view,xia_view;
        TextView title,shang_num,xia_num;
    }
    public void upData(List<ProgressBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }




}
