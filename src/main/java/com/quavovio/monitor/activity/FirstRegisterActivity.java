/*
 * Entry screen that offers registration or login. The cancel image closes it. The login link opens
 * LoginActivity with the isTourists extra set to true. The register button opens RegisterActivity.
 * Both navigation paths finish this screen, so pressing Back from the next screen does not return
 * here.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;

public class FirstRegisterActivity extends BaseActivity implements View.OnClickListener {


    ImageView first_quxiao_img;
    Button first_register_button;
    TextView first_login_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitst_register);
        initView();
    }

    private void initView() {

        first_quxiao_img = (ImageView) findViewById(R.id.first_quxiao_img);
        first_quxiao_img.setOnClickListener(this);

        first_register_button = (Button) findViewById(R.id.first_register_button);
        first_register_button.setOnClickListener(this);

        first_login_button = (TextView) findViewById(R.id.first_login_button);
        first_login_button.setOnClickListener(this);

        ImageView first_log_img = (ImageView) findViewById(R.id.first_log_img);
        // The logo is loaded with Glide from a mipmap resource and bound to this activity through
        // Glide.with(this).
        Glide.with(this).load(R.mipmap.login_logo3).into(first_log_img);
    }


    @Override
    public void onClick(View v) {

        // Dispatch goes by view id. Only the three views wired in initView reach this handler, and
        // any other id falls through without doing anything.
        switch (v.getId()) {

            case R.id.first_quxiao_img:
                finish();
                break;

            case R.id.first_login_button:
                Intent intent = new Intent();
                intent.putExtra("isTourists", true);
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.first_register_button:
                Intent it = new Intent();
                it.setClass(this, RegisterActivity.class);
                startActivity(it);
                finish();
                break;


        }


    }
}
