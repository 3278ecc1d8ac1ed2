/*
 * Common base for the app's screens: it logs restart and destroy, and on every destroy calls
 * ToastUtils.reset(); a subclass that overrides these must call super to keep that behavior.
 */
package com.quavovio.monitor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quavovio.monitor.utils.ToastUtils;

public class BaseActivity extends AppCompatActivity {


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("base","onRestart--------------");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("base","onDestroy--------------");
        ToastUtils.reset();
    }
}
