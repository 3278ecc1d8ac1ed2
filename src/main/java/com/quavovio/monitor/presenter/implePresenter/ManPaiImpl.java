/*
 * Connects screens to the HTTP API. Each public network method builds a request from its arguments
 * and calls the service obtained from ApiManage. The call runs on the RxJava io scheduler, and its
 * result is delivered on the Android main thread to the IBaseFragment view. Results go to
 * updateList, mostly with a string tag such as "media", "commit" or "message_list" that lets one
 * view tell several replies apart. Most error handlers pass HTTP error bodies to getErrorMessage,
 * which calls showError. Every Subscription is handed to addSubscription, and two methods do local
 * cache work and report the size through the same callback.
 */
package com.quavovio.monitor.presenter.implePresenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavovio.monitor.api.ApiManage;
import com.quavovio.monitor.bean.AppVersonBean;
import com.quavovio.monitor.bean.BaseResponseBean;
import com.quavovio.monitor.bean.CampaignBean;
import com.quavovio.monitor.bean.ChangePswBean;
import com.quavovio.monitor.bean.ChangePwdBean;
import com.quavovio.monitor.bean.CommitTaskResourceResult;
import com.quavovio.monitor.bean.CommitTaskResourceResultNew;
import com.quavovio.monitor.bean.ErrorBodyBean;
import com.quavovio.monitor.bean.FinishDataBean;
import com.quavovio.monitor.bean.InviteCodeBean;
import com.quavovio.monitor.bean.JpushRequestVo;
import com.quavovio.monitor.bean.JudgeParentBean;
import com.quavovio.monitor.bean.ListCacheBean2;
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
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.presenter.MainPresenter;
import com.quavovio.monitor.presenter.impleView.IBaseFragment;
import com.quavovio.monitor.request.LoginRequest;
import com.quavovio.monitor.request.ProgressRequest;
import com.quavovio.monitor.request.TaskRequest;
import com.quavovio.monitor.sqlitedb.MyDbSqLiteService;
import com.quavovio.monitor.utils.CleanMessageUtil;
import com.quavovio.monitor.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static android.content.ContentValues.TAG;

/**
 * Presenter for views implementing IBaseFragment. It keeps no per-request state between calls, so
 * its methods may be called in any order. Several requests can be in flight at once, each with its
 * own anonymous observer.
 */
public class ManPaiImpl extends BasePresenterImpl implements MainPresenter {

    /**
     * Receives every result, error message and progress-dialog change. Because each chain uses
     * observeOn(AndroidSchedulers.mainThread()), all of these callbacks arrive on the main thread.
     */
    private IBaseFragment iBaseFragment;
    /**
     * Passed to ApiManage.getInstence on each request to reach the API service. caculateCache and
     * cleanCache take their own Context parameter, which shadows this field inside those methods.
     */
    private Context context;

    /**
     * Epoch milliseconds as decimal text, taken once when the presenter is built, so the value
     * stays fixed for the presenter's whole life.
     */
    String timestamp = System.currentTimeMillis() + "";

    /**
     * Both arguments are stored as given; no request is sent until one of the methods below is
     * called.
     */
    public ManPaiImpl(Context context, IBaseFragment iBaseFragment) {
        this.iBaseFragment = iBaseFragment;
        this.context = context;
    }

    @Override
    public void unDataAPK() {
        // Every network method uses the same chain shape. subscribeOn(Schedulers.io()) runs the
        // HTTP call off the main thread, and observeOn(mainThread) lets the observer update the
        // view. The service instance is fetched through getInstence on each call rather than kept
        // in a field.
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService().getUnDataAPK()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UnDataAPK>() {
                    // Left empty because the single reply is fully handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Only an HttpException carries a server response to read. Network or
                        // conversion failures skip getErrorMessage and are only printed before the
                        // dialog is hidden.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        // Runs for HTTP and non-HTTP failures alike, so the dialog is dismissed
                        // whatever went wrong.
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(UnDataAPK body) {
                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        // Passed without a tag, so the view has to recognise this reply by its
                        // UnDataAPK type.
                        iBaseFragment.updateList(body);
                    }
                });
        // The handle is given to addSubscription from the base presenter and is not otherwise kept
        // here.
        addSubscription(suber);
    }

    /**
     * Turns a failed response body into a message for the view. The body is read as text once; if
     * reading throws, response stays null and Gson returns null for null input, so the fixed
     * generic message is shown. Text that is not a JSON object, such as a plain-text error page,
     * makes Gson throw JsonSyntaxException, which is printed and also ends with the generic
     * message. If the text does parse as ErrorBodyBean, the whole raw text, not a field of the
     * bean, is passed to showError.
     */
    private void getErrorMessage(ResponseBody body) {
        String response = null;
        try {
            // ResponseBody.string() reads the stream to the end and closes it, so the same error
            // body cannot be read a second time.
            response = body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ErrorBodyBean errorBodyBean = null;
        try {
            errorBodyBean = new Gson().fromJson(response, ErrorBodyBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A null bean here covers both a failed read and a body that could not be parsed.
        if (errorBodyBean == null) {
            iBaseFragment.showError("请求错误");
        } else {
            iBaseFragment.showError(response);

        }
    }

    /**
     * Parses a "yyyy-MM-dd" string in the device's default time zone and returns midnight of that
     * day as epoch milliseconds in decimal text. getNormalTimeS formats such a value back.
     * SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into the
     * next field instead of failing. Text that does not begin with a parsable date throws
     * ParseException to the caller.
     */
    public static String dateToTimestamp(String str) throws ParseException {

        // A new formatter is made on every call. SimpleDateFormat instances must not be shared
        // across threads without locking, and this keeps the static method usable from any thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(str);
        return date.getTime() + "";
    }

    /**
     * Inverse of dateToTimestamp: formats epoch milliseconds as a "yyyy-MM-dd" date in the
     * device's default time zone, so any time within a day maps to the same string.
     */
    public static String getNormalTimeS(long date) {
        Date currentTime = new Date();
        currentTime.setTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(currentTime);
    }

    /**
     * Sends the credentials wrapped in a LoginRequest and passes the LoginBean to updateList
     * without a tag. register also yields a LoginBean but tags it "register", so the missing tag
     * is what marks this reply as a login.
     */
    @Override
    public void Login(String userName, String pwd) {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService().
                getLogin(new LoginRequest(userName, pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            // For an HTTP error the view receives two showError calls, first from
                            // getErrorMessage and then with the exception message below. Any other
                            // failure produces only the second call.
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(LoginBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body);
                    }
                });

        addSubscription(suber);
    }

    /**
     * Loads the media options and tags them "media". city() returns the same MediaAndCityBean
     * type, so the view can tell the two replies apart only by the tag. Neither branch here
     * changes the progress dialog.
     */
    @Override
    public void media() {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService().
                getMedia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MediaAndCityBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are printed and, for HTTP failures, shown through
                        // getErrorMessage; the view gets no other signal that the load ended.
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(MediaAndCityBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.updateList(body, "media");
                    }
                });

        addSubscription(suber);
    }

    /**
     * Same as media() against the city endpoint, with the tag "city" as the only thing that
     * separates its reply from the media reply.
     */
    @Override
    public void city() {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService().
                getCity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MediaAndCityBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(MediaAndCityBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.updateList(body, "city");
                    }
                });

        addSubscription(suber);
    }

    /**
     * Loads campaign options tagged "campaign". Like media and city, this never shows or hides the
     * progress dialog.
     */
    @Override
    public void campaign() {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService().
                getCampaign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CampaignBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(CampaignBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.updateList(body, "campaign");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Builds a task query for a guest user. Paging and position are always sent as strings;
     * optional filters are sent only when set. Unlike task(), this has no distance.
     */
    public void touristTask(TaskRequest request) {
        // Every value is sent as a string: numbers are turned into text with + "". For example,
        // page 2 with page size 20 sends "2" and "20". The raw Map type accepts any key or value
        // types, so this method is what keeps the map string-only.
        Map body = new HashMap<>();
        body.put("pageNum", request.getPageNum() + "");
        body.put("pageSize", request.getPageSize() + "");
        body.put("longitude", request.getLongitude() + "");
        body.put("latitude", request.getLatitude() + "");

        // Each filter list becomes one comma-separated string. For example, ["3", "7"] builds
        // "3,7," and the substring drops the last comma, giving "3,7". A non-null but empty list
        // leaves tem empty, so substring(0, -1) throws StringIndexOutOfBoundsException. Callers
        // must pass null, not an empty list, to omit a filter.
        if (request.getCampaignId() != null) {
            String tem = "";
            for (String s : request.getCampaignId()) {
                tem += s + ",";
            }
            body.put("campaignId", tem.substring(0, tem.length() - 1));
        }

        // City ids are joined the same way as campaign ids, with the same rule that the list is
        // either null or non-empty.
        if (request.getCityId() != null) {
            String tem = "";
            for (String s : request.getCityId()) {
                tem += s + ",";
            }
            body.put("cityId", tem.substring(0, tem.length() - 1));
        }

        // Media ids follow the same join rule; a null list leaves the "mediaId" key out of the
        // map.
        if (request.getMediaId() != null) {
            String tem = "";
            for (String s : request.getMediaId()) {
                tem += s + ",";
            }
            body.put("mediaId", tem.substring(0, tem.length() - 1));
        }

        // The date strings are passed through unchanged, so their format is whatever the caller
        // built.
        if (request.getStartDateStr() != null) {
            body.put("startDateStr", request.getStartDateStr());
        }

        if (request.getEndDateStr() != null) {
            body.put("endDateStr", request.getEndDateStr());
        }

        if (request.getSearchText() != null) {
            body.put("searchText", request.getSearchText());
        }

        // Goes to the guest endpoint getTouristTask, while task() sends the same shape of map to
        // getTask.
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getTouristTask(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(TaskResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        // The TaskResult is passed without a tag, as in task(), so the view
                        // receives the same kind of update from either endpoint.
                        iBaseFragment.updateList(body);
                    }
                });
        addSubscription(suber);

    }

    /**
     * Same query shape as touristTask for a signed-in user, with an optional distance filter. The
     * distance is already a string, so it goes in as given.
     */
    @Override
    public void task(TaskRequest request) {

        // Only pageNum, pageSize, longitude and latitude are always present. Every other key
        // appears only when its getter returns non-null.
        Map body = new HashMap<>();
        body.put("pageNum", request.getPageNum() + "");
        body.put("pageSize", request.getPageSize() + "");
        body.put("longitude", request.getLongitude() + "");
        body.put("latitude", request.getLatitude() + "");

        if (request.getDistance() != null) {
            body.put("distance", request.getDistance());
        }

        // The id lists are joined exactly as in touristTask. For example, ["5"] becomes "5", and a
        // non-null empty list throws StringIndexOutOfBoundsException.
        if (request.getCampaignId() != null) {
            String tem = "";
            for (String s : request.getCampaignId()) {
                tem += s + ",";
            }
            body.put("campaignId", tem.substring(0, tem.length() - 1));
        }

        if (request.getCityId() != null) {
            String tem = "";
            for (String s : request.getCityId()) {
                tem += s + ",";
            }
            body.put("cityId", tem.substring(0, tem.length() - 1));
        }

        if (request.getMediaId() != null) {
            String tem = "";
            for (String s : request.getMediaId()) {
                tem += s + ",";
            }
            body.put("mediaId", tem.substring(0, tem.length() - 1));
        }

        if (request.getStartDateStr() != null) {
            body.put("startDateStr", request.getStartDateStr());
        }

        if (request.getEndDateStr() != null) {
            body.put("endDateStr", request.getEndDateStr());
        }

        if (request.getSearchText() != null) {
            body.put("searchText", request.getSearchText());
        }

        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getTask(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This handler does not print the stack trace. A failure that is not an
                        // HttpException only hides the dialog and reaches the view with no
                        // message.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(TaskResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body);
                    }
                });
        addSubscription(suber);
    }

    /**
     * Sends only the two paging values to the progress endpoint, as strings. For example, page 1
     * of size 10 sends "1" and "10". The ProgressResult is passed untagged after the dialog is
     * hidden.
     */
    @Override
    public void progress(ProgressRequest request) {
        Map body = new HashMap<>();
        body.put("pageNum", request.getPageNum() + "");
        body.put("pageSize", request.getPageSize() + "");
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getProgess(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProgressResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(ProgressResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body);
                    }
                });
        addSubscription(suber);
    }

    /**
     * Loads the overall progress summary with no parameters and tags it "total". This separates it
     * from progress(), whose reply carries no tag.
     */
    @Override
    public void totalProgress() {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getTotalProgess()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TotalProgressBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(TotalProgressBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "total");
                    }
                });
        addSubscription(suber);
    }

    /**
     * The request map holds the single key "taskId". The reply is tagged "resource" once the
     * dialog is hidden.
     */
    @Override
    public void taskResource(String id) {
        Map<String, String> body = new HashMap<>();
        body.put("taskId", id);
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getTaskResource(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskResourceBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(TaskResourceBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "resource");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Loads one task by id and tags the RenwuDetailBean "renwuDetail". On success and on error the
     * progress dialog is hidden.
     */
    @Override
    public void taskDetail(String taskId) {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RenwuDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(RenwuDetailBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "renwuDetail");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Same request as taskDetail(String) but also passes distributeId to getTaskById. The reply
     * uses the same "renwuDetail" tag, so the view cannot tell which overload answered. Unlike the
     * one-argument form, the body is not logged.
     */
    public void taskDetail(String taskId, int distributeId) {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getTaskById(taskId, distributeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RenwuDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(RenwuDetailBean body) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "renwuDetail");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Asks the server for a JudgeParentBean with no parameters and tags the answer "judgeParent".
     */
    @Override
    public void isParentNo() {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .isParentNo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JudgeParentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(JudgeParentBean body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "judgeParent");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Wraps the phone number and SMS code in a RetPhoneBean and sends it to getResetPhone. The
     * ObjectBean reply is tagged "ret". On an HTTP error the view gets two showError calls, as in
     * Login.
     */
    public void getRetPhone(String phone, String smsCode) {
        RetPhoneBean body = new RetPhoneBean(phone, smsCode);
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getResetPhone(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ObjectBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(ObjectBean body) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "ret");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Passes the two arguments straight to getSmsCode. The ObjectBean reply goes untagged, while
     * getRetPhone tags the same bean type "ret", so the absence of a tag identifies this reply.
     * Errors are reported twice for HTTP failures, as in Login.
     */
    public void getSmsCode(String sms, int type) {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getSmsCode(sms, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ObjectBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                        // Shown for every failure, so non-HTTP errors such as timeouts also reach
                        // the view with the exception text.
                        iBaseFragment.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(ObjectBean body) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body);
                    }
                });
        addSubscription(suber);
    }

    /**
     * Fetches an InviteCodeBean with no parameters and tags it "inviteCodeBean" after hiding the
     * dialog.
     */
    @Override
    public void getInViteCode() {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .getInviteCode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<InviteCodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(InviteCodeBean body) {
                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "inviteCodeBean");
                    }
                });
        addSubscription(suber);
    }

    /**
     * name is passed to the service as its own argument, while the other five values go inside a
     * RegisterBean. The LoginBean reply is tagged "register", which keeps it apart from Login's
     * untagged LoginBean.
     */
    public void register(String name, String password, String userName, String phone, String inviteCode, String smsCode) {
        Subscription subscription = ApiManage.getInstence(context).getHwjbApiService()
                .register(name, new RegisterBean(password, userName, phone, inviteCode, smsCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(LoginBean body) {

                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "register");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Wraps the old and new password in a ChangePwdBean. The ChangePswBean reply is tagged
     * "change".
     */
    public void changePassword(String old, String newPsw) {
        ChangePwdBean changePwdBean = new ChangePwdBean(old, newPsw);

        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .changePassword(changePwdBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChangePswBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(ChangePswBean body) {

                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "change");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Builds a multipart form with taskId taken from the first resource, one file part per
     * resource, and a "listStr" JSON array of metadata records. An empty list throws
     * IndexOutOfBoundsException at get(0) before any request is made. The reply is tagged with
     * taskId plus "$$", so task "42" gives "42$$" and the view can match the reply to its task.
     */
    @Override
    public void commitListTaskResource(List<ListCacheBean2> resources) {
        // Kept as a local variable so the anonymous observer can capture it; Java lets inner
        // classes read only effectively final locals.
        String taskId = resources.get(0).getTaskId();

        // The task id is taken from the first resource only, so every resource in the list is
        // expected to belong to that task.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("taskId", resources.get(0).getTaskId());

        List<TaskResourcePostVO> list = new ArrayList<>();
        for (ListCacheBean2 bean : resources) {
            String type = "1005-0004";
            if (type.equals("")) {
                this.addVideoResource(bean, list, builder);
            } else {
                this.addImgResource(bean, list, builder);
            }
        }
        // listStr is added after the loop, so it follows all file parts in the form. The n-th
        // record in the JSON array describes the n-th "files" part.
        builder.addFormDataPart("listStr", new Gson().toJson(list));
        MultipartBody body = builder.build();

        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .commitTaskResource(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommitTaskResourceResult>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is hidden here as well as in onNext, so on success the view
                        // gets hidProgressDialog twice and must tolerate repeated calls.
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(CommitTaskResourceResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, taskId + "$$");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Sends the same form fields and uses the same taskId + "$$" tag as commitListTaskResource.
     * However, the two-argument addImgResource adds no file parts, so the form holds only "taskId"
     * and "listStr". Each record carries the bean's OSS resource path instead of file bytes. An
     * empty list throws at get(0).
     */
    public void commitOssListTaskResource(List<ListCacheBean2> resources) {
        String taskId = resources.get(0).getTaskId();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("taskId", resources.get(0).getTaskId());

        List<TaskResourcePostVO> list = new ArrayList<>();
        for (ListCacheBean2 bean : resources) {

            this.addImgResource(bean, list);
        }
        builder.addFormDataPart("listStr", new Gson().toJson(list));
        MultipartBody body = builder.build();
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .commitTaskResource(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommitTaskResourceResult>() {
                    @Override
                    public void onCompleted() {
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(CommitTaskResourceResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, taskId + "$$");
                    }
                });
        addSubscription(suber);
    }

    @Override
    public void commitTaskResource(List<ListCacheBean2> resources) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("taskId", resources.get(0).getTaskId());

        List<TaskResourcePostVO> list = new ArrayList<>();
        for (ListCacheBean2 bean : resources) {
            this.addVideoResource(bean, list, builder);
        }
        builder.addFormDataPart("listStr", new Gson().toJson(list));
        MultipartBody body = builder.build();

        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .commitTaskResource(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommitTaskResourceResult>() {
                    @Override
                    public void onCompleted() {
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        iBaseFragment.hidProgressDialog();
                        // Unlike most handlers, the HTTP error body is not read. The view gets a
                        // fixed prefix followed by the exception message.
                        String msg = e.getMessage();
                        // A null or blank message is replaced with empty text. Without this,
                        // string concatenation would add the literal "null" after the prefix.
                        if (StringUtil.isBlank(e.getMessage()))
                            msg = "";
                        iBaseFragment.showError("提交失败！" + msg);
                    }

                    @Override
                    public void onNext(CommitTaskResourceResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "commit");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Sends the metadata records as the call argument instead of a multipart form. No taskId part
     * is added; each record carries its own taskId from createVo. The reply is tagged
     * "commit_new", the same tag commitTaskOssResourceNew uses, so the view cannot tell the two
     * apart by tag.
     */
    public void commitTaskOssResource(List<ListCacheBean2> resources) {

        List<TaskResourcePostVO> list = new ArrayList<>();
        for (ListCacheBean2 bean : resources) {
            int gridFormat = bean.getGridFormat();
            // Any gridFormat other than the image and video constants falls through to the default
            // branch and is handled as an image.
            switch (gridFormat) {
                case RenWuDetailEnum.IMAGEFORMAT:
                    this.addImgResource(bean, list);
                    break;
                case RenWuDetailEnum.VIDEOFORMAT:
                    this.addVideoResource(bean, list);
                    break;
                default:
                    this.addImgResource(bean, list);
                    break;
            }
        }
        // Errors here are reported as in commitTaskResource: the dialog is hidden and the message
        // gets the fixed prefix, without reading the HTTP error body.
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .commitTaskResource(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommitTaskResourceResultNew>() {
                    @Override
                    public void onCompleted() {
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        iBaseFragment.hidProgressDialog();
                        String msg = e.getMessage();
                        if (StringUtil.isBlank(e.getMessage()))
                            msg = "";
                        iBaseFragment.showError("提交失败！" + msg);
                    }

                    @Override
                    public void onNext(CommitTaskResourceResultNew body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "commit_new");
                    }
                });
        addSubscription(suber);
    }


    /**
     * Sends a multipart form whose only part is "listStr", the JSON array of metadata records. No
     * file bytes and no separate taskId part are included. The reply is typed as Object and tagged
     * "commit_new".
     */
    public void commitTaskOssResourceNew(List<ListCacheBean2> resources) {

        // The builder always receives the listStr part below, so build() has at least one part
        // even for an empty resource list.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        List<TaskResourcePostVO> list = new ArrayList<>();
        for (ListCacheBean2 bean : resources) {
            int gridFormat = bean.getGridFormat();
            switch (gridFormat) {
                case RenWuDetailEnum.IMAGEFORMAT:
                    this.addImgResource(bean, list);
                    break;
                case RenWuDetailEnum.VIDEOFORMAT:
                    this.addVideoResource(bean, list);
                    break;
                default:
                    this.addImgResource(bean, list);
                    break;
            }
        }

        // Serialized once so that the logged text and the sent text are the same string.
        String listStr = new Gson().toJson(list);

        // Logged at info level under the "task_json" tag, which helps when matching what the
        // server received.
        Log.i("task_json", listStr);
        builder.addFormDataPart("listStr", listStr);

        MultipartBody body = builder.build();

        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .commitTaskResourceNew(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        iBaseFragment.hidProgressDialog();
                        String msg = e.getMessage();
                        if (StringUtil.isBlank(e.getMessage()))
                            msg = "";
                        iBaseFragment.showError("提交失败！" + msg);
                    }

                    @Override
                    public void onNext(Object body) {

                        // The body is typed Object, so toString() prints whatever the converter
                        // produced for this reply.
                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "commit_new");
                    }
                });
        addSubscription(suber);

    }

    private void addImgResource(ListCacheBean2 bean, List<TaskResourcePostVO> list, MultipartBody.Builder builder) {
        File file = new File(bean.getResourcePath());
        builder.addFormDataPart("files", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        list.add(this.createVo(bean, file.getName()));
    }

    private void addVideoResource(ListCacheBean2 bean, List<TaskResourcePostVO> list, MultipartBody.Builder builder) {
        File file = new File(bean.getResourcePath());
        builder.addFormDataPart("files", file.getName(),
                RequestBody.create(MediaType.parse("video/*"), file));
        list.add(this.createVo(bean, file.getName()));
    }

    /**
     * Metadata only. The File object is used just to take the name from the path; constructing it
     * does not touch the disk, so the local file need not exist.
     */
    private void addImgResource(ListCacheBean2 bean, List<TaskResourcePostVO> list) {
        File file = new File(bean.getResourcePath());
        list.add(this.createVo(bean, file.getName()));
    }

    /**
     * Metadata only, the same as the two-argument image overload; the File is used for its name
     * alone.
     */
    private void addVideoResource(ListCacheBean2 bean, List<TaskResourcePostVO> list) {
        File file = new File(bean.getResourcePath());
        list.add(this.createVo(bean, file.getName()));
    }

    /**
     * Copies the bean's fields into an upload record. fileName is the last segment of the local
     * path, so a path ending in img_01.jpg gives "img_01.jpg". resourcePath is set from
     * getOssResourcePath, not the local path, and fileType comes from getFileNameValue.
     */
    private TaskResourcePostVO createVo(ListCacheBean2 bean, String name) {
        TaskResourcePostVO postBean = new TaskResourcePostVO();
        postBean.setFileName(name);
        postBean.setGridPosition(bean.getGridPosition());
        postBean.setResourcePath(bean.getOssResourcePath());
        postBean.setThumbnailPath(bean.getThumbnailPath());
        postBean.setFileType(bean.getFileNameValue());
        postBean.setShootingTime(bean.getShootingTime());
        postBean.setShootingAddr(bean.getShootingAddr());
        postBean.setDeviceParam(bean.getDeviceParam());
        postBean.setLatitude(bean.getLatitude());
        postBean.setLongitude(bean.getLongitude());
        postBean.setTaskId(bean.getTaskId());
        return postBean;
    }

    /**
     * Loads task info for the given id and tags the TaskBeanResult "task". On success and on error
     * the progress dialog is hidden.
     */
    @Override
    public void taskInfo(String id) {
        Subscription suber = ApiManage.getInstence(context).getHwjbApiService()
                .taskInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskBeanResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(TaskBeanResult body) {

                        Log.e(TAG, "onNext() returned: " + body.toString());
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(body, "task");
                    }
                });
        addSubscription(suber);
    }

    /**
     * Measures the cache size with CleanMessageUtil on the io scheduler and delivers it tagged
     * "caculate". The context parameter shadows the field inside this method. The source emits a
     * single value and never calls onCompleted or onError, so the observer's onNext is the only
     * callback that fires.
     */
    public void caculateCache(final Context context) {
        Subscription sus = Observable
                .create(new Observable.OnSubscribe<String>() {

                    @Override
                    public void call(Subscriber<? super String> observer) {
                        // Shown as the size whenever getTotalCacheSize throws, so the view always
                        // receives a value.
                        String cacheSize = "0 MB";
                        try {
                            cacheSize = CleanMessageUtil.getTotalCacheSize(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The result is already a String; the + "" leaves it unchanged.
                        observer.onNext(cacheSize + "");
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String data) {
                        iBaseFragment.updateList(data, "caculate");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Left empty; the source catches its own exception, so in this chain the size
                    // lookup never reaches onError.
                    @Override
                    public void onError(Throwable error) {

                    }
                });
        addSubscription(sus);
    }

    /**
     * Removes cached data and reports the new cache size tagged "clean". The database query runs
     * first, on the calling thread, because it happens before the Observable is subscribed. The
     * deletions and the size measurement then run on the io scheduler.
     */
    public void cleanCache(MyDbSqLiteService myDbSqLiteService, final Context context) {

        List<ListCacheBean2> imgs = null;
        try {
            // If the query throws, imgs stays null and an empty path list is passed on below.
            imgs = myDbSqLiteService.queryListBySend(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Declared final so the OnSubscribe below can capture it; it holds the resource path of
        // each record returned by queryListBySend(false).
        final List<String> pathList = new ArrayList<>();
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                pathList.add(imgs.get(i).getResourcePath());
            }
        }

        Subscription sus = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> observer) {
                // Both deletions finish before the size is measured, so the reported value
                // reflects the cache after cleaning.
                CleanMessageUtil.clearAllCache(context);
                // The collected paths go to deleteFolderFile together with the image folder path
                // from imageFilePath.
                CleanMessageUtil.deleteFolderFile(CleanMessageUtil.imageFilePath(context), pathList);
                String cacheSize = "0 MB";
                try {
                    cacheSize = CleanMessageUtil.getTotalCacheSize(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                observer.onNext(cacheSize + "");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onNext(String data) {
                        // Uses the same String payload as caculateCache; only the "clean" tag
                        // tells the view which operation finished.
                        iBaseFragment.updateList(data, "clean");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
        addSubscription(sus);
    }

    /**
     * Requests an OSSConfigure from getOssToken and passes it tagged "OSSTOKEN". Neither branch
     * changes the progress dialog.
     */
    public void getFederationToken() {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getOssToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OSSConfigure>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(OSSConfigure result) {
                        iBaseFragment.updateList(result, "OSSTOKEN");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Loads the finished-task list tagged "finishlist". The dialog is hidden only when data
     * arrives; the error branch only reports the failure.
     */
    public void getFinishList() {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getFinishList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FinishDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(FinishDataBean finishList) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(finishList, "finishlist");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Loads the message menu tagged "message_menu". As with the other message calls, the dialog is
     * hidden only in onNext.
     */
    public void getMessageMenu() {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getMessageMenu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageMenuBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(MessageMenuBean messageMenuBean) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(messageMenuBean, "message_menu");
                    }
                });

        addSubscription(subscription);
    }

    /**
     * Wraps type in a RequestMessageListBean, which the service's converter serializes. The
     * NoticeMessageBean reply is tagged "message_list".
     */
    public void getMessageList(int type) {
        RequestMessageListBean requestMessageListBean = new RequestMessageListBean();
        requestMessageListBean.setType(type);

        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getMessageList(requestMessageListBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoticeMessageBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(NoticeMessageBean noticeMessageBean) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(noticeMessageBean, "message_list");
                    }
                });


        addSubscription(subscription);

    }

    /**
     * Builds the request body by hand: a JpushRequestVo holding type is turned into JSON with Gson
     * and wrapped as application/json. The reply, typed as Object, is tagged "message_clear_all".
     */
    public void getClearMessageAll(int type) {

        JpushRequestVo requestVo = new JpushRequestVo();
        requestVo.setType(type);
        String newStr = new Gson().toJson(requestVo);
        // The body is built here rather than by Retrofit's converter, so the JSON sent is exactly
        // Gson's default output for JpushRequestVo.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), newStr);
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getClearMessageAll(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(o, "message_clear_all");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Builds the same hand-made JSON body as getClearMessageAll for a different endpoint. The
     * reply is tagged "message_read_all".
     */
    public void setMessageReadAll(int type) {
        JpushRequestVo requestVo = new JpushRequestVo();
        requestVo.setType(type);
        String newStr = new Gson().toJson(requestVo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), newStr);
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .setMessageReadAll(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(baseResponseBean, "message_read_all");

                    }
                });
        addSubscription(subscription);


    }

    /**
     * Passes the id list to setMessageRead as given. The BaseResponseBean reply is tagged
     * "message_read", which separates it from setMessageReadAll's reply of the same type.
     */
    public void setMessageRead(List<String> ids) {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .setMessageRead(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(baseResponseBean, "message_read");

                    }
                });
        addSubscription(subscription);
    }

    /**
     * Fetches the unread-message counts with no parameters and tags them "message_count".
     */
    public void getMessageCount() {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getMessageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageCountBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(MessageCountBean bean) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(bean, "message_count");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Sends the given version string to getAppVersionCheck and tags the reply "app_version".
     * Errors only go to getErrorMessage and do not change the dialog.
     */
    public void getAppVersion(String version) {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .getAppVersionCheck(version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppVersonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(AppVersonBean appVersonBean) {
                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(appVersonBean, "app_version");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Loads the appraisal for taskId and tags the TaskAppraise "show_task_appraise".
     */
    public void showTaskAppraiseInfo(String taskId) {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .showTaskAppraiseInfo(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskAppraise>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(TaskAppraise taskAppraise) {

                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(taskAppraise, "show_task_appraise");
                    }
                });
        addSubscription(subscription);

    }


    /**
     * Sends taskId and the appraisal list as two separate service arguments. The reply is tagged
     * "add_task_appraise". Several methods here share the BaseResponseBean reply type, so the tag
     * is what identifies this one.
     */
    public void addTaskAppraise(String taskId, List<TaskAppraiseVO> requestList) {
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .addTaskAppraise(taskId, requestList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {

                        iBaseFragment.hidProgressDialog();
                        iBaseFragment.updateList(baseResponseBean, "add_task_appraise");

                    }
                });
        addSubscription(subscription);
    }

    /**
     * Uploads log files with phone type, phone number and flag type. Only the map keys "log" and
     * "db" are sent, as text and binary parts; other keys are skipped. Both go under the same
     * "files" name, so the server tells them apart by file name.
     */
    public void submitAppLog(String phoneType, String phoneNumber, Map<String, File> map, String flagType) {
        // If the map has neither a "log" nor a "db" entry, no part is added.
        // MultipartBody.Builder.build() then throws IllegalStateException, because a multipart
        // body needs at least one part.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Parts are added in the map's iteration order, so their order in the form depends on the
        // map implementation the caller passes.
        for (Map.Entry<String, File> m : map.entrySet()) {
            if (m.getKey().toString().equals("log")) {
                File file = m.getValue();
                MediaType mediaType = MediaType.parse("text/*");
                builder.addFormDataPart("files", file.getName(),
                        RequestBody.create(mediaType, file));
            } else if (m.getKey().toString().equals("db")) {
                File file = m.getValue();
                MediaType mediaType = MediaType.parse("application/octet-stream");
                builder.addFormDataPart("files", file.getName(),
                        RequestBody.create(mediaType, file));
            }
        }
        MultipartBody body = builder.build();
        // phoneType, phoneNumber and flagType are passed as separate service arguments next to the
        // multipart body. The reply is tagged "add_app_log".
        Subscription subscription = ApiManage.getInstence(context)
                .getHwjbApiService()
                .submitAppLog(phoneType, phoneNumber, body, flagType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            getErrorMessage(body);
                        }
                        // The dialog is hidden on failure as well as in onNext, so an upload that
                        // fails still dismisses it.
                        iBaseFragment.hidProgressDialog();
                    }

                    @Override
                    public void onNext(BaseResponseBean baseResponseBean) {
                        iBaseFragment.hidProgressDialog();

                        iBaseFragment.updateList(baseResponseBean, "add_app_log");
                    }
                });
        addSubscription(subscription);
    }

}
