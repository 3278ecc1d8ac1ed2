/*
 * Service that writes this process's warning-and-above logcat lines to myLog.txt in the folder
 * given by CleanMessageUtil.imageFilePath. onCreate removes stale files and starts a worker thread
 * running log2, which clears the log buffer, starts a logcat process and appends each matching
 * line through writeTofile. onDestroy destroys that process, which ends the reader loop and the
 * thread. The process field is the state shared between the worker thread and onDestroy.
 */
package com.quavovio.monitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavovio.monitor.utils.CleanMessageUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyLogcatService extends Service {
    boolean readlog = true;
    Thread thread;
    /**
     * Assigned on the worker thread by log2 and read in onDestroy; if the service is destroyed
     * before log2 assigns it, no process is destroyed.
     */
    Process process;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("hhp", "onCreate");

        String path =   CleanMessageUtil.imageFilePath (MyLogcatService.this);
        File willSendLogfile = new File(CleanMessageUtil.imageFilePath( MyLogcatService.this)+ "/willSend_myLog.txt");
        //是否是待上传的日志文件
        if (willSendLogfile.exists())
            willSendLogfile.delete();
        // The cap is 20*1024*1024 = 20971520 bytes and is checked only here at service start, so
        // the file can grow past it while the service runs.
        File logFile = new File(path + "/myLog.txt");
        //日志文件是否超过20M
        if (logFile.exists()&&logFile.length()>20*1024*1024)
            logFile.delete();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                log2();
            }
        };
        // Reading logcat blocks, so it runs on its own thread instead of the thread that calls
        // onCreate.
        new Thread(runnable).start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("hhp", "onStart");
        super.onStart(intent, startId);
    }

    private void log2() {
        Log.d("hhp", "log2 start");
        // logcat -c clears the buffer and waitFor holds until it finishes, so entries logged
        // before this start are not written again.
        String[] cmds = {"logcat", "-c"};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(cmds).waitFor();
            // -v time prefixes each line with a timestamp, and -s *:W silences the default filter
            // and keeps every tag at level W or above.
            process = runtime.exec("logcat -v time -s *:W ");
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str;
            // readLine blocks until logcat ends; the loop keeps the thread alive until onDestroy
            // ends logcat.
            while ((str = br.readLine()) != null) {
                // A line is kept when the PID digits appear anywhere in its text, as a plain
                // substring match.
                if (str.contains(String.valueOf(android.os.Process.myPid())))
                    writeTofile(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("hhp", "log2 finished");
    }

    private void log() {
        Log.d("hhp", "log start");

        String[] cmds = {"logcat", "-c"};
        Runtime runtime = Runtime.getRuntime();
        try {
            Process process = runtime.exec(cmds);
            process = runtime.exec("logcat -v time -s *:W ");
            InputStream is = process.getInputStream();
            DataInputStream dis = new DataInputStream(is);
            String line = "";
            String pid = android.os.Process.myPid() + "";
            while ((line = dis.readLine()) != null) {
                // DataInputStream.readLine maps each byte to one char, so re-encoding as
                // ISO-8859-1 recovers the raw bytes before they are decoded as UTF-8.
                String cline = new String(line.getBytes("iso-8859-1"),"utf-8");
                if (cline.contains(pid)) {

                    cline.indexOf(":");

                    Log.d("hhp2", "" + cline);

                    writeTofile(cline);
                }
            }
        } catch (Exception e) {
        }
        Log.d("hhp", "log finished");
    }

    private void writeTofile(String line) {
        // The file is opened, appended to and closed for every line, with CRLF added, so each line
        // is on disk when this returns, and myLog.txt is recreated if it was deleted.
        line += "\r\n";
        String path = CleanMessageUtil.imageFilePath(MyLogcatService. this);

        File logFile = new File(path + "/myLog.txt");
        logFile.canRead();
        logFile.canWrite();
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(logFile, true);
            fos.write(line.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (process != null)
            process.destroy();
        this.stopSelf(); // 结束服务
    }
}
