package com.quavovio.monitor.presenter.implePresenter;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the Subscriptions of a presenter's requests together so they can be released at once.
 */
public class BasePresenterImpl {

    private CompositeSubscription compositeSubscription;

    protected void addSubscription(Subscription subscription) {
        // Created lazily, and again after unsubcrible, because an unsubscribed
        // CompositeSubscription unsubscribes anything added to it later.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }

    /**
     * Cancels every pending request. The presenter can be used again afterwards: the next request
     * starts a new CompositeSubscription.
     */
    public void unsubcrible() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }
}
