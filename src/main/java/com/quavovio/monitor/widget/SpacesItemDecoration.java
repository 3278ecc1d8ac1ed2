/*
 * RecyclerView calls getItemOffsets for each item as it lays it out. Each call sets the item's
 * size and its gaps.
 */
package com.quavovio.monitor.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向banner列表的间距：每张图宽为屏幕宽减去两侧间距、高为itemHeight，
 * 每张图左边留space，最后一张右边也留space
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int screenWidth;
    private int itemHeight;
    private int space;
    private int dataSize;

    public SpacesItemDecoration(int screenWidth, int itemHeight, int space, int dataSize) {
        this.screenWidth = screenWidth;
        this.itemHeight = itemHeight;
        this.space = space;
        this.dataSize = dataSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The item's layout params are changed in place here. For example, a screenWidth of 1080
        // and a space of 30 give a width of 1020, so one item plus its left gap spans 1050.
        params.width = screenWidth - space * 2;
        params.height = itemHeight;
        outRect.left = space;
        // This depends on dataSize matching the adapter's count; if they differ, the real last
        // item gets no right gap.
        if (parent.getChildAdapterPosition(view) == dataSize - 1) {
            outRect.right = space;
        }
    }
}
