/*
 * Presenter contract for the main screens: each method starts a request from its inputs and
 * returns void, so results reach the view asynchronously.
 */
package com.quavovio.monitor.presenter;

import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.request.ProgressRequest;
import com.quavovio.monitor.request.TaskRequest;

import java.util.List;

public interface MainPresenter {

    void unDataAPK();

    void Login(String userName, String pwd);

    void media();

    void city();

    void campaign();

    /**
     * Paging and filters travel inside the request object, so one call loads one page.
     */
    void task(TaskRequest request);

    void progress(ProgressRequest request);

    void totalProgress();

    void taskResource(String id);

    void taskDetail(String taskId);

    void isParentNo();

    void getInViteCode();

    void commitListTaskResource(List<ListCacheBean2> resources);

    void commitTaskResource(List<ListCacheBean2> resources);

    void taskInfo(String id);
}
