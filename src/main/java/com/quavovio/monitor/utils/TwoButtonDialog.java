/*
 * A dialog whose texts and button listeners are gathered by Builder and bound in create to a
 * caller-supplied content view. Each button click dismisses the dialog and then calls its
 * listener, if any, with the matching BUTTON_POSITIVE or BUTTON_NEGATIVE code. create does not
 * show the dialog; the caller does.
 */
package com.quavovio.monitor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavovio.monitor.R;

/**
 * 标题、内容加确定/取消两个按钮的对话框，布局为two_button_dialog；点击按钮先关闭对话框再回调
 */
public class TwoButtonDialog extends Dialog {

    /**
     * Uses the context's default dialog theme.
     */
    public TwoButtonDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return this for chaining; nothing touches a view until create.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * contentView must contain TextViews with the ids title, message, positiveButton and
         * negativeButton, or findViewById returns null and create fails.
         */
        public TwoButtonDialog create(View contentView) {
            final TwoButtonDialog dialog = new TwoButtonDialog(context);
            // requestWindowFeature must come before setContentView; Android throws if a feature is
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            ((TextView) contentView.findViewById(R.id.title)).setText(title);
            ((TextView) contentView.findViewById(R.id.message)).setText(message);
            // A button whose setter was never called still shows, with empty text, and a click on
            // it only dismisses the dialog.
            setButton(dialog, (TextView) contentView.findViewById(R.id.positiveButton), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (TextView) contentView.findViewById(R.id.negativeButton), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * which lets one listener serve both buttons and tell them apart.
         */
        private void setButton(final TwoButtonDialog dialog, TextView button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is already dismissing when the listener runs, so the listener
                    // need not close it and may open another dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
