/*
 * Because the handler is passed to super, onChange runs on that handler's thread. The newest inbox
 * body is scanned, and the first run of digits found in it is posted to the same handler.
 */
package com.quavovio.monitor.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.quavovio.monitor.activity.RegisterActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收件箱，收到新短信时取出其中的验证码(4-6位数字)，以MSG_RECEIVED_CODE发给handler
 */
public class SmsObserver extends ContentObserver {

    private Context mContext;
    private Handler mHandler;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Sorting by date descending puts the newest message first, so only that one is examined,
        // whatever change fired the callback.
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // find() takes the first match greedily: a body holding "12345678" yields "123456",
            // and a body with only three digits in a row yields nothing.
            Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
            if (matcher.find()) {
                mHandler.obtainMessage(RegisterActivity.MSG_RECEIVED_CODE, matcher.group()).sendToTarget();
            }
        }
        cursor.close();
    }
}
