package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for com.bm.library.PhotoView: an ImageView that, once enabled, zooms with a pinch
 * between 1 and the max scale.
 */
public class PhotoView extends ImageView {
    private boolean isEnable;
    private float mMaxScale = 2.5f;
    private final ScaleGestureDetector mDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The whole view is scaled about its centre, with no panning or double-tap zoom,
                // while the library transforms the image inside the view.
                float scale = Math.max(1f, Math.min(mMaxScale, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void enable() {
        isEnable = true;
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        mDetector.onTouchEvent(event);
        return true;
    }
}
