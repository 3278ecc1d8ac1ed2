/*
 * Holds the endpoint paths that MonitorApi resolves against the Retrofit base URL. A {name}
 * segment in a path is filled from the matching @Path argument. MonitorUrl is the only mutable
 * field. ApiManage reads it as the base URL and MyOssCredentialProvider uses it as the URL prefix.
 */
package com.quavovio.monitor.api;

public class Config {
    /**
     * Null until assigned elsewhere; while it is null ApiManage takes the base URL from
     * preferences.
     */
    public static String MonitorUrl;
    public static final String LOGIN = "api/auth";
    public static final String REGISTER = "api/user/user_register/{invitated}";

    public static final String SMS_CODE = "api/sms/send_message/{phone}";
    public static final String OSS_TOKEN = "api/task_resource_token";

    public static final String TASK_RESOURCE = "api/task-resource";
    public static final String TASK_RESOURCE_NEW = "api/task_resource_new";
    public static final String TASK = "api/task";

    public static final String TOURIST_TASK = "api/nologin_task";

    public static final String INVITE_CODE = "api/user_invitation/search_code";
    public static final String MY_APP_LOG = "api/my-app-log";
    /**
     * The query string is part of the path itself, so callers pass no appType for this endpoint.
     */
    public static final String UNDATAAPK = "api/app_version?appType=android";
    public static final String CHANGE_PSW = "api/user/reset_pwd";
    public static final String RESET_PHONE = "api/user/reset_phone";
    public static final String APP_VERSION = "api/app_version";
    public static final String MEDIA = "api/media";
    public static final String CITY = "api/city";
    public static final String PROGRESS = "api/campaign_progress";

    public static final String TOTAL_PROGRESS = "api/task/statistics";
    public static final String TASK_INFO = "api/task/{taskId}";
    public static final String APP_VERSION_CHECK = " api/app-version/check";

    public static final String ADD_TASK_APPRAISE = "api/add-task-appraise/{taskId}";
    public static final String SHOW_TASK_APPRAISEINFO = "api/show-task-appraiseInfo/{taskId}";

    public static final String IN_PARENT = "api/user_cascade/preload_info";
    /**
     * An absolute address, unlike the relative paths resolved against the base URL.
     */
    public static final String resourceUrl  = "http://media-bucket.example/";

    public static final String MESSAGE_COUNT = "api/jpush_message/get_message_count";
    public static final String MESSAGE_LIST = "api/jpush_message/get_list";
    public static final String MESSAGE_CLEAR_ALL = "api/jpush_message/remove_all";
    public static final String MESSAGE_READ = "api/jpush_message/read_message";
    public static final String MESSAGE_READ_ALL = "api/jpush_message/read_all";
    public static final String MESSAGE_MENU = "api/jpush_message/get_menu";
    public static final String CAMPAIGN = "api/campaign";
    public static final String FINISH_LIST = "api/task_resource/finish_list";
}
