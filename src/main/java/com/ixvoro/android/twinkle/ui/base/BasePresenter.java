package com.ixvoro.android.twinkle.ui.base;

import com.ixvoro.android.twinkle.api.NetworkRepository;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BasePresenter<T extends ViewContext> implements MvpPresenter {

    private WeakReference<T> viewRef;
    protected NetworkRepository requester;
    protected T viewProxy;

    /**
     * The view is wrapped in a proxy that forwards interface calls only while the weak reference
     * still holds the view.
     */
    public BasePresenter(T view) {
        viewRef = new WeakReference<>(view);
        ViewInvocationHandler h = new ViewInvocationHandler(viewRef.get());
        // T must be one of the interfaces declared directly by the view's class, or using the cast
        // result fails.
        viewProxy = (T) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(), h);
        requester = new NetworkRepository();
    }

    @Override
    public void detach() {
        // After detach the proxy drops every call and returns null; the requester is disposed
        // either way.
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
        }
        if (requester != null) {
            requester.dispose2();
        }

    }

    private boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    protected T getView() {
        return viewProxy;
    }

    /**
     * Forwards calls to the view only while it is still attached.
     */
    private class ViewInvocationHandler implements InvocationHandler {

        private ViewContext view;

        ViewInvocationHandler(ViewContext view) {
            this.view = view;
        }

        @Override
        public Object invoke(Object o, Method method, Object[] args) throws Throwable {
            if (isViewAttached())
                return method.invoke(view, args);
            else {
                Logger.info("BasePresenter", "view is not attached");
                return null;
            }
        }
    }
}
