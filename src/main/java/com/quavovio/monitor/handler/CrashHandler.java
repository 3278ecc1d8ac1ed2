package com.quavovio.monitor.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavovio.monitor.activity.CrashDialogActivity;
import com.quavovio.monitor.utils.CleanMessageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default handler for uncaught exceptions: writes the stack trace to crash.txt in the image folder
 * and opens CrashDialogActivity, which offers to upload that file.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();

    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Installing the same handler again (MyApplication calls this twice) changes nothing.
     */
    public void init(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged first, so the trace is kept even if writing the file fails.
        Log.e("CrashHandler", "uncaughtException", ex);
        // Written before the dialog opens, because the dialog offers to upload this file.
        saveCrashInfo(ex);
        //打开异常提交界面
        Intent intent = new Intent(mContext, CrashDialogActivity.class);
        // Required because mContext need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //异常信息写入 crash.txt，每次崩溃覆盖上一次
    private void saveCrashInfo(Throwable ex) {
        File crashfile = new File(CleanMessageUtil.imageFilePath(mContext) + "/crash.txt");
        try {
            // FileWriter without append, so the previous crash is replaced.
            PrintWriter printWriter = new PrintWriter(new FileWriter(crashfile));
            // Uses the device's default time zone.
            printWriter.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            ex.printStackTrace(printWriter);
            // Closing flushes the buffer; without it crash.txt can stay empty.
            printWriter.close();
        } catch (Exception e) {
            // Swallowed so the handler itself does not throw; the dialog still opens.
            e.printStackTrace();
        }
    }
}
