/*
 * Shows the details of one locally cached item that is still waiting to be sent: status, shooting
 * time and place, task address, coordinates, file type and size, and a preview. onCreate decodes
 * the item with Gson from the JSON string in the "TAG" extra, then initData fills the views from
 * it. The click handler opens the picture viewer or video player from the preview, or opens the
 * task's detail screen.
 */
package com.quavovio.monitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.utils.FileSizeUtil;
import com.quavovio.monitor.utils.Util;

public class QingDanDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView qingdan_status_text;
    private TextView qingdan_goto_renwu_text;
    private ListCacheBean2 listCacheBean;
    private String imgurl = "";
    private String videoUrl = "";
    /**
     * Set from getGridFormat in initData; onClick reads the format from the bean again instead of
     * using this field.
     */
    private int fileType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qing_dan_detail);
        initView();
        // Expects a "TAG" extra holding the item as JSON. listCacheBean must be set before
        // initData runs, since every view is filled from it.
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
        qingdan_goto_renwu_text = findViewById(R.id.qingdan_goto_renwu_text);
        qingdan_goto_renwu_text.setOnClickListener(this);
        qingdan_status_text = findViewById(R.id.qingdan_status_text);
    }

    private void initData() {
        // The status is fixed to 待发送 here, unlike the finished-item screen, which maps it from the
        // bean.
        qingdan_status_text.setText("待发送");
        qingdan_status_text.setBackground(ContextCompat.getDrawable(this, R.drawable.will_status_send_shape));
        TextView pssj = findViewById(R.id.pssj);
        String shootingTimeStr = listCacheBean.getShootingTimeStr();
        // Formats the numeric shooting time with Util.getStringDate only when no preformatted
        // string is stored.
        if (shootingTimeStr == null) {
            String stringDate = Util.getStringDate(listCacheBean.getShootingTime());
            pssj.setText(stringDate);
        } else {
            pssj.setText(shootingTimeStr);
        }
        TextView psdd = findViewById(R.id.psdd);
        psdd.setText(listCacheBean.getShootingAddr());
        TextView rwdd = findViewById(R.id.rwdd);
        rwdd.setText(listCacheBean.getAddress());
        TextView psddjwd = findViewById(R.id.psddjwd);
        psddjwd.setText("经度：" + listCacheBean.getLongitude() + " 纬度：" + listCacheBean.getLatitude());
        TextView wjlx = findViewById(R.id.wjlx);
        TextView wjdx = findViewById(R.id.wjdx);
        ImageView player=findViewById(R.id.player);
        ImageView imagev = findViewById(R.id.imagev);
        fileType = listCacheBean.getGridFormat();
        // For a video, the thumbnail path fills the preview and the resource path is the one
        // played and measured. For a picture, the resource path serves both purposes.
        if (fileType == RenWuDetailEnum.VIDEOFORMAT) {
            player.setVisibility(View.VISIBLE);
            //视频
            videoUrl = listCacheBean.getResourcePath();
            imgurl=listCacheBean.getThumbnailPath();
            wjlx.setText("视频");
            setFileSize(wjdx,videoUrl);
        } else {
            player.setVisibility(View.GONE);
            imgurl = listCacheBean.getResourcePath();
            wjlx.setText("图片");
            setFileSize(wjdx,imgurl);
        }
        //加载图片
        Glide.with(this).load(imgurl)
                .placeholder(R.mipmap.noimg)
                .error(R.mipmap.noimg)
                .crossFade()
                .into(imagev);
    }
    /**
     * Sizes the file at the given path with FileSizeUtil. A null result hides the whole size row
     * rather than leaving an empty label.
     */
    private void setFileSize(TextView wjdx, String url) {
        LinearLayout filesize_linlayout = (LinearLayout) findViewById(R.id.filesize_linlayout);
        String autoFileOrFilesSize = FileSizeUtil.getAutoFileOrFilesSize(url);
        if (autoFileOrFilesSize != null) {
            filesize_linlayout.setVisibility(View.VISIBLE);
            wjdx.setText(autoFileOrFilesSize);
        } else {
            filesize_linlayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            //查看图片
            case R.id.img_field:
                // The same test as initData: only format 2 opens the player, every other value the
                // picture viewer.
                if (listCacheBean.getGridFormat() != RenWuDetailEnum.VIDEOFORMAT) {
                    // Both viewers receive the address under "addr", which PlayVideoActivity reads
                    // when no "video" bundle is present.
                    Intent intent = new Intent(this, ViewPicActivity.class);
                    intent.putExtra("addr", imgurl);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PlayVideoActivity.class);
                    intent.putExtra("addr", videoUrl);
                    startActivity(intent);
                }
                break;
            //转到任务详情
            case R.id.qingdan_goto_renwu_text:
                String taskId = listCacheBean.getTaskId();
                // The task screen is located by taskId alone.
                Intent intent = new Intent(this, RenWuDetailActivity2.class);
                intent.putExtra("taskId", taskId);
                startActivity(intent);
                break;
        }
    }
}
