/*
 * Shows a paged list of tasks near the stored location, which can be swapped for a map of markers,
 * and lets the user narrow it with filters kept as comma-terminated id strings. onCreateView wires
 * the views, builds the presenter and sends the first task request plus three filter-list
 * requests. The presenter answers through updateList: one overload fills the task list, the other
 * fills a filter grid chosen by a type string. Popups and the side drawer write the user's choices
 * into shared fields that setData or setTouristData read when building each TaskRequest, and page,
 * isTag and loadStatus carry paging state from a request to its response. A tourist flag from the
 * arguments switches the header, hides the filter bar and sends list taps to registration.
 */
package com.quavovio.monitor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.Local;
import com.quavovio.monitor.MyApplication;
import com.quavovio.monitor.R;
import com.quavovio.monitor.activity.FirstRegisterActivity;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.adapter.DistanceAdapter;
import com.quavovio.monitor.adapter.FilterGridAdapter;
import com.quavovio.monitor.adapter.FilterGridHdmcAdapter;
import com.quavovio.monitor.adapter.HuoDongAdapter;
import com.quavovio.monitor.adapter.MtggAdapter;
import com.quavovio.monitor.adapter.RenWuAdapter;
import com.quavovio.monitor.bean.CampaignBean;
import com.quavovio.monitor.bean.DistanceBean;
import com.quavovio.monitor.bean.EventBusMessage;
import com.quavovio.monitor.bean.MediaAndCityBean;
import com.quavovio.monitor.bean.TaskBean;
import com.quavovio.monitor.bean.TaskResult;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.request.TaskRequest;
import com.quavovio.monitor.service.LocationService;
import com.quavovio.monitor.utils.GeoHasher;
import com.quavovio.monitor.utils.PopUtils;
import com.quavovio.monitor.utils.ScreenUtils;
import com.quavovio.monitor.utils.StringUtil;
import com.quavovio.monitor.utils.Util;
import com.quavovio.monitor.view.GuideView;
import com.quavovio.monitor.view.MyGridView;
import com.quavovio.monitor.view.MyListView;
import com.quavovio.monitor.view.PopWindow;
import com.quavovio.monitor.view.ProgressDialog;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务
 */

public class RenWuFragment extends BaseFragment implements IBaseFragment {
    /**
     * Zero-based page index sent as pageNum. Every fresh load resets it to 0, and onLoading raises
     * it by one only when the last total shows more items remain.
     */
    int page = 0;
    /**
     * Page size for every request. onLoading multiplies it by page + 1 to get how many items have
     * been covered so far.
     */
    int rows = 10;
    /**
     * Read in updateList: true clears dataList before the response is added, false appends to it.
     * A load-more must therefore set it to false before its request goes out.
     */
    private boolean isTag = true;
    private SHSwipeRefreshLayout swipeRefreshLayout;
    BaiduMap baiduMap;
    private MapView bmapView;
    private RenWuAdapter renWuAdapter;
    /**
     * Only the swipe callbacks assign this. initData and initTouristData take a status argument
     * but do not store it, so the value left by the last swipe action decides which finish call
     * updateList and hidProgressDialog make.
     */
    private int loadStatus = INIT_DATA;
    private static final int INIT_DATA = 1;
    private static final int REFRESH_DATA = 2;
    private static final int LOADMORE_DATA = 3;
    private ManPaiImpl manPaiImpl;
    /**
     * One backing list shared by the list adapter, the map markers and the merge in
     * onActivityResult. It is cleared or appended in place and never replaced, so every holder
     * sees the same contents.
     */
    private List<TaskBean> dataList = new ArrayList<>();
    private List<MediaAndCityBean.DateBean> mtggList = new ArrayList<>();
    /**
     * Ids picked from the list loaded under the "media" type, each followed by a comma, for
     * example "3,7,". An empty string means no filter, and the request then sends null.
     */
    private String mtgg = "";
    /**
     * Holds the value string of one entry from distenceList, or stays empty when no distance has
     * been submitted.
     */
    private String distence = "";
    private List<MediaAndCityBean.DateBean> cityList = new ArrayList<>();
    /**
     * Comma-terminated ids from the list loaded under the "city" type. It uses the same format and
     * empty rule as mtgg and is sent only on the member path.
     */
    private String city = "";
    private List<CampaignBean.DateBean> hdmcList = new ArrayList<>();
    /**
     * Comma-terminated ids from the list loaded under the "campaign" type, sent as campaign ids on
     * both request paths.
     */
    private String hdmc = "";

    private boolean isShowSearch = false;
    private LinearLayout renwu_filter_field;
    private LinearLayout drawer_content;

    /**
     * Popup adapters stay null until their popup is first opened. Every piece of code that
     * refreshes them from elsewhere checks for null first.
     */
    private MtggAdapter adapterMtgg;
    private MtggAdapter adapterCity;
    private HuoDongAdapter adapterHdmc;
    private DistanceAdapter adapterDistance;
    private RelativeLayout mtgg_select;
    private RelativeLayout mtgg_select2;
    private RelativeLayout mtgg_select3;
    private TextView mtgg_select_value;
    private RelativeLayout distence_select;
    private RelativeLayout distence_select2;
    private RelativeLayout distence_select3;
    private TextView distence_select_value;
    private RelativeLayout city_select;
    private RelativeLayout city_select2;
    private RelativeLayout city_select3;
    private TextView city_select_value;
    private RelativeLayout hdmc_select;
    private RelativeLayout hdmc_select2;
    private RelativeLayout hdmc_select3;
    private TextView hdmc_select_value;
    private RelativeLayout shaixuan;

    private PopWindow mtggPopWindow;
    private View mtggPopView;
    private PopupWindow distencePopWindow;
    private View distencePopView;
    private PopupWindow cityPopWindow;
    private View cityPopView;
    private PopWindow hdmcPopWindow;
    private View hdmcPopView;
    private MyListView shLv;
    private MyGridView filter_grid_mtgg;
    private MyGridView filter_grid_city;
    private MyGridView filter_grid_hdmc;

    /**
     * Drawer grid adapters, created when each filter list arrives in updateList(Object, String).
     */
    private FilterGridAdapter adapterFilterCity;
    private FilterGridAdapter adapterFilterMtgg;
    private FilterGridHdmcAdapter adapterFilterHdmc;
    private Button reset_filter;
    private Button submit_filter;

    private TextView filter_start_date;
    private TextView filter_end_date;
    /**
     * Buffers are used so the date dialogs and the reset button can empty and refill them in
     * place, and the date TextViews are handed these same buffers. An empty buffer means that
     * bound is not sent.
     */
    private StringBuffer startDate = new StringBuffer();
    private StringBuffer endDate = new StringBuffer();
    private EditText filter_rwAddr;
    /**
     * Search text sent with each request. It is written by the search box on Enter and by the
     * drawer's address field when the drawer closes, so whichever of the two ran last is what gets
     * sent.
     */
    private String hdAddr = "";

    private RelativeLayout toursit_top_relayout;
    private ImageView search_renwu_img;
    private LinearLayout renwu_search_layout;
    private EditText renwu_search_edit;
    private RelativeLayout renwuf_title;
    private LinearLayout tourist_top_linlayout;

    private TextView renwu_top_left_near_tv;
    private TextView renwu_top_right_city_tv;
    private TextView change_text;
    private TextView renwu_top_address_tv;
    /**
     * Set from the "tourists" argument. When true, the tourist header shows, the filter bar hides,
     * requests go through touristTask and list taps open registration instead of the detail
     * screen.
     */
    Boolean isTourists = false;

    /**
     * Counts posts of the scroll event. Once it reaches 1, this fragment instance sends no further
     * EventBusMessage.
     */
    private int first = 0;

    /**
     * The order here matters. initView creates the adapter, map and drawer before any response can
     * arrive, and the ProgressDialog is built before getNetData because both request paths call
     * dialog.show().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ren_wu, container, false);
        // getArguments() must carry a "tourists" boolean. A fragment created with no argument
        // bundle would throw a NullPointerException on this line.
        isTourists = getArguments().getBoolean("tourists");
        initView(view);
        manPaiImpl = new ManPaiImpl(getActivity(), this);
        initSwipeRefreshLayout(view);
        dialog = new ProgressDialog(getActivity());
        getNetData();

        // The distance choices are built after the first request. The distance popup reads this
        // list only when it is opened, so the order does not affect the first load.
        distenceList = getDistanceBeans();
        // Sends three independent requests. Their replies reach updateList(Object, String) in any
        // order, and each reply fills one drawer grid.
        setFilterData();
        // Seeds the shared year, month and day that both date dialogs open on.
        initDateTime();

        return view;
    }

    /**
     * Chooses the header layout and request path from isTourists and always starts from page 0
     * with replacement. The swipe layout's touch listener calls this again while dataList is
     * empty.
     */
    private void getNetData() {
        if (isTourists) {
            renwuf_title.setVisibility(View.GONE);
            tourist_top_linlayout.setVisibility(View.VISIBLE);
            toursit_top_relayout.setVisibility(View.VISIBLE);
            renwu_filter_field.setVisibility(View.GONE);
            initTouristData(0, true, INIT_DATA);
        } else {
            renwuf_title.setVisibility(View.VISIBLE);
            tourist_top_linlayout.setVisibility(View.GONE);
            toursit_top_relayout.setVisibility(View.GONE);
            renwu_filter_field.setVisibility(View.VISIBLE);
            initData(0, true, INIT_DATA);
        }
    }

    /**
     * Stores only isTag. The page goes straight to setTouristData and the status argument is not
     * kept, so this.page stays whatever the caller left it.
     */
    private void initTouristData(int page, boolean isTag, int loadStatus) {
        this.isTag = isTag;
        dialog.show();
        setTouristData(page);
    }

    /**
     * Builds the tourist request from the stored location and the current filters, and writes the
     * stored city name into the header. Unlike setData, it sends no distance and no city ids.
     */
    private void setTouristData(int page) {
        Local instance = Local.getInstance();
        String city = instance.getCity();
        renwu_top_address_tv.setText(city);
        TaskRequest taskRequest = new TaskRequest();
        taskRequest.setPageNum(page);
        taskRequest.setPageSize(rows);
        taskRequest.setLongitude(instance.getJingDu());
        taskRequest.setLatitude(instance.getWeiDu());
        // split(",") drops the trailing empty piece, so "3,7," is sent as ["3","7"]. A blank
        // string sends null, meaning no filter.
        taskRequest.setCampaignId(StringUtil.isBlank(hdmc) ? null : (hdmc.split(",")));
        taskRequest.setMediaId(StringUtil.isBlank(mtgg) ? null : (mtgg.split(",")));
        taskRequest.setStartDateStr(startDate.length() > 0 ? startDate.toString() : null);
        taskRequest.setEndDateStr(endDate.length() > 0 ? endDate.toString() : null);
        taskRequest.setSearchText(StringUtil.isBlank(hdAddr) ? null : hdAddr);
        manPaiImpl.touristTask(taskRequest);
    }

    /**
     * 初始化数据
     *
     * @param page      页码
     * @param isTag     标识
     * @param loadStats 加载状态
     */
    public void initData(int page, boolean isTag, int loadStats) {
        // Only page and isTag are stored. The third argument is not kept, so loadStatus keeps
        // whatever the swipe callbacks last set.
        this.page = page;
        this.isTag = isTag;
        dialog.show();
        setData();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("home", "renwu stop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("home", "renwu onStart");
    }

    private LocationService locationService;

    /**
     * The location service lives on the application object and is shared. This method registers
     * mListener on it and starts the client. Fixes are written into Local, not into this
     * fragment's views.
     */
    public void startLocation() {

        locationService = ((MyApplication) getActivity().getApplication()).locationService;
        // 注册监听
        locationService.registerListener(mListener);
        // 开始定位
        locationService.getClient().start();
    }

    /**
     * Does nothing if startLocation has never run, because locationService is assigned only there.
     * Otherwise it stops the client and removes this fragment's listener.
     */
    public void stopLoaction() {
        // 关闭定位
        if (null != locationService) {
            locationService.getClient().stop();
            locationService.unregisterListener(mListener);
        }
    }

    /**
     * Copies city, longitude, latitude and address into the Local singleton for GPS, network and
     * offline fixes. Any other result type, and a null result, leaves Local unchanged.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location 保留到本地
            Local local = Local.getInstance();
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    local.setInfo(location.getCity(),location.getLongitude(),location.getLatitude(),location.getAddrStr());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    local.setInfo(location.getCity(),location.getLongitude(),location.getLatitude(),location.getAddrStr());
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                    local.setInfo(location.getCity(),location.getLongitude(),location.getLatitude(),location.getAddrStr());
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                }
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Shared by both date dialogs. month is kept 1-based here and converted back to DatePicker's
     * 0-based month with month - 1. Every picker change overwrites all three, so the end dialog
     * opens on the last date picked in either dialog.
     */
    private int year;
    private int month;
    private int day;

    private void initDateTime() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Looks up every view and attaches all listeners for the list, map, filter cells, popups and
     * drawer. It must run before any response reaches updateList, which uses the map view and
     * adapter set up here.
     */
    private void initView(View view) {
        renwuf_title = (RelativeLayout) view.findViewById(R.id.renwuf_title);
        tourist_top_linlayout = (LinearLayout) view.findViewById(R.id.tourist_top_linlayout);
        toursit_top_relayout = (RelativeLayout) view.findViewById(R.id.toursit_top_relayout);

        LinearLayout renwu_top_linlayout = (LinearLayout) view.findViewById(R.id.renwu_top_linlayout);
        renwu_top_linlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FirstRegisterActivity.class);
                startActivity(intent);
            }
        });

        // A custom ViewTarget is used because the image becomes the layout's background rather
        // than an ImageView's content. getView() returns the relative layout passed to the
        // constructor.
        Glide.with(this).load(R.mipmap.renwu_top_bg).into(new ViewTarget<View, GlideDrawable>(toursit_top_relayout) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                getView().setBackground(resource.getCurrent());
            }
        });
        ImageView renwu_top_left_img = (ImageView) view.findViewById(R.id.renwu_top_left_img);
        Glide.with(this).load(R.mipmap.near).into(renwu_top_left_img);
        ImageView renwu_top_right_img = (ImageView) view.findViewById(R.id.renwu_top_right_img);
        Glide.with(this).load(R.mipmap.city).into(renwu_top_right_img);
        //游客模式顶部页面
        ImageView tourist_top_img = (ImageView) view.findViewById(R.id.tourist_top_img);
        Glide.with(this).load(R.mipmap.shangleme).into(tourist_top_img);

        renwu_search_layout = (LinearLayout) view.findViewById(R.id.renwu_search_layout);
        renwu_search_edit = (EditText) view.findViewById(R.id.renwu_search_edit);
        renwu_search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the Enter key-down runs the search, so the matching key-up does not trigger
                // a second request. Returning false lets the EditText still handle the key itself.
                if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });
        search_renwu_img = (ImageView) view.findViewById(R.id.search_renwu_img);
        search_renwu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the search row between shown and hidden. isShowSearch tracks
                // which state it is in.
                if (isShowSearch) {
                    isShowSearch = false;
                    renwu_search_layout.setVisibility(View.GONE);
                } else {
                    isShowSearch = true;
                    renwu_search_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        renwu_top_left_near_tv = (TextView) view.findViewById(R.id.renwu_top_left_near_tv);
        renwu_top_right_city_tv = (TextView) view.findViewById(R.id.renwu_top_right_city_tv);
        renwu_top_address_tv = (TextView) view.findViewById(R.id.renwu_top_address_tv);

        RelativeLayout change_layout = (RelativeLayout) view.findViewById(R.id.change);
        change_text = (TextView) view.findViewById(R.id.change_text);
        // The label starts on the list caption. The toggle below swaps it with the map caption
        // each time the view changes.
        change_text.setText("列表展示");

        bmapView = (MapView) view.findViewById(R.id.bmapView);
        baiduMap = bmapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Each marker carries its TaskBean as JSON under "TAG" in its extra info, written by
        // initOverlay. A tap decodes the bean and prepares the detail intent, but the detail
        // screen opens only when the info window's task button is tapped.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {


                Intent intent = new Intent(getActivity(), RenWuDetailActivity2.class);
                String tag = marker.getExtraInfo().getString("TAG");
                Gson gson = new Gson();
                final TaskBean taskBean = gson.fromJson(tag, TaskBean.class);
                String taskId = taskBean.getId();
                String defaultImgPath = taskBean.getDefaultImgPath();
                String mediaName = taskBean.getMediaName();
                String startDateStr = taskBean.getStartDateStr();
                String endDateStr = taskBean.getEndDateStr();
                String startDate = taskBean.getStartDay();
                String endDate = taskBean.getEndDay();
                Double distance = taskBean.getDistance();
                intent.putExtra("defaultImgPath", defaultImgPath);
                intent.putExtra("mediaName", mediaName);
                intent.putExtra("startDateStr", startDateStr);
                intent.putExtra("endDateStr", endDateStr);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("distance", distance);
                intent.putExtra("taskId", taskId);

                // The info window layout is inflated fresh on every marker tap, so its two buttons
                // always act on the bean that was just decoded.
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.baidu_map_over_layout,null);
                TextView go_renwu = (TextView) linearLayout.findViewById(R.id.badu_map_go_renwu);
                TextView go_guide = (TextView) linearLayout.findViewById(R.id.badu_map_go_guide);
                go_renwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(intent);
                    }
                });
                go_guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //已安装百度地图APP时，直接调用百度地图APP的路线页面
                        boolean installed = Util.isAvilible(getActivity(), "com.baidu.BaiduMap");
                        if (installed) {
                            Intent intent = new Intent();
                            // This builds the direction URI for the Baidu Maps app. Origin is the
                            // user's stored position and destination is the task position. Nothing
                            // happens if the app is not installed.
                            intent.setData(Uri.parse("baidumap://map/direction?region=0&origin=" + Local.getInstance().getWeiDu() + "," + Local.getInstance().getJingDu() + "&destination=" + taskBean.getLatitude() + "," + taskBean.getLongitude() + "&mode=walking"));
                            getActivity().startActivity(intent); //启动调用
                        }
                    }
                });

                LatLng ll = new LatLng(taskBean.getLatitude(), taskBean.getLongitude());
                // -47 is the vertical offset passed to InfoWindow, together with the view and the
                // task's position.
                InfoWindow mInfoWindow = new InfoWindow(linearLayout, ll,-47);
                //显示InfoWindow
                baiduMap.showInfoWindow(mInfoWindow);
                // A new map click listener is installed on each marker tap and replaces the
                // previous one. After that, any plain tap on the map hides the info window that is
                // showing.
                baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        //隐藏InfoWindow
                        baiduMap.hideInfoWindow();
                    }

                    @Override
                    public boolean onMapPoiClick(MapPoi mapPoi) {
                        return false;
                    }
                });

                return false;
            }
        });
        change_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the map is hidden, a tap swaps the list for the map, centres it on the
                // stored location, redraws markers from dataList and fits the zoom. Otherwise the
                // list comes back and is refreshed from dataList.
                if (bmapView.getVisibility() == View.GONE) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    bmapView.setVisibility(View.VISIBLE);
                    change_text.setText("地图展示");
                    // The try block also catches the NoSuchElementException that updateMapZoom
                    // raises when dataList is empty; by then the map has already been centred on
                    // the user.
                    try {
                        baiduMap.clear();
                        Local local = Local.getInstance();
                        Log.e("monitor", local.getWeiDu() + "");
                        Log.e("monitor", local.getJingDu() + "");
                        LatLng llA = new LatLng(local.getWeiDu(), local.getJingDu());
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
                        baiduMap.animateMapStatus(u);
                        MyLocationData.Builder builder = new MyLocationData.Builder();
                        builder.latitude(local.getWeiDu());
                        builder.longitude(local.getJingDu());
                        MyLocationData locData = builder.build();
                        baiduMap.setMyLocationData(locData);
                        initOverlay();
                        updateMapZoom(llA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    bmapView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    change_text.setText("列表展示");
                    renWuAdapter.upData(dataList);
                }
            }
        });

        renwu_filter_field = (LinearLayout) view.findViewById(R.id.renwu_filter_field);
        // The adapter is given the same dataList instance, so calling upData after an in-place
        // change is enough to refresh it.
        renWuAdapter = new RenWuAdapter(this, dataList, isTourists);
        shLv = (MyListView) view.findViewById(R.id.renwu_shLv);
        shLv.setAdapter(renWuAdapter);
        //给listview的item添加点击事件
        shLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tourists are sent to registration whatever row they tap. Members open the detail
                // screen for the tapped task.
                if (isTourists) {
                    Intent intent = new Intent(getActivity(), FirstRegisterActivity.class);
                    startActivity(intent);
                } else {
                    TaskBean taskBean = dataList.get(position);
                    String taskId = taskBean.getId();
                    String defaultImgPath = taskBean.getDefaultImgPath();
                    String mediaName = taskBean.getMediaName();
                    String startDateStr = taskBean.getStartDateStr();
                    String endDateStr = taskBean.getEndDateStr();
                    String startDate = taskBean.getStartDay();
                    String endDate = taskBean.getEndDay();
                    Double distance = taskBean.getDistance();
                    Intent intent = new Intent(getActivity(), RenWuDetailActivity2.class);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("defaultImgPath", defaultImgPath);
                    intent.putExtra("mediaName", mediaName);
                    intent.putExtra("startDateStr", startDateStr);
                    intent.putExtra("endDateStr", endDateStr);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("distance", distance);
                    // Request code 1 is the one onActivityResult checks when merging the detail
                    // screen's returned task back into dataList.
                    startActivityForResult(intent, 1);
                }
            }
        });
        RelativeLayout nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        shLv.setEmptyView(nodata);

        shLv.setOnTouchListener(new View.OnTouchListener() {

            float  downY = 0;    //手指按下的Y坐标
            float  yUp = 0;   //手指松开的Y坐标

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int)motionEvent.getY();
                        Log.i("onTouch","ACTION_DOWN downY = " + downY);
                        // 没有 break，继续执行 ACTION_UP 分支
                    case MotionEvent.ACTION_UP:
                        yUp = (int)motionEvent.getY();
                        Log.i("onTouch","ACTION_UP yUp = " + yUp);
                        break;
                }
                // Returns isclick, which nothing in this class sets to true, so the list itself
                // still receives every touch.
                return isclick;
            }
        });

        shLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            boolean scrollFlag = false;// 标记是否滑动

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    // 当滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                Log.i("renwulist","visibleItemCount:"+visibleItemCount);
                Log.i("renwulist","totalItemCount:"+totalItemCount);
                // When more than one item is visible, one EventBusMessage(true) is posted on the
                // default bus. first stops any repeat.
                if (visibleItemCount > 1) {
                    if (first == 0) {
                        EventBusMessage eventBusMessage = new EventBusMessage(true);
                        EventBus.getDefault().post(eventBusMessage);
                        first++;
                    }
                }
            }
        });

        shLv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        mtgg_select = (RelativeLayout) view.findViewById(R.id.mtgg_select);
        mtgg_select2 = (RelativeLayout) view.findViewById(R.id.mtgg_select2);
        mtgg_select3 = (RelativeLayout) view.findViewById(R.id.mtgg_select3);
        // Each filter cell has three layouts. The outer one is the tap target and takes the
        // highlight, select2 shows while no filter is set, and select3 holds the value text once
        // one is. The dismiss and drawer-close listeners switch between select2 and select3.
        mtgg_select_value = (TextView) view.findViewById(R.id.mtgg_select_value);
        mtgg_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped cell takes the highlight background and whichever inner variant is
                // visible loses its own background. A fresh popup is then built.
                mtgg_select.setBackgroundResource(R.drawable.select_background);
                if (mtgg_select2.getVisibility() == View.VISIBLE) {
                    mtgg_select2.setBackgroundResource(0);
                } else {
                    mtgg_select3.setBackgroundResource(0);
                }
                initMtggPop();
            }
        });
        distence_select = (RelativeLayout) view.findViewById(R.id.distence_select);
        distence_select2 = (RelativeLayout) view.findViewById(R.id.distence_select2);
        distence_select3 = (RelativeLayout) view.findViewById(R.id.distence_select3);
        distence_select_value = (TextView) view.findViewById(R.id.distence_select_value);
        // Same pattern as the media cell, but it opens the distance popup.
        distence_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                distence_select.setBackgroundResource(R.drawable.select_background);
                if (distence_select2.getVisibility() == View.VISIBLE) {
                    distence_select2.setBackgroundResource(0);
                } else {
                    distence_select3.setBackgroundResource(0);
                }
                initDistencePop();
            }
        });
        city_select = (RelativeLayout) view.findViewById(R.id.city_select);
        city_select2 = (RelativeLayout) view.findViewById(R.id.city_select2);
        city_select3 = (RelativeLayout) view.findViewById(R.id.city_select3);
        city_select_value = (TextView) view.findViewById(R.id.city_select_value);
        city_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                city_select.setBackgroundResource(R.drawable.select_background);
                if (city_select2.getVisibility() == View.VISIBLE) {
                    city_select2.setBackgroundResource(0);
                } else {
                    city_select3.setBackgroundResource(0);
                }
                initCityPop();
            }
        });
        hdmc_select = (RelativeLayout) view.findViewById(R.id.hdmc_select);
        hdmc_select2 = (RelativeLayout) view.findViewById(R.id.hdmc_select2);
        hdmc_select3 = (RelativeLayout) view.findViewById(R.id.hdmc_select3);
        hdmc_select_value = (TextView) view.findViewById(R.id.hdmc_select_value);
        hdmc_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hdmc_select.setBackgroundResource(R.drawable.select_background);
                if (hdmc_select2.getVisibility() == View.VISIBLE) {
                    hdmc_select2.setBackgroundResource(0);
                } else {
                    hdmc_select3.setBackgroundResource(0);
                }
                initHdmcPop();
            }
        });

        shaixuan = (RelativeLayout) view.findViewById(R.id.shaixuan);
        // The drawer is locked closed below, so this button is how it gets opened.
        shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(drawer_content);
            }
        });
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED stops swipe gestures from opening the drawer. openDrawer and
        // closeDrawers called from code still work.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer_content = (LinearLayout) view.findViewById(R.id.drawer_content);
        filter_grid_mtgg = (MyGridView) view.findViewById(R.id.filter_grid_mtgg);
        filter_grid_city = (MyGridView) view.findViewById(R.id.filter_grid_city);
        filter_grid_hdmc = (MyGridView) view.findViewById(R.id.filter_grid_hdmc);
        reset_filter = (Button) view.findViewById(R.id.reset_filter);
        submit_filter = (Button) view.findViewById(R.id.submit_filter);
        filter_start_date = (TextView) view.findViewById(R.id.filter_start_date);
        filter_end_date = (TextView) view.findViewById(R.id.filter_end_date);
        filter_rwAddr = (EditText) view.findViewById(R.id.filter_rwAddr);

        ViewGroup.LayoutParams ll = drawer_content.getLayoutParams();
        // Integer division runs first, so the width is cut to whole hundredths of the screen. For
        // example, 1080 px gives 1080 / 100 = 10, times 85 = 850 px.
        ll.width = PopUtils.getScreenWidthPixels(getActivity()) / (100) * 85;
        drawer_content.setLayoutParams(ll);

        filter_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm rebuilds startDate from the shared year, month and day with zero
                // padding, so month 3 and day 5 become "-03-05". Cancel leaves startDate as it
                // was, although picker changes have already moved the shared fields.
                AlertDialog.Builder customizeDialog = new AlertDialog.Builder(getActivity());
                //设置按钮
                customizeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (startDate.length() > 0) {
                            startDate.delete(0, startDate.length());
                        }
                        filter_start_date.setText(startDate.append(year).append("-").append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
                        dialog.dismiss();
                    }
                });
                customizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = customizeDialog.create();
                View v = View.inflate(getActivity(), R.layout.dialog_date, null);
                DatePicker picker = (DatePicker) v.findViewById(R.id.datePicker);
                dialog.setTitle("设置开始时间");
                dialog.setView(v);
                dialog.show();
                // init runs after show. It seeds the picker from the shared fields using the
                // 0-based month, and the listener keeps those fields in step with every change.
                picker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                        year = year1;
                        month = monthOfYear + 1;
                        day = dayOfMonth;
                    }
                });
            }
        });
        filter_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start dialog but fills endDate. Both dialogs share year, month and
                // day.
                AlertDialog.Builder customizeDialog = new AlertDialog.Builder(getActivity());
                //设置按钮
                customizeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (endDate.length() > 0) {
                            endDate.delete(0, endDate.length());
                        }
                        filter_end_date.setText(endDate.append(year).append("-").append(String.format("%02d", month)).append("-").append(String.format("%02d", day)));
                        dialog.dismiss();
                    }
                });
                customizeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = customizeDialog.create();
                View v = View.inflate(getActivity(), R.layout.dialog_date, null);
                DatePicker picker = (DatePicker) v.findViewById(R.id.datePicker);
                dialog.setTitle("设置结束时间");
                dialog.setView(v);
                dialog.show();
                picker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                        year = year1;
                        month = monthOfYear + 1;
                        day = dayOfMonth;
                    }
                });
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            // Closing the drawer, by the submit button or any other way, commits the address field
            // to hdAddr, relabels the media, city and campaign cells, and reloads page 0. Distance
            // and the dates have no cell label updated here.
            @Override
            public void onDrawerClosed(View drawerView) {
                hdAddr = filter_rwAddr.getText().toString();

                if (!"".equals(mtgg)) {
                    mtgg_select2.setVisibility(View.GONE);
                    mtgg_select3.setVisibility(View.VISIBLE);
                    // The stored ids are split into a set and checked against the list in list
                    // order. Names therefore appear in list order, not in the order they were
                    // picked. Ids not found in the list are skipped, and the final comma is cut
                    // from the joined names.
                    Set<String> mtggSet = new HashSet<>(Arrays.asList(mtgg.split(",")));
                    String ss = "";
                    for (int i = 0; i < mtggList.size(); i++) {
                        if (mtggSet.contains(mtggList.get(i).getId())) {
                            ss += mtggList.get(i).getChName() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    mtgg_select_value.setText(ss);
                    mtgg_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    mtgg_select2.setVisibility(View.VISIBLE);
                    mtgg_select3.setVisibility(View.GONE);
                    mtgg_select2.setBackgroundResource(R.drawable.renwu_status_shape2);
                }

                if (!"".equals(city)) {
                    city_select2.setVisibility(View.GONE);
                    city_select3.setVisibility(View.VISIBLE);
                    Set<String> citySet = new HashSet<>(Arrays.asList(city.split(",")));
                    String ss = "";
                    for (int i = 0; i < cityList.size(); i++) {
                        if (citySet.contains(cityList.get(i).getId())) {
                            ss += cityList.get(i).getChName() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    city_select_value.setText(ss);
                    city_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    city_select2.setVisibility(View.VISIBLE);
                    city_select3.setVisibility(View.GONE);
                    city_select2.setBackgroundResource(R.drawable.renwu_status_shape2);
                }
                if (!"".equals(hdmc)) {
                    hdmc_select2.setVisibility(View.GONE);
                    hdmc_select3.setVisibility(View.VISIBLE);
                    Set<String> hdmcsSet = new HashSet<>(Arrays.asList(hdmc.split(",")));
                    String ss = "";
                    for (int i = 0; i < hdmcList.size(); i++) {
                        if (hdmcsSet.contains(hdmcList.get(i).getId())) {
                            ss += hdmcList.get(i).getName() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    hdmc_select_value.setText(ss);
                    hdmc_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    hdmc_select2.setVisibility(View.VISIBLE);
                    hdmc_select3.setVisibility(View.GONE);
                    hdmc_select2.setBackgroundResource(R.drawable.renwu_status_shape2);
                }
                initData(0, true, INIT_DATA);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
        // Clears selection flags, id strings, both dates and the address, and refreshes the drawer
        // grids and any popup adapter already built. It sends no request; the reload happens when
        // the drawer closes.
        reset_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mtggList.size(); i++) {
                    mtggList.get(i).setSelected(false);
                }
                mtgg = "";
                adapterFilterMtgg.upData(mtggList);
                if (adapterMtgg != null) {
                    adapterMtgg.upData(mtggList);
                }
                for (int i = 0; i < hdmcList.size(); i++) {
                    hdmcList.get(i).setSelected(false);
                }
                hdmc = "";
                adapterFilterHdmc.upData(hdmcList);
                if (adapterHdmc != null) {
                    adapterHdmc.upData(hdmcList);
                }
                for (int i = 0; i < cityList.size(); i++) {
                    cityList.get(i).setSelected(false);
                }
                city = "";
                adapterFilterCity.upData(cityList);
                if (adapterCity != null) {
                    adapterCity.upData(cityList);
                }
                for (int i = 0; i < hdmcList.size(); i++) {
                    hdmcList.get(i).setSelected(false);
                }
                hdmc = "";
                adapterFilterHdmc.upData(hdmcList);
                if (adapterHdmc != null) {
                    adapterHdmc.upData(hdmcList);
                }
                startDate.delete(0, startDate.length());
                endDate.delete(0, endDate.length());

                // The TextViews are handed the emptied buffers themselves.
                filter_start_date.setText(startDate);
                filter_end_date.setText(endDate);

                hdAddr = "";
                filter_rwAddr.setText(hdAddr);
            }
        });
        submit_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeDrawers fires onDrawerClosed, which does the reload, so this button needs
                // nothing else.
                mDrawerLayout.closeDrawers();
            }
        });

    }

    /**
     * Overwrites hdAddr with the search box text and reloads page 0 through initData, the member
     * request path.
     */
    private void search() {
        hdAddr = renwu_search_edit.getText().toString();
        initData(0, true, INIT_DATA);
    }

    /**
     * 初始化地图覆盖物
     */
    private void initOverlay() {
        // Returns without adding markers when there are no tasks. Each task becomes one marker at
        // its own coordinates, using the marker2 icon.
        if (dataList == null || dataList.size() ==0) {
            return;
        }
        BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.mipmap.marker1);
        BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.mipmap.marker2);
        List<OverlayOptions> overlayOptionsList = new ArrayList<>();
        for (TaskBean taskBean : dataList) {
            LatLng ll = new LatLng(taskBean.getLatitude(), taskBean.getLongitude());
            Gson gson = new Gson();
            String s = gson.toJson(taskBean);
            Bundle bundle = new Bundle();
            bundle.putString("TAG", s);
            // The whole TaskBean is serialised to JSON and attached under "TAG" so the marker
            // click listener can rebuild it without an index into dataList.
            OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmapEnd).extraInfo(bundle);
            overlayOptionsList.add(oo);
        }
        baiduMap.addOverlays(overlayOptionsList);
    }

    /**
     * 根据任务点的范围调整视图
     *
     * @param center 中心点
     */
    private void updateMapZoom(LatLng center) {
        // Zoom and centre both come from the bounding box of all task points. Collections.max
        // throws NoSuchElementException on an empty dataList, and both callers catch it.
        List<Double> latitude = new ArrayList<>();
        List<Double> longitude = new ArrayList<>();
        double lat;
        double lng;
        for (int i = 0; i < dataList.size(); i++) {
            lat = dataList.get(i).getLatitude();
            lng = dataList.get(i).getLongitude();
            latitude.add(lat);
            longitude.add(lng);
        }

        double maxLatitude = Collections.max(latitude);
        double minLatitude = Collections.min(latitude);
        double maxLongitude = Collections.max(longitude);
        double minLongitude = Collections.min(longitude);

        // The box's diagonal, from the maximum corner to the minimum corner, is the figure
        // setLevel compares against its scale table.
        double distance = GeoHasher.GetDistance(maxLatitude, maxLongitude, minLatitude, minLongitude);

        setLevel(distance, maxLatitude, minLatitude, maxLongitude, minLongitude);//添加缩放级别设置
        setCenter(maxLatitude, minLatitude, maxLongitude, minLongitude);
    }

    //设置缩放级别
    private void setLevel(double distance, double maxLatitude, double minLatitude, double maxLongitude, double minLongitude) {
        // Finds the first level larger than distance * 1000 and sets the map zoom to (18 - i + 6)
        // - 1, that is 23 - i. For example, distance 0.3 gives 300; the first larger level is 500
        // at index 5, so zoom is 19 and the map gets 18. At 2000 or more, nothing matches and the
        // zoom is left as it was.
        int zoom = 0;
        int[] levels = new int[]{
                10, 20, 50, 100,
                200, 500, 1000, 2000,
                5000, 10000, 20000,
                25000, 50000, 100000,
                200000, 500000,
                1000000, 2000000
        };

        Log.i("info", "maxLatitude==" + maxLatitude + ";minLatitude==" + minLatitude + ";maxLongitude==" + maxLongitude
                + ";minLongitude==" + minLongitude);

        Log.i("info", "distance==" + distance);

        for (int i = 0; i < levels.length; i++) {
            if ((levels[i] - distance * 1000.0) > 0) {
                zoom = 18 - i + 6;
                if (zoom < 0) {
                    zoom = 0;
                }
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom - 1).build()));
                break;
            }
        }
    }

    //设置中心点
    private void setCenter(double maxLatitude, double minLatitude, double maxLongitude, double minLongitude) {
        // The centre is the plain midpoint of the box; for example, latitudes 30.0 and 30.4 give
        // 30.2. The move is then animated with a duration argument of 500.
        LatLng latLng = new LatLng((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2);
        //设置中心点
        Log.i("info", "center==" + latLng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(u,500);
    }

    /**
     * Builds the member request from page, rows, the stored coordinates and every filter. Blank
     * filters become null, and the presenter's answer arrives in updateList(Object).
     */
    private void setData() {
        Local local = Local.getInstance();
        TaskRequest taskRequest = new TaskRequest();
        taskRequest.setPageNum(page);
        taskRequest.setPageSize(rows);
        taskRequest.setLongitude(local.getJingDu());
        taskRequest.setLatitude(local.getWeiDu());
        taskRequest.setCampaignId(StringUtil.isBlank(hdmc) ? null : (hdmc.split(",")));
        // "-1" is sent when no distance has been submitted.
        taskRequest.setDistance(StringUtil.isBlank(distence) ? "-1" : distence);
        taskRequest.setMediaId(StringUtil.isBlank(mtgg) ? null : (mtgg.split(",")));
        taskRequest.setCityId(StringUtil.isBlank(city) ? null : (city.split(",")));
        taskRequest.setStartDateStr(startDate.length() > 0 ? startDate.toString() : null);
        taskRequest.setEndDateStr(endDate.length() > 0 ? endDate.toString() : null);
        taskRequest.setSearchText(StringUtil.isBlank(hdAddr) ? null : hdAddr);
        manPaiImpl.task(taskRequest);
    }

    private void setFilterData() {
        manPaiImpl.media();
        manPaiImpl.city();
        manPaiImpl.campaign();
    }


    /**
     * Handles a task page response. On success with code 0, it keeps the result for onLoading's
     * total check, replaces or appends dataList according to isTag, and redraws whichever of list
     * or map is showing. Otherwise it toasts the server message. In either case it ends any
     * pending refresh or load-more according to loadStatus.
     */
    @Override
    public void updateList(Object obj) {
        TaskResult taskResult = (TaskResult) obj;
        if (taskResult.isSuccess() && taskResult.getCode() == 0) {
            Log.i("tourst", "yes");

            // Stored only on success, so a failed page leaves the previous total in place for
            // onLoading.
            this.taskResult = taskResult;
            if (isTag) {
                dataList.clear();
                if (taskResult.getData() != null) {
                    dataList.addAll(taskResult.getData().getContent());
                }
            } else {
                if (taskResult.getData() != null) {
                    dataList.addAll(taskResult.getData().getContent());
                }
            }
            // A visible map means the list is hidden, so markers are rebuilt instead. The list
            // adapter gets dataList again when the user switches back.
            if (bmapView.getVisibility() == View.GONE) {
                renWuAdapter.upData(dataList);
                Log.i("tourst", "renWuAdapter.upData");
            } else {
                try {
                    baiduMap.clear();
                    Local local = Local.getInstance();
                    Log.e("monitor", local.getWeiDu() + "");
                    Log.e("monitor", local.getJingDu() + "");
                    LatLng llA = new LatLng(local.getWeiDu(), local.getJingDu());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
                    baiduMap.animateMapStatus(u);
                    MyLocationData.Builder builder = new MyLocationData.Builder();
                    builder.latitude(local.getWeiDu());
                    builder.longitude(local.getJingDu());
                    MyLocationData locData = builder.build();
                    baiduMap.setMyLocationData(locData);
                    initOverlay();
                    updateMapZoom(llA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The counts are read only in tourist mode. A response without data counts 0.
            if (isTourists) {
                TaskResult.DateBean data = taskResult.getData();
                int near_count = 0;
                int city_count = 0;
                TaskResult.DateBean.AdditionalParams additionalParams = data == null ? null : data.getAdditionalParams();
                if (additionalParams != null) {
                    near_count = additionalParams.getNear_task_count();
                    city_count = additionalParams.getCity_task_count();
                }
                renwu_top_left_near_tv.setText(near_count + "个订单");
                renwu_top_right_city_tv.setText(city_count + "个订单");
                Log.i("tourst", "yes1");
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), taskResult.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Log.i("tourst", "yes3");


        // This ends the pull gesture's spinner. The ProgressDialog is handled separately in
        // hidProgressDialog.
        if (loadStatus == REFRESH_DATA) {
            swipeRefreshLayout.finishRefresh();
        } else if (loadStatus == LOADMORE_DATA) {
            swipeRefreshLayout.finishLoadmore();
        }
    }

    /**
     * Each reply replaces its list reference and builds a new drawer grid adapter. The popups use
     * whatever list reference is current when they are opened.
     */
    @Override
    public void updateList(Object obj, String type) {
        if ("media".equals(type)) {
            mtggList = ((MediaAndCityBean) obj).getData();
            adapterFilterMtgg = new FilterGridAdapter(this, mtggList);
            filter_grid_mtgg.setAdapter(adapterFilterMtgg);
            filter_grid_mtgg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mtggList.get(position).isSelected()) {
                        mtggList.get(position).setSelected(false);
                        // The id strings here are each followed by a trailing comma, so removal
                        // matches the id between commas. For example, taking "3" from "13,3,"
                        // leaves "13,".
                        mtgg = ("," + mtgg).replace("," + mtggList.get(position).getId() + ",", ",").substring(1);
                    } else {
                        mtggList.get(position).setSelected(true);
                        // Adding appends the id followed by a comma, so selecting 3 and then 13
                        // gives "3,13,".
                        mtgg = mtgg + mtggList.get(position).getId() + ",";
                    }
                    // The drawer grid and the popup, if one has been built, share the same bean
                    // objects, so refreshing both keeps their check marks in step.
                    adapterFilterMtgg.upData(mtggList);
                    if (adapterMtgg != null) {
                        adapterMtgg.upData(mtggList);
                    }
                }
            });
        } else if ("city".equals(type)) {
            cityList = ((MediaAndCityBean) obj).getData();
            adapterFilterCity = new FilterGridAdapter(this, cityList);
            filter_grid_city.setAdapter(adapterFilterCity);
            filter_grid_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (cityList.get(position).isSelected()) {
                        cityList.get(position).setSelected(false);
                        // Uses the same comma-bounded removal and append as the media grid.
                        city = ("," + city).replace("," + cityList.get(position).getId() + ",", ",").substring(1);
                    } else {
                        cityList.get(position).setSelected(true);
                        city = city + cityList.get(position).getId() + ",";
                    }
                    adapterFilterCity.upData(cityList);
                    if (adapterCity != null) {
                        adapterCity.upData(cityList);
                    }
                }
            });
        } else if ("campaign".equals(type)) {
            hdmcList = ((CampaignBean) obj).getData();
            adapterFilterHdmc = new FilterGridHdmcAdapter(this, hdmcList);
            filter_grid_hdmc.setAdapter(adapterFilterHdmc);
            filter_grid_hdmc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (hdmcList.get(position).isSelected()) {
                        hdmcList.get(position).setSelected(false);
                        hdmc = ("," + hdmc).replace("," + hdmcList.get(position).getId() + ",", ",").substring(1);
                    } else {
                        hdmcList.get(position).setSelected(true);
                        hdmc = hdmc + hdmcList.get(position).getId() + ",";
                    }
                    adapterFilterHdmc.upData(hdmcList);
                    if (adapterHdmc != null) {
                        adapterHdmc.upData(hdmcList);
                    }
                }
            });
        }
    }

    /**
     * Acts only while the dialog is showing. It ends the swipe refresh or load-more according to
     * loadStatus, then dismisses the dialog.
     */
    @Override
    public void hidProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            Log.i(String.valueOf(getContext()), "dialog.isShowing()");
            if (loadStatus == REFRESH_DATA) {
                swipeRefreshLayout.finishRefresh();
            } else if (loadStatus == LOADMORE_DATA) {
                swipeRefreshLayout.finishLoadmore();
            }
            dialog.dismiss();
        }
    }

    /**
     * Errors are toasted only for members. Tourists see no message.
     */
    @Override
    public void showError(String message) {
        if (!isTourists) {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    ProgressDialog dialog;
    private TaskResult taskResult;
    private DrawerLayout mDrawerLayout;


    /**
     * 媒体广告
     */
    private void initMtggPop() {
        // Builds a new popup on every tap. Grid taps only flip selection flags; submit rebuilds
        // mtgg from those flags and reloads page 0. Closing without submitting leaves mtgg
        // unchanged, but the flags keep their new state.
        mtggPopView = View.inflate(getActivity(), R.layout.pop_search_mtgg, null);
        GridView gridViews = (GridView) mtggPopView.findViewById(R.id.mtgg_gridviews);
        adapterMtgg = new MtggAdapter(this, mtggList);
        gridViews.setAdapter(adapterMtgg);
        gridViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mtggList.get(position).isSelected()) {
                    mtggList.get(position).setSelected(false);
                } else {
                    mtggList.get(position).setSelected(true);
                }
                adapterMtgg.upData(mtggList);
            }
        });
        ViewGroup.LayoutParams ll = gridViews.getLayoutParams();
        // With more than 16 entries, the grid is fixed at 450dp so the popup stays bounded. Fewer
        // entries let it wrap its content.
        if (mtggList != null && mtggList.size() > 16) {
            ll.height = PopUtils.dip2px(getActivity(), 450f);
            gridViews.setLayoutParams(ll);
        }


        mtggPopWindow = new PopWindow(mtggPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mtggPopView.findViewById(R.id.reset_mtgg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flags and mtgg at once and sends no request.
                if (mtggList != null) {
                    for (int i = 0; i < mtggList.size(); i++) {
                        mtggList.get(i).setSelected(false);
                    }
                    mtgg = "";
                    adapterMtgg.upData(mtggList);
                    if (adapterFilterMtgg != null) {
                        adapterFilterMtgg.upData(mtggList);
                    }
                }

            }
        });
        mtggPopView.findViewById(R.id.submit_mtgg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mtgg = "";
                if (mtggList != null) {
                    for (int i = 0; i < mtggList.size(); i++) {
                        if (mtggList.get(i).isSelected()) {
                            mtgg = mtgg + mtggList.get(i).getId() + ",";
                        }
                    }
                    // The reload runs only when mtggList is not null. The popup closes in both
                    // cases.
                    initData(0, true, INIT_DATA);
                }
                mtggPopWindow.dismiss();
            }
        });
        mtggPopView.findViewById(R.id.mtgg_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mtggPopWindow.dismiss();
            }
        });
        PopUtils.showPopWindow(mtggPopWindow, renwu_filter_field);
        mtggPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!"".equals(mtgg)) {
                    mtgg_select2.setVisibility(View.GONE);
                    mtgg_select3.setVisibility(View.VISIBLE);
                    Set<String> mtggSet = new HashSet<>(Arrays.asList(mtgg.split(",")));
                    String ss = "";
                    for (int i = 0; i < mtggList.size(); i++) {
                        if (mtggSet.contains(mtggList.get(i).getId())) {
                            ss += mtggList.get(i).getChName() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    mtgg_select_value.setText(ss);
                    mtgg_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    mtgg_select2.setVisibility(View.VISIBLE);
                    mtgg_select3.setVisibility(View.GONE);
                    // The empty state here uses my_renwu_shape, while the drawer-close path uses
                    // renwu_status_shape2.
                    mtgg_select2.setBackgroundResource(R.drawable.my_renwu_shape);
                }
                mtgg_select.setBackgroundResource(0);
            }
        });
    }

    /**
     * 距离
     */
    List<DistanceBean> distenceList = new ArrayList<>();

    /**
     * Builds the distance popup on the campaign popup layout and stores it in hdmcPopView and
     * hdmcPopWindow, the same fields initHdmcPop uses. Those fields refer to whichever of the two
     * popups was opened last.
     */
    private void initDistencePop() {
        hdmcPopView = View.inflate(getActivity(), R.layout.pop_search_hdmc, null);
        GridView gridViews = (GridView) hdmcPopView.findViewById(R.id.hdmc_gridviews);
        adapterDistance = new DistanceAdapter(this, distenceList);
        gridViews.setAdapter(adapterDistance);
        gridViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: picking an item clears all the others first, and tapping the
                // selected item leaves nothing selected.
                if (distenceList.get(position).isSelect()) {
                    distenceList.get(position).setSelect(false);
                } else {
                    for (int i = 0; i < distenceList.size(); i++) {
                        distenceList.get(i).setSelect(false);
                    }
                    distenceList.get(position).setSelect(true);
                }
                adapterDistance.upData(distenceList);
            }
        });
        ViewGroup.LayoutParams ll = gridViews.getLayoutParams();
        // The height is fixed above 8 entries. The list built by getDistanceBeans has 4, so it
        // wraps.
        if (distenceList != null && distenceList.size() > 8) {
            ll.height = PopUtils.dip2px(getActivity(), 450f);
            gridViews.setLayoutParams(ll);
        }

        hdmcPopWindow = new PopWindow(hdmcPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hdmcPopView.findViewById(R.id.reset_hdmc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (distenceList != null) {
                    for (int i = 0; i < distenceList.size(); i++) {
                        distenceList.get(i).setSelect(false);
                    }
                    adapterDistance.upData(distenceList);
                }

            }
        });
        hdmcPopView.findViewById(R.id.submit_hdmc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // distence takes the value of the last selected item. With nothing selected it
                // stays empty, and setData then sends "-1".
                distence = "";
                if (distenceList != null) {
                    for (int i = 0; i < distenceList.size(); i++) {
                        if (distenceList.get(i).isSelect()) {
                            distence = distenceList.get(i).getDistance();
                        }
                    }
                    initData(0, true, INIT_DATA);
                }
                hdmcPopWindow.dismiss();
            }
        });
        hdmcPopView.findViewById(R.id.hdmc_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hdmcPopWindow.dismiss();
            }
        });
        PopUtils.showPopWindow(hdmcPopWindow, renwu_filter_field);
        hdmcPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!"".equals(distence)) {
                    distence_select2.setVisibility(View.GONE);
                    distence_select3.setVisibility(View.VISIBLE);
                    // distence holds a single value, so the split gives a one-element set and the
                    // label is that entry's flag text.
                    Set<String> hdmcSet = new HashSet<>(Arrays.asList(distence.split(",")));
                    String ss = "";
                    for (int i = 0; i < distenceList.size(); i++) {
                        if (hdmcSet.contains(distenceList.get(i).getDistance())) {
                            ss += distenceList.get(i).getFlag() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    distence_select_value.setText(ss);
                    distence_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    distence_select2.setVisibility(View.VISIBLE);
                    distence_select3.setVisibility(View.GONE);
                    distence_select2.setBackgroundResource(R.drawable.my_renwu_shape);
                }
                distence_select.setBackgroundResource(0);
            }
        });

    }

    /**
     * 初始化距离
     */
    private List<DistanceBean> getDistanceBeans() {
        // Builds four fixed choices. The first is preselected and carries "-1", the same value
        // setData sends when distence is blank; the others carry 200, 500 and 1000 as strings.
        List<DistanceBean> list = new ArrayList<>();
        DistanceBean distanceBean = new DistanceBean();
        distanceBean.setFlag("附近（智能范围）");
        distanceBean.setDistance("-1");
        distanceBean.setSelect(true);
        DistanceBean distanceBean1 = new DistanceBean();
        distanceBean1.setFlag("200米");
        distanceBean1.setDistance("200");
        distanceBean1.setSelect(false);
        DistanceBean distanceBean2 = new DistanceBean();
        distanceBean2.setFlag("500米");
        distanceBean2.setDistance("500");
        distanceBean2.setSelect(false);
        DistanceBean distanceBean3 = new DistanceBean();
        distanceBean3.setFlag("1公里");
        distanceBean3.setDistance("1000");
        distanceBean3.setSelect(false);

        list.add(distanceBean);
        list.add(distanceBean1);
        list.add(distanceBean2);
        list.add(distanceBean3);
        return list;
    }

    public GuideView guideView;
    private boolean isclick = false;
    /**
     * Overlays a guide on the first visible list row, with the guide image centred below it;
     * tapping the overlay hides it. The highlighted rectangle spans the screen width and is 82dp
     * tall.
     */
    public void showGuideView2() {
        int sw = ScreenUtils.getScreenWidth(getActivity());

        int swDp = ScreenUtils.dip2px(getActivity(),82f);
        int w = ScreenUtils.dip2px(getActivity(),250f);
        int h = ScreenUtils.dip2px(getActivity(),120f);

        Log.i("imgWidth","imgWidth = " + w);
        Log.i("imgHeight","imgHeight = " + h);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(10,10));

        int left = sw - w;
        left = left >= 0 ? left : 0;
        int gap = 10;

        // Each side gets half of the screen width minus the image width. For example, a 1080 px
        // screen and a 750 px image give 165 px per side. A screen narrower than the image gives
        // 0.
        linearLayout.setPadding(left / 2,gap,left / 2,0);

        ImageView image = new ImageView(getActivity());
        linearLayout.addView(image);
        Glide.with(getActivity()).load(R.mipmap.guide2).into(image);


        // getChildAt takes an index among the visible children: 0 is the first visible row.
        LinearLayout linearLayoutq = (LinearLayout) shLv.getChildAt(0);

        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(linearLayoutq)
                .setCustomGuideView(linearLayout)
                .setRadius(30)
                .setRectangularWidth(sw)
                .setRectangularHeight(swDp)
                .setDirction(GuideView.Direction.RADIO_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow2))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView.hide();
                    }
                })
                .build();
        guideView.show();

    }

    /**
     * Same flow as the media popup but for the city list. Here grid taps also refresh the drawer
     * grid, and submit always reloads.
     */
    private void initCityPop() {
        cityPopView = View.inflate(getActivity(), R.layout.pop_search_city, null);
        GridView gridViews = (GridView) cityPopView.findViewById(R.id.city_gridviews);
        adapterCity = new MtggAdapter(this, cityList);
        gridViews.setAdapter(adapterCity);
        gridViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cityList.get(position).isSelected()) {
                    cityList.get(position).setSelected(false);
                } else {
                    cityList.get(position).setSelected(true);
                }
                adapterCity.upData(cityList);
                if (adapterFilterCity != null) {
                    adapterFilterCity.upData(cityList);
                }
            }
        });
        ViewGroup.LayoutParams ll = gridViews.getLayoutParams();
        if (cityList.size() > 16) {
            ll.height = PopUtils.dip2px(getActivity(), 450f);
            gridViews.setLayoutParams(ll);
        }


        // Built as a plain PopupWindow, while the other popups use PopWindow.
        cityPopWindow = new PopupWindow(cityPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cityPopView.findViewById(R.id.reset_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < cityList.size(); i++) {
                    cityList.get(i).setSelected(false);
                }
                city = "";
                adapterCity.upData(cityList);
                if (adapterFilterCity != null) {
                    adapterFilterCity.upData(cityList);
                }
            }
        });
        cityPopView.findViewById(R.id.submit_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                city = "";
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).isSelected()) {
                        city = city + cityList.get(i).getId() + ",";
                    }
                }
                initData(0, true, INIT_DATA);
                cityPopWindow.dismiss();
            }
        });
        cityPopView.findViewById(R.id.city_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPopWindow.dismiss();
            }
        });

        PopUtils.showPopWindow(cityPopWindow, renwu_filter_field);
        cityPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!"".equals(city)) {
                    city_select2.setVisibility(View.GONE);
                    city_select3.setVisibility(View.VISIBLE);
                    Set<String> citySet = new HashSet<>(Arrays.asList(city.split(",")));
                    String ss = "";
                    for (int i = 0; i < cityList.size(); i++) {
                        if (citySet.contains(cityList.get(i).getId())) {
                            ss += cityList.get(i).getChName() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    city_select_value.setText(ss);
                    city_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    city_select2.setVisibility(View.VISIBLE);
                    city_select3.setVisibility(View.GONE);
                    city_select2.setBackgroundResource(R.drawable.renwu_status_shape2);
                }
                city_select.setBackgroundResource(0);
            }
        });

    }

    /**
     * Campaign popup with the same flow as the city popup. Its height is fixed above 8 entries,
     * and labels use getName rather than getChName.
     */
    private void initHdmcPop() {
        hdmcPopView = View.inflate(getActivity(), R.layout.pop_search_hdmc, null);
        GridView gridViews = (GridView) hdmcPopView.findViewById(R.id.hdmc_gridviews);
        adapterHdmc = new HuoDongAdapter(this, hdmcList);
        gridViews.setAdapter(adapterHdmc);
        gridViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hdmcList.get(position).isSelected()) {
                    hdmcList.get(position).setSelected(false);
                } else {
                    hdmcList.get(position).setSelected(true);
                }
                adapterHdmc.upData(hdmcList);
                if (adapterFilterHdmc != null) {
                    adapterFilterHdmc.upData(hdmcList);
                }
            }
        });
        ViewGroup.LayoutParams ll = gridViews.getLayoutParams();
        if (hdmcList.size() > 8) {
            ll.height = PopUtils.dip2px(getActivity(), 450f);
            gridViews.setLayoutParams(ll);
        }

        hdmcPopWindow = new PopWindow(hdmcPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hdmcPopView.findViewById(R.id.reset_hdmc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < hdmcList.size(); i++) {
                    hdmcList.get(i).setSelected(false);
                }
                hdmc = "";
                adapterHdmc.upData(hdmcList);
                if (adapterFilterHdmc != null) {
                    adapterFilterHdmc.upData(hdmcList);
                }
            }
        });
        hdmcPopView.findViewById(R.id.submit_hdmc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hdmc = "";
                for (int i = 0; i < hdmcList.size(); i++) {
                    if (hdmcList.get(i).isSelected()) {
                        hdmc = hdmc + hdmcList.get(i).getId() + ",";
                    }
                }
                initData(0, true, INIT_DATA);
                hdmcPopWindow.dismiss();
            }
        });
        hdmcPopView.findViewById(R.id.hdmc_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hdmcPopWindow.dismiss();
            }
        });
        PopUtils.showPopWindow(hdmcPopWindow, renwu_filter_field);
        hdmcPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!"".equals(hdmc)) {
                    hdmc_select2.setVisibility(View.GONE);
                    hdmc_select3.setVisibility(View.VISIBLE);
                    Set<String> hdmcSet = new HashSet<>(Arrays.asList(hdmc.split(",")));
                    String ss = "";
                    for (int i = 0; i < hdmcList.size(); i++) {
                        if (hdmcSet.contains(hdmcList.get(i).getId())) {
                            ss += hdmcList.get(i).getName() + ",";
                        }
                    }
                    if (ss.length() > 0) {
                        ss = ss.substring(0, ss.length() - 1);
                    }
                    hdmc_select_value.setText(ss);
                    hdmc_select3.setBackgroundResource(R.drawable.renwu_selected_shape);
                } else {
                    hdmc_select2.setVisibility(View.VISIBLE);
                    hdmc_select3.setVisibility(View.GONE);
                    hdmc_select2.setBackgroundResource(R.drawable.renwu_status_shape2);
                }
                hdmc_select.setBackgroundResource(0);
            }
        });

    }

    /**
     * Installs a footer whose title shows the load-more state. Pull-down restarts from page 0 with
     * replacement through the path chosen by isTourists, and pull-up goes to onLoading.
     */
    private void initSwipeRefreshLayout(View view) {
        swipeRefreshLayout = (SHSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity().getApplicationContext());
        View footerView = layoutInflater.inflate(R.layout.refresh_view, null);
        final TextView textView = (TextView) footerView.findViewById(R.id.title);
        swipeRefreshLayout.setFooterView(footerView);

        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                isTag = true;
                loadStatus = REFRESH_DATA;
                if (isTourists) {
                    initTouristData(page, isTag, loadStatus);
                } else {
                    initData(page, isTag, loadStatus);
                }

            }

            @Override
            public void onLoading() {
                loadStatus = LOADMORE_DATA;
                int contentSize = (page + 1) * rows;
                // The next page is requested only while fewer than (page + 1) * rows items have
                // been covered. For example, with page 1 and rows 10, the 20 items covered are
                // compared against the total. Until a successful response with data has arrived
                // there is no total, and no page is asked for.
                if (taskResult != null && taskResult.getData() != null && contentSize < taskResult.getData().getTotalElements().intValue()) {
                    // page++ and isTag = false come before the call so updateList appends the new
                    // page. setData and setTouristData are called directly, so no ProgressDialog
                    // is shown for load-more.
                    page++;
                    isTag = false;
                    if (isTourists) {
                        setTouristData(page);
                    } else {
                        setData();
                    }
                } else {
                    // loadStatus was just set to LOADMORE_DATA, so this branch ends the load-more
                    // and switches the footer to the no-more-data text.
                    if (loadStatus == REFRESH_DATA) {
                        swipeRefreshLayout.finishRefresh();
                    } else if (loadStatus == LOADMORE_DATA) {
                        swipeRefreshLayout.finishLoadmore();
                        Log.i("renwu_listview", "finishLoadmore");
                    }
                    Log.i("renwu_listview", "loading" + loadStatus + "swipeRefreshLayout.isLoadmoreEnable()=" + swipeRefreshLayout.isLoadmoreEnable());
                    textView.setText("没有更多数据");
                }
            }

            @Override
            public void onRefreshPulStateChange(float v, int pullState) {
                // Pull states 1, 2 and 3 map to the pull, release and refreshing captions; any
                // other state leaves the caption unchanged.
                switch (pullState) {
                    case 1:
                        swipeRefreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        swipeRefreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        swipeRefreshLayout.setRefreshViewText("正在刷新");
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float v, int pullState) {
                switch (pullState) {
                    case 1:
                        textView.setText("上拉加载");
                        break;
                    case 2:
                        textView.setText("松开加载");
                        break;
                    case 3:
                        textView.setText("正在加载...");
                        break;
                }
            }
        });
        swipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the swipe layout while dataList is empty calls getNetData again,
                // which gives a retry after an empty or failed first load.
                if (dataList == null || dataList.size() == 0) {
                    getNetData();
                }
                return false;
            }
        });


    }

    //接收任务详情界面回传的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only requestCode 1. The detail screen returns its task as JSON under "TAG". The
        // entry with the same id takes the returned on-air and off-air counts and states and the
        // image path, and the list is refreshed. Missing data or a missing tag returns early, and
        // any exception during the merge is printed and skipped.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            try {
                Bundle extras = data.getExtras();

                String tag = (String) extras.get("TAG");
                if (tag == null) return;
                Gson gson = new Gson();
                TaskBean taskBean = gson.fromJson(tag, TaskBean.class);
                for (TaskBean dataBean : dataList) {
                    // Matching stops at the first equal id, so a later entry with the same id is
                    // not updated.
                    if (dataBean.getId().equals(taskBean.getId())) {
                        dataBean.setOnAirCount(taskBean.getOnAirCount());
                        dataBean.setOffAirCount(taskBean.getOffAirCount());
                        dataBean.setOnAirState(taskBean.getOnAirState());
                        dataBean.setOffAirState(taskBean.getOffAirState());
                        dataBean.setDefaultImgPath(taskBean.getDefaultImgPath());
                        break;
                    }
                }
                renWuAdapter.upData(dataList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
