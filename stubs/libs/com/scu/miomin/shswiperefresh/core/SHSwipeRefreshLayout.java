package com.scu.miomin.shswiperefresh.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for SHSwipeRefresh's SHSwipeRefreshLayout: wraps the one list given in the layout
 * XML. Dragging down while the list is at its top shows the refresh view, and dragging up while it
 * is at its bottom shows the footer. Pull states go to the listener: 1 pulling, 2 far enough to
 * trigger, 3 triggered. Releasing in state 2 calls onRefresh or onLoading, and the view stays
 * until finishRefresh or finishLoadmore.
 */
public class SHSwipeRefreshLayout extends FrameLayout {
    private final TextView mRefreshView;
    private final FrameLayout mFooter;
    private View mTarget;
    private SHSOnRefreshListener mListener;
    private boolean refreshEnable = true;
    private boolean loadmoreEnable = true;
    private boolean isBusy;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    private int mPullMode;//1 下拉刷新，-1 上拉加载
    private int mPullState;

    public interface SHSOnRefreshListener {
        void onRefresh();

        void onLoading();

        void onRefreshPulStateChange(float percent, int pullState);

        void onLoadmorePullStateChange(float percent, int pullState);
    }

    public SHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mRefreshView = new TextView(context);
        mRefreshView.setGravity(Gravity.CENTER);
        mRefreshView.setPadding(0, padding, 0, padding);
        mRefreshView.setText("下拉刷新");
        mRefreshView.setVisibility(GONE);
        mFooter = new FrameLayout(context);
        TextView footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setText("上拉加载");
        mFooter.addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = getChildAt(0);
        addView(mRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnRefreshListener(SHSOnRefreshListener listener) {
        mListener = listener;
    }

    public void setFooterView(View view) {
        mFooter.removeAllViews();
        mFooter.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshViewText(String text) {
        mRefreshView.setText(text);
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public void setLoadmoreEnable(boolean loadmoreEnable) {
        this.loadmoreEnable = loadmoreEnable;
    }

    public boolean isLoadmoreEnable() {
        return loadmoreEnable;
    }

    public void finishRefresh() {
        mRefreshView.setVisibility(GONE);
        finish();
    }

    public void finishLoadmore() {
        mFooter.setVisibility(GONE);
        finish();
    }

    private void finish() {
        isBusy = false;
        offset(0);
    }

    private void offset(float y) {
        if (mTarget != null) {
            mTarget.setTranslationY(y);
        }
    }

    /**
     * Starts a pull when the drag is past the touch slop, allowed, and the list cannot scroll
     * further that way.
     */
    private boolean startPull(float dy) {
        if (mPullMode == 0 && !isBusy && mTarget != null && mListener != null) {
            if (dy > mTouchSlop && refreshEnable && !mTarget.canScrollVertically(-1)) {
                mPullMode = 1;
            } else if (dy < -mTouchSlop && loadmoreEnable && !mTarget.canScrollVertically(1)) {
                mPullMode = -1;
            }
        }
        return mPullMode != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullMode = 0;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (startPull(dy)) {
                    pull(dy / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        return true;
    }

    private void pull(float distance) {
        float percent = Math.abs(distance) / mTriggerDistance;
        mPullState = percent >= 1 ? 2 : 1;
        offset(distance);
        if (mPullMode > 0) {
            mRefreshView.setVisibility(VISIBLE);
            mListener.onRefreshPulStateChange(percent, mPullState);
        } else {
            mFooter.setVisibility(VISIBLE);
            mListener.onLoadmorePullStateChange(percent, mPullState);
        }
    }

    private void release() {
        int mode = mPullMode;
        int state = mPullState;
        mPullMode = 0;
        mPullState = 0;
        if (mode == 0) {
            return;
        }
        if (state != 2) {
            if (mode > 0) {
                finishRefresh();
            } else {
                finishLoadmore();
            }
        } else if (mode > 0) {
            isBusy = true;
            offset(mRefreshView.getHeight());
            mListener.onRefreshPulStateChange(1, 3);
            mListener.onRefresh();
        } else {
            isBusy = true;
            offset(-mFooter.getHeight());
            mListener.onLoadmorePullStateChange(1, 3);
            mListener.onLoading();
        }
    }
}
