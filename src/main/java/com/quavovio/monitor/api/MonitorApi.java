/*
 * Declares the server endpoints as a Retrofit interface that ApiManage turns into a live client.
 * Each method returns an RxJava Observable through RxJavaCallAdapterFactory, and the request is
 * sent only when that Observable is subscribed. Response bodies are decoded by Gson into the
 * declared bean type. Path strings come from Config, and @Path arguments fill its {placeholders}.
 */
package com.quavovio.monitor.api;

import com.quavovio.monitor.bean.AppVersonBean;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.bean.CampaignBean;
import com.quavovio.monitor.bean.ChangePswBean;
import com.quavovio.monitor.bean.ChangePwdBean;
import com.quavovio.monitor.bean.CommitTaskResourceResult;
import com.quavovio.monitor.bean.CommitTaskResourceResultNew;
import com.quavovio.monitor.bean.FinishDataBean;
import com.quavovio.monitor.bean.InviteCodeBean;
import com.quavovio.monitor.bean.JudgeParentBean;
import com.quavovio.monitor.bean.LoginBean;
import com.quavovio.monitor.bean.MediaAndCityBean;
import com.quavovio.monitor.bean.MessageCountBean;
import com.quavovio.monitor.bean.MessageMenuBean;
import com.quavovio.monitor.bean.NoticeMessageBean;
import com.quavovio.monitor.bean.OSSConfigure;
import com.quavovio.monitor.bean.ObjectBean;
import com.quavovio.monitor.bean.ProgressResult;
import com.quavovio.monitor.bean.RegisterBean;
import com.quavovio.monitor.bean.RenwuDetailBean;
import com.quavovio.monitor.bean.RequestMessageListBean;
import com.quavovio.monitor.bean.RetPhoneBean;
import com.quavovio.monitor.bean.TaskAppraise;
import com.quavovio.monitor.bean.TaskAppraiseVO;
import com.quavovio.monitor.bean.TaskBeanResult;
import com.quavovio.monitor.bean.TaskResourceBean;
import com.quavovio.monitor.bean.TaskResourcePostVO;
import com.quavovio.monitor.bean.TaskResult;
import com.quavovio.monitor.bean.TotalProgressBean;
import com.quavovio.monitor.bean.UnDataAPK;
import com.quavovio.monitor.request.LoginRequest;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MonitorApi {

    @POST(Config.LOGIN)
    Observable<LoginBean> getLogin(@Body LoginRequest loginRequest);

    @GET(Config.CAMPAIGN)
    Observable<CampaignBean> getCampaign();

    @GET(Config.MESSAGE_MENU)
    Observable<MessageMenuBean> getMessageMenu();

    @PUT(Config.MESSAGE_LIST)
    Observable<NoticeMessageBean> getMessageList(@Body RequestMessageListBean body);

    @GET(Config.MESSAGE_COUNT)
    Observable<MessageCountBean> getMessageCount();

    /**
     * A raw RequestBody is sent as-is and is not converted by Gson.
     */
    @PUT(Config.MESSAGE_CLEAR_ALL)
    Observable<Object> getClearMessageAll(@Body RequestBody body);

    /**
     * invitated replaces {invitated} in the path, while the RegisterBean is serialized to JSON as
     * the body.
     */
    @POST(Config.REGISTER)
    Observable<LoginBean> register(@Path("invitated") String invitated, @Body RegisterBean request);


    @GET(Config.TASK_INFO)
    Observable<RenwuDetailBean> getTaskById(@Path("taskId") String taskId);

    /**
     * Same path as the overload above, with the version appended as ?version=.
     */
    @GET(Config.TASK_INFO)
    Observable<RenwuDetailBean> getTaskById(@Path("taskId") String taskId,@Query("version") int version);

    @GET(Config.UNDATAAPK)
    Observable<UnDataAPK> getUnDataAPK();

    /**
     * phone fills the {phone} path segment, and type is appended as ?type=.
     */
    @GET(Config.SMS_CODE)
    Observable<ObjectBean> getSmsCode(@Path("phone") String phone, @Query("type") int type);

    @GET(Config.INVITE_CODE)
    Observable<InviteCodeBean> getInviteCode();

    @GET(Config.OSS_TOKEN)
    Observable<OSSConfigure> getOssToken();

    @GET(Config.APP_VERSION)
    Observable<AppVersonBean> getAppVersion(@Query("appType") String appType);

    @GET(Config.APP_VERSION_CHECK)
    Observable<AppVersonBean> getAppVersionCheck(@Query("appType") String appType);


    /**
     * Takes a prebuilt body and returns an untyped result decoded by Gson.
     */
    @POST(Config.TASK_RESOURCE_NEW)
    Observable<Object> commitTaskResourceNew(@Body RequestBody requestbody);

    /**
     * Both overloads post to TASK_RESOURCE. One sends a raw RequestBody and the other a
     * Gson-serialized list, and each declares its own result type.
     */
    @POST(Config.TASK_RESOURCE)
    Observable<CommitTaskResourceResult> commitTaskResource(@Body RequestBody requestbody);

    @POST(Config.TASK_RESOURCE)
    Observable<CommitTaskResourceResultNew> commitTaskResource(@Body List<TaskResourcePostVO> requestbody);


    /**
     * Three values travel as query parameters while the log content is the request body.
     */
    @POST(Config.MY_APP_LOG)
    Observable<BaseResponseBean> submitAppLog(@Query("phoneType") String phoneType, @Query("phoneNumber") String phoneNumber, @Body RequestBody body,@Query("flagType") String flagType);

    @PUT(Config.CHANGE_PSW)
    Observable<ChangePswBean> changePassword(@Body ChangePwdBean changePwdBean);

    @PUT(Config.RESET_PHONE)
    Observable<ObjectBean> getResetPhone(@Body RetPhoneBean retPhoneBean);

    @GET(Config.MEDIA)
    Observable<MediaAndCityBean> getMedia();

    @GET(Config.CITY)
    Observable<MediaAndCityBean> getCity();

    /**
     * Each map entry becomes one query parameter, and an empty map sends none.
     */
    @GET(Config.PROGRESS)
    Observable<ProgressResult> getProgess(@QueryMap Map<String, String> map);

    @GET(Config.TOTAL_PROGRESS)
    Observable<TotalProgressBean> getTotalProgess();

    @GET(Config.TASK_RESOURCE)
    Observable<TaskResourceBean> getTaskResource(@QueryMap Map<String, String> map);

    @GET(Config.TASK)
    Observable<TaskResult> getTask(@QueryMap Map<String, String> map);

    @GET(Config.TOURIST_TASK)
    Observable<TaskResult> getTouristTask(@QueryMap Map<String, String> map);

    /**
     * The appraisal list is serialized as a JSON array and posted for the task named in the path.
     */
    @POST(Config.ADD_TASK_APPRAISE)
    Observable<BaseResponseBean> addTaskAppraise(@Path("taskId") String taskId, @Body List<TaskAppraiseVO> taskAppraiseVOS);

    @GET(Config.SHOW_TASK_APPRAISEINFO)
    Observable<TaskAppraise> showTaskAppraiseInfo(@Path("taskId") String taskId);

    @GET(Config.IN_PARENT)
    Observable<JudgeParentBean> isParentNo();

    /**
     * The ids are sent as a JSON array of strings.
     */
    @PUT(Config.MESSAGE_READ)
    Observable<BaseResponseBean> setMessageRead(@Body List<String> body);

    @PUT(Config.MESSAGE_READ_ALL)
    Observable<BaseResponseBean> setMessageReadAll(@Body RequestBody body);

    @GET(Config.FINISH_LIST)
    Observable<FinishDataBean> getFinishList();



    /**
     * Same path as getTaskById, but the response is decoded into a different bean type.
     */
    @GET(Config.TASK_INFO)
    Observable<TaskBeanResult> taskInfo(@Path("taskId") String taskId);



}
