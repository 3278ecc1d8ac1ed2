/*
 * Builds a titleless dialog with a transparent window background from view_progress_dialog, and
 * keeps the text line that setText later fills and shows or hides.
 */
package com.quavovio.monitor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavovio.monitor.R;

/**
 * The loading dialog: a spinner with a message. An empty message hides the text line.
 */
public class ProgressDialog extends Dialog {
    private TextView progress_dialog_text;

    public ProgressDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, since a window feature cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside does not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        progress_dialog_text = (TextView) findViewById(R.id.progress_dialog_text);
    }

    public void setText(String text) {
        progress_dialog_text.setText(text);
        // Only the exact empty string hides the line; null is not equal to "", so the line stays
        // visible.
        progress_dialog_text.setVisibility("".equals(text) ? View.GONE : View.VISIBLE);
    }
}
