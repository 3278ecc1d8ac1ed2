/*
 * Uploads a batch of cache entries to an OSS bucket one at a time and reports the outcome through
 * PicResultCallback. The constructor builds the client from the bucket, endpoint and temporary STS
 * credentials in OSSConfigure. putObject uploads the head of the list; its async success or
 * failure callback records the entry in tempList or tempErrorList, removes the head and calls
 * putObject again. When the list is empty, the two accumulated lists go to getOssPicData. tempList
 * and tempErrorList persist between batches, so results from earlier batches are reported again
 * unless setTempList is called first.
 */
package com.quavovio.monitor.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.quavovio.monitor.api.StsGetter;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.bean.OSSConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OssService {
    private Context context;
    private String bucketName;
    private String  md5filePathName;
    private String objectNamePrefix;
    private OSS oss;
    private OSSConfigure ossConfigure;
    private PicResultCallback callback;
    private List<ListCacheBean2> tempList = new ArrayList<>();
    private List<ListCacheBean2> tempErrorList = new ArrayList<>();
    /**
     * Reads the config without null checks, so a missing data or credentials object throws
     * NullPointerException here.
     */
    public OssService(Context context,OSSConfigure ossConfigure,PicResultCallback callback) {
        this.context =context;
        this. ossConfigure = ossConfigure;
        this.callback =callback;
        OSSConfigure.OssTockenBean data = ossConfigure.getData();
        OSSConfigure.OssTockenBean.OssCredentials credentials = data.getCredentials();
        bucketName = data.getBucketName();
        String endPoint = data.getEndpoint();
         objectNamePrefix = data.getObjectNamePrefix();
        String accessKeyId = credentials.getAccessKeyId();
        String accessKeySecret = credentials.getAccessKeySecret();
        String securityToken = credentials.getSecurityToken();
        String expiration = credentials.getExpiration();
        // oss is always null in a new instance, so this block runs exactly once for each
        // OssService.
        if (oss == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            StsGetter stsGetter = new StsGetter(accessKeyId, accessKeySecret, securityToken, expiration);
            oss = new OSSClient(context, endPoint, stsGetter, conf);
        }
    }

    public void setTempList(){
        tempList.clear();
        tempErrorList.clear();
    }

    /**
     * Changes the caller's list: each finished upload removes index 0, so the list is empty when
     * the batch ends. Only one upload is in flight at a time, because the next one starts from the
     * previous one's callback. A missing first file throws FileNotFoundException to the caller. A
     * missing later file is caught inside the callback, which ends the chain, so getOssPicData is
     * not called for that batch.
     */
    public void putObject(final List<ListCacheBean2 >files) throws FileNotFoundException {
        if (files.size()>0){
            final ListCacheBean2 listCacheBean2  = files.get(0);
            String [] filePaths;
            boolean thumbnailBoolean =  listCacheBean2.isThumbNailFlag();
            // Thumbnail entries upload their thumbnailPath and the others their resourcePath, each
            // under the key already stored in ossResourcePath.
            if (thumbnailBoolean){
                filePaths = new String []{listCacheBean2.getThumbnailPath()};
            }else {
                filePaths = new String []{listCacheBean2.getResourcePath()};
            }
            final String ossResourcePath =  listCacheBean2.getOssResourcePath();
            File file =new File(filePaths[0]);
            // This stream is opened but never passed to the request, which reads from the path;
            // it only throws FileNotFoundException early for a missing file, and is closed at once.
            FileInputStream input =new FileInputStream(file);
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ObjectMetadata meta = new ObjectMetadata();
            //通过setContentLength方法设置
            meta.setContentLength(file.length());
            Log.i("oss","bucketName = "+bucketName);
            Log.i("oss","objectKey = "+ossResourcePath);
            Log.i("oss","filePath = "+filePaths[0]);
            Log.i("oss","meta = "+meta);
            PutObjectRequest put = new PutObjectRequest(bucketName, ossResourcePath, filePaths[0], meta);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                    tempList.add(listCacheBean2);
                    Log.i("oss","tempList.size = "+tempList.size());
                    // The head is removed only after its upload has ended, so index 0 always names
                    // the entry being uploaded.
                    files.remove(0);
                    try {
                        putObject(files);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        Log.i("oss","clientException.getMessage"+clientException.getMessage());
                        Log.i("oss","clientException.getMessage"+clientException.getLocalizedMessage());
                    }
                        Log.i("oss", "result = onFailure");
                    // A failed entry is recorded once, after the client's own retries configured
                    // above have run out.
                    tempErrorList.add(listCacheBean2);
                    Log.i("oss","tempErrorList.size = "+tempErrorList.size());
                    files.remove(0);
                    try {
                        putObject(files);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {

            // The callback fires once the batch is done, also when every upload failed (the callers
            // then close their dialog and say so); getOssError is never called here.
            if (tempList.size()>0||tempErrorList.size()>0){
                Log.i("oss","tempList = goto");
                callback.getOssPicData(tempList,tempErrorList);
            }

        }
    }

    /**
     * getOssPicData receives the shared tempList and tempErrorList objects themselves, not copies,
     * so a later setTempList also empties the lists the receiver holds.
     */
    public interface PicResultCallback{
        void getOssPicData(List<ListCacheBean2>tempList,List<ListCacheBean2>tempErrorList
        );
        void getOssError( List<ListCacheBean2> data);
    }
}
