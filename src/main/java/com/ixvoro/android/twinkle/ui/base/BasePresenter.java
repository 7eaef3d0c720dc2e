/*
 * Base presenter that holds its view weakly, hands subclasses a dynamic proxy of that view, and
 * owns one NetworkRepository. The proxy forwards a call to the real view only while the weak
 * reference still resolves and returns null otherwise, so callbacks that arrive after detach or
 * after garbage collection are dropped. detach clears the reference and disposes the repository.
 * The login data sync is a callback chain of site info, couriers, shelves and reject reasons,
 * where each success stores its data and starts the next step; the chain ends in the goToMain
 * hook, and any failure calls resetLoginButton.
 */
package com.ixvoro.android.twinkle.ui.base;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.model.Express;
import com.ixvoro.android.twinkle.base.model.Rejection;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.model.response.ShelfResModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BasePresenter<T extends ViewContext> implements MvpPresenter {

    /**
     * detach clears this field and sets it to null, and the proxy handler checks this field to
     * decide whether to forward a call.
     */
    private WeakReference<T> viewRef;
    protected NetworkRepository requester;
    protected T viewProxy;

    public BasePresenter(T view) {
        viewRef = new WeakReference<>(view);
        ViewInvocationHandler h = new ViewInvocationHandler(viewRef.get());
        // Only the interfaces declared directly by the view's own class are proxied, not those of
        // its superclasses, so getView() reaches only methods of those interfaces.
        viewProxy = (T) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(), h);
        requester = new NetworkRepository();
    }

    @Override
    public void detach() {
        // The reference is cleared only while the view is still reachable, but the repository is
        // disposed either way.
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
        }
        if (requester != null) {
            requester.dispose();
        }

    }

    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    protected T getView() {
        // Returns the proxy, never the raw view, so calls made after detach return null instead of
        // reaching the view.
        return viewProxy;
    }

    /**
     * 基础数据同步, one step after the other: site info, couriers, shelves, reject reasons, then
     * goToMain. A failed step ends the chain in resetLoginButton.
     */
    public void syncUserInfo() {
        // First step: store the site info in SessionManager, then fetch the couriers.
        requester.getSiteInfo(new SyncStep<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo siteInfo) {
                SessionManager.getInstance().setSiteInfo(siteInfo);
                syncExpressInfo();
            }
        });
    }

    public void syncExpressInfo() {
        requester.getExpresses(new SyncStep<List<Express>>() {
            @Override
            public void onSuccess(List<Express> expresses) {
                // Persist the courier list before moving on to the shelves.
                SpConfig.getInstance().saveExpressList(expresses);
                syncGoodsInfo();
            }
        });
    }

    public void syncGoodsInfo() {
        requester.getShelves(new SyncStep<List<ShelfResModel>>() {
            @Override
            public void onSuccess(List<ShelfResModel> shelves) {
                // Only the shelf names are kept; serviceSiteCode is dropped.
                List<String> names = new ArrayList<>();
                for (ShelfResModel shelf : shelves) {
                    names.add(shelf.name);
                }
                SpConfig.getInstance().saveShelfList(names);
                syncReceiveInfo();
            }
        });
    }

    public void syncReceiveInfo() {
        requester.getRejections(new SyncStep<List<Rejection>>() {
            @Override
            public void onSuccess(List<Rejection> rejections) {
                SpConfig.getInstance().saveRejectList(rejections);
                // Last step of the chain; goToMain does nothing unless a subclass overrides it.
                goToMain();
            }
        });
    }

    /**
     * Hook called once every sync step has succeeded; it is empty in this class.
     */
    public void goToMain() {
    }

    /**
     * Hook called when any sync step fails; it is empty in this class.
     */
    public void resetLoginButton() {
    }

    /**
     * Shared failure handling logs the code and message and calls resetLoginButton; because no
     * later step is started, one failure stops the chain.
     */
    private abstract class SyncStep<R> implements NetworkRepository.ResultCallback<R> {
        @Override
        public void onFailure(String code, String msg) {
            Logger.error("BasePresenter", "sync failed: " + code + ", " + msg);
            resetLoginButton();
        }
    }

    /**
     * Forwards calls to the view only while it is still attached.
     */
    private class ViewInvocationHandler implements InvocationHandler {

        private WeakReference<ViewContext> view;

        ViewInvocationHandler(ViewContext view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
            // Checks the presenter's viewRef instead of this handler's own reference, so detach
            // stops forwarding even though this reference is never cleared.
            if (isViewAttached())
                return method.invoke(view.get(), args);
            else {
                Logger.info("BasePresenter", "view is not attached");
                // Every call made while the view is detached returns null.
                return null;
            }
        }
    }
}
