/*
 * Shows a paged list of progress records with pull-to-refresh and load-more, plus a banner of
 * total, on-air and off-air counts. onCreateView sets up the presenter and views, then setData
 * sends a page request and a totals request. Page replies are handled in updateList(Object) and
 * totals replies in updateList(Object, String). The swipe listener sets page, isTag and loadStatus
 * before each request; these tell updateList whether to replace or append the rows and which swipe
 * indicator to close. progressResult keeps the last good page reply so load-more can check the
 * total element count.
 */
package com.quavovio.monitor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mic.etoast2.Toast;
import com.quavovio.monitor.R;
import com.quavovio.monitor.adapter.JinDuAdapter;
import com.quavovio.monitor.bean.ProgressBean;
import com.quavovio.monitor.bean.ProgressResult;
import com.quavovio.monitor.bean.TotalProgressBean;
import com.quavovio.monitor.presenter.implePresenter.ManPaiImpl;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.request.ProgressRequest;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.scu.miomin.shswiperefresh.view.SHListView;

import java.util.ArrayList;
import java.util.List;

public class JinDuFragment extends BaseFragment implements IBaseFragment,View.OnClickListener {

    /**
     * Zero-based page index sent with each request; rows is the page size.
     */
    int page = 0;
    int rows = 10;
    private TextView up_total;
    private TextView down_total;
    private LinearLayout total_info;
    private TextView total_task;
    /**
     * True makes the next good reply replace the list (first load, refresh); false appends it
     * (load-more).
     */
    private boolean isTag = true;
    private JinDuAdapter jinDuAdapter;
    /**
     * Stays null until a page request succeeds; onLoading reads its total element count to decide
     * whether another page exists.
     */
    private ProgressResult progressResult=null; //返回结果集
    private ManPaiImpl manPaiImpl;
    private SHSwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is given to the adapter, so updateList changes it in place before
     * calling upData.
     */
    private List<ProgressBean> dataList = new ArrayList<>();

    private static final int INIT_DATA = 1;
    private static final int REFRESH_DATA = 2;
    private static final int LOADMORE_DATA = 3;
    /**
     * Tells updateList which swipe indicator to close; INIT_DATA closes none.
     */
    private int loadStatus = INIT_DATA;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jin_du, container, false);
        // Built with this fragment as its view, which is where the request results come back.
        manPaiImpl=new ManPaiImpl(getActivity(),this);
        initView(view);
        initSwipeRefreshLayout(view);
        loadStatus = INIT_DATA;
        // setData must come after initView and initSwipeRefreshLayout, because the result
        // callbacks of its two requests write to the views and the swipe layout set up there.
        setData();
        return view;
    }

    private void initView(View view) {
        jinDuAdapter = new JinDuAdapter(this, dataList);
        SHListView listView = view.findViewById(R.id.shLv);
        listView.setAdapter(jinDuAdapter);
        RelativeLayout empty = view.findViewById(R.id.nodata);
        listView.setEmptyView(empty);
        ImageView iv_quxiao = view.findViewById(R.id.iv_quxiao);
        // The close icon only hides the totals banner; nothing brings it back here.
        iv_quxiao.setOnClickListener(this);

        total_info = view.findViewById(R.id.total_info);
        total_task = view.findViewById(R.id.total_task);
        up_total = view.findViewById(R.id.up_total);
        down_total = view.findViewById(R.id.down_total);

    }

    /**
     * @Title: setData
     * @Description: 加载数据
     */
    private void setData() {
        manPaiImpl.progress(new ProgressRequest(page,rows));
        manPaiImpl.totalProgress();//统计签到上画和下画的签到数
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_quxiao) {
            total_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateList(Object result) {
        // A reply counts as good only when isSuccess is true and the code is 0; otherwise the rows
        // are left unchanged.
        ProgressResult progressResult = (ProgressResult) result;
        if (progressResult.isSuccess() && progressResult.getCode() == 0) {
            this.progressResult=progressResult;
            if (isTag) {
                dataList.clear();
                dataList.addAll(progressResult.getData().getContent());
            } else {
                dataList.addAll(progressResult.getData().getContent());
            }
            jinDuAdapter.upData(dataList);
        }else{
            // The page goes back to the last one the list holds, so the failed page is asked for
            // again.
            page = Math.max(0, (dataList.size() - 1) / rows);
            Toast.makeText(getActivity().getApplicationContext(), progressResult.getMessage(), Toast.LENGTH_LONG).show();

        }
        // 刷新后收回
        if (loadStatus == REFRESH_DATA) {
            swipeRefreshLayout.finishRefresh();
        } else if (loadStatus == LOADMORE_DATA) {
            swipeRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void updateList(Object result, String str) {
        TotalProgressBean totalProgressBean= (TotalProgressBean) result;
        if(totalProgressBean.getCode()==0&&totalProgressBean.isSuccess()==true){
            // Appending "" turns the count into text; if the count is an int, setText(int) would
            // otherwise treat it as a string resource id.
            total_task.setText(totalProgressBean.getData().getTaskCount()+"");
            up_total.setText(totalProgressBean.getData().getOnAirDoneCount()+"");
            down_total.setText(totalProgressBean.getData().getOffAirDoneCount()+"");
        }

    }

    @Override
    public void hidProgressDialog() {

    }

    /**
     * @Title: initSwipeRefreshLayout
     * @Description: 初始化下拉刷新和上拉加载
     * @param view
     */
    private void initSwipeRefreshLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Footer inflated without a parent; its title label is reused below for the load-more
        // prompts and the no-more-data message.
        View loadMoreLayout = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.refresh_view, null);
        final TextView title = loadMoreLayout.findViewById(R.id.title);
        swipeRefreshLayout.setFooterView(loadMoreLayout);
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from the first page and replaces the whole list.
                page = 0;
                isTag = true;
                loadStatus = REFRESH_DATA;
                setData();
            }

            @Override
            public void onLoading() {
                // 尚无成功加载的结果时不能翻页
                if (progressResult != null && (page+1) * rows < progressResult.getData().getTotalElements()) {
                    // The page number is raised before the reply arrives; a failed reply sets it
                    // back in updateList.
                    page = page + 1;
                    isTag = false;
                    loadStatus = LOADMORE_DATA;
                    setData();
                } else {
                    // No request goes out on this branch, so the indicator is closed here instead
                    // of in updateList.
                    swipeRefreshLayout.finishLoadmore();
                    title.setText("没有更多数据");
                }
            }

            @Override
            public void onRefreshPulStateChange(float v, int pullState) {
                // States 1, 2 and 3 set the pull, release and refreshing prompts; any other state
                // leaves the text unchanged.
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
            public void onLoadmorePullStateChange(float v, int pullState) {
                // The same three states drive the footer label during an upward pull.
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
    }
}
