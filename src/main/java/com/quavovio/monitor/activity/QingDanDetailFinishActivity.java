/*
 * Shows one finished item with the same layout as the pending-item screen: review status, shooting
 * data, file size and type, a preview, and any return reasons. onCreate decodes the item with Gson
 * from the "TAG" JSON extra. initData maps it onto the views and builds the reason panel through
 * showReasonView, and onClick opens the matching viewer or the task detail. Unlike
 * QingDanDetailActivity, it reads the bean's URL fields, its status and resource type, and a
 * stored size instead of measuring a file.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.TaskResourceReturnDict;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.enums.RenWuStatusEnum;

import java.util.List;

public class QingDanDetailFinishActivity extends BaseActivity implements  View.OnClickListener {
    private TextView qingdan_status_text;
    private TextView qingdan_goto_renwu_text;
    /**
     * Starts empty in the layout; showReasonView fills it with views built in code.
     */
    private LinearLayout qingdan_renwu_pic_reason_layout;
    private LinearLayout filesize_linlayout;
    private ListCacheBean2 listCacheBean;
    private String imgurl = "";
    private String videoUrl = "";
    private int gridFormat;
    private List<TaskResourceReturnDict> reasonList;
    /**
     * The size as stored in the bean, shown as a bare number; a value of 0 or less hides the size
     * row.
     */
    private int fileSize;
    private String otherReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qing_dan_detail);
        initView();
        Bundle bundle = getIntent().getExtras();
        String json = (String) bundle.get("TAG");
        Gson gson = new Gson();
        listCacheBean = gson.fromJson(json, ListCacheBean2.class);
        initData();
    }

    private void initView() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.back_button);
        rl_back.setOnClickListener(this);
        RelativeLayout rl_viewPic = (RelativeLayout) findViewById(R.id.img_field);
        rl_viewPic.setOnClickListener(this);
        filesize_linlayout=(LinearLayout) findViewById(R.id.filesize_linlayout);
        qingdan_goto_renwu_text = findViewById(R.id.qingdan_goto_renwu_text);
        qingdan_goto_renwu_text.setOnClickListener(this);
        qingdan_status_text = findViewById(R.id.qingdan_status_text);
        qingdan_renwu_pic_reason_layout = findViewById(R.id.qingdan_renwu_pic_reason_layout);
    }

    private void initData() {
        reasonList = listCacheBean.getReturnReasonList();
        otherReason = listCacheBean.getOtherReason();
        //审核状态
        String resourceStatus = listCacheBean.getResourceStatus();
        // WILLCHECK and COMPLETE are matched by value, and each shows its own label and badge. Any
        // other value, not only SENDBACK, is shown as sent back.
        if (resourceStatus.equals(RenWuStatusEnum.WILLCHECK.getValue())) {
            qingdan_status_text.setText(RenWuStatusEnum.WILLCHECK.getName());
            qingdan_status_text.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_status_dai_shape));
        } else if (resourceStatus.equals(RenWuStatusEnum.COMPLETE.getValue())) {
            qingdan_status_text.setText(RenWuStatusEnum.COMPLETE.getName());
            qingdan_status_text.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_status_guo_shape));
        } else {
            qingdan_status_text.setText(RenWuStatusEnum.SENDBACK.getName());
            qingdan_status_text.setBackground(ContextCompat.getDrawable(this, R.drawable.finish_status_tui_shape));
        }
        TextView pssj = findViewById(R.id.pssj);
        // Unlike the pending screen there is no fallback here; the preformatted time string is
        // shown as it is.
        pssj.setText(listCacheBean.getShootingTimeStr());
        TextView psdd = findViewById(R.id.psdd);
        psdd.setText(listCacheBean.getShootingAddr());
        TextView rwdd = findViewById(R.id.rwdd);
        rwdd.setText(listCacheBean.getAddress());
        TextView psddjwd = findViewById(R.id.psddjwd);
        psddjwd.setText("经度：" + listCacheBean.getLongitude() + " 纬度：" + listCacheBean.getLatitude());
        TextView wjlx = findViewById(R.id.wjlx);
        TextView wjdx = findViewById(R.id.wjdx);
        fileSize=listCacheBean.getFileSize();
        if(fileSize>0){
            filesize_linlayout.setVisibility(View.VISIBLE);
            // Concatenated to a String because setText(int) would treat the number as a string
            // resource id.
            wjdx.setText(""+fileSize);
        }else {
            filesize_linlayout.setVisibility(View.GONE);
        }
        ImageView player=findViewById(R.id.player);
        ImageView imagev = findViewById(R.id.imagev);
        gridFormat = listCacheBean.getGridFormat();
        // A video shows its thumbnail and plays the resource URL. A picture uses the resource URL
        // both as the preview and for the viewer.
        if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
            player.setVisibility(View.VISIBLE);
            //视频
            imgurl = listCacheBean.getThumbnailUrl();
            videoUrl = listCacheBean.getResourceUrl();
        } else {
            player.setVisibility(View.GONE);
            imgurl = listCacheBean.getResourceUrl();
        }
        // The type label comes straight from the bean instead of being chosen from gridFormat.
        wjlx.setText(listCacheBean.getResourceType());
        //加载图片
        Glide.with(this).load(imgurl)
                .placeholder(R.mipmap.noimg)
                .error(R.mipmap.noimg)
                .crossFade()
                .into(imagev);
        // The panel is shown when either source has content, a non-empty list or a non-blank
        // otherReason; both branches call the same builder.
        if (reasonList != null && reasonList.size() != 0) {
            showReasonView();
        } else if (otherReason != null && !otherReason.equals("")) {
            showReasonView();
        } else {
            qingdan_renwu_pic_reason_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a heading, then one line per list reason in order, then otherReason last; two reasons
     * plus an other reason give four rows. It does not clear the layout first, so it relies on
     * being called once, from initData.
     */
    private void showReasonView() {
        qingdan_renwu_pic_reason_layout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams reasonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the heading gets the 10 top and 40 bottom margin; all reason lines share the
        // unmargined reasonParams.
        mParams.setMargins(0, 10, 0, 40);
        TextView textView = new TextView(this);
        textView.setText("退回理由");
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.colorGPS));
        textView.setLayoutParams(mParams);
        qingdan_renwu_pic_reason_layout.addView(textView);
        // The list can be null when only otherReason triggered the panel, so it is checked again
        // here.
        if (reasonList != null) {
            for (int i = 0; i < reasonList.size(); i++) {
                TextView textView1 = new TextView(this);
                textView1.setText(reasonList.get(i).getContent());
                textView1.setTextColor(getResources().getColor(R.color.colorGPS));
                textView1.setLayoutParams(reasonParams);
                qingdan_renwu_pic_reason_layout.addView(textView1);
            }
        }
        if (otherReason != null && !otherReason.equals("")) {
            TextView otherReasonText = new TextView(this);
            otherReasonText.setText(otherReason);
            otherReasonText.setTextColor(getResources().getColor(R.color.colorGPS));
            otherReasonText.setLayoutParams(reasonParams);
            qingdan_renwu_pic_reason_layout.addView(otherReasonText);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            case R.id.img_field:
                // The video and image choice matches initData's gridFormat test, so the
                // preview and the click target always agree.
                if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                    Intent intent = new Intent(this, PlayVideoActivity.class);
                    intent.putExtra("addr", videoUrl);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ViewPicActivity.class);
                    intent.putExtra("addr", imgurl);
                    startActivity(intent);
                }
                break;
            // Opens the task detail screen for the item's taskId.
            case R.id.qingdan_goto_renwu_text:
                String taskId = listCacheBean.getTaskId();
                Intent intent = new Intent(this, RenWuDetailActivity2.class);
                intent.putExtra("taskId", taskId);
                startActivity(intent);
                break;
        }
    }
}
