/*
 * Draws the badge on top of the normal button in onDraw. Its size and position are computed from
 * the screen density and the top compound drawable on every draw. setBadgeNumber only stores the
 * value and forces a redraw.
 */
package com.quavovio.monitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A tab-style RadioButton with a small red badge holding a number in its top-right corner, or at
 * the top-right of its top icon when it has one.
 */
public class BadgeRadioButton extends AppCompatRadioButton {
    /**
     * Starts at -1, so no badge shows until a positive number is set.
     */
    private int badgeNumber = -1;
    private Paint badgePaint;
    private Paint numberPaint;

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp times density; 10 * density gives 10dp text.
        float density = getResources().getDisplayMetrics().density;
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextSize(10 * density);
        numberPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * -1 or 0 hides the badge; numbers above 99 show as "99+".
     */
    public void setBadgeNumber(int number) {
        badgeNumber = number;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any value up to 0, negatives included, draws no badge.
        if (badgeNumber <= 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float density = getResources().getDisplayMetrics().density;
        float radius = 8 * density;
        float textWidth = numberPaint.measureText(text);
        // The badge is at least a circle of radius 8dp and widens into a pill for longer text. At
        // density 2 the radius is 16px; if "99+" measures 30px, halfWidth = max(16, 15 + 8) = 23,
        // a pill 46px wide.
        float halfWidth = Math.max(radius, textWidth / 2 + 4 * density);
        float cx;
        float cy;
        // Index 1 of getCompoundDrawables is the top drawable (left, top, right, bottom).
        Drawable top = getCompoundDrawables()[1];
        if (top != null) {
            // With the icon centred horizontally, (width + iconWidth) / 2 is its right edge, so
            // the badge centres on it. For example, width 200 and icon 48 give cx = 124. Lifting
            // cy by half the radius makes the badge overlap the icon's top.
            cx = (getWidth() + top.getBounds().width()) / 2f;
            cy = getPaddingTop() + radius / 2;
        } else {
            // Without an icon, the badge's right edge meets the right padding.
            cx = getWidth() - getPaddingRight() - halfWidth;
            cy = getPaddingTop() + radius;
        }
        canvas.drawRoundRect(new RectF(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius), radius, radius, badgePaint);
        Paint.FontMetrics fm = numberPaint.getFontMetrics();
        // ascent is negative, so subtracting (ascent + descent) / 2 from cy puts the text's visual
        // centre on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, numberPaint);
    }
}
