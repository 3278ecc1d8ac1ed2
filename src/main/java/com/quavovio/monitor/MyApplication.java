package com.quavovio.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.quavovio.monitor.handler.CrashHandler;
import com.quavovio.monitor.listener.LocalListener;
import com.quavovio.monitor.service.LocationService;

/**
 * Sets the static instance first in onCreate, because Local and other helpers read it through
 * getContext().
 */
public class MyApplication extends Application{

    public static MyApplication myApplication ;//唯一实例

    public  static Application getContext(){
        return myApplication;
    }

    public LocationService locationService;
    public LocationService locationService_one;

    public LocalListener localListener;

    //市场类型
    public static String marketType = "1";

    public Vibrator mVibrator;//振动

    CrashHandler handler = null;//异常处理

    //程序初始化
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before anything that reaches the static context, such as crash handling or
        // location.
        myApplication = this;

        //初始化，获取崩溃异常信息捕获
        handler = CrashHandler.getInstance();
        handler.init(getApplicationContext());

        //极光设置
        JPushInterface.setDebugMode(true);
        // Push runs in debug mode here, so it gives verbose logging.
        JPushInterface.init(this);


        //崩溃日志
        CrashHandler.getInstance().init(getApplicationContext());


        localListener = new LocalListener();

        locationService = new LocationService(getApplicationContext());
        // The second service has a scan span of 1 ms, under 1000, so it locates once per start
        // instead of every 3 seconds like the first one.
        locationService_one = new LocationService(getApplicationContext(),1);
        //获取手机的震动系统;
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The map SDK is initialized last, after the location services have already been created.
        SDKInitializer.initialize(getApplicationContext());
    }
}
