/*
 * Shows one image in a zoomable PhotoView. Glide loads it from the address in the addr extra, and
 * the back icon closes the screen.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.quavovio.monitor.R;

public class ViewPicActivity extends AppCompatActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pic);
        PhotoView imageView = (PhotoView) findViewById(R.id.img);
        imageView.enable();
        // Zoom is turned on and capped at 2.5 times the fitted size.
        imageView.setMaxScale(2.5f);
        Intent intent = getIntent();
        if(intent != null)
        {
            String addr = intent.getStringExtra("addr");
            // The same placeholder image shows while loading and when loading fails.
            Glide.with(ViewPicActivity.this).load(addr).placeholder(R.mipmap.else1).error(R.mipmap.else1).into(imageView);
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
