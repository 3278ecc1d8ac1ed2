/*
 * Shows one task photo from the "pic" bundle in a zoomable PhotoView, with its shooting time,
 * address and coordinates as text. The return reasons are built as views at runtime: a header, one
 * line per reason, then the free-text reason, all added to renwu_pic_reason_layout. When there is
 * nothing to show, that layout is hidden instead. With canEdit set, the retake button calls back
 * into the open detail screen and closes this one.
 */
package com.quavovio.monitor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.TaskResourceReturnDict;

import java.util.List;

/**
 * Zoomable view of one photo slot of a task, from the "pic" bundle of RenWuDetailActivity2.showPic:
 * shooting time, address and coordinates, the return reasons of an online photo, and a retake
 * (重拍) when canEdit is set.
 */
public class ViewRenWuPicActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_renwu_pic);
        PhotoView imageView = (PhotoView) findViewById(R.id.img);
        // enable turns on PhotoView's zoom gestures; scale is capped at 2.5 times.
        imageView.enable();
        imageView.setMaxScale(2.5f);
        LinearLayout renwu_pic_reason_layout = (LinearLayout) findViewById(R.id.renwu_pic_reason_layout);
        TextView rePaiZhao = (TextView) findViewById(R.id.renwu_pic_repaizhao);

        // Every value shown comes from this one bundle; canEdit defaults to false when missing.
        Bundle bundle = getIntent().getBundleExtra("pic");
        String imagePath = bundle.getString("imagePath");
        boolean canEdit = bundle.getBoolean("canEdit", false);
        // Unchecked cast of a Serializable. It is null when the key is absent, which hides the
        // reason section.
        List<TaskResourceReturnDict> resourceReturnList = (List<TaskResourceReturnDict>) bundle.getSerializable("resourceReturnList");
        String otherReason = bundle.getString("otherReason");

        // The same image stands in while loading and on failure, so a bad path still shows a
        // picture rather than an empty view.
        Glide.with(ViewRenWuPicActivity.this).load(imagePath).placeholder(R.mipmap.else1).error(R.mipmap.else1).into(imageView);
        ((TextView) findViewById(R.id.renwu_pic_time)).setText("拍摄时间：" + bundle.getString("time"));
        ((TextView) findViewById(R.id.renwu_pic_addr)).setText("拍摄地点：" + bundle.getString("addr"));
        ((TextView) findViewById(R.id.renwu_pic_location)).setText("经纬度：" + bundle.getString("longitude") + "，" + bundle.getString("latitude"));

        // As in PlayVideoActivity, only an online photo carries return reasons.
        if (imagePath != null && imagePath.contains("http") && resourceReturnList != null
                && (resourceReturnList.size() > 0 || (otherReason != null && !otherReason.equals("")))) {
            // setMargins takes pixels: 10 above the header and 40 below it.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.setMargins(0, 10, 0, 40);
            TextView textView = new TextView(this);
            textView.setText("退回理由");
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.colorGPS));
            textView.setLayoutParams(mParams);
            renwu_pic_reason_layout.addView(textView);
            // One line per reason, in list order. An empty list adds none, leaving only the header
            // and the other reason.
            for (int i = 0; i < resourceReturnList.size(); i++) {
                TextView textView1 = new TextView(this);
                textView1.setText(resourceReturnList.get(i).getContent());
                textView1.setTextColor(getResources().getColor(R.color.colorGPS));
                renwu_pic_reason_layout.addView(textView1);
            }
            // Checked again because the outer condition also passes when only the list has
            // entries.
            if (otherReason != null && !otherReason.equals("")) {
                TextView otherReasonText = new TextView(this);
                otherReasonText.setText(otherReason);
                otherReasonText.setTextColor(getResources().getColor(R.color.colorGPS));
                renwu_pic_reason_layout.addView(otherReasonText);
            }
        } else {
            // A local path, a null list, or an empty list with no other reason all hide the
            // section.
            renwu_pic_reason_layout.setVisibility(View.GONE);
        }

        if (canEdit) {
            // Visibility of the retake button follows canEdit alone.
            rePaiZhao.setVisibility(View.VISIBLE);
            rePaiZhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen still holds the slot that was tapped, so its photo result
                    // lands there.
                    ((RenWuDetailActivity2) RenWuDetailActivity2.sInstance).paiZhaoPermission();
                    // Closes right after the call, returning the user to the detail screen.
                    finish();
                }
            });
        } else {
            rePaiZhao.setVisibility(View.GONE);
        }

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
