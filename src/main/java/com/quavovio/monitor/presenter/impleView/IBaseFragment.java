package com.quavovio.monitor.presenter.impleView;

/**
 * View callbacks of ManPaiImpl. The String passed with a keyed result tells the view which request
 * it answers.
 */
public interface IBaseFragment {

    void updateList(Object obj);

    /**
     * type names the request being answered; updateList(Object) carries no such key.
     */
    void updateList(Object obj, String type);

    void hidProgressDialog();

    void showError(String error);
}
