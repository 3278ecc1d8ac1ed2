/*
 * A prompt card whose wording and buttons depend on its id. The view reads its id in the
 * constructor, so the id must come from the layout XML. Clicks on any of the three buttons go
 * through the one onClick, which maps the button id to a callback method.
 */
package com.quavovio.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.monitor.R;

/**
 * The prompt card of the task detail popups. Its id in the popup layout decides what it says:
 * custom_gps_judge_view asks for the appraisal first and has a single button; custom_gps_time_view
 * (location timed out) and custom_gps_error_view (location failed) offer cancel and retry.
 */
public class CustomGpsView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until set; clicks are ignored until then.
     */
    private OnCustomClickListener onCustomClickListener;

    public CustomGpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true makes the inflated views children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_custom_gps, this, true);
        TextView title = (TextView) findViewById(R.id.custom_gps_title);
        TextView message = (TextView) findViewById(R.id.custom_gps_message);
        TextView single = (TextView) findViewById(R.id.custom_gps_single);
        View twoLayout = findViewById(R.id.custom_gps_two_layout);
        // getId already holds the XML android:id here because the View constructor reads it from
        // attrs. A view with no id, or any other id, gets the location-failed text.
        if (getId() == R.id.custom_gps_judge_view) {
            title.setText("提示");
            message.setText("拍摄前请先完成任务评定");
            single.setText("去评定");
            // The judge card keeps only the single button; the other two keep only the OK/cancel
            // pair.
            twoLayout.setVisibility(GONE);
        } else {
            if (getId() == R.id.custom_gps_time_view) {
                title.setText("定位超时");
                message.setText("定位超时，请检查网络后重新定位");
            } else {
                title.setText("定位失败");
                message.setText("无法获取当前位置，请打开GPS或到空旷处重新定位");
            }
            single.setVisibility(GONE);
        }
        // Listeners go on all three buttons, but a GONE view gets no clicks, so each variant fires
        // only its visible buttons.
        single.setOnClickListener(this);
        findViewById(R.id.custom_gps_ok).setOnClickListener(this);
        findViewById(R.id.custom_gps_cancel).setOnClickListener(this);
    }

    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onCustomClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.custom_gps_ok:
                onCustomClickListener.onOkClick();
                break;
            case R.id.custom_gps_cancel:
                onCustomClickListener.onCancelClick();
                break;
            case R.id.custom_gps_single:
                onCustomClickListener.onSingleClick();
                break;
        }
    }

    /**
     * The judge card calls only onSingleClick; the timeout and failure cards call onOkClick or
     * onCancelClick.
     */
    public interface OnCustomClickListener {
        void onOkClick();

        void onCancelClick();

        void onSingleClick();
    }
}
