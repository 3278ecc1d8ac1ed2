/*
 * Fetches temporary object-storage credentials with a blocking GET to Config.MonitorUrl plus the
 * given path. It reads AccessKeyId, AccessKeySecret, SecurityToken and Expiration from the JSON
 * reply into an OSSFederationToken. It returns null on a non-2xx reply, an empty body, a missing
 * JSON field or an I/O error.
 */
package com.quavovio.monitor.api;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOssCredentialProvider extends OSSFederationCredentialProvider {

    String stsServer;

    public MyOssCredentialProvider(String url){
        this.stsServer = url;
    }
    @Override
    public OSSFederationToken getFederationToken() {
        // A fresh client without ApiManage's interceptors, so this request carries no
        // Authorization header.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Config.MonitorUrl + stsServer)
                .build();

        try {
            // execute() blocks the calling thread until the response arrives or fails.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String ret = response.body().string();
                if(ret.equals("")) return null;
                try {
                    JSONObject obj = new JSONObject(ret);
                    return new OSSFederationToken(obj.getString("AccessKeyId"),
                            obj.getString("AccessKeySecret"), obj.getString("SecurityToken"),
                            obj.getString("Expiration"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("GetSTSTokenFail", e.toString());
        }
        return null;
    }
}
