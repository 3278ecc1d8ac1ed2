/*
 * Runs a one-second countdown on a java.util.Timer shared through a singleton. In normal mode it
 * calls TaskListener once, when the count reaches zero. In SMS mode it reports every remaining
 * second to SmsTaskListener. getInstance builds a fresh timer and task on reuse, startTimeTask
 * sets the count and schedules the task, and taskCancel stops both and drops them, so getInstance
 * must run again after a cancel before the next start.
 */
package com.quavovio.monitor.utils;

import android.content.Context;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTaskUtil {
    private static TimeTaskUtil instance;
    public Context context;
    public int seconds=10;
    private Timer timer;
    private TimerTask task;
    public boolean isSmstype=false;//是否是用于短信倒计时
    public TaskListener taskListener;
    public SmsTaskListener smsTaskListener;

    /**
     * The singleton keeps its first context; later calls replace the timer and task and take the
     * isSmstype passed here.
     */
    public  static synchronized TimeTaskUtil getInstance(Context context,Boolean isSmstype) {
        if (instance == null) {
            instance = new TimeTaskUtil(context, isSmstype);
        }else{
            instance.isSmstype = isSmstype;
            instance.timer = new Timer();
            instance.newTimeTask();
        }
        return instance;
    }
    //获取单倒计时类的方法
    public  static synchronized TimeTaskUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TimeTaskUtil(context);
        }else{
            instance.isSmstype = false;
            instance.timer = new Timer();
            instance.newTimeTask();
        }
        return instance;
    }

    //设置倒计时监听
    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }
    //设置用于短信倒计时监听
    public void setSmsTaskListener(SmsTaskListener smsTaskListener) {
        this.smsTaskListener = smsTaskListener;
    }

    //开始倒计时
    public void startTimeTask(int seconds) {
        this.seconds=seconds;
        // The first tick runs at once and then every second. A TimerTask can be scheduled only
        // once, which is why getInstance recreates it on reuse.
        timer.schedule(task, 0, 1000);
    }

    //取消倒计时
    public void taskCancel() {
        // Setting -1 makes a normal-mode tick that reads it cancel itself instead of counting
        // down.
        seconds = -1;
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel(); // 将原任务从队列中移除
            timer.purge();
            timer = null;
        }

    }

    public TimeTaskUtil(Context context,boolean isSmstype) {
        this.context = context;
        this.isSmstype=isSmstype;
        timer=new Timer();
        newTimeTask();
    }

    public TimeTaskUtil(Context context) {
        this.context = context;
        timer=new Timer();
        newTimeTask();
    }


    //重新new出TimerTask
    private void newTimeTask() {
        task = new TimerTask() {
            @Override
            public void run() {
                    if(isSmstype){
                        // With startTimeTask(60), the first tick reports 59. The last tick, about
                        // 59 seconds later, reports 0, and the task has cancelled itself just
                        // before that call.
                        seconds--;
                        Log.i("register", "TimerTask seconds=" + seconds + "");
                        if (seconds < 1) {
                            this.cancel();
                        }
                        if(seconds>=0) {
                            smsTaskListener.onSmsTimeTask(seconds);
                        }
                    }else{
                        if (seconds == -1) {
                            Log.i("seconds", "seconds=" + seconds);
                            this.cancel();
                        } else {
                            // Starting from 3, ticks at 0, 1 and 2 seconds leave 2, 1 and 0, so
                            // onTimeTask fires about 2 seconds after the start and the task then
                            // cancels itself.
                            seconds--;
                            Log.i("seconds", "seconds=" + seconds);
                            if (seconds == 0) {
                                Log.i("seconds", "onTimeTask");
                                taskListener.onTimeTask();
                                this.cancel();
                            }
                        }
                    }
            }
        };
    }


    public interface TaskListener {
        /**
         * 倒计时完成后回调
         */
        public void onTimeTask();

    }
public interface SmsTaskListener {
    /**
     * 倒计时每秒回调
     */
    public void onSmsTimeTask(int seconds);

}
}
