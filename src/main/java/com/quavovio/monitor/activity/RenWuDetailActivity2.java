/*
 * Shows one task's detail screen and drives the capture and upload of its media. A detail request
 * through ManPaiImpl fills the header and builds groupList and itemList. These two lists stay
 * index-aligned: one holds the task's rows, the other each row's photo or video slots, merged with
 * unsent rows from the local database. Tapping a slot captures through the system camera or
 * MyCameraActivity; the result is compressed and saved as an unsent database row on a worker
 * thread, then shown through uiHandler. Tapping a row header uploads that row's unsent files
 * through OssService, commits them through the presenter and marks them sent, while a one-shot
 * location request and a shared TimeTaskUtil timer feed the distance display and time out slow
 * requests.
 */
package com.quavovio.monitor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mic.etoast2.EToast2;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.BaseActivity;
import com.quavovio.monitor.Local;
import com.quavovio.monitor.MyApplication;
import com.quavovio.monitor.R;
import com.quavovio.monitor.adapter.ImageAdapter;
import com.quavovio.monitor.adapter.RenWuDetailExpandListViewAdapter;
import com.quavovio.monitor.adapter.RenwuDetailGridAdapter;
import com.quavovio.monitor.adapter.RenwuHeadAdapter;
import com.quavovio.monitor.bean.CameraMessageBean;
import com.quavovio.monitor.bean.CommitTaskResourceResultNew;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.OSSConfigure;
import com.quavovio.monitor.bean.PictureBean;
import com.quavovio.monitor.bean.RenwuData;
import com.quavovio.monitor.bean.RenwuDataRow;
import com.quavovio.monitor.bean.RenwuDataRowChild;
import com.quavovio.monitor.bean.RenwuDetailBean;
import com.quavovio.monitor.bean.TaskBannerInfo;
import com.quavovio.monitor.bean.TaskResourceReturnDict;
import com.quavovio.monitor.bean.TaskWordInfo;
import com.quavovio.monitor.bean.UpdateFinishEvent;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.enums.RenWuStatusEnum;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.receiver.MyReceiver;
import com.quavovio.monitor.service.DataService;
import com.quavovio.monitor.service.LocationService;
import com.quavovio.monitor.service.OssService;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.CameraCanUseUtils;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.utils.DistenceUtil;
import com.quavovio.monitor.utils.OpenLocalMapUtil;
import com.quavovio.monitor.utils.PopUtils;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.ScreenUtils;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.utils.ToastUtils;
import com.quavovio.monitor.utils.Util;
import com.quavovio.monitor.view.CustomGpsView;
import com.quavovio.monitor.view.GuideView;
import com.quavovio.monitor.view.ProgressDialog;
import com.quavovio.monitor.widget.SpacesItemDecoration;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view (updateList, showError, hidProgressDialog), the adapter's slot and
 * row-header listener, the timer listener and the OssService result callback, so most of the flow
 * enters through these overrides rather than through calls made inside the class. Its own
 * CustomGpsView click methods are empty; each popup attaches a separate listener.
 */
public class RenWuDetailActivity2 extends BaseActivity implements
        RenWuDetailExpandListViewAdapter.GridClickLintener,
        IBaseFragment, RenwuDetailGridAdapter.HideAdapterDialog, RenWuDetailExpandListViewAdapter.GroupClickListener,
        TimeTaskUtil.TaskListener, OssService.PicResultCallback, CustomGpsView.OnCustomClickListener {

    private static final String TAG = "RenWuDetailActivity2";

    /**
     * Set in onCreate and cleared in onDestroy, giving other code a static handle on the live
     * screen; it holds null once the activity is destroyed.
     */
    public static Activity sInstance;
    /**
     * Static and public; the video branch of uiHandler resets it to an empty string after a
     * recorded video is shown.
     */
    public static String videoCurrentName = "";
    /**
     * Local store of captured files; rows are written with hasSend false and flipped to true after
     * a successful commit.
     */
    private MyDbSqLiteService dbSqliteService;
    /**
     * File name of the capture in progress, a millisecond timestamp plus .jpg or .mp4. It is set
     * before the camera opens and read again when the result comes back, so nothing may change it
     * between those two points.
     */
    private String currentName;
    /**
     * Name of the video thumbnail, derived from currentName by saveBitmapFile; for 12345.mp4 it is
     * 12345.jpg.
     */
    private String tempCurrentName;
    /**
     * Stored user name, defaulting to test when none is saved; it scopes every database query and
     * every saved row.
     */
    private String username;
    /**
     * Last photo or video thumbnail file. The worker thread and uiHandler both read it, so it must
     * describe the same capture as groupPosition and childPosition when the message arrives.
     */
    public File outputImage;
    /**
     * Last recorded video file, set in onStartResultVideo and read by createFileBean and the video
     * branch of uiHandler.
     */
    public File outputVideo;
    private String mediaName = "";
    private String startDateStr = "";
    private String endDateStr = "";
    /**
     * Slot identifier copied from the tapped PictureBean; createFileBean puts it on the row but
     * then overwrites it with the slot's own value.
     */
    private String fileNameValue = "";

    //定位相关

    private LocationService locationService;
    /**
     * One-shot location client taken from MyApplication on demand; stopLoactionOne stops it and
     * sets it back to null, so startDingWei fetches it again next time.
     */
    private LocationService locationService_one;
    private String imagepath = "";
    /**
     * Latest detail response; it starts as an empty bean, so getData() may be null until the first
     * successful load.
     */
    private RenwuDetailBean renwuDetailBean = new RenwuDetailBean();
    private ProgressDialog dialog;

    private String startDate;
    private String endDate;
    private TextView media_type_tv;
    private TextView address_tv;
    private TextView address_time_tv;
    private TextView renwu_detail_distence;
    private TextView renwu_detail_gps;
    private ImageView renwu_detail_back_img;
    /**
     * Task position from the detail response, used as the route destination and as one end of
     * every distance computation; 0 until loaded.
     */
    private double renwuLongitude = 0;
    private double renwuLatitude = 0;
    /**
     * Device position, read from preferences in setDistence and replaced by each successful
     * location fix.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    private RecyclerView imageRecycleView;
    private List<TaskBannerInfo> bannerDataList;
    private ImageAdapter imageAdapter;

    private ExpandableListView expandableListView;

    //提交拍照给服务器
    private ManPaiImpl manPaiImpl;
    private String taskId;
    private PopupWindow popupWindow;
    /**
     * Slot chosen by onItemClick, or restored from a CameraMessageBean after video capture; every
     * save and display step indexes itemList with this pair.
     */
    private int groupPosition;
    private int childPosition;
    private TextView renwu_detail_judge_text;
    public GuideView guideView;
    public GuideView guideView2;
    private List<TaskWordInfo> leftDataList;
    private List<TaskWordInfo> rightDataList;
    private RenwuHeadAdapter leftHeadAdapter;
    private RenwuHeadAdapter rightHeadAdapter;

    OssService ossService;
    OSSConfigure stsJson;

    private String mediaId;
    /**
     * Recording limit from the detail response, passed to both the camera screen and the playback
     * screen.
     */
    private int maxVideoShootingSeconds;
    /**
     * Task-to-device distance in meters. It starts from the launching intent, is replaced on each
     * successful location fix, and is stored on every saved row.
     */
    private Double distance = 0d;

    /**
     * Sizes for banner items; nothing reads these fields.
     */
    private final int bannerItemSpaceWidth = 15;
    private final int bannerItemWidth = 250;

    /**
     * One single-entry map per task row: row name to whether every slot in that row is COMPLETE.
     * Index i here matches index i in itemList.
     */
    private List<Map<String, Boolean>> groupList = new ArrayList<Map<String, Boolean>>();
    /**
     * When false, capture is blocked and the appraise popup is shown instead; set from the detail
     * response and from JudgeActivity's result.
     */
    private boolean isAppraise = true;


    /**
     * Order matters here: the presenter, dialog, user name and database are set before getData,
     * because the response handler and the database lookups use them. EventBus registration comes
     * before the early return, so onDestroy's unregister always has a matching register. initView
     * builds the views that updateList later fills.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_wu_detail_2);
        manPaiImpl = new ManPaiImpl(this, this);
        dialog = new ProgressDialog(this);
        username = PreferencesUtils.getString(this, "username", "test");
        dbSqliteService = MyDbSqLiteService.getInstance(this);
        EventBus.getDefault().register(this);

        sInstance = RenWuDetailActivity2.this;
        Intent taskIntent = getIntent();
        //获取任务id
        taskId = taskIntent.getStringExtra("taskId");
        // The task id comes from the intent, failing that from MyReceiver's static field. Only the
        // intent path carries the list-screen extras such as mediaName and distance. With no id at
        // all, onCreate returns here before any request or view setup.
        if (taskId == null) {
            taskId = MyReceiver.taskId;
            if (taskId == null || taskId.isEmpty()) {
                return;
            }
        } else {
            imagepath = taskIntent.getStringExtra("defaultImgPath");
            mediaName = taskIntent.getStringExtra("mediaName");
            startDateStr = taskIntent.getStringExtra("startDateStr");
            endDateStr = taskIntent.getStringExtra("endDateStr");
            startDate = taskIntent.getStringExtra("startDate");
            endDate = taskIntent.getStringExtra("endDate");
            distance = taskIntent.getDoubleExtra("distance", 0.0);
        }
        Log.i("taskId", taskId);
        // imageFilePath is the directory for every capture and thumbnail; it must be set before
        // the camera flows build files in it.
        imageFilePath = CleanMessageUtil.imageFilePath(this);
        // createOssManager returns null until a token arrives; with no token it asks the presenter
        // for one, and updateList builds the service when the OSSTOKEN reply comes in.
        ossService = createOssManager();

        getData(taskId);
        initView();
    }


    /**
     * Runs on the main thread when MyCameraActivity posts a CameraMessageBean. The bean's
     * positions and name replace the fields, since the camera was launched with startActivity and
     * no activity result carries them back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartResultVideo(CameraMessageBean bean) {
        childPosition = bean.getChildPosition();
        groupPosition = bean.getGroupPosition();
        currentName = bean.getCurrentName();
        Log.i(TAG, "onStartResultVideo,groupPosition=" + groupPosition + " childPosition=" + childPosition + " currentName=" + currentName);
        int videoResultInt = bean.getCameraStatus();
        // A camera status of 2 or less is rejected with a retake toast and nothing is saved;
        // larger values go on to saving.
        if (videoResultInt <= 2) {
            //视频拍摄时间过短，提示拍摄者
            Toast.makeText(this, "视频拍摄时间过短,请重新拍摄", Toast.LENGTH_SHORT).show();
        } else {
            // 拍摄完成,截取首帧作为缩略图,存入数据库
            outputVideo = new File(imageFilePath, currentName);
            Log.i(TAG, "onStartResultVideo,outputVideo=" + outputVideo);
            dialog.setText("视频展示中");
            dialog.show();
            // Frame extraction, thumbnail writing and the database insert run on the pool thread;
            // the outcome returns to the main thread through uiHandler as message 11 for a saved
            // video or 0 for a failure.
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(outputVideo.getPath());
                    // Takes the sync frame nearest to time 0.
                    Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    try {
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // saveBitmapFile must run before saveVideoResouce: it sets tempCurrentName and
                    // outputImage, which the row's thumbnail path and its compression step then
                    // read.
                    saveBitmapFile(bitmap);
                    boolean isok_video = saveVideoResouce(groupPosition, childPosition, currentName, tempCurrentName);
                    Log.i(TAG, "onStartResultVideo" + isok_video + "isok_video=" + isok_video);
                    int whatId;
                    if (isok_video) {
                        whatId = 11;
                        Log.i(TAG, "onStartResultVideo,whatId=" + whatId);
                    } else {
                        whatId = 0;
                        ToastUtils.makeText(RenWuDetailActivity2.this, "保存视频错误", Toast.LENGTH_LONG).show();
                        Log.i(TAG, "onStartResultVideo,whatId=" + whatId);
                    }
                    // The broadcast goes out whether or not the save worked, so listeners recount
                    // pending items either way.
                    sendBroad();
                    Message msg = new Message();
                    msg.what = whatId;
                    uiHandler.sendMessage(msg);
                }
            });
        }

    }

    /**
     * Unregisters from EventBus to match onCreate's register, and clears sInstance so the static
     * reference does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        sInstance = null;
    }

    /**
     * Computes the distance from the task to the last position stored in preferences and shows it.
     * The local distance shadows the field, so the field keeps its earlier value; only the
     * location listener updates it. Values are truncated to int first: 1000.9 becomes 1000 and
     * shows in meters, while 1500.3 becomes 1500 and shows in kilometers through
     * DistenceUtil.getKM.
     */
    private void setDistence() {
        String lontitude2 = PreferencesUtils.getString(MyApplication.myApplication.getApplicationContext(), "lontitude");
        String latitude2 = PreferencesUtils.getString(MyApplication.myApplication.getApplicationContext(), "latitude");
        // A missing preference leaves the previous coordinate in place, which starts at 0.0.
        if (lontitude2 != null) {
            longitude = Double.parseDouble(lontitude2);
        }
        if (latitude2 != null) {
            latitude = Double.parseDouble(latitude2);
        }
        double distance = DistenceUtil.getDistance(renwuLatitude, renwuLongitude, latitude, longitude);

        Log.i("distentce", "经度：" + renwuLatitude);
        Log.i("distentce", "维度：" + renwuLongitude);
        Log.i("distentce", "经度2：" + latitude);
        Log.i("distentce", "维度2：" + longitude);
        Log.i("distentce", "距离：" + distance);
        int IntDistence = (int) distance;
        Log.i("distance", "IntDistence = " + IntDistence);
        if (IntDistence > 1000) {
            renwu_detail_distence.setText(DistenceUtil.getKM(distance) + "公里");
        } else {
            renwu_detail_distence.setText(IntDistence + "米");
        }

    }

    /**
     * Shows the progress dialog and starts a 10-second timer before the request; if the timer
     * fires while the dialog is still up, onTimeTask treats it as a network timeout. The reply
     * reaches updateList under the key renwuDetail.
     */
    private void getData(String taskId) {
        //网络获取任务详情
        showDialog("");
        startTimeTask(10);
        manPaiImpl.taskDetail(taskId, 1);

    }

    private void showDialog(String title) {
        dialog.setText(title);
        dialog.show();
    }


    /**
     * Builds the list header (address, time, media, distance, word and image lists, banners). It
     * then attaches the expandable adapter over groupList and itemList, which stay empty until the
     * detail response arrives.
     */
    private void initView() {
        renwu_detail_back_img = (ImageView) findViewById(R.id.renwu_detail_back_img);
        renwu_detail_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandableListView = (ExpandableListView) findViewById(R.id.renwu_detail_expandListView);

        // The header is inflated without a parent and added with addHeaderView, so it scrolls with
        // the list and counts as its first item.
        View view = LayoutInflater.from(this).inflate(R.layout.renwu_detail_expandablelist_header, null);

        LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.baidu_guide_layout);
        lineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduGuide();
            }
        });

        address_tv = (TextView) view.findViewById(R.id.renwu_detail_address);
        address_time_tv = (TextView) view.findViewById(R.id.renwu_detail_time);
        media_type_tv = (TextView) view.findViewById(R.id.renwu_detail_media_type);
        renwu_detail_distence = (TextView) view.findViewById(R.id.renwu_detail_distence);
        ListView leftListView = view.findViewById(R.id.renwu_detail_left_listview);
        leftDataList = new ArrayList<>();
        leftHeadAdapter = new RenwuHeadAdapter(this, leftDataList);
        leftListView.setAdapter(leftHeadAdapter);

        ListView rightListView = view.findViewById(R.id.renwu_detail_right_listview);
        View rightHeaderView = View.inflate(this, R.layout.item_renwu_right_header, null);
        // The right list gets its own header before setAdapter is called on it.
        rightListView.addHeaderView(rightHeaderView);
        rightDataList = new ArrayList<>();
        rightHeadAdapter = new RenwuHeadAdapter(this, rightDataList);
        rightListView.setAdapter(rightHeadAdapter);

        imageRecycleView = view.findViewById(R.id.image_recycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycleView.setLayoutManager(linearLayoutManager);
        bannerDataList = new ArrayList<>();
        imageAdapter = new ImageAdapter(this, bannerDataList);
        imageRecycleView.setAdapter(imageAdapter);

        renwu_detail_gps = (TextView) view.findViewById(R.id.renwu_detail_gps);
        renwu_detail_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickgps makes dingWeiInit show the waiting dialog for this user-started
                // request only, and dingWeiInit resets the flag. The 2-second timer set here is
                // what onTimeTask later treats as a location timeout.
                isClickgps = true;
                startTimeTask(2);
                requestBaiduDingWei();
            }
        });

        renwu_detail_judge_text = (TextView) view.findViewById(R.id.renwu_detail_judge_text);

        renwu_detail_judge_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToJudgeActivity(false);
            }
        });


        expandableListView.addHeaderView(view);
        adapter = new RenWuDetailExpandListViewAdapter(this, groupList, itemList);
        adapter.setOnGridClickListener(this);
        adapter.setOnMyGroupClickListener(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        // getCount includes the header view, hence the minus one. groupList is still empty at this
        // point, so loadData expands the groups once the data arrives.
        int groups = expandableListView.getCount();
        for (int i = 0; i < groups - 1; i++) {
            expandableListView.expandGroup(i);
        }
        // Returning true consumes group clicks so groups cannot be collapsed; loadData sets the
        // same listener again after each rebuild.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 返回true 则点击事件不会收缩效果
            }
        });

        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("firstVisibleItem", "firstVisibleItem == " + firstVisibleItem);
                Log.i("visibleItemCount", "visibleItemCount == " + visibleItemCount);
                // The guide appears once per app version: isFirstInto returns true only the first
                // time and records the version, so later scrolls skip this block.
                if (visibleItemCount > 3) {
                    if (isFirstInto()) {
                        int width = ScreenUtils.dip2px(RenWuDetailActivity2.this, 110);
                        View customGuideView = LayoutInflater.from(RenWuDetailActivity2.this).inflate(R.layout.guide_item, null);
                        ImageView imageView = (ImageView) customGuideView.findViewById(R.id.guide_imageview);
                        Glide.with(RenWuDetailActivity2.this).load(R.mipmap.guide3).into(imageView);
                        // Relies on the visible child at index 2 being a GridView of slots. Below,
                        // it relies on child 1 being a RelativeLayout whose fourth child is a
                        // TextView; a different list layout would make these casts fail.
                        View targetView = ((GridView) expandableListView.getChildAt(2)).getChildAt(0);
                        //评定
                        guideView = GuideView.Builder
                                .newInstance(RenWuDetailActivity2.this)
                                .setTargetView(targetView)//设置目标
                                .setCustomGuideView(customGuideView)
                                .setRectangularWidth(width)
                                .setRectangularHeight(width)
                                .setRadius(30)
                                .setDirction(GuideView.Direction.GRIDVIEW_TOP)
                                .setShape(GuideView.MyShape.RECTANGULAR)// 设置形状
                                .setBgColor(getResources().getColor(R.color.shadow2))
                                .setOnclickListener(new GuideView.OnClickCallback() {
                                    @Override
                                    public void onClickedGuideView() {
                                        // Tapping the first guide hides it and shows the second,
                                        // which is built further down before the user can tap.
                                        guideView.hide();
                                        guideView2.show();
                                    }
                                })
                                .build();
                        guideView.show();
                        //提交清单
                        int padding = ScreenUtils.dip2px(RenWuDetailActivity2.this, 100);
                        LinearLayout linearLayout = new LinearLayout(RenWuDetailActivity2.this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
                        linearLayout.setPadding(padding * 2, -padding / 2, 10, 0);
                        ImageView imageV = new ImageView(RenWuDetailActivity2.this);
                        linearLayout.addView(imageV);
                        Glide.with(RenWuDetailActivity2.this).load(R.mipmap.guide4).into(imageV);
                        RelativeLayout relativeLayout = (RelativeLayout) expandableListView.getChildAt(1);
                        TextView item_renwu_head_input_text = (TextView) relativeLayout.getChildAt(3);
                        guideView2 = GuideView.Builder
                                .newInstance(RenWuDetailActivity2.this)
                                .setTargetView(item_renwu_head_input_text)//设置目标
                                .setCustomGuideView(linearLayout)
                                .setRadius(80)
                                .setDirction(GuideView.Direction.LEFT)
                                .setShape(GuideView.MyShape.CIRCULAR)// 设置形状
                                .setBgColor(getResources().getColor(R.color.shadow2))
                                .setOnclickListener(new GuideView.OnClickCallback() {
                                    @Override
                                    public void onClickedGuideView() {
                                        // Dismissing the second guide records guide_qingdan in
                                        // preferences and opens HomeActivity.
                                        guideView2.hide();
                                        PreferencesUtils.putBoolean(RenWuDetailActivity2.this, "guide_qingdan", true);
                                        Intent intent = new Intent();
                                        intent.setClass(RenWuDetailActivity2.this, HomeActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .build();

                    }
                }
            }
        });


        expandableListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            }
        });
    }

    /**
     * Passes the task id and the three header texts to JudgeActivity and waits for its result,
     * which onActivityResult reads as the new isAppraise. isGoBack is true when this is opened
     * from the appraise popup.
     */
    private void goToJudgeActivity(boolean isGoBack) {
        Intent intent = new Intent();
        intent.setClass(RenWuDetailActivity2.this, JudgeActivity.class);
        intent.putExtra("taskId", taskId);
        String address = address_tv.getText().toString();
        String time = address_time_tv.getText().toString();
        String media = media_type_tv.getText().toString();

        intent.putExtra("address", address);
        intent.putExtra("time", time);
        intent.putExtra("media", media);
        intent.putExtra("isGoBack", isGoBack);
        startActivityForResult(intent, RenWuDetailEnum.IS_APPRAISE_PERMISSION);
    }

    private void baiduGuide() {
        showMapPop();
    }

    /**
     * The stored version starts at 0.0, so a first install returns true. Example: with version 12
     * running and 11 stored, it returns true and stores 12; the next call finds 12 > 12 false.
     */
    private boolean isFirstInto() {
        float versionCode = Util.getVersionCode(RenWuDetailActivity2.this);
        float versionCodePre = PreferencesUtils.getFloat(RenWuDetailActivity2.this, "renwu_versionCode", 0.0f);

        if (versionCode > versionCodePre) {
            PreferencesUtils.putFloat(RenWuDetailActivity2.this, "renwu_versionCode", versionCode);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Entry point once location permission is known to be granted; it is reached from
     * showContacts, the permission result, or directly below API 23.
     */
    private void dingWeiInit() {

        if (isClickgps) {
            showDialog("定位中，请稍后");
            isClickgps = false;
        }
        startDingWei();
    }

    /**
     * Registers mListener on the application's shared one-shot client; stopLoactionOne unregisters
     * it, so each start pairs with a stop.
     */
    private void startLocationOne() {
        locationService_one = ((MyApplication) getApplication()).locationService_one;
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此方式获取locationservice实例的
        //注册监听
        locationService_one.registerListener(mListener);//注册监听函数
    }

    private void startLocation() {
        locationService = ((MyApplication) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);//注册监听函数

    }

    /*****
     * 停止定位，切记可以在onStop中调用或者在销毁
     *
     */
    private void stopLoactionOne() {
        // Clearing currentTimeTaskName first means a timer that fires later is no longer taken as
        // a location timeout. The timer is cancelled only when the client is still held.
        currentTimeTaskName = "";
        // 关闭定位SDK
        if (locationService_one != null) {
            locationService_one.getClient().stop();
            locationService_one.unregisterListener(mListener);
            locationService_one = null;
            stopTimeTask();
        }
    }

    /**
     * Mirrors stopLoactionOne for the locationService client.
     */
    private void stopLoaction() {
        currentTimeTaskName = "";
        // 关闭定位SDK
        if (locationService != null) {
            locationService.getClient().stop();
            locationService.unregisterListener(mListener);
            locationService = null;
            stopTimeTask();
        }
    }


    /**
     * Handles one fix: it hides the dialog and stops the one-shot client first, then branches on
     * the location type. GPS, network and offline fixes store city, position and address in Local,
     * update the device position and the distance field in meters, and redraw the distance.
     * Failure types show a toast; a null location, a server error or an unrecognised type also
     * opens the retry popup.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String addrStr = ""; // 返回的地址信息
            double dJingdu;
            double dWeidu;
            Log.i("onReceiveLocation", "onReceiveLocation");
            Local local = Local.getInstance();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            stopLoactionOne();
            // The null test comes first, so getLocType is never called on a null location.
            if (null == location || location.getLocType() == BDLocation.TypeServerError) {
                showPop();
                Toast.makeText(RenWuDetailActivity2.this, "定位失败", Toast.LENGTH_SHORT).show();
            } else if (location.getLocType() == BDLocation.TypeGpsLocation) {
                addrStr = location.getAddrStr();
                dJingdu = location.getLongitude();
                dWeidu = location.getLatitude();
                String city = location.getCity();
                local.setInfo(city, dJingdu, dWeidu, addrStr);
                longitude = dJingdu;
                latitude = dWeidu;
                double distance = DistenceUtil.getDistance(renwuLatitude, renwuLongitude, latitude, longitude);
                Log.i("distentce", "距离：" + distance);
                int IntDistence = (int) distance;
                // Unlike setDistence, this writes the field, so rows saved afterwards carry this
                // distance.
                RenWuDetailActivity2.this.distance = distance;// 单位米
                if (IntDistence > 1000) {
                    renwu_detail_distence.setText(DistenceUtil.getKM(distance) + "公里");
                } else {
                    renwu_detail_distence.setText(IntDistence + "米");
                }
                Toast.makeText(RenWuDetailActivity2.this, "gps定位成功", Toast.LENGTH_LONG).show();
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                addrStr = location.getAddrStr();
                dJingdu = location.getLongitude();
                dWeidu = location.getLatitude();
                String city = location.getCity();
                local.setInfo(city, dJingdu, dWeidu, addrStr);
                longitude = dJingdu;
                latitude = dWeidu;
                double distance = DistenceUtil.getDistance(renwuLatitude, renwuLongitude, latitude, longitude);
                Log.i("distentce", "距离：" + distance);
                int IntDistence = (int) distance;
                RenWuDetailActivity2.this.distance = distance;// 单位米
                if (IntDistence > 1000) {
                    renwu_detail_distence.setText(DistenceUtil.getKM(distance) + "公里");
                } else {
                    renwu_detail_distence.setText(IntDistence + "米");
                }
                Toast.makeText(RenWuDetailActivity2.this, "网络定位成功", Toast.LENGTH_LONG).show();
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                addrStr = location.getAddrStr();
                dJingdu = location.getLongitude();
                dWeidu = location.getLatitude();
                String city = location.getCity();
                local.setInfo(city, dJingdu, dWeidu, addrStr);
                longitude = dJingdu;
                latitude = dWeidu;
                double distance = DistenceUtil.getDistance(renwuLatitude, renwuLongitude, latitude, longitude);
                Log.i("distentce", "距离：" + distance);
                int IntDistence = (int) distance;
                RenWuDetailActivity2.this.distance = distance;
                if (IntDistence > 1000) {
                    renwu_detail_distence.setText(DistenceUtil.getKM(distance) + "公里");
                } else {
                    renwu_detail_distence.setText(IntDistence + "米");
                }
                Toast.makeText(RenWuDetailActivity2.this, "离线定位成功", Toast.LENGTH_LONG).show();
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                Toast.makeText(RenWuDetailActivity2.this, "服务端网络定位失败", Toast.LENGTH_LONG).show();
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                Toast.makeText(RenWuDetailActivity2.this, "网络不同导致定位失败，请检查网络是否通畅", Toast.LENGTH_LONG).show();
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                Toast.makeText(RenWuDetailActivity2.this, "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机", Toast.LENGTH_LONG).show();
            } else {
                showPop();
                Toast.makeText(RenWuDetailActivity2.this, "定位失败", Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Counts retry popups for this activity instance. It is never reset, so only the first failure
     * shows the timeout view.
     */
    private int dingweiCount = 0;

    /**
     * Shown instead of the camera when isAppraise is false. Only the single-button action does
     * anything: it opens JudgeActivity with isGoBack true and closes the popup.
     */
    private void showAppraisePop() {

        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_appraise, null);

        CustomGpsView customGpsJudgeView = popView.findViewById(R.id.custom_gps_judge_view);
        customGpsJudgeView.setOnCustomClickListener(new CustomGpsView.OnCustomClickListener() {
            @Override
            public void onOkClick() {

            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onSingleClick() {
                goToJudgeActivity(true);
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        PopUtils.showPopWindow(this, popupWindow);
    }

    /**
     * Stops the client again in case it is still running, then shows the retry popup. In both
     * inner views, the single and OK actions retry with startDingWei, and cancel just dismisses.
     */
    private void showPop() {
        stopLoactionOne();
        dingweiCount++;

        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_dingwei, null);

        CustomGpsView customGpsTimeView = popView.findViewById(R.id.custom_gps_time_view);

        customGpsTimeView.setOnCustomClickListener(new CustomGpsView.OnCustomClickListener() {
            @Override
            public void onSingleClick() {
                startDingWei();
                popupWindow.dismiss();
            }

            @Override
            public void onCancelClick() {
                popupWindow.dismiss();
            }

            @Override
            public void onOkClick() {
                startDingWei();
                popupWindow.dismiss();
            }
        });

        CustomGpsView customGpsErrorView = popView.findViewById(R.id.custom_gps_error_view);
        customGpsErrorView.setOnCustomClickListener(new CustomGpsView.OnCustomClickListener() {
            @Override
            public void onSingleClick() {
                startDingWei();
                popupWindow.dismiss();
            }

            @Override
            public void onCancelClick() {
                popupWindow.dismiss();
            }

            @Override
            public void onOkClick() {
                startDingWei();
                popupWindow.dismiss();
            }
        });

        // Example: the first failure gives a count of 1 and the timeout view; the second gives 2
        // and the error view.
        if (dingweiCount <= 1) {
            customGpsTimeView.setVisibility(View.VISIBLE);
            customGpsErrorView.setVisibility(View.GONE);
        } else {
            customGpsTimeView.setVisibility(View.GONE);
            customGpsErrorView.setVisibility(View.VISIBLE);
        }


        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        PopUtils.showPopWindow(this, popupWindow);

    }

    /**
     * Lets the user route from the current Local position to the task position. Each map app row
     * is shown only when that app is installed, and the web row only when neither is.
     */
    private void showMapPop() {

        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_chose_map, null);

        LinearLayout gaoDelayout = (LinearLayout) popView.findViewById(R.id.chose_map_gaodelayout);
        LinearLayout baiLayout = (LinearLayout) popView.findViewById(R.id.chose_map_baidulayout);
        LinearLayout netLayout = (LinearLayout) popView.findViewById(R.id.chose_map_netlayout);

        TextView gaodeTv = (TextView) popView.findViewById(R.id.chose_map_gaode);
        TextView baiduTv = (TextView) popView.findViewById(R.id.chose_map_baidu);
        TextView cancel = (TextView) popView.findViewById(R.id.chose_map_cancel);

        //1、选择地图的时候，判断手机里面有没有安装对应的地图app，gaodelayout,baiduLayout
        int hadInstallMap = 0;
        // hadInstallMap counts missing apps: 0 shows both app rows, 1 shows one, and 2 shows only
        // the web row.
        if (OpenLocalMapUtil.isGdMapInstalled()) {
            gaoDelayout.setVisibility(View.VISIBLE);
            netLayout.setVisibility(View.GONE);
        } else {
            gaoDelayout.setVisibility(View.GONE);
            hadInstallMap++;
        }
        if (OpenLocalMapUtil.isBaiduMapInstalled()) {
            baiLayout.setVisibility(View.VISIBLE);
            netLayout.setVisibility(View.GONE);
        } else {
            baiLayout.setVisibility(View.GONE);
            hadInstallMap++;

        }
        //2、如果都没有安装，则显示netlayout,设监听 ,只有网页版的地图
        if (hadInstallMap == 2) {
            netLayout.setVisibility(View.VISIBLE);
        } else {
            netLayout.setVisibility(View.GONE);
        }

        gaodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is checked again at click time; if the app is gone, the web map is
                // used instead.
                if (OpenLocalMapUtil.isGdMapInstalled()) {
                    openGaoDeMap(Local.getInstance().getWeiDu(), Local.getInstance().getJingDu(), "", renwuLatitude, renwuLongitude, "");
                } else {
                    openWebMap(Local.getInstance().getWeiDu(), Local.getInstance().getJingDu(), "", renwuLatitude, renwuLongitude, "", Local.getInstance().getCity());

                }
                popupWindow.dismiss();
            }


        });
        baiduTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OpenLocalMapUtil.isBaiduMapInstalled()) {
                    openBaiduMap(Local.getInstance().getWeiDu(), Local.getInstance().getJingDu(), "", renwuLatitude, renwuLongitude, "", Local.getInstance().getCity());
                } else {
                    openWebMap(Local.getInstance().getWeiDu(), Local.getInstance().getJingDu(), "", renwuLatitude, renwuLongitude, "", Local.getInstance().getCity());

                }
                popupWindow.dismiss();
            }
        });
        netLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebMap(Local.getInstance().getWeiDu(), Local.getInstance().getJingDu(), "", renwuLatitude, renwuLongitude, "", Local.getInstance().getCity());
                popupWindow.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        PopUtils.showPopWindowAsBottom(this, popupWindow);

    }


    /**
     * Marks the running timer as the location timer, then starts the one-shot client, fetching it
     * from MyApplication first if a stop has cleared it. The GPS button and the pre-6.0 detail
     * path start a 2-second timer alongside.
     */
    private void startDingWei() {
        currentTimeTaskName = "dingwei";
        if (locationService_one != null) {
            locationService_one.getClient().start();
        } else {
            startLocationOne();
            locationService_one.getClient().start();
        }
    }

    /**
     * The activity-level CustomGpsView callbacks are empty; each popup registers its own listener.
     */
    @Override
    public void onCancelClick() {

    }

    @Override
    public void onOkClick() {

    }

    @Override
    public void onSingleClick() {

    }

    //android6.0版本才会调用
    public void showContacts() {
        // Requires coarse location, fine location and phone state. If any is missing, all three
        // are requested under BAIDU_READ_PHONE_STATE and onRequestPermissionsResult continues;
        // otherwise locating starts directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            //此功能具有哪些权限，第一次调用的时候会弹出提示框，我们可以去指导用户进行权限授予
            Toast.makeText(this, "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
            // 申请授予一个或更多权限的运行时权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                    RenWuDetailEnum.BAIDU_READ_PHONE_STATE);
        } else {
            //如果用户已经授权,可以去执行我们的相应操作
            dingWeiInit();
        }
    }

    /**
     * onActivityResult matches the system camera's result on this code.
     */
    private static final int SUN_PHOTO = 123;//响应码
    private boolean isClickgps = false;

    private RenWuDetailExpandListViewAdapter adapter;

    /**
     * Slots per row, index-aligned with groupList; every position pair used by the capture and
     * display code indexes into this.
     */
    private List<List<PictureBean>> itemList = new ArrayList<>();
    /**
     * Rows picked for the current upload. The commit reply marks entries sent and counts them,
     * then clears the list.
     */
    private List<ListCacheBean2> localResources = new ArrayList<>();
    /**
     * Unsent rows of one row name, keyed by fileNameValue; the first row found for a key is kept
     * and later ones are skipped.
     */
    private Map<String, ListCacheBean2> pageResourcesTypeMap = new HashMap<>();
    /**
     * Written on group click, but nothing reads it.
     */
    private int submitGroupId = -1;
    private String imageFilePath = "";
    /**
     * Runs frame extraction, compression and database writes off the main thread; results come
     * back through uiHandler.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Only RESULT_OK results are handled, so a cancelled camera leaves the slot unchanged. The
     * photo case rebuilds outputImage from currentName, which paiZhao set before launching the
     * camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RenWuDetailEnum.IS_APPRAISE_PERMISSION:
                    // Reads isAppraise from the returned intent, defaulting to true when the extra
                    // is absent.
                    isAppraise = data.getBooleanExtra("isAppraise", true);
                    break;
                case SUN_PHOTO:
                    try {
                        outputImage = new File(imageFilePath, currentName);
                        Log.i(TAG, "onActivityResult,SUN_PHOTO,outputImage=" + outputImage);
                        dialog.setText("图片展示中");
                        dialog.show();
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Passes null for tempName because a photo has no separate
                                // thumbnail file.
                                boolean isok_save = savePicResource(groupPosition, childPosition, currentName, null);
                                Log.i(TAG, "onActivityResult,SUN_PHOTO,savePicResource,isok=" + isok_save);
                                int whatId;
                                if (isok_save) {
                                    whatId = 1;
                                    Log.i(TAG, "onActivityResult,SUN_PHOTO,whatId=" + whatId);
                                } else {
                                    whatId = 0;
                                    Log.i(TAG, "onActivityResult,SUN_PHOTO,whatId=" + whatId);
                                }
                                sendBroad();
                                Message msg = new Message();
                                msg.what = whatId;
                                uiHandler.sendMessage(msg);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "onActivityResult,SUN_PHOTO,Exception");
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Writes the video's first frame as a full-quality JPEG in the capture directory, named after
     * the video. It sets tempCurrentName and outputImage, which later steps read as the thumbnail
     * name and path.
     */
    public void saveBitmapFile(Bitmap bitmap) {

        tempCurrentName = currentName.replace(".mp4", ".jpg");
        outputImage = new File(imageFilePath, tempCurrentName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outputImage.getPath()));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the row through createFileBean and inserts it as unsent. Any database exception is
     * logged and reported as false, which the caller turns into message 0.
     */
    public boolean savePicResource(int groupPosition, int childPosition, String currentName, String tempName) {
        Log.i(TAG, " savePicResource, groupPosition=" + groupPosition + " childPosition=" + childPosition + " currentName=" + currentName);
        ListCacheBean2 fileCacheBean2 = createFileBean(RenWuDetailEnum.IMAGEFORMAT, groupPosition, childPosition, currentName, tempName);
        boolean isok = false;
        try {
            isok = dbSqliteService.saveWillSend(fileCacheBean2);
            Log.i(TAG, " savePicResource,dbSqliteService.saveWillSend, isOk=" + isok);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, " savePicResource,Exception dbSqliteService.saveWillSend, isOk=" + isok);
        }
        return isok;
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and handleMessage may touch views. Message 1 marks a saved
     * photo, 11 a saved video, and 0 a failure that only closes the dialog.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i(TAG, "handleMessage, 1 ,outputImage.getPath()=" + outputImage.getPath());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A freshly saved capture is shown as UNCOMPLETE: saved locally but not yet
                    // submitted.
                    itemList.get(groupPosition).get(childPosition).setState(RenWuStatusEnum.UNCOMPLETE.getValue());
                    if (outputImage.getPath() != null && !outputImage.getPath().equals("")) {
                        itemList.get(groupPosition).get(childPosition).setUrl(outputImage.getPath());
                    } else {
                        Toast.makeText(RenWuDetailActivity2.this, "图片路径为空", Toast.LENGTH_SHORT).show();
                    }
                    adapter.updata(groupList, itemList);
                    break;
                case 11:
                    Log.i(TAG, "handleMessage, 11 ,outputImage.getPath()=" + outputImage.getPath() + " outputVideo.getPath()=" + outputVideo.getPath());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    itemList.get(groupPosition).get(childPosition).setState(RenWuStatusEnum.UNCOMPLETE.getValue());
                    if (outputImage.getPath() != null && !outputImage.getPath().equals("")) {
                        // For a video, the thumbnail goes to thumbnailUrl and the video file to
                        // url.
                        itemList.get(groupPosition).get(childPosition).setThumbnailUrl(outputImage.getPath());
                    } else {
                        Toast.makeText(RenWuDetailActivity2.this, " 图片路径为空", Toast.LENGTH_SHORT).show();
                    }
                    if (outputVideo.getPath() != null && !outputVideo.getPath().equals("")) {
                        itemList.get(groupPosition).get(childPosition).setUrl(outputVideo.getPath());
                    } else {
                        Toast.makeText(RenWuDetailActivity2.this, "视频路径为空", Toast.LENGTH_SHORT).show();
                    }
                    adapter.updata(groupList, itemList);
                    videoCurrentName = "";
                    break;
                case 0:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Takes the new task id as onCreate does: the extra, else the one the receiver kept last.
        setIntent(intent);
        taskId = intent.getStringExtra("taskId") != null ? intent.getStringExtra("taskId") : MyReceiver.taskId;
        // Reloading rebuilds the header and both lists for the new task through the same
        // updateList path as onCreate.
        getData(taskId);
        Log.i(TAG, "----------onNewIntent-------------");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills pageResourcesTypeMap with the rows of one row name whose hasSend matches the argument.
     * The map is cleared first, so each call replaces the previous call's results, and a query
     * exception leaves it empty.
     */
    private void getUnSendData(String taskId, String username, String rowName, boolean hasSend) {
        pageResourcesTypeMap.clear();
        List<ListCacheBean2> listCacheBeans = null;
        try {
            listCacheBeans = dbSqliteService.queryListByRowname(taskId, username, rowName, hasSend);
            Log.i(TAG, " getUnSendData,dbSqliteService.queryListByRowname");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, " getUnSendData,dbSqliteService.queryListByRowname Exception");
        }
        if (listCacheBeans != null) {
            for (int i = 0; i < listCacheBeans.size(); i++) {
                ListCacheBean2 fileCacheBean = listCacheBeans.get(i);
                String fileNameValue = fileCacheBean.getFileNameValue();
                if (!pageResourcesTypeMap.containsKey(fileNameValue)) {
                    pageResourcesTypeMap.put(fileNameValue, fileCacheBean);
                }
            }
        }
    }

    /**
     * Same as savePicResource, but for a video: the row carries the video as its resource and
     * tempName's JPEG as its thumbnail.
     */
    public boolean saveVideoResouce(int groupPosition, int childPosition, String currentName, String tempName) {
        ListCacheBean2 fileCacheBean2 = createFileBean(RenWuDetailEnum.VIDEOFORMAT, groupPosition, childPosition, currentName, tempName);
        boolean isOk = false;
        try {
            isOk = dbSqliteService.saveWillSend(fileCacheBean2);
            Log.i(TAG, " saveVideoResouce,dbSqliteService.saveWillSend, isOk=" + isOk);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, " saveVideoResouce,Exception，dbSqliteService.saveWillSend, isOk=" + isOk);
        }
        return isOk;
    }

    /**
     * Assembles the database row for the slot at the given position from three sources: task-level
     * fields set from the intent or the detail response, the current Local fix, and the slot's
     * PictureBean. Returns null when the slot bean is null. As a side effect, it recompresses the
     * photo, or the video thumbnail, in place under the size limit.
     */
    public ListCacheBean2 createFileBean(int fileType, int groupPosition, int childPosition, String currentName, String tempName) {

        PictureBean pictureBean = itemList.get(groupPosition).get(childPosition);
        if (pictureBean == null) {
            return null;
        }
        Local local = Local.getInstance();
        ListCacheBean2 fileCacheBean2 = new ListCacheBean2();

        fileCacheBean2.setMediaId(mediaId);
        fileCacheBean2.setMediaName(mediaName);
        fileCacheBean2.setStartDateStr(startDateStr);
        fileCacheBean2.setEndDateStr(endDateStr);
        fileCacheBean2.setStartDate(startDate);
        fileCacheBean2.setEndDate(endDate);
        fileCacheBean2.setDistance(distance);
        // Overwritten further down with the slot's own fileNameValue.
        fileCacheBean2.setFileNameValue(fileNameValue);
        fileCacheBean2.setLatitude(local.getWeiDu());
        fileCacheBean2.setLongitude(local.getJingDu());
        fileCacheBean2.setShootingAddr(local.getAddr());
        File tempFile = null;
        // The file is decoded and rewritten at the same path, so the compressed JPEG replaces the
        // original capture.
        if (fileType == RenWuDetailEnum.IMAGEFORMAT) {
            tempFile = new File(imageFilePath, currentName);
            Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());
            compressBmpToFile(bitmap, tempFile);
        } else if (fileType == RenWuDetailEnum.VIDEOFORMAT) {
            tempFile = new File(imageFilePath, tempName);
            Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());
            compressBmpToFile(bitmap, tempFile);
        }

        fileCacheBean2.setShootingTime(System.currentTimeMillis());
        // Task descriptors fall back to empty strings when the detail response has no data.
        RenwuData renwuData = renwuDetailBean.getData();
        String brandName = "";
        String campaign = "";
        String clientName = "";
        String name = "";
        String address = "";
        String id = "";
        if (renwuData != null) {
            brandName = renwuData.getBrandName();
            clientName = renwuData.getClientName();
            name = renwuData.getName();
            campaign = renwuData.getCampaignName();
            address = renwuData.getAddress();
            id = renwuData.getId();
        }
        fileCacheBean2.setBrandName(brandName);
        fileCacheBean2.setCampaignName(campaign);
        fileCacheBean2.setClientName(clientName);
        fileCacheBean2.setName(name);
        fileCacheBean2.setAddress(address);
        fileCacheBean2.setTaskId(id);
        String deviceInfo = Util.getDeviceInfo();
        fileCacheBean2.setDeviceParam(deviceInfo);
        fileCacheBean2.setUsername(username);
        String fileNameValue = pictureBean.getFileNameValue();
        String value = RenWuStatusEnum.UNCOMPLETE.getValue();
        int gridFormat = pictureBean.getGridFormat();
        int gridPosition = pictureBean.getGridPosition();
        fileCacheBean2.setFileNameValue(fileNameValue);
        fileCacheBean2.setState(value);
        fileCacheBean2.setGridFormat(gridFormat);
        fileCacheBean2.setGridPosition(gridPosition);

        // A photo stores its path as the resource with no thumbnail; a video stores the video as
        // the resource and the JPEG written by saveBitmapFile as the thumbnail.
        if (fileType == RenWuDetailEnum.IMAGEFORMAT) {
            fileCacheBean2.setResourcePath(outputImage.getPath());
            fileCacheBean2.setThumbnailPath(null);

        } else if (fileType == RenWuDetailEnum.VIDEOFORMAT) {
            fileCacheBean2.setResourcePath(outputVideo.getPath());
            fileCacheBean2.setThumbnailPath(outputImage.getPath());

        }
        fileCacheBean2.setHasSend(false);
        fileCacheBean2.setRowName(pictureBean.getRowName());

        return fileCacheBean2;
    }

    //把bitmap压缩成 指定大小的文件
    public static void compressBmpToFile(Bitmap bmp, File file) {
        // Encodes at quality 100, then lowers quality by 5 while the encoded size in whole KiB
        // exceeds 1024. Integer division puts the cut-off at 1025 × 1024 = 1,049,600 bytes.
        // 1,049,599 bytes gives 1024 and stops; 1,049,600 gives 1025 and triggers a retry at
        // quality 95. The final bytes overwrite the given file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        //先以原质量压缩
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //循环判断如果压缩后文件大小大于1Mb，再次压缩
        while (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            //清空baos
            baos.reset();
            //这里压缩options%,把压缩后的数据存放到baos中
            options -= 5;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("RenwuDetailActivity2", "compressBmpToFile,Exception");
        }
    }

    /**
     * Names the video by the current millisecond time and opens MyCameraActivity with the name,
     * positions, directory and time limit. It uses startActivity, not a result request; the
     * outcome comes back through onStartResultVideo.
     */
    public void takeVideo() {
        if (!isAppraise) {
            showAppraisePop();
            return;
        }
        String currentName = new Date().getTime() + ".mp4";
        if (CameraCanUseUtils.isCamera()) {
            String imagePath = imageFilePath;
            File outputImage = new File(imagePath, currentName);

            // Creates the capture directory when needed so the camera can write into it.
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }

            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "com.quavovio.monitor.activity", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }

            // The fields are set only when the camera is available, just before launch, so a
            // failed availability check leaves the previous capture's name in place.
            this.currentName = currentName;
            this.fileNameValue = itemList.get(groupPosition).get(childPosition).getFileNameValue();
            Log.i("RenwuDetailActivity2", "takeVideo," + this.currentName + " fileNameValue=" + fileNameValue);
            Intent intent = new Intent(RenWuDetailActivity2.this, MyCameraActivity.class);
            intent.putExtra("currentName", this.currentName);
            intent.putExtra("groupPosition", groupPosition);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("path", imagePath);
            intent.putExtra("maxVideoShootingSeconds", maxVideoShootingSeconds);
            startActivity(intent);
        } else {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the system camera writing straight to a timestamp-named JPEG under imageFilePath.
     * currentName and fileNameValue are set before the launch because onActivityResult and
     * createFileBean read them afterwards.
     */
    public void paiZhao() {
        if (!isAppraise) {
            showAppraisePop();
            return;
        }
        String fileImage = new Date().getTime() + ".jpg";
        Log.i("RenwuDetailActivity2", "paiZhao, fileName=" + fileImage);
        if (CameraCanUseUtils.isCamera()) {
            File file = new File(imageFilePath);
            String path = file.getPath();
            Log.i("RenwuDetailActivity2", "paiZhao, path=" + path);
            File outputImage = new File(path, fileImage);
            if (!outputImage.getParentFile().exists()) {
                outputImage.getParentFile().mkdirs();
            }
            Uri imageUri;
            // From API 24, a file URI cannot be handed to another app, so a FileProvider content
            // URI is used, with FLAG_GRANT_READ_URI_PERMISSION added further down.
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "com.quavovio.monitor.activity", outputImage);
            } else {
                imageUri = Uri.fromFile(outputImage);
            }
            Log.i("RenwuDetailActivity2", "paiZhao, imageUri=" + imageUri.toString());
            this.currentName = fileImage;
            this.fileNameValue = itemList.get(groupPosition).get(childPosition).getFileNameValue();
            Log.i("RenwuDetailActivity2", "paiZhao,currentName" + this.currentName + " fileNameValue=" + fileNameValue);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, SUN_PHOTO);
            Log.i("RenwuDetailActivity2", "paiZhao,groupPosition=" + groupPosition + "childPosition" + childPosition);
        } else {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records the tapped slot, then chooses by state. An UNCOMPLETE slot with an empty url opens
     * capture, and one with a url opens an editable preview. WILLCHECK and COMPLETE open read-only
     * previews, and SENDBACK opens an editable one. Other states do nothing, and gridFormat picks
     * video or photo.
     */
    @Override
    public void onItemClick(int groupPosition, int childPosition, View v) {

        //1.  处理照片、和视频
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        // state and url are read without null checks, so slots built by DataService must carry
        // non-null values.
        String state = itemList.get(this.groupPosition).get(childPosition).getState();
        String url = itemList.get(this.groupPosition).get(childPosition).getUrl();
        int gridFormat = itemList.get(this.groupPosition).get(childPosition).getGridFormat();
        fileNameValue = itemList.get(this.groupPosition).get(childPosition).getFileNameValue();
        if (state.equals(RenWuStatusEnum.UNCOMPLETE.getValue())) {
            if (url.isEmpty()) {
                if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                    takeVideoPermission();
                } else {

                    paiZhaoPermission();
                }
            } else {
                if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                    showVideo(this.groupPosition, childPosition, true);
                } else {
                    showPic(this.groupPosition, childPosition, true);
                }
            }
        } else if (state.equals(RenWuStatusEnum.WILLCHECK.getValue())) {
            if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                showVideo(this.groupPosition, childPosition, false);
            } else {
                showPic(this.groupPosition, childPosition, false);
            }

        } else if (state.equals(RenWuStatusEnum.COMPLETE.getValue())) {
            if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                showVideo(this.groupPosition, childPosition, false);
            } else {
                showPic(this.groupPosition, childPosition, false);
            }
        } else if (state.equals(RenWuStatusEnum.SENDBACK.getValue())) {
            if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                showVideo(this.groupPosition, childPosition, true);
            } else {
                showPic(this.groupPosition, childPosition, true);
            }

        }

    }

    /**
     * On API 23 and later, the camera permission is asked at run time; a grant continues in
     * onRequestPermissionsResult, which calls takeVideo. Earlier versions grant it at install and
     * go straight on.
     */
    private void takeVideoPermission() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        final int permissionRequestCode = RenWuDetailEnum.TAKEVIDEO_PERMISSION;
        if (currentApiVersion >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                takeVideo();//权限已经拥有了
            }
        } else {
            takeVideo();//6.0以下版本
        }
    }


    /**
     * Same permission gate as takeVideoPermission, but it continues to paiZhao under
     * TAKEPHOTO_PERMISSION.
     */
    public void paiZhaoPermission() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        final int permissionRequestCode = RenWuDetailEnum.TAKEPHOTO_PERMISSION;//这个参数用于标识请求码
        if (currentApiVersion >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        permissionRequestCode);
            } else {
                paiZhao();//权限已经拥有了
            }
        } else {
            paiZhao();//6.0以下版本
        }
    }


    /**
     * Opens ViewRenWuPicActivity with the slot's image and capture data in a bundle under pic.
     * canEdit is passed through to the viewer; the return reasons and other reason come from the
     * slot, and a null reason is sent as an empty string.
     */
    private void showPic(int groupPosition, int childPosition, boolean canEdit) {
        //显示图片

        String url = "";
        Double longitude = 0d;
        Double latitude = 0d;
        String address = "";
        Long shootingTime = 0L;
        List<TaskResourceReturnDict> resourceReturnList = new ArrayList<>();
        String otherReason = "";
        PictureBean pictureBean = itemList.get(groupPosition).get(childPosition);
        if (pictureBean != null) {
            url = pictureBean.getUrl();
            longitude = pictureBean.getLongitude();
            latitude = pictureBean.getLatitude();
            address = pictureBean.getShootingAddr();
            shootingTime = pictureBean.getShootingTime();
            String fileType = pictureBean.getFileNameValue();
            resourceReturnList = pictureBean.getReturnReasonList();
            otherReason = pictureBean.getOtherReason();
            // A shooting time of 0 means the server bean has no capture metadata. The slot's unsent
            // local row, read by grid position as loadData reads it, is used instead.
            if (shootingTime == 0) {
                List<ListCacheBean2> fileCacheBean2List = null;
                try {
                    fileCacheBean2List = getUrlAndStatusFromDBbyPosition(pictureBean.getGridPosition(), false);
                    Log.i("RenwuDetailActivity2", "showPic,getUrlAndStatusFromDBbyPosition");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("RenwuDetailActivity2", "showPic,getUrlAndStatusFromDBbyPosition,Exception");
                }
                if (fileCacheBean2List != null && fileCacheBean2List.size() > 0) {
                    ListCacheBean2 fileCacheBean2 = fileCacheBean2List.get(0);
                    longitude = fileCacheBean2.getLongitude();
                    latitude = fileCacheBean2.getLatitude();
                    address = fileCacheBean2.getShootingAddr();
                    shootingTime = fileCacheBean2.getShootingTime();
                }
            }
        }
        // Util.getStringDate formats the millisecond time; when neither the slot nor the local row
        // had a time, it receives 0.
        String shootingTimeStr = Util.getStringDate(shootingTime);

        Intent intent2View = new Intent(RenWuDetailActivity2.this, ViewRenWuPicActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("resourceReturnList", (Serializable) resourceReturnList);

        if (otherReason == null) {
            otherReason = "";
        }
        extras.putString("otherReason", otherReason);
        extras.putBoolean("canEdit", canEdit);
        extras.putString("time", shootingTimeStr);
        extras.putString("addr", address);
        extras.putInt("type", 1);
        extras.putString("imagePath", url);
        extras.putString("longitude", longitude + "");
        extras.putString("latitude", latitude + "");
        intent2View.putExtra("pic", extras);
        startActivity(intent2View);
    }

    /**
     * Opens PlayVideoActivity with the file, positions, time limit, canEdit and return reasons
     * bundled under video. It is started for a result with groupPosition as the request code.
     */
    private void showVideo(int groupPosition, int childPosition, boolean canEdit) {
        String url = itemList.get(groupPosition).get(childPosition).getUrl();
        List<TaskResourceReturnDict> resourceReturnList = new ArrayList<>();
        resourceReturnList = itemList.get(groupPosition).get(childPosition).getReturnReasonList();
        String otherReason = itemList.get(groupPosition).get(childPosition).getOtherReason();
        Intent intent2Play = new Intent(RenWuDetailActivity2.this, PlayVideoActivity.class);
        Bundle extras = new Bundle();
        extras.putString("filePath", url);
        extras.putInt("groupPosition", groupPosition);
        extras.putInt("childPosition", childPosition);
        extras.putInt("maxVideoShootingSeconds", maxVideoShootingSeconds);
        extras.putBoolean("canEdit", canEdit);
        extras.putSerializable("resourceReturnList", (Serializable) resourceReturnList);
        if (otherReason == null) {
            otherReason = "";
        }
        extras.putString("otherReason", otherReason);
        intent2Play.putExtra("video", extras);
        startActivityForResult(intent2Play, groupPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 111 is location, 222 is photo and 333 is video. They match the codes used in
        // showContacts and the two permission methods. An interrupted request delivers no results
        // and counts as refused.
        switch (requestCode) {
            case RenWuDetailEnum.BAIDU_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dingWeiInit();
                } else {
                    Toast.makeText(this, "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case RenWuDetailEnum.TAKEPHOTO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    paiZhao();//同意了请求
                } else {
                    EToast2.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;
            case RenWuDetailEnum.TAKEVIDEO_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeVideo();//同意了请求
                } else {
                    EToast2.makeText(this, "很遗憾你把相机权限禁用了。请务必开启相机权限享受我们提供的服务吧。", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Single entry point for presenter replies, dispatched on the url key: renwuDetail,
     * commit_new, caculate, and, checked separately, OSSTOKEN.
     */
    @Override
    public void updateList(Object baseBean, String url) {

        if (url.equals("renwuDetail")) {
            renwuDetailBean = (RenwuDetailBean) baseBean;
            // Code 0 is success. The header, head adapters and banners are filled, loadData runs
            // when rows exist, and location then starts so the distance can be refreshed.
            if (renwuDetailBean.getCode() == 0) {
                RenwuData data = renwuDetailBean.getData();
                if (data != null) {
                    mediaName = data.getMediaName();
                    startDateStr = data.getStartDateStr();
                    endDateStr = data.getEndDateStr();
                    startDate = data.getStartDay();
                    endDate = data.getEndDay();
                    isAppraise = data.isAppraise();
                    String address = data.getAddress();
                    address_tv.setText(address);
                    address_time_tv.setText(startDate + "至" + endDate);
                    media_type_tv.setText(mediaName);
                    renwuLongitude = data.getLongitude();
                    renwuLatitude = data.getLatitude();
                    rightDataList = data.getTaskImageInfo();
                    leftDataList = data.getTaskWordInfo();
                    bannerDataList = data.getTaskBanners();
                    maxVideoShootingSeconds = data.getMaxVideoShootingSeconds();
                    leftHeadAdapter.upData(leftDataList);
                    rightHeadAdapter.upData(rightDataList);
                    imageAdapter.upData(bannerDataList);
                    setBannerMapper(bannerDataList);
                    List<RenwuDataRow> rows = data.getRows();
                    if (rows != null && rows.size() > 0) {
                        loadData(rows);
                    }
                }
                setDistence();
                // Drops any earlier upload selection, since the rows were just rebuilt.
                localResources.clear();
                // On API 23 and later, location goes through the permission check; earlier
                // versions start locating with a 2-second timer.
                if (Build.VERSION.SDK_INT >= 23) {//判断是否为android6.0系统版本，如果是，需要动态添加权限
                    showContacts();
                } else {
                    startDingWei();
                    startTimeTask(2);
                }
            } else {
                Toast.makeText(this, "浏览该任务权限不足", Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals("commit_new")) {
            int isok_count = 0;
            CommitTaskResourceResultNew commitTaskResourceResultNew = (CommitTaskResourceResultNew) baseBean;
            // A failed commit keeps every local row unsent and shows the server message, or a
            // fallback when there is none.
            if (!commitTaskResourceResultNew.isSuccess() || commitTaskResourceResultNew.getCode() != 0) {
                Log.i("RenwuDetailActivity2", "updateList,commit_new,isSuccess()=" + commitTaskResourceResultNew.isSuccess() + "getCode()=" + commitTaskResourceResultNew.getCode());
                String message = commitTaskResourceResultNew.getMessage();
                if (message != null) {
                    Toast.makeText(RenWuDetailActivity2.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RenWuDetailActivity2.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            List<CommitTaskResourceResultNew.ResourceData> dataList = commitTaskResourceResultNew.getData();
            // Each returned resource marks the local rows matching its grid position and task id
            // as sent. If the database update throws, the flag is set back to false, so the row
            // counts as failed below.
            for (CommitTaskResourceResultNew.ResourceData resourceData : dataList) {
                int gridPosition = resourceData.getGridPosition();
                String resTaskId = resourceData.getTaskId();
                String userId = resourceData.getUserId();
                //更新本地数据库
                for (ListCacheBean2 fileCacheBean2 : localResources) {
                    if (fileCacheBean2.getGridPosition() == gridPosition && fileCacheBean2.getTaskId().equals(resTaskId)) {
                        try {
                            fileCacheBean2.setHasSend(true);
                            dbSqliteService.update(fileCacheBean2);
                            Log.i("RenwuDetailActivity2", "updateList,commit_new,dbSqliteService.update");
                        } catch (Exception e) {
                            e.printStackTrace();
                            fileCacheBean2.setHasSend(false);
                            Log.i("RenwuDetailActivity2", "updateList,Exception，commit_new,dbSqliteService.update");
                        }


                    }
                }

            }
            //更新成功后更新ui
            sendBroad();
            // After marking, pending counters are notified, the detail is reloaded so the slots
            // show their new states, and an UpdateFinishEvent is posted.
            getData(this.taskId);
            sendUpdateFinishEventBus();
            for (ListCacheBean2 fileCacheBean2 : localResources) {
                if (fileCacheBean2.isHasSend()) {
                    isok_count++;
                }
            }
            // Example: three selected rows with two marked gives the submitted-2 toast; all three
            // marked gives the all-succeeded toast, and none marked the all-failed one.
            if (localResources.size() == isok_count) {
                Toast.makeText(RenWuDetailActivity2.this, "此次拍摄全部提交成功", Toast.LENGTH_SHORT).show();
            } else if (isok_count == 0) {
                Toast.makeText(RenWuDetailActivity2.this, "此次拍摄全部提交失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RenWuDetailActivity2.this, "此次拍摄提交成功" + isok_count + "个", Toast.LENGTH_SHORT).show();
            }
            localResources.clear();
        } else if (url.equals("caculate")) {
            PreferencesUtils.putString(this, "caculate", (String) baseBean);
        }

        // Checked apart from the chain above. The token reply stores the config and builds
        // OssService, after which uploads can start.
        if (url.equals("OSSTOKEN")) {
            stsJson = (OSSConfigure) baseBean;
            ossService = createOssManager();
        }
    }

    /**
     * Scales the banner decoration from a 375-unit design width. Example: a 1080-pixel screen
     * gives a height of 1080 × 159 / 375 = 457 and spacing of 1080 × 12 / 375 = 34 after integer
     * division. Null or empty banners leave the current decoration in place.
     */
    private void setBannerMapper(List<TaskBannerInfo> banners) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(RenWuDetailActivity2.this);
        int dataSize = banners.size();
        int height = screenWidth * 159 / 375;
        int width = screenWidth * 12 / 375;
        SpacesItemDecoration decoration = new SpacesItemDecoration(screenWidth, height, width, dataSize);
        // A reload replaces the decoration of the last load instead of adding another.
        if (imageRecycleView.getItemDecorationCount() > 0) {
            imageRecycleView.removeItemDecorationAt(0);
        }
        imageRecycleView.addItemDecoration(decoration);
    }

    /**
     * Rebuilds both lists from the server rows. A row's submit flag stays true only when all of
     * its slots are COMPLETE. Rows with no slots get an empty itemList entry, so both lists stay
     * index-aligned.
     */
    private void loadData(List<RenwuDataRow> rows) {

        int rowsSize = rows.size();
        itemList.clear();
        groupList.clear();
        for (int i = 0; i < rowsSize; i++) {
            RenwuDataRow renwuDataRow = rows.get(i);
            String rowName = renwuDataRow.getRowName();
            Boolean groupSubmitBtn = true;
            List<RenwuDataRowChild> renwuDataRowChildList = renwuDataRow.getList();
            if (renwuDataRowChildList != null && renwuDataRowChildList.size() > 0) {
                List<PictureBean> pictureBeanList = new ArrayList<>();
                for (int j = 0; j < renwuDataRowChildList.size(); j++) {
                    // DataService.getPictureBean turns a server child into a slot; its server
                    // state decides the row's submit flag before getItemList merges local rows.
                    PictureBean pictureBean = DataService.getPictureBean(rowName, renwuDataRowChildList.get(j));

                    if (!pictureBean.getState().equals(RenWuStatusEnum.COMPLETE.getValue())) {
                        groupSubmitBtn = false;
                    }
                    pictureBeanList.add(pictureBean);
                }
                List<PictureBean> newPictureBeanList = getItemList(pictureBeanList);
                itemList.add(newPictureBeanList);
            } else {
                itemList.add(new ArrayList<PictureBean>());
            }
            Map<String, Boolean> map = new HashMap<>();
            map.put(rowName, groupSubmitBtn);
            groupList.add(map);
        }
        adapter.updata(groupList, itemList);
        int groupCount = groupList.size();
        Log.i(TAG, "loadImg,groupList.size(),groupCount=" + groupCount);
        // Every group is expanded again after each rebuild.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 返回true 则点击事件不会收缩效果
            }
        });
    }

    /**
     * Broadcasts WILL_SEND_COUNT so other components can recount unsent rows; it is sent after
     * each save and after a successful commit.
     */
    private void sendBroad() {
        //发送广播通知待发送数量变化
        Intent intent = new Intent();
        intent.setAction("WILL_SEND_COUNT");
        sendBroadcast(intent);
    }

    /**
     * Posts an UpdateFinishEvent with the message update_finish on the default EventBus after a
     * successful commit.
     */
    private void sendUpdateFinishEventBus() {
        Log.i("RenwuDetailActivity2", "sendUpdateFinishEventBus");
        UpdateFinishEvent event = new UpdateFinishEvent();
        event.setMessage("update_finish");
        EventBus.getDefault().post(event);
    }


    /**
     * Overlays unsent local captures on server slots. For an UNCOMPLETE or SENDBACK slot with an
     * unsent row at its grid position, the first row's file and thumbnail replace the slot's url
     * and thumbnail, and the slot becomes UNCOMPLETE. A sent-back slot that has been retaken
     * therefore shows as editable and pending. The list is changed in place and returned.
     */
    private List<PictureBean> getItemList(List<PictureBean> pictureBeans) {
        for (int i = 0; i < pictureBeans.size(); i++) {
            PictureBean pictureBean = pictureBeans.get(i);
            String state = pictureBean.getState();
            int gridPosition = pictureBean.getGridPosition();
            if (state.equals(RenWuStatusEnum.UNCOMPLETE.getValue()) || state.equals(RenWuStatusEnum.SENDBACK.getValue())) {
                List<ListCacheBean2> fileCacheBean2List = getUrlAndStatusFromDBbyPosition(gridPosition, false);
                if (fileCacheBean2List != null && fileCacheBean2List.size() > 0) {
                    String localUrl = fileCacheBean2List.get(0).getResourcePath();
                    String videoImgPath = fileCacheBean2List.get(0).getThumbnailPath();
                    pictureBean.setUrl(localUrl);
                    pictureBean.setThumbnailUrl(videoImgPath);
                    pictureBean.setState(RenWuStatusEnum.UNCOMPLETE.getValue());
                }
            }
        }
        return pictureBeans;
    }

    /**
     * Reads the task id from the loaded detail data, so it is usable only after a successful
     * detail response. A query exception yields null, which callers treat as no rows.
     */
    private List<ListCacheBean2> getUrlAndStatusFromDBbyPosition(int gridPosition, boolean hasSend) {
        String taskId = renwuDetailBean.getData().getId();
        List<ListCacheBean2> fileCacheBean2List;
        try {
            fileCacheBean2List = dbSqliteService.queryListByPositionAndUsername(taskId, gridPosition, username, hasSend);
            Log.i("RenwuDetailActivity2", "getUrlAndStatusFromDBbyPosition,dbSqliteService.queryListByPositionAndUsername");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("RenwuDetailActivity2", "getUrlAndStatusFromDBbyPosition,dbSqliteService.queryListByPositionAndUsername Exception");
            fileCacheBean2List = null;
        }
        return fileCacheBean2List;
    }

    /**
     * Presenter callback when a request ends: it closes the dialog and cancels the shared timer so
     * onTimeTask does not report a timeout afterwards.
     */
    @Override
    public void hidProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        stopTimeTask();
    }

    /**
     * Parses the error as a JSON ErrorBodyBean and shows its message; code 700 opens LoginActivity
     * and closes this screen. Text that is not valid JSON is shown as it is.
     */
    @Override
    public void showError(String error) {
        try {
            Gson gson = new Gson();
            ErrorBodyBean errorBodyBean = gson.fromJson(error, ErrorBodyBean.class);
            Toast.makeText(RenWuDetailActivity2.this, errorBodyBean.getMessage(), Toast.LENGTH_LONG).show();
            if (errorBodyBean.getCode() == 700) {
                startActivity(new Intent(RenWuDetailActivity2.this, LoginActivity.class));
                this.finish();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Toast.makeText(RenWuDetailActivity2.this, error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adapter callback: shows a toast and closes the dialog.
     */
    @Override
    public void hideAdapterDialogMethod() {
        Toast.makeText(RenWuDetailActivity2.this, "加载结束", Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Log.i("dialog", "===========================dismiss========================");
    }

    /**
     * Starts the upload of one row. Its unsent rows are gathered and deduplicated by
     * fileNameValue, then copied to localResources. They are mapped to object names with the
     * token's prefix and handed to OssService under an 80-second timer, and the results arrive in
     * getOssPicData.
     */
    @Override
    public void onGroupClick(int groupPosition) {
        submitGroupId = groupPosition;
        localResources.clear();

        // Each groupList entry holds a single key, the row name, so this loop runs once.
        Set<String> rowNameSet = groupList.get(groupPosition).keySet();
        for (String rowName : rowNameSet) {
            getUnSendData(taskId, username, rowName, false);

        }

        if (pageResourcesTypeMap.size() == 0) {
            Toast.makeText(this, "暂无文件需要提交", Toast.LENGTH_SHORT).show();
            return;
        }
        for (String key : pageResourcesTypeMap.keySet()) {
            ListCacheBean2 fileCacheBean2 = pageResourcesTypeMap.get(key);
            localResources.add(fileCacheBean2);
        }
        if (localResources.size() > 0) {
            dialog.setText("上传中");
            dialog.show();
            Log.i(TAG, "onGroupClick,上传中");
            // 获取sts等
            if (ossService == null) {
                ossService = createOssManager();
            }
            // Without a token the upload cannot start; createOssManager asks for one, and the user
            // must tap again once it has arrived.
            if (stsJson == null) {
                //重新获取sts 服务
                ossService = createOssManager();
                Toast.makeText(this, "连接服务器错误，请稍后再试", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            String objectNamePrefix = stsJson.getData().getObjectNamePrefix();
            List<ListCacheBean2> fileCacheBean2List = DataService.getOssResourcesList(localResources, objectNamePrefix);
            if (fileCacheBean2List != null && fileCacheBean2List.size() > 0) {
                try {
                    startTimeTask(80);
                    ossService.setTempList();
                    ossService.putObject(fileCacheBean2List);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    hidProgressDialog();
                    Toast.makeText(this, "要上传的文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "暂无文件需要提交", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a service only when a token config is held; otherwise it requests a token and
     * returns null, and updateList's OSSTOKEN branch assigns the service later.
     */
    private OssService createOssManager() {
        if (stsJson != null) {
            return new OssService(this, stsJson, this);
        } else {
            manPaiImpl.getFederationToken();
            return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops the one-shot client before the screen is hidden, so no fix is handled while it is not
     * visible.
     */
    @Override
    protected void onStop() {
        stopLoactionOne();
        super.onStop();
    }

    /**
     * Refetched through TimeTaskUtil.getInstance on each start and stop, so one shared timer
     * serves the detail load (10 s), location (2 s) and upload (80 s) waits.
     */
    TimeTaskUtil timeTaskUtil;
    /**
     * dingwei while a location request runs, empty otherwise; onTimeTask uses it to tell a
     * location timeout from a network one.
     */
    private String currentTimeTaskName = "";

    /**
     * Registers this activity as the timer's listener each time, then starts the timer for the
     * given number of seconds.
     */
    private void startTimeTask(int seconds) {
        timeTaskUtil = TimeTaskUtil.getInstance(this);
        timeTaskUtil.setTaskListener(this);
        timeTaskUtil.startTimeTask(seconds);
    }

    /**
     * Cancels the shared timer; used when a location result arrives and when a request finishes.
     */
    private void stopTimeTask() {
        timeTaskUtil = TimeTaskUtil.getInstance(this);
        timeTaskUtil.taskCancel();
    }

    /**
     * Same permission route as the detail response: showContacts on API 23 and later, otherwise
     * dingWeiInit directly.
     */
    private void requestBaiduDingWei() {
        if (Build.VERSION.SDK_INT >= 23) {//判断是否为android6.0系统版本，如果是，需要动态添加权限
            showContacts();
        } else {
            dingWeiInit();
        }
    }

    /**
     * The timer callback is moved onto the main thread before touching views. A location timeout
     * stops the client and shows the retry popup. Any other timeout, if the dialog is still up, is
     * taken as a network failure: the dialog closes, a toast shows, and the presenter's pending
     * request is unsubscribed.
     */
    @Override
    public void onTimeTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("seconds", "onTimeTask activity");
                if (currentTimeTaskName.equals("dingwei")) {
                    currentTimeTaskName = "";
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    stopLoactionOne();
                    showPop();
                } else {
                    if (dialog != null) {
                        Log.i("seconds", "onTimeTask activity dialog");
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "由于网络原因，请稍后再试", Toast.LENGTH_LONG).show();
                            manPaiImpl.unsubcrible();
                        }
                    }
                }
            }
        });
    }

    /**
     * OssService result. DataService reconciles the two lists into real successes, turns them into
     * commit entries and sends them to the server, whose reply arrives in updateList as
     * commit_new. If nothing succeeded, the dialog closes with an upload-failed toast.
     */
    @Override
    public void getOssPicData(List<ListCacheBean2> successList, List<ListCacheBean2> failedList) {
        //上传oss回调
        List<ListCacheBean2> realSuccessList = DataService.getRealSuccessList(successList, failedList);
        List netList = DataService.getToNetList(realSuccessList);
        if (netList.size() > 0) {
            Log.i("getOssPicData", " netList.size= " + netList.size());
            // 上传到远程
            manPaiImpl.commitTaskOssResource(netList);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ToastUtils.makeText(this, "阿里云图片上传失败", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Empty; failed files are handled through the failed list passed to getOssPicData.
     */
    @Override
    public void getOssError(List<ListCacheBean2> failedList) {
        //上传oss 错误
    }

    /**
     * The single-argument variant does nothing here; replies use the two-argument form.
     */
    @Override
    public void updateList(Object baseBean) {

    }

    /**
     * 启动到百度地图APP
     *
     * @param slat 开始纬度
     * @param slon 开始经度
     * @param sname 开始地址
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     * @param dname 目的地名称
     * @param city 城市
     */
    private void openBaiduMap(double slat, double slon, String sname, double dlat, double dlon, String dname, String city) {
        // Builds the app URI through OpenLocalMapUtil and starts it with Intent.parseUri; parse or
        // launch failures are only logged. Nothing happens when the app is absent.
        if (OpenLocalMapUtil.isBaiduMapInstalled()) {
            try {
                Intent intent = Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(String.valueOf(slat), String.valueOf(slon), sname, String.valueOf(dlat), String.valueOf(dlon), dname, city, ""), 0);
                startActivity(intent); //启动调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开网页版百度地图
     *
     * @param slat
     * @param slon
     * @param sname
     * @param dlat
     * @param dlon
     * @param dname
     * @param city
     */
    private void openWebMap(double slat, double slon, String sname, double dlat, double dlon, String dname, String city) {
        // Opens the web route page in whatever app handles ACTION_VIEW for the URI, passing
        // Local's position as the start and the task position as the destination.
        Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(String.valueOf(slat), String.valueOf(slon), sname, String.valueOf(dlat), String.valueOf(dlon), dname, city, ""));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    /**
     * 打开高德地图
     *
     * @param slat
     * @param slon
     * @param sname
     * @param dlat
     * @param dlon
     * @param dname
     */

    private void openGaoDeMap(double slat, double slon, String sname, double dlat, double dlon, String dname) {
        // Converts start and destination through CoordinateConverter, then opens the route in the
        // app by package name. If either conversion throws, that point stays null and nothing
        // opens.
        if (OpenLocalMapUtil.isGdMapInstalled()) {
            try {
                // 传入的坐标都是百度地图坐标，高德地图位置存在偏移，所以统一转换为高德地图坐标系
                CoordinateConverter converter = new CoordinateConverter(this);
                // 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.BAIDU);
                // sourceLatLng待转换坐标点 DPoint类型
                DPoint sPoint = null, dPoint = null;
                try {
                    converter.coord(new DPoint(slat, slon));
                    sPoint = converter.convert();
                    converter.coord(new DPoint(dlat, dlon));
                    dPoint = converter.convert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sPoint != null && dPoint != null) {
                    // The converted coordinates, not the inputs, go into the URI, with latitude
                    // before longitude for each point.
                    String uri = OpenLocalMapUtil.getGdMapUri("ap_eye_key", String.valueOf(sPoint.getLatitude()), String.valueOf(sPoint.getLongitude()), sname, String.valueOf(dPoint.getLatitude()), String.valueOf(dPoint.getLongitude()), dname);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // setPackage limits the intent to the named map app, so no other handler is
                    // offered.
                    intent.setPackage("com.autonavi.minimap");
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
