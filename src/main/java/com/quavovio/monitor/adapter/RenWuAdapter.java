/*
 * Binds each TaskBean to one task row in the list. A row shows a title with an optional video
 * icon, the advertiser, address and media name, a distance label, a validity range, a
 * round-cropped image loaded by Glide, two coloured status chips for the "上" and "下" states, and a
 * lock icon. getView reuses row views through the ViewHolders stored as each row's tag, and upData
 * swaps in a new list and asks the list view to redraw. getStatusText turns a state value into
 * label text, and the chip styling then matches against that same text, so the label strings and
 * the style branches must stay in step.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.TaskBean;
import com.quavovio.monitor.enums.RenWuStatusEnum;
import com.quavovio.monitor.fragment.RenWuFragment;

import java.text.DecimalFormat;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 任务列表合并适配器
 *
 */

public class RenWuAdapter extends BaseAdapter {


    /**
     * Held by reference, not copied; upData replaces it, and its size drives getCount.
     */
    List<TaskBean> dataList;
    private Context mContent;
    /**
     * Set only in the constructor, so every row of one adapter gets the same tourist layout, and
     * recycled rows stay consistent.
     */
    private Boolean isTourist = false;
    /**
     * Overwritten on every getView call, so it only ever refers to the row currently being bound.
     */
    private ViewHolders holder;


    /**
     * The context is the fragment's activity, so the adapter must be built while the fragment is
     * attached; a detached fragment returns null from getActivity().
     */
    public RenWuAdapter(RenWuFragment renWuFragment, List<TaskBean> dataList, boolean isTourist) {
        this.dataList = dataList;
        this.mContent = renWuFragment.getActivity();
        this.isTourist = isTourist;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row looks up its child views once and keeps them in a holder set as its tag; a
        // recycled row reads that holder back instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_renwu, null);
            holder = new ViewHolders();
            holder.renwu_img = (ImageView) convertView.findViewById(R.id.renwu_img);                       //图片
            holder.renwu_title = (TextView) convertView.findViewById(R.id.renwu_title);                    //品牌产品名称
            holder.renwu_date = (TextView) convertView.findViewById(R.id.renwu_date);                      //任务有效时间
            holder.renwu_label = (TextView) convertView.findViewById(R.id.renwu_label);                    //广告主
            holder.renwu_addr = (TextView) convertView.findViewById(R.id.renwu_addr);                      //地址
            holder.up_info = (TextView) convertView.findViewById(R.id.up_info);                            //上
            holder.down_info = (TextView) convertView.findViewById(R.id.down_info);                        //下
            holder.renwu_dis = (TextView) convertView.findViewById(R.id.renwu_dis);                        //距离
            holder.lock = (ImageView) convertView.findViewById(R.id.lock);
            holder.renwu_mediaName = (TextView) convertView.findViewById(R.id.renwu_mediaName);          //广告类型
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }

        TaskBean taskBean = dataList.get(position);
        // A null video count is treated like zero. For brand "A" and name "B" the spanned text is
        // "A | B-", and the image span covers index 5 to 6, which is exactly the trailing dash.
        if (dataList.get(position).getVideoCount() != null && dataList.get(position).getVideoCount() > 0) {
            // 标题末尾的 "-" 替换为视频图标
            ImageSpan imageSpan = new ImageSpan(mContent, R.mipmap.hasvideo);
            SpannableString spannableString = new SpannableString(taskBean.getBrandName() + " | " + taskBean.getName() + "-");
            spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.renwu_title.setText(spannableString);
        } else {
            holder.renwu_title.setText(taskBean.getBrandName() + " | " + taskBean.getName());
        }

        holder.renwu_addr.setText(taskBean.getAddress());
        holder.renwu_label.setText(taskBean.getClientName());
        holder.renwu_mediaName.setText(taskBean.getMediaName());

        // Distance is in metres and must not be null, because it is unboxed for the comparisons.
        // Under 100 gives "100m以内". From 100 to 1000 inclusive it shows whole metres, e.g. 456.7
        // gives "457米". Above 1000 it shows kilometres with one decimal, e.g. 2345 gives "2.3公里".
        Double dis = taskBean.getDistance();
        String text = "";
        if (dis < 100) {
            text = "100m以内";
        } else if (dis >= 100 && dis <= 1000) {
            // DecimalFormat "0" rounds half-even, so 500.5 becomes "500" and 501.5 becomes "502"
            // before being parsed back to an int.
            text = Integer.parseInt(new DecimalFormat("0").format(dis)) + "米";
        } else if (dis > 1000) {
            text = String.format("%.1f", dis / 1000) + "公里";
        }
        holder.renwu_dis.setText(text);

        holder.renwu_date.setText(taskBean.getStartDay() + "至" + taskBean.getEndDay());

        // Tourists see no date and no media name, and the distance view is stretched to full width
        // and aligned right.
        if (isTourist) {
            holder.renwu_date.setVisibility(View.GONE);
            holder.renwu_mediaName.setVisibility(View.GONE);
            LinearLayout.LayoutParams disParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            disParams.gravity = Gravity.RIGHT;
            holder.renwu_dis.setLayoutParams(disParams);
        }

        //加载图片
        String img = "";
        // A null image path is turned into an empty string before loading; noupload is used both
        // while loading and on failure.
        if (taskBean.getDefaultImgPath() == null) {
            img = "";
        } else {
            img = taskBean.getDefaultImgPath() + "";
        }

        String imgUpdateTime = "";
        if (taskBean.getImgUploadTime() != null) {
            imgUpdateTime = imgUpdateTime + taskBean.getImgUploadTime();
        }
        // Glide crops the image to a circle through CropCircleTransformation before putting it
        // into the row's image view.
        Glide.with(mContent).load(img)
                .placeholder(R.mipmap.noupload)
                .error(R.mipmap.noupload)
                .bitmapTransform(new CropCircleTransformation(mContent))
                .into(holder.renwu_img);


        // The label is matched back against the four literal texts to pick a background and a text
        // colour. An unrecognised state gives an empty label, so no branch runs and no style is
        // set for this row.
        String upStatus = getStatusText(taskBean.getOnAirState()); //上的状态
        if ("未完成".equals(upStatus)) {
            holder.up_info.setBackgroundResource(R.drawable.status_bg1);
            holder.up_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus1));
        } else if ("待审核".equals(upStatus)) {
            holder.up_info.setBackgroundResource(R.drawable.status_bg2);
            holder.up_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus2));
        } else if ("已完成".equals(upStatus)) {
            holder.up_info.setBackgroundResource(R.drawable.status_bg3);
            holder.up_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus3));
        } else if ("待重拍".equals(upStatus)) {
            holder.up_info.setBackgroundResource(R.drawable.status_bg4);
            holder.up_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus4));
        }
        // For example, an on-air count of 3 with a complete state shows "上/3 已完成".
        holder.up_info.setText("上/" + taskBean.getOnAirCount() + " " + upStatus);


        // Uses the same mapping and styling as the "上" chip, applied to the off-air state and
        // count.
        String downStatus = getStatusText(taskBean.getOffAirState()); //下的状态
        if ("未完成".equals(downStatus)) {
            holder.down_info.setBackgroundResource(R.drawable.status_bg1);
            holder.down_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus1));
        } else if ("待审核".equals(downStatus)) {
            holder.down_info.setBackgroundResource(R.drawable.status_bg2);
            holder.down_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus2));
        } else if ("已完成".equals(downStatus)) {
            holder.down_info.setBackgroundResource(R.drawable.status_bg3);
            holder.down_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus3));
        } else if ("待重拍".equals(downStatus)) {
            holder.down_info.setBackgroundResource(R.drawable.status_bg4);
            holder.down_info.setTextColor(convertView.getResources().getColor(R.color.colorTaskStatus4));
        }
        holder.down_info.setText("下/" + taskBean.getOffAirCount() + " " + downStatus);


        // The lock shows only when both states equal COMPLETE. Visibility is set on both paths so
        // a recycled row never keeps the previous row's lock.
        if (RenWuStatusEnum.COMPLETE.getValue().equals(taskBean.getOnAirState()) && RenWuStatusEnum.COMPLETE.getValue().equals(taskBean.getOffAirState())) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so getView can skip repeated lookups.
     */
    private class ViewHolders {
        ImageView renwu_img;   //图片

        TextView renwu_title;  //品牌产品名称

        TextView renwu_date;   //任务有效时间

        TextView renwu_label;  //广告主

        TextView renwu_addr;   //地址

        TextView up_info;      //上

        TextView down_info;    //下

        TextView renwu_dis;    //距离

        ImageView lock;

        TextView renwu_mediaName;
    }

    /**
     * Replaces the list reference and triggers a full redraw; the new list must not be null,
     * because getCount calls size() on it.
     */
    public void upData(List<TaskBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The enum value is on the left of each equals call, so a null id falls through to an empty
     * string. Only the four known states get a label.
     */
    private String getStatusText(String id) {
        String text = "";
        if (RenWuStatusEnum.UNCOMPLETE.getValue().equals(id)) {
            text = "未完成";
        } else if (RenWuStatusEnum.WILLCHECK.getValue().equals(id)) {
            text = "待审核";
        } else if (RenWuStatusEnum.COMPLETE.getValue().equals(id)) {
            text = "已完成";
        } else if (RenWuStatusEnum.SENDBACK.getValue().equals(id)) {
            text = "待重拍";
        }
        return text;
    }
}
