/*
 * Shows a fixed version string under a title bar. initTitle sets the title text and makes this
 * activity's onClick the back button's handler, and that handler closes the screen.
 */
package com.quavovio.monitor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;

public class VersionActivity extends BaseActivity implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        initTitle("版本号");
        initView();
    }

    private void initView()
    {
        TextView versionText = (TextView) findViewById(R.id.version_text);
        // Fixed text, not read from the package info.
        versionText.setText("Version 2.1.0");
    }


    private void initTitle(String titleContent)
    {
        ((TextView) findViewById(R.id.title_content_text)).setText(titleContent);
        ((RelativeLayout) findViewById(R.id.title_back_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.title_back_button)
        {
            finish();
        }
    }
}
