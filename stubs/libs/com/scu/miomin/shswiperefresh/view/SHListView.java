package com.scu.miomin.shswiperefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for SHSwipeRefresh's SHListView: the ListView put inside an SHSwipeRefreshLayout.
 */
public class SHListView extends ListView {

    public SHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
