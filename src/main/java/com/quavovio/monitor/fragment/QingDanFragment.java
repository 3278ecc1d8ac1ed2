/*
 * Shows a user's items in two tabs: items stored in SQLite that wait to be sent, read in pages of
 * `rows` (10) entries, and items already sent, fetched from the server through ManPaiImpl. Each
 * tab has a list pane and a two-column grid pane, and currentSelect records which of the four is
 * shown (1 and 12 for to-send, 2 and 22 for sent). On the to-send tab a selection mode lets the
 * user delete or submit checked items; submitting uploads files through OssService, whose callback
 * posts the results through ManPaiImpl, and the server's reply marks matching rows as sent.
 * Presenter replies arrive in updateList keyed by a type string, a TimeTaskUtil timer dismisses a
 * stalled progress dialog, and the qingdan_finish preference flags when the sent list must be
 * fetched again.
 */
package com.quavovio.monitor.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mic.etoast2.Toast;
import com.quavovio.monitor.R;
import com.quavovio.monitor.activity.QingDanDetailActivity;
import com.quavovio.monitor.activity.QingDanDetailFinishActivity;
import com.quavovio.monitor.adapter.QingDanAdapter;
import com.quavovio.monitor.adapter.QingDanPicAdapter;
import com.quavovio.monitor.bean.CommitTaskResourceResultNew;
import com.quavovio.monitor.bean.FinishDataBean;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.OSSConfigure;
import com.quavovio.monitor.bean.UpdateFinishEvent;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.service.DataService;
import com.quavovio.monitor.service.OssService;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.PreferencesUtils;
import com.quavovio.monitor.utils.TimeTaskUtil;
import com.quavovio.monitor.utils.ToastUtils;
import com.quavovio.monitor.view.EmptyRecyclerView;
import com.quavovio.monitor.view.MyListView;
import com.quavovio.monitor.view.ProgressDialog;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 清单
 */

public class QingDanFragment extends BaseFragment implements View.OnClickListener, IBaseFragment, TimeTaskUtil.TaskListener, OssService.PicResultCallback {

    /**
     * Only one of these four layouts is visible at a time, and the visible one always matches
     * currentSelect: swipeRefreshLayout is 2, swipeRefreshLayout1 is 1, swipeRefreshLayout12 is 12
     * and swipeRefreshLayout2 is 22.
     */
    private SHSwipeRefreshLayout swipeRefreshLayout;//列表 已发送
    private SHSwipeRefreshLayout swipeRefreshLayout1;//列表 待发送
    private SHSwipeRefreshLayout swipeRefreshLayout12;//图片网格 待发送
    private SHSwipeRefreshLayout swipeRefreshLayout2;//图片网格 已发送

    /**
     * The visibility of btn_bianji, btn_quanxuan and btn_quanbuxuan is the selection-mode state
     * that the click handlers read. btn_bianji visible means normal mode. btn_quanxuan visible
     * means selection mode with "select all" offered next. btn_quanbuxuan visible means every item
     * is checked and "deselect all" is offered next.
     */
    private TextView btn_bianji;
    private TextView btn_quanxuan;
    private TextView btn_quanbuxuan;
    private RelativeLayout btn_change, qingdan_action;
    private RelativeLayout btn_cancel;
    private LinearLayout action_field;
    private TextView left_title, right_title;
    /**
     * This is the shared TimeTaskUtil instance. It is fetched again on every start or stop, so
     * this field only holds the last instance fetched.
     */
    TimeTaskUtil timeTaskUtil;
    /**
     * This stays null until an OSS token has arrived, because createOssManager returns null while
     * stsJson is unset.
     */
    OssService ossService;
    private ManPaiImpl manPaiImpl;
    private String username;
    private QingDanAdapter sentAdapter;
    private QingDanAdapter willSendAdapter;
    private QingDanPicAdapter sentPicAdapter;
    private QingDanPicAdapter willSendPicAdapter;
    /**
     * Starts at 1, so the fragment opens on the to-send list pane. The to-send codes are 1 and 12,
     * the sent codes are 2 and 22, and the second digit 2 marks the grid pane.
     */
    private int currentSelect = 1;
    private boolean hasInitTask = false;
    /**
     * willSendPage is the zero-based index of the last to-send page that was loaded. sentPage is
     * never advanced, because the sent list is fetched whole.
     */
    int willSendPage = 0, sentPage = 0;
    /**
     * willSendTotal is the count of unsent rows for the user, taken from the database by
     * setWillSendData. The load-more handlers compare against it to decide whether another page
     * exists.
     */
    long willSendTotal = 0, sentTotal = 0;
    /**
     * Page size for queryByPage, used both as the page length and in the "more pages?" test.
     */
    int rows = 10;
    private MyDbSqLiteService dbSqliteService;
    private SQLiteDatabase sqliteDb;

    private boolean willSendIsTag = true, sentIsTag = true;
    private int willSendloadStatus = 1, sentloadStatus = 1;
    /**
     * One list object is shared by willSendAdapter and willSendPicAdapter, so checks and loaded
     * pages made in one pane show up in the other. For that reason it is only cleared and filled,
     * never reassigned.
     */
    private List<ListCacheBean2> dataListWillSend = new ArrayList<>();
    private List<ListCacheBean2> dataListSent = new ArrayList<>();
    /**
     * Holds the checked items from the last submit until the server's commit reply comes back. The
     * reply's entries are matched against it by gridPosition and taskId, and it is cleared after a
     * successful reply.
     */
    List<ListCacheBean2> listWillCommit = new ArrayList<>();
    /**
     * OSS credentials delivered through updateList("OSSTOKEN"). commitData refuses to upload while
     * this is null.
     */
    OSSConfigure stsJson;
    ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载自定义布局文件
        View view = inflater.inflate(R.layout.fragment_qing_dan, container, false);
        // MyDbSqLiteService must be created before getDb is called, and both must be ready before
        // setWillSendData runs at the end of this method.
        dbSqliteService = MyDbSqLiteService.getInstance(getActivity().getApplicationContext());
        sqliteDb = MyDbSqLiteService.getDb();
        username = PreferencesUtils.getString(getActivity().getApplicationContext(), "username", "test");
        // manPaiImpl must exist before initView, because initView calls createOssManager, and with
        // no token yet that calls manPaiImpl.getFederationToken().
        manPaiImpl = new ManPaiImpl(getActivity(), this);
        // Setting the flag to 1 makes the first switch to the sent tab fetch from the network
        // instead of showing an empty cached list.
        PreferencesUtils.putInt(getActivity(), "qingdan_finish", 1);
        dialog = new ProgressDialog(getActivity());
        // initView must run before setWillSendData, because setWillSendData calls upData on
        // adapters that initView creates.
        initView(view);
        initSwipeRefreshLayout1(view);
        initSwipeRefreshLayout(view);
        initSwipeRefreshLayout12(view);
        initSwipeRefreshLayout2(view);
        //加载待发送列表
        setWillSendData();
        return view;
    }

    /**
     * Starts the shared timeout timer for sec seconds with this fragment as listener; when it
     * fires, onTimeTask dismisses a still-showing progress dialog. Calls use 60 seconds for the
     * sent-list fetch and 80 for an upload.
     */
    private void startTimeTask(int sec) {
        timeTaskUtil = TimeTaskUtil.getInstance(getActivity());
        timeTaskUtil.setTaskListener(this);
        timeTaskUtil.startTimeTask(sec);
    }

    /**
     * Cancels the shared timer. It is called when a presenter reply arrives, when an upload fails
     * to start, and in onStop.
     */
    private void stopTimeTask() {
        timeTaskUtil = TimeTaskUtil.getInstance(getActivity());
        timeTaskUtil.taskCancel();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling here keeps a pending timeout from reaching onTimeTask after the fragment has
        // stopped.
        stopTimeTask();
    }

    /**
     * Builds the four panes, attaching the shared to-send list to two adapters and the shared sent
     * list to the other two, then looks up the mode buttons and routes their clicks to onClick.
     */
    private void initView(View view) {
        // While no token has arrived this returns null and asks the presenter for one. The token
        // comes back later through updateList("OSSTOKEN").
        ossService = createOssManager();
        sentAdapter = new QingDanAdapter(this, dataListSent);
        MyListView shLv = (MyListView) view.findViewById(R.id.shLv);
        shLv.setAdapter(sentAdapter);
        RelativeLayout nodata = (RelativeLayout) view.findViewById(R.id.nodata);
        shLv.setEmptyView(nodata);
        shLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sent items always open the read-only finished-detail screen; the item is passed
                // as Gson JSON under the key "TAG".
                Intent intent = new Intent(getActivity(), QingDanDetailFinishActivity.class);
                Bundle bundle = new Bundle();
                //传递名为"TAG"的String数据
                bundle.putString("TAG", new Gson().toJson(dataListSent.get(position)));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        willSendAdapter = new QingDanAdapter(this, dataListWillSend);
        MyListView shLv1 = (MyListView) view.findViewById(R.id.shLv1);
        shLv1.setAdapter(willSendAdapter);
        RelativeLayout nodata1 = (RelativeLayout) view.findViewById(R.id.nodata1);
        shLv1.setEmptyView(nodata1);
        shLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // btn_bianji being visible means normal mode, so a tap opens the editable detail
                // screen. Otherwise the fragment is in selection mode and the tap flips the item's
                // check state.
                if (btn_bianji.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), QingDanDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //传递名为"TAG"的String数据
                    bundle.putString("TAG", new Gson().toJson(dataListWillSend.get(position)));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    boolean isCheck = dataListWillSend.get(position).isCheck();
                    dataListWillSend.get(position).setCheck(!isCheck);
                    willSendAdapter.upData(dataListWillSend);
                }
            }
        });

        EmptyRecyclerView recyclerView12 = (EmptyRecyclerView) view.findViewById(R.id.recyclerView12);
        // A GridLayoutManager with span 2 gives two items per row in the image grid.
        recyclerView12.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // This adapter gets the same dataListWillSend object as willSendAdapter, so the list pane
        // and the grid pane always show the same items.
        willSendPicAdapter = new QingDanPicAdapter(getActivity(), dataListWillSend);
        willSendPicAdapter.setOnItemClickLitener(new QingDanPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (btn_bianji.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), QingDanDetailActivity.class);
                    Bundle bundle = new Bundle();
                    //传递名为"TAG"的String数据
                    bundle.putString("TAG", new Gson().toJson(dataListWillSend.get(position)));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    boolean isCheck = dataListWillSend.get(position).isCheck();
                    dataListWillSend.get(position).setCheck(!isCheck);
                    willSendPicAdapter.upData(dataListWillSend);
                }
            }
        });
        recyclerView12.setAdapter(willSendPicAdapter);
        RelativeLayout nodata12 = (RelativeLayout) view.findViewById(R.id.nodata12);
        recyclerView12.setEmptyView(nodata12);
        recyclerView12.setItemAnimator(new DefaultItemAnimator());

        EmptyRecyclerView recyclerView2 = (EmptyRecyclerView) view.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // This adapter gets the same dataListSent object as sentAdapter, so a single fetch fills
        // both sent panes.
        sentPicAdapter = new QingDanPicAdapter(getActivity(), dataListSent);
        sentPicAdapter.setOnItemClickLitener(new QingDanPicAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), QingDanDetailFinishActivity.class);
                Bundle bundle = new Bundle();
                //传递名为"TAG"的String数据
                bundle.putString("TAG", new Gson().toJson(dataListSent.get(position)));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recyclerView2.setAdapter(sentPicAdapter);
        RelativeLayout nodata2 = (RelativeLayout) view.findViewById(R.id.nodata2);
        recyclerView2.setEmptyView(nodata2);
        recyclerView2.setItemAnimator(new DefaultItemAnimator());

        qingdan_action = (RelativeLayout) view.findViewById(R.id.qingdan_action);
        qingdan_action.setOnClickListener(this);

        btn_cancel = (RelativeLayout) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btn_change = (RelativeLayout) view.findViewById(R.id.btn_change);
        btn_change.setOnClickListener(this);

        // These three views are never given listeners of their own. Taps go to the qingdan_action
        // container, and their visibility alone encodes the selection-mode state.
        btn_bianji = (TextView) view.findViewById(R.id.btn_bianji);

        btn_quanxuan = (TextView) view.findViewById(R.id.btn_quanxuan);

        btn_quanbuxuan = (TextView) view.findViewById(R.id.btn_quanbuxuan);

        action_field = (LinearLayout) view.findViewById(R.id.action_field);

        Button delete_qingdan = (Button) view.findViewById(R.id.delete_qingdan);
        delete_qingdan.setOnClickListener(this);
        Button submit_qingdan = (Button) view.findViewById(R.id.submit_qingdan);
        submit_qingdan.setOnClickListener(this);

        left_title = (TextView) view.findViewById(R.id.left_title);
        left_title.setOnClickListener(this);
        right_title = (TextView) view.findViewById(R.id.right_title);
        right_title.setOnClickListener(this);
    }

    //设置待发送数据
    public void setWillSendData() {
        // Reloading always starts again from page 0, so after a refresh, delete or submit the list
        // holds only the first `rows` items until the user loads more.
        willSendPage = 0;
        List<ListCacheBean2> list = null;
        try {
            // If the count throws, willSendTotal keeps its previous value and the page query below
            // still depends on it.
            willSendTotal = dbSqliteService.getCount(username, false);
            Log.i("QingDanFragment", "setWillSendData,dbSqliteService.getCount, willSendTotal =" + willSendTotal + "username=" + username + "willSendPage" + willSendPage + "rows=" + rows);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("QingDanFragment", "setWillSendData,dbSqliteService.getCount, willSendTotal =" + willSendTotal + "username=" + username + "/ Exception");
        }
        try {
            // The page is queried only when the count is positive. With a count of 0, or on an
            // exception, list stays null and the shared list ends up empty.
            if (willSendTotal > 0) {
                list = dbSqliteService.queryByPage(username, false, willSendPage, rows);
                Log.i("QingDanFragment", "setWillSendData,dbSqliteService.queryByPage, list =" + list + "username=" + username + "willSendPage" + willSendPage + "rows=" + rows);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("QingDanFragment", "setWillSendData,dbSqliteService.queryByPage, list =" + list + "username=" + username + "/ Exception");
        }
        // The shared list is cleared in place rather than replaced, because both to-send adapters
        // hold a reference to this same object.
        dataListWillSend.clear();
        // Rows from the first page replace the old content. For example, with 25 unsent rows this
        // loads rows 0–9 and sets willSendPage to 0.
        if (list != null && list.size() > 0) {
            dataListWillSend.addAll(list);
        }
        // Only the adapter of the visible to-send pane is refreshed. While a sent pane is showing,
        // the shared list is still updated, and btn_change or left_title refreshes the adapter
        // when the to-send tab becomes visible.
        if (currentSelect == 1) {
            willSendAdapter.upData(dataListWillSend);
        } else if (currentSelect == 12) {
            willSendPicAdapter.upData(dataListWillSend);
        }
    }


    /**
     * EventBus handler run on the main thread. It only logs the current pane code and changes no
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFinishEvent(UpdateFinishEvent event) {
        Log.i("qingdan", "updateFinishEvent = " + currentSelect);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment becomes visible again, the to-send page is reloaded if the database
        // reported rows but the list is empty. The sent list is fetched again only if a sent pane
        // is showing and the qingdan_finish flag is still set.
        if (!hidden) {
            if (willSendTotal > 0 && dataListWillSend.size() <= 0) {
                setWillSendData();
                Log.i("QingDanFragment", "onHiddenChanged,willSendTotal = " + willSendTotal + "  dataListWillSend.size()=" + dataListWillSend.size());
            }
            if (currentSelect == 2 || currentSelect == 22) {
                int qingdan_finish_tag = PreferencesUtils.getInt(getActivity(), "qingdan_finish", 0);
                Log.i("QingDanFragment", "onHiddenChanged,qingdan_finish_tag = " + qingdan_finish_tag);
                if (qingdan_finish_tag > 0) {
                    setDataFromNet();
                }
            }
        }
        // This part runs on both hide and show. If selection mode was active, it re-applies the
        // check boxes and the selection-mode buttons and disables pull-to-refresh and load-more on
        // the visible to-send pane, so the user cannot reload the list under a pending selection.
        if (btn_quanxuan.getVisibility() == View.VISIBLE) {
            int wilSendDataSize = dataListWillSend.size();
            if (wilSendDataSize > 0) {
                for (int i = 0; i < wilSendDataSize; i++) {
                    dataListWillSend.get(i).setShowCheck(true);
                }

                btn_change.setVisibility(View.GONE);
                btn_quanxuan.setVisibility(View.VISIBLE);
                btn_bianji.setVisibility(View.GONE);
                action_field.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                if (currentSelect == 1) {
                    willSendAdapter.upData(dataListWillSend);
                    swipeRefreshLayout1.setLoadmoreEnable(false);//是否启动上拉加载
                    swipeRefreshLayout1.setRefreshEnable(false);
                } else if (currentSelect == 12) {
                    willSendPicAdapter.upData(dataListWillSend);
                    swipeRefreshLayout12.setLoadmoreEnable(false);//是否启动上拉加载
                    swipeRefreshLayout12.setRefreshEnable(false);
                }
            }

        } else if (btn_quanbuxuan.getVisibility() == View.VISIBLE) {
            // In the "all checked" state every item is marked both shown and checked, and
            // btn_quanxuan is hidden so btn_quanbuxuan stays the visible toggle.
            int wilSendDataSize = dataListWillSend.size();
            if (wilSendDataSize > 0) {
                for (int i = 0; i < wilSendDataSize; i++) {
                    dataListWillSend.get(i).setShowCheck(true);
                    dataListWillSend.get(i).setCheck(true);
                }
                btn_change.setVisibility(View.GONE);
                btn_quanxuan.setVisibility(View.GONE);
                btn_bianji.setVisibility(View.GONE);
                action_field.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                if (currentSelect == 1) {
                    willSendAdapter.upData(dataListWillSend);
                    swipeRefreshLayout1.setLoadmoreEnable(false);//是否启动上拉加载
                    swipeRefreshLayout1.setRefreshEnable(false);
                } else if (currentSelect == 12) {
                    willSendPicAdapter.upData(dataListWillSend);
                    swipeRefreshLayout12.setLoadmoreEnable(false);//是否启动上拉加载
                    swipeRefreshLayout12.setRefreshEnable(false);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // onClick handles all of the fragment's buttons. The outcome depends on currentSelect and
        // on which mode button is visible.
        switch (v.getId()) {
            case R.id.delete_qingdan:
                // Each checked item has its database row deleted first. Its resource and thumbnail
                // files are removed from disk only when deleteFile reports success. After the
                // loop, delete holds the result of the last checked item processed.
                boolean delete = false;
                for (int i = 0; i < dataListWillSend.size(); i++) {
                    if (dataListWillSend.get(i).isCheck()) {
                        String taskId = dataListWillSend.get(i).getTaskId();
                        String userName = dataListWillSend.get(i).getUsername();
                        int gridPosition = dataListWillSend.get(i).getGridPosition();
                        String thumbnailPath = dataListWillSend.get(i).getThumbnailPath();
                        String resourcePath = dataListWillSend.get(i).getResourcePath();
                        delete = deleteFile(taskId, userName, gridPosition);
                        if (delete) {
                            if (resourcePath != null) {
                                File resource = new File(resourcePath);
                                if (resource.exists()) {
                                    resource.delete();
                                }
                            }
                            if (thumbnailPath != null) {
                                File thumbnail = new File(thumbnailPath);
                                if (thumbnail.exists()) {
                                    thumbnail.delete();
                                }
                            }
                        }
                    }
                }
                // After a deletion the unsent count broadcast is sent, page 0 is reloaded, paging
                // is re-enabled on the visible to-send pane, and the buttons are reset to normal
                // mode.
                if (delete) {
                    sendBroad();
                    Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_LONG).show();
                    setWillSendData();
                    if (currentSelect == 1) {
                        swipeRefreshLayout1.setLoadmoreEnable(true);//是否启动上拉加载
                        swipeRefreshLayout1.setRefreshEnable(true);
                    } else if (currentSelect == 12) {
                        swipeRefreshLayout12.setLoadmoreEnable(true);//是否启动上拉加载
                        swipeRefreshLayout12.setRefreshEnable(true);
                    }
                    btn_change.setVisibility(View.VISIBLE);
                    btn_quanxuan.setVisibility(View.GONE);
                    btn_quanbuxuan.setVisibility(View.GONE);
                    btn_bianji.setVisibility(View.VISIBLE);
                    action_field.setVisibility(View.GONE);
                    btn_cancel.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getContext(), "请选择要删除的数据", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.submit_qingdan:
                // The checked items are copied by reference into listWillCommit, so the commit
                // reply can later set hasSend on the same objects that the adapters show.
                listWillCommit.clear();
                for (int i = 0; i < dataListWillSend.size(); i++) {
                    if (dataListWillSend.get(i).isCheck()) {
                        ListCacheBean2 listCacheBean = dataListWillSend.get(i);
                        listWillCommit.add(listCacheBean);
                    }
                }
                // With nothing checked, no dialog or upload is started.
                if (listWillCommit.size() == 0) {
                    Toast.makeText(getContext(), "请选择要提交的数据", Toast.LENGTH_LONG).show();
                } else {
                    commitData(listWillCommit);
                }

                break;
            case R.id.btn_cancel:
                // Cancel clears both the check-box visibility and the check state of every item,
                // then returns the buttons and paging to normal mode.
                for (int i = 0; i < dataListWillSend.size(); i++) {
                    dataListWillSend.get(i).setShowCheck(false);
                    dataListWillSend.get(i).setCheck(false);
                }

                if (currentSelect == 1) {
                    willSendAdapter.upData(dataListWillSend);
                    swipeRefreshLayout1.setLoadmoreEnable(true);//是否启动上拉加载
                    swipeRefreshLayout1.setRefreshEnable(true);
                } else if (currentSelect == 12) {
                    willSendPicAdapter.upData(dataListWillSend);
                    swipeRefreshLayout12.setLoadmoreEnable(true);//是否启动上拉加载
                    swipeRefreshLayout12.setRefreshEnable(true);
                }

                btn_change.setVisibility(View.VISIBLE);
                btn_quanxuan.setVisibility(View.GONE);
                btn_quanbuxuan.setVisibility(View.GONE);
                btn_bianji.setVisibility(View.VISIBLE);
                action_field.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);
                break;
            case R.id.qingdan_action:
                // The button works as a three-state toggle. From normal mode it enters selection
                // mode, but only if the list has items. From "select all" it checks every item,
                // and from "deselect all" it unchecks every item, swapping which of the two labels
                // is visible.
                if (btn_bianji.getVisibility() == View.VISIBLE) {
                    int wilSendDataSize = dataListWillSend.size();
                    if (wilSendDataSize > 0) {
                        for (int i = 0; i < wilSendDataSize; i++) {
                            dataListWillSend.get(i).setShowCheck(true);
                        }
                        btn_change.setVisibility(View.GONE);
                        btn_quanxuan.setVisibility(View.VISIBLE);
                        btn_bianji.setVisibility(View.GONE);
                        action_field.setVisibility(View.VISIBLE);
                        btn_cancel.setVisibility(View.VISIBLE);
                        if (currentSelect == 1) {
                            willSendAdapter.upData(dataListWillSend);
                            swipeRefreshLayout1.setLoadmoreEnable(false);//是否启动上拉加载
                            swipeRefreshLayout1.setRefreshEnable(false);
                        } else if (currentSelect == 12) {
                            willSendPicAdapter.upData(dataListWillSend);
                            swipeRefreshLayout12.setLoadmoreEnable(false);//是否启动上拉加载
                            swipeRefreshLayout12.setRefreshEnable(false);
                        }
                    }

                } else if (btn_quanxuan.getVisibility() == View.VISIBLE) {
                    // Here selection mode is already active, so the check boxes are already shown
                    // and only the check state changes.
                    int wilSendDataSize = dataListWillSend.size();
                    for (int i = 0; i < wilSendDataSize; i++) {
                        dataListWillSend.get(i).setCheck(true);
                    }
                    if (currentSelect == 1) {
                        willSendAdapter.upData(dataListWillSend);
                    } else if (currentSelect == 12) {
                        willSendPicAdapter.upData(dataListWillSend);
                    }
                    btn_quanxuan.setVisibility(View.GONE);
                    btn_quanbuxuan.setVisibility(View.VISIBLE);
                } else if (btn_quanbuxuan.getVisibility() == View.VISIBLE) {
                    // Unchecking everything returns to the "select all" state without leaving
                    // selection mode.
                    int wilSendDataSize = dataListWillSend.size();
                    for (int i = 0; i < wilSendDataSize; i++) {
                        dataListWillSend.get(i).setCheck(false);
                    }
                    if (currentSelect == 1) {
                        willSendAdapter.upData(dataListWillSend);
                    } else if (currentSelect == 12) {
                        willSendPicAdapter.upData(dataListWillSend);
                    }
                    btn_quanxuan.setVisibility(View.VISIBLE);
                    btn_quanbuxuan.setVisibility(View.GONE);
                }


                break;
            case R.id.btn_change:
                // On the to-send tab the list/grid switch is blocked while in selection mode. On a
                // sent tab btn_bianji is always hidden, and this test does not apply there.
                if (btn_bianji.getVisibility() == View.GONE && (currentSelect == 1 || currentSelect == 12)) {
                    return;
                }

                // The switch swaps between the list pane and the grid pane within the same tab
                // (1↔12 or 2↔22). It refreshes the adapter that becomes visible, because
                // setWillSendData and load-more only refresh the adapter of the pane showing at
                // that time.
                if (currentSelect == 1) {
                    swipeRefreshLayout1.setVisibility(View.GONE);
                    swipeRefreshLayout12.setVisibility(View.VISIBLE);
                    currentSelect = 12;
                    willSendPicAdapter.upData(dataListWillSend);
                } else if (currentSelect == 12) {
                    swipeRefreshLayout1.setVisibility(View.VISIBLE);
                    swipeRefreshLayout12.setVisibility(View.GONE);
                    currentSelect = 1;
                    willSendAdapter.upData(dataListWillSend);
                } else if (currentSelect == 2) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout2.setVisibility(View.VISIBLE);
                    currentSelect = 22;
                    sentPicAdapter.upData(dataListSent);
                } else if (currentSelect == 22) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout2.setVisibility(View.GONE);
                    currentSelect = 2;
                    sentAdapter.upData(dataListSent);
                }
                break;
            case R.id.left_title:
                // A tap on the tab that is already active, in its list (1) or grid (12) pane, does
                // nothing.
                if (currentSelect == 1 || currentSelect == 12) {
                    return;
                }
                // The tab headers change style only on a real switch; the early return above skips
                // them when the to-send tab is already active.
                left_title.setBackgroundResource(R.drawable.select_title_left);
                left_title.setTextColor(getResources().getColor(R.color.white));
                right_title.setBackgroundResource(R.drawable.no_select_title_right);
                right_title.setTextColor(getResources().getColor(R.color.colorThrme));

                // The list or grid choice carries across tabs: sent list 2 goes to to-send list 1,
                // and sent grid 22 goes to to-send grid 12.
                if (currentSelect == 2) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayout1.setVisibility(View.VISIBLE);
                    currentSelect = 1;
                } else if (currentSelect == 22) {
                    swipeRefreshLayout2.setVisibility(View.GONE);
                    swipeRefreshLayout12.setVisibility(View.VISIBLE);
                    currentSelect = 12;
                }

                // btn_bianji is shown again because the to-send tab always opens in normal mode,
                // then page 0 is reloaded from the database.
                btn_bianji.setVisibility(View.VISIBLE);
                setWillSendData();
                break;
            case R.id.right_title:
                Log.i("right_title", "currentSelect=" + currentSelect);
                // btn_bianji is hidden both in to-send selection mode and whenever a sent pane is
                // showing. The switch is therefore refused while items are being selected, and a
                // second tap on the active sent tab does nothing.
                if (btn_bianji.getVisibility() == View.GONE) {
                    Log.i("right_title", "btn_bianji");
                    return;
                }
                if (currentSelect == 2) {
                    Log.i("right_title", "currentSelect==2");
                    return;
                }
                right_title.setBackgroundResource(R.drawable.select_title_right);
                right_title.setTextColor(getResources().getColor(R.color.white));
                left_title.setBackgroundResource(R.drawable.no_select_title_left);
                left_title.setTextColor(getResources().getColor(R.color.colorThrme));
                Log.i("right_title", "currentSelect 633 = " + currentSelect);
                // The list or grid choice carries over: to-send list 1 goes to sent list 2, and
                // to-send grid 12 goes to sent grid 22.
                if (currentSelect == 1) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    swipeRefreshLayout1.setVisibility(View.GONE);
                    currentSelect = 2;
                } else if (currentSelect == 12) {

                    swipeRefreshLayout2.setVisibility(View.VISIBLE);
                    swipeRefreshLayout12.setVisibility(View.GONE);
                    currentSelect = 22;
                }

                // Hiding btn_bianji on the sent tab disables the to-send item-click detail path.
                // It also makes this handler's first guard reject repeat taps.
                btn_bianji.setVisibility(View.GONE);

                // The network is asked for the sent list when the flag is set (first visit or
                // after a submit) or when nothing is cached; otherwise the cached list is shown in
                // the current pane.
                int finish_tag = PreferencesUtils.getInt(getActivity(), "qingdan_finish", 0);
                Log.i("right_title", "finish_tag  = " + finish_tag);
                if (finish_tag > 0) {
                    setDataFromNet();
                } else {
                    if (dataListSent.size() == 0) {
                        setDataFromNet();
                    } else if (currentSelect == 22) {
                        sentPicAdapter.upData(dataListSent);
                    } else {
                        sentAdapter.upData(dataListSent);
                    }
                }

                break;
        }
    }

    /**
     * Deletes the stored row for the item and returns true when the service's result is 0 or more.
     * A thrown exception leaves the result at -1 and returns false.
     */
    private boolean deleteFile(String taskId, String userName, int gridPosition) {
        int delete = -1;
        try {
            delete = dbSqliteService.deleteByTaskIdAndUsernameAndPosition(taskId, userName, gridPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (delete >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows the loading dialog and starts a 60-second timeout before asking the presenter for the
     * sent list. The reply arrives in updateList("finishlist"), and a reply that never arrives is
     * handled by onTimeTask.
     */
    private void setDataFromNet() {
        if (dialog != null) {
            dialog.setText("数据加载中");
            dialog.show();
        }
        startTimeTask(60);
        manPaiImpl.getFinishList();
    }


    //列表(普通模式)已发送
    private void initSwipeRefreshLayout(View view) {
        // This is the sent list pane. The sent list is fetched whole, so load-more only ends the
        // gesture, and pull-to-refresh fetches the list again from the network.
        swipeRefreshLayout = (SHSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        View refreshView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.refresh_view, null);
        final TextView title = refreshView.findViewById(R.id.title);
        swipeRefreshLayout.finishLoadmore();
        //下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // finishRefresh runs right after the request is started, so the pull indicator
                // closes at once and the progress dialog shows the load instead.
                setDataFromNet();
                swipeRefreshLayout.finishRefresh();
            }

            @Override
            public void onLoading() {
                swipeRefreshLayout.finishLoadmore();
            }

            @Override
            public void onRefreshPulStateChange(float percent, int pullState) {
                // pullState 1, 2 and 3 are the pull, release and refreshing stages shown in the
                // header text.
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
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        title.setText("上拉加载");
                        break;
                    case 2:
                        title.setText("松开加载");
                        break;
                    case 3:
                        title.setText("正在加载...");
                        break;
                    default:
                        break;
                }
            }
        });
        // Any touch on an empty sent pane starts a fetch. Returning false lets the swipe layout
        // still handle the touch as a normal gesture.
        swipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dataListSent.size() == 0) {
                    setDataFromNet();
                }
                return false;
            }
        });

    }

    //列表(普通模式)待发送
    private void initSwipeRefreshLayout1(View view) {
        swipeRefreshLayout1 = (SHSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout1);
        View refreshView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.refresh_view, null);
        TextView title = refreshView.findViewById(R.id.title);
        // The footer view's title TextView is updated by the load-more callbacks below, including
        // the "no more data" text.
        swipeRefreshLayout1.setFooterView(refreshView);

        //下拉刷新监听器
        swipeRefreshLayout1.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                setWillSendData();
                swipeRefreshLayout1.finishRefresh();
            }

            @Override
            public void onLoading() {
                // A page exists beyond willSendPage only while the rows already covered are fewer
                // than the total. With 25 rows and a page size of 10: page 0 covers 10 and 10 <
                // 25, so page 1 loads; page 1 covers 20 and 20 < 25, so page 2 loads; page 2
                // covers 30 and 30 < 25 is false, so "no more data" is shown.
                if ((willSendPage + 1) * rows < willSendTotal) {
                    willSendPage++;
                    List<ListCacheBean2> list = null;
                    try {
                        list = dbSqliteService.queryByPage(username, false, willSendPage, rows);
                        Log.i("QingDanFragment", "initSwipeRefreshLayout1,onLoading,dbSqliteService.queryByPage");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("QingDanFragment", "initSwipeRefreshLayout1,onLoading,dbSqliteService.queryByPage,Exception");
                    }
                    if (list != null && list.size() > 0) {
                        dataListWillSend.addAll(list);
                        willSendAdapter.upData(dataListWillSend);
                        swipeRefreshLayout1.finishLoadmore();
                    } else {
                        // When the page query fails or returns nothing, the page index is rolled
                        // back so the next pull asks for the same page again.
                        willSendPage--;
                        swipeRefreshLayout1.finishLoadmore();
                    }
                } else {
                    swipeRefreshLayout1.finishLoadmore();
                    title.setText("没有更多数据");
                }
            }

            @Override
            public void onRefreshPulStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        swipeRefreshLayout1.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        swipeRefreshLayout1.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        swipeRefreshLayout1.setRefreshViewText("正在刷新");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        title.setText("上拉加载");
                        break;
                    case 2:
                        title.setText("松开加载");
                        break;
                    case 3:
                        title.setText("正在加载...");
                        break;
                    default:
                        break;
                }
            }
        });

        // Touching an empty to-send pane reloads page 0 from the database. Returning false keeps
        // the touch available to the swipe gestures.
        swipeRefreshLayout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dataListWillSend.size() == 0) {
                    setWillSendData();
                }
                return false;
            }
        });

    }

    //图片网格 待发送
    private void initSwipeRefreshLayout12(View view) {
        swipeRefreshLayout12 = (SHSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout12);
        View refreshView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.refresh_view, null);
        TextView title = refreshView.findViewById(R.id.title);
        swipeRefreshLayout12.setFooterView(refreshView);

        //下拉刷新监听器
        swipeRefreshLayout12.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                setWillSendData();
                swipeRefreshLayout12.finishRefresh();
            }

            @Override
            public void onLoading() {
                // The grid pane pages through the same shared list and counters as the list pane,
                // so loading more in either pane advances willSendPage for both.
                if ((willSendPage + 1) * rows < willSendTotal) {
                    willSendPage++;
                    List<ListCacheBean2> list = null;
                    try {
                        list = dbSqliteService.queryByPage(username, false, willSendPage, rows);
                        Log.i("QingDanFragment", "initSwipeRefreshLayout12,onLoading,dbSqliteService.queryByPage");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("QingDanFragment", "initSwipeRefreshLayout12,onLoading,dbSqliteService.queryByPage Exception");
                    }
                    if (list != null && list.size() > 0) {
                        dataListWillSend.addAll(list);
                        willSendPicAdapter.upData(dataListWillSend);
                        swipeRefreshLayout12.finishLoadmore();
                    } else {
                        willSendPage--;
                        swipeRefreshLayout12.finishLoadmore();
                    }
                } else {
                    title.setText("没有更多数据");
                    swipeRefreshLayout12.finishLoadmore();
                }
            }

            @Override
            public void onRefreshPulStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        swipeRefreshLayout12.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        swipeRefreshLayout12.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        swipeRefreshLayout12.setRefreshViewText("正在刷新");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        title.setText("上拉加载");
                        break;
                    case 2:
                        title.setText("松开加载");
                        break;
                    case 3:
                        title.setText("正在加载...");
                        break;
                    default:
                        break;
                }
            }
        });
        // Touching an empty to-send grid reloads page 0. Returning false leaves the touch to the
        // swipe layout.
        swipeRefreshLayout12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dataListWillSend.size() == 0) {
                    setWillSendData();
                }
                return false;
            }
        });
    }

    //图片网格 已发送
    private void initSwipeRefreshLayout2(View view) {
        swipeRefreshLayout2 = (SHSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout2);
        View refreshView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.refresh_view, null);
        TextView title = refreshView.findViewById(R.id.title);
        swipeRefreshLayout2.setFooterView(refreshView);

        //下拉刷新监听器
        swipeRefreshLayout2.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // The sent grid refreshes from the network like the sent list, because both read
                // the same dataListSent.
                setDataFromNet();
                swipeRefreshLayout2.finishRefresh();
            }

            @Override
            public void onLoading() {
                // The sent grid has no paging, so load-more only ends the gesture.
                swipeRefreshLayout2.finishLoadmore();
            }

            @Override
            public void onRefreshPulStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        swipeRefreshLayout2.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        swipeRefreshLayout2.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        swipeRefreshLayout2.setRefreshViewText("正在刷新");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float percent, int pullState) {
                switch (pullState) {
                    case 1:
                        title.setText("上拉加载");
                        break;
                    case 2:
                        title.setText("松开加载");
                        break;
                    case 3:
                        title.setText("正在加载...");
                        break;
                    default:
                        break;
                }
            }
        });
        // Touching an empty sent grid starts a network fetch, the same as the sent list pane.
        swipeRefreshLayout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dataListSent.size() == 0) {
                    setDataFromNet();
                }
                return false;
            }
        });

    }

    /**
     * Starts a submit. It shows the dialog, then requires an OSS token: without one it asks for a
     * new token, tells the user to retry and hides the dialog. With a token it maps the items to
     * object names under the token's prefix and starts the upload, which continues in
     * getOssPicData.
     */
    private void commitData(List<ListCacheBean2> listWillCommit) {
        dialog.setText("正在提交中");
        dialog.show();
        if (listWillCommit.size() > 0) {
            //重新生成token
            if (stsJson == null) {
                // Without stsJson this call returns null and requests a token, so the upload can
                // only go ahead on a later submit, after updateList("OSSTOKEN") has stored the
                // token.
                ossService = createOssManager();
                Toast.makeText(getActivity(), "连接服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                hidProgressDialog();
                return;
            } else {
                // The object-name prefix comes from the token response, so each uploaded object's
                // name depends on the credentials in use.
                String objectNamePrefix = stsJson.getData().getObjectNamePrefix();
                List<ListCacheBean2> ossResourcesList = DataService.getOssResourcesList(listWillCommit, objectNamePrefix);
                if (ossResourcesList != null && ossResourcesList.size() > 0) {
                    try {
                        // The 80-second timeout covers the upload plus the commit request that
                        // follows it. stopTimeTask runs only when the commit reply or an error
                        // arrives.
                        startTimeTask(80);
                        // setTempList is called before putObject so the service starts from an
                        // empty record of this batch's uploads.
                        ossService.setTempList();
                        ossService.putObject(ossResourcesList);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        stopTimeTask();
                        hidProgressDialog();
                        Toast.makeText(getActivity(), "要上传的文件不存在", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Returns a service built on the current credentials. Without credentials it starts a token
     * request and returns null; the caller is updated again when the token arrives.
     */
    private OssService createOssManager() {
        if (stsJson != null) {
            return new OssService(getActivity(), stsJson, this);
        }
        // The token arrives asynchronously in updateList with type "OSSTOKEN", and that branch
        // calls this method again to build the service.
        manPaiImpl.getFederationToken();
        return null;
    }

    @Override
    public void updateList(Object object, String type) {
        // Presenter replies are told apart by type. "OSSTOKEN" stores credentials and builds the
        // upload service, "commit_new" is the submit result, and "finishlist" is the sent-list
        // fetch.
        if (type.equals("OSSTOKEN")) {
            stsJson = (OSSConfigure) object;
            ossService = createOssManager();
        } else if (type.equals("commit_new")) {
            Log.i("oss", "commit====");
            // The timeout is cancelled as soon as any commit reply arrives, successful or not, so
            // onTimeTask cannot report a network failure for it.
            stopTimeTask();
            CommitTaskResourceResultNew commitTaskResourceResult = (CommitTaskResourceResultNew) object;
            // A reply counts as successful only when both isSuccess() is true and the code is 0.
            // Otherwise the server's message is shown, or a generic error when there is none.
            if (commitTaskResourceResult.isSuccess() && commitTaskResourceResult.getCode() == 0) {
                List<CommitTaskResourceResultNew.ResourceData> data = commitTaskResourceResult.getData();
                for (CommitTaskResourceResultNew.ResourceData resourceData : data) {
                    int gridPosition = resourceData.getGridPosition();
                    String taskId = resourceData.getTaskId();
                    resourceData.getUserId();
                    // Each server entry is matched to local items by gridPosition plus taskId. A
                    // match is marked sent and written to the database; if that write throws, the
                    // flag is reset so the item does not count as submitted.
                    for (ListCacheBean2 listCacheBean2 : listWillCommit) {
                        if (listCacheBean2.getGridPosition() == gridPosition && listCacheBean2.getTaskId().equals(taskId)) {
                            try {
                                listCacheBean2.setHasSend(true);
                                dbSqliteService.update(listCacheBean2);
                                Log.i("RenwuDetailActivity2", "updateList,commit_new,dbSqliteService.update");
                            } catch (Exception e) {
                                e.printStackTrace();
                                listCacheBean2.setHasSend(false);
                                Log.i("RenwuDetailActivity2", "updateList,Exception，commit_new,dbSqliteService.update");
                            }
                        }
                    }
                }
                // Only the hasSend flags are counted. For example, 3 items committed with 2
                // matched and saved gives successSize 2, and the toast reports that 2 items
                // succeeded.
                int successSize = 0;
                for (ListCacheBean2 listCacheBean2 : listWillCommit) {
                    if (listCacheBean2.isHasSend()) {
                        successSize++;
                    }
                }
                if (listWillCommit.size() == successSize) {
                    Toast.makeText(getActivity(), "全部提交成功", Toast.LENGTH_SHORT).show();
                } else if (successSize == 0) {
                    Toast.makeText(getActivity(), "全部提交失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "提交成功" + successSize + "个", Toast.LENGTH_SHORT).show();
                }
                List<ListCacheBean2> list = new ArrayList<>();
                list.addAll(listWillCommit);
                hidProgressDialog();
                listWillCommit.clear();
                // Setting the flag makes the next visit to the sent tab fetch again, so the newly
                // sent items appear there.
                PreferencesUtils.putInt(getActivity(), "qingdan_finish", 1);

                // Reloading from the database drops the items now marked sent from the to-send
                // list. It also resets the buttons and broadcasts the new count.
                initWillSendData();
            } else {
                // On a failed commit, listWillCommit and the dialog are left unchanged here.
                String message = commitTaskResourceResult.getMessage();
                if (message != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equals("finishlist")) {
            // On a successful fetch with data, the sent list is replaced in place so both sent
            // adapters keep the same list object. A successful reply with no data leaves the old
            // list and the flag as they were.
            FinishDataBean finishDataBean = (FinishDataBean) object;
            stopTimeTask();
            if (finishDataBean.isSuccess() && finishDataBean.getCode() == 0) {
                List<FinishDataBean.FinishData> data = finishDataBean.getData();
                if (data != null && data.size() > 0) {
                    int size = data.size();
                    // Each server record is converted by DataService into the same bean type the
                    // to-send list uses, so both adapter types can show it.
                    if (dataListSent != null) {
                        dataListSent.clear();
                    }
                    for (int i = 0; i < size; i++) {
                        ListCacheBean2 listCacheBean2 = DataService.getQingdanFinishData(data.get(i));
                        dataListSent.add(listCacheBean2);
                    }
                    // Clearing the flag means later switches to the sent tab reuse this list until
                    // a submit sets the flag again.
                    PreferencesUtils.putInt(getActivity(), "qingdan_finish", 0);
                    // Only the adapter of a visible sent pane is refreshed; the other sent pane is
                    // refreshed by btn_change when it is shown.
                    if (currentSelect == 2) {
                        sentAdapter.upData(dataListSent);
                    } else if (currentSelect == 22) {
                        sentPicAdapter.upData(dataListSent);
                    }
                }
            } else {
                String message = finishDataBean.getMessage();
                if (message != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns the to-send tab to its normal state after a submit or an error. It broadcasts the
     * count, reloads page 0, re-enables paging on the visible to-send pane and restores the
     * normal-mode buttons.
     */
    private void initWillSendData() {
        // The broadcast goes out before the reload, so it signals a change without carrying the
        // new count itself.
        sendBroad();
        setWillSendData();
        if (currentSelect == 1) {
            swipeRefreshLayout1.setLoadmoreEnable(true);//是否启动上拉加载
            swipeRefreshLayout1.setRefreshEnable(true);
        } else if (currentSelect == 12) {
            swipeRefreshLayout12.setLoadmoreEnable(true);//是否启动上拉加载
            swipeRefreshLayout12.setRefreshEnable(true);
        }
        btn_change.setVisibility(View.VISIBLE);
        btn_quanxuan.setVisibility(View.GONE);
        btn_quanbuxuan.setVisibility(View.GONE);
        btn_bianji.setVisibility(View.VISIBLE);
        action_field.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.GONE);
    }

    @Override
    public void hidProgressDialog() {
        // The isShowing test lets this be called from several paths (errors, replies, a refused
        // submit) without dismissing a dialog that is not shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * The presenter's single-argument callback is not used; every reply this fragment handles
     * comes through the typed updateList.
     */
    @Override
    public void updateList(Object object) {

    }

    @Override
    public void showError(String message) {
        // A presenter error closes the dialog, shows the message, and leaves selection mode by
        // resetting the to-send tab.
        hidProgressDialog();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        initWillSendData();
    }

    //变更列表之后，发送广播
    private void sendBroad() {
        // Sends a broadcast with action "WILL_SEND_COUNT" after the to-send list changes, so
        // receivers registered for it can update their count.
        Intent intent = new Intent();
        intent.setAction("WILL_SEND_COUNT");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onTimeTask() {
        // The timer callback can arrive off the UI thread, so the dialog and the toast are handled
        // through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timeout acts only if the dialog is still showing. If a reply has already
                // hidden it, the timer firing later has no effect.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "由于网络原因，发送未成功，请稍后再试", Toast.LENGTH_LONG).show();
                    // Unsubscribing cancels the pending presenter request, so a late reply is not
                    // applied after the user has been told the send failed.
                    manPaiImpl.unsubcrible();
                }
            }
        });

    }

    @Override
    public void getOssPicData(List<ListCacheBean2> tempList, List<ListCacheBean2> uploadTempList) {
        // DataService builds the uploads that really succeeded from the batch record and the
        // upload record, and converts them into the payload for the commit request. Only these
        // items are committed; their reply comes back as updateList("commit_new").
        List<ListCacheBean2> realSuccessList = DataService.getRealSuccessList(tempList, uploadTempList);
        List netList = DataService.getToNetList(realSuccessList);
        // If nothing uploaded, no commit is sent; the dialog is closed and an upload-failure
        // message is shown.
        if (netList.size() > 0) {
            Log.i("getOssPicData", " qingdanFragment netList.size= " + netList.size());
            manPaiImpl.commitTaskOssResource(netList);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ToastUtils.makeText(getActivity(), "阿里云图片上传失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Upload errors reported through this callback are ignored here.
     */
    @Override
    public void getOssError(List<ListCacheBean2> tempList) {

    }
}
