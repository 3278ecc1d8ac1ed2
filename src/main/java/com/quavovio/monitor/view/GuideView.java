package com.quavovio.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The first-use guide: a dimmed cover over the whole activity with a clear hole around the target
 * view (a circle, or a rounded rectangle of the given size, centred on the target) and a custom
 * hint view placed beside the hole. Any tap on the cover calls the click callback.
 */
public class GuideView extends RelativeLayout {
    private View targetView;
    private View customGuideView;
    private int radius;
    private int rectangularWidth;
    private int rectangularHeight;
    private Direction direction;
    private MyShape myShape;
    private int bgColor;
    private OnClickCallback onClickCallback;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    public GuideView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default, so without this the dimmed cover would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * Adds the cover to the activity's decor view, over everything the activity shows.
     */
    public void show() {
        int[] location = new int[2];
        // Window coordinates match the decor view this cover fills, so the hole lines up with the
        // target. The target must already be laid out, or its size is 0.
        targetView.getLocationInWindow(location);
        float cx = location[0] + targetView.getWidth() / 2f;
        float cy = location[1] + targetView.getHeight() / 2f;
        if (myShape == MyShape.CIRCULAR) {
            hole.set(cx - radius, cy - radius, cx + radius, cy + radius);
        } else {
            // A size of 0 or less falls back to the target's own size. For example, a 200x80
            // target centred at (300, 500) gives a hole spanning x 200 to 400 and y 460 to 540.
            float w = rectangularWidth > 0 ? rectangularWidth : targetView.getWidth();
            float h = rectangularHeight > 0 ? rectangularHeight : targetView.getHeight();
            hole.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }

        // getContext() must be an Activity whose decor view is a FrameLayout; anything else throws
        // ClassCastException.
        FrameLayout decorView = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null direction falls through to the below-the-hole placement.
        if (direction == Direction.LEFT) {
            // To the left of the hole, top edges aligned.
            params.addRule(ALIGN_PARENT_RIGHT);
            // The right margin is the distance from the hole's left edge to the right edge, so the
            // hint view ends exactly at the hole.
            params.rightMargin = decorView.getWidth() - (int) hole.left;
            params.topMargin = (int) hole.top;
        } else if (direction == Direction.GRIDVIEW_TOP) {
            // Above the hole, left edges aligned.
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.leftMargin = (int) hole.left;
            // The bottom margin is the distance from the hole's top to the bottom edge, so the
            // hint view ends just above the hole.
            params.bottomMargin = decorView.getHeight() - (int) hole.top;
        } else {
            // RADIO_BOTTOM: below the hole, across the screen width.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = (int) hole.bottom;
        }
        // The hint view is added only once. Calling show() again keeps its first layout params,
        // and the params computed now are dropped.
        if (customGuideView.getParent() == null) {
            addView(customGuideView, params);
        }
        // The whole cover takes taps, so nothing underneath receives them while it is shown.
        // onClickCallback must be set, or a tap throws NullPointerException.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCallback.onClickedGuideView();
            }
        });
        if (getParent() == null) {
            decorView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Shown from a list's onScroll, i.e. during a layout pass: asking for its own layout
            // now has that pass lay it out too, else it stays unmeasured (invisible).
            requestLayout();
        }
    }

    public void hide() {
        // Does nothing when the guide is not shown.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // With EVEN_ODD, the area inside both the rectangle and the hole is left unfilled, which
        // cuts out the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (myShape == MyShape.CIRCULAR) {
            // Uses radius directly, which matches the hole because show() built a circular hole
            // from the same radius.
            path.addCircle(hole.centerX(), hole.centerY(), radius, Path.Direction.CW);
        } else {
            // The rounded rectangle's corners also use radius, so a radius of 0 gives square
            // corners.
            path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        }
        // bgColor stays 0, fully transparent, if setBgColor was never called.
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }

    /**
     * Where the custom view sits relative to the hole.
     */
    public enum Direction {
        LEFT, RADIO_BOTTOM, GRIDVIEW_TOP
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    public static class Builder {
        private GuideView guiderView;

        private Builder(Context context) {
            guiderView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guiderView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guiderView.customGuideView = view;
            return this;
        }

        public Builder setRadius(int radius) {
            guiderView.radius = radius;
            return this;
        }

        public Builder setRectangularWidth(int width) {
            guiderView.rectangularWidth = width;
            return this;
        }

        public Builder setRectangularHeight(int height) {
            guiderView.rectangularHeight = height;
            return this;
        }

        public Builder setDirction(Direction dir) {
            guiderView.direction = dir;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guiderView.myShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guiderView.bgColor = color;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guiderView.onClickCallback = callback;
            return this;
        }

        /**
         * Nothing is checked here. targetView, customGuideView and the callback must all be set
         * before show().
         */
        public GuideView build() {
            return guiderView;
        }
    }
}
