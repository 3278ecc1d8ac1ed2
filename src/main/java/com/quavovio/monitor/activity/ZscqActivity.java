/*
 * Shows a fixed notice layout, sets its title text and closes on the title bar back button.
 */
package com.quavovio.monitor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;

/**
 * 知识产权: a static notice whose only action is the title bar back button.
 */
public class ZscqActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zscq);
        initTitle("知识产权");
    }

    /**
     * 设置标题段内容
     *
     * @param title
     */
    private void initTitle(String title) {
        ((TextView) findViewById(R.id.title_content_text)).setText(title);
        ((RelativeLayout) findViewById(R.id.title_back_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener, so no other id reaches
        // here.
        if (v.getId() == R.id.title_back_button) {
            finish();
        }
    }
}
