/*
 * A RecyclerView that accepts only a BindingAdapter and asks an OnLoadMoreListener for more data
 * when scrolling stops on the last row. Every listener passed to addOnScrollListener is wrapped in
 * a LoadMoreScrollListener. That wrapper records the last visible position in onScrolled, checks
 * it when the scroll state turns idle, and then forwards both events to the wrapped listener.
 * Before calling onLoadMore, the load-more path calls the adapter's startLoading. The adapter's
 * setData, addData or setError later clear that loading flag, which lets the next request through.
 * setAnimationEnabled is read only inside setAdapter, so it must be called first.
 */
package com.ixvoro.android.twinkle.widget.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class BestRecyclerView extends RecyclerView {

    OnLoadMoreListener loadMoreListener = null;
    private BindingAdapter adapter;
    private boolean animationEnabled = false;

    public BestRecyclerView(Context context) {
        this(context, null);
    }

    public BestRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registers a wrapper with no delegate, so load-more detection works even if the caller
        // never adds a scroll listener.
        addOnScrollListener((OnScrollListener) null);
    }

    @Override
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        // Every registered listener gets its own wrapper, and each wrapper runs the load-more
        // check. Repeated checks on one idle event are stopped by the adapter's loading flag.
        super.addOnScrollListener(new LoadMoreScrollListener(onScrollListener));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The scroll listener calls canLoadMore, isLoading and startLoading on the adapter field,
        // so only a BindingAdapter can support load-more.
        if (!(adapter instanceof BindingAdapter))
            throw new IllegalArgumentException("adapter type error, should use BindingAdapter");
        // The field keeps the unwrapped adapter. The view's own adapter may be the animation
        // wrapper, whose item count the idle check reads through getAdapter().
        this.adapter = (BindingAdapter) adapter;

        if (animationEnabled) {
            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(this.adapter);
            animationAdapter.setDuration(1000);
            animationAdapter.setInterpolator(new BounceInterpolator());
            // With firstOnly off, the scale-in animation plays each time an item is bound, not
            // only the first time it appears.
            animationAdapter.setFirstOnly(false);
            super.setAdapter(animationAdapter);
        } else {
            super.setAdapter(this.adapter);
        }
    }

    /**
     * Returns this so calls can be chained, for example setAnimationEnabled(true) followed by
     * setAdapter.
     */
    public BestRecyclerView setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // Requests more data when scrolling stops on the last item, then forwards to the wrapped listener
    private class LoadMoreScrollListener extends OnScrollListener {

        /**
         * The last visible adapter position from the latest onScrolled. It is 0 until the first
         * scroll event and is updated only for linear-type layout managers.
         */
        private int lastPosition;
        private OnScrollListener delegate;

        public LoadMoreScrollListener(OnScrollListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fires only on idle when lastPosition + 1 equals getAdapter().getItemCount(). For
            // example, with getItemCount() at 21, lastPosition must be 20.
            if (newState == SCROLL_STATE_IDLE && lastPosition + 1 == getAdapter().getItemCount() && loadMoreListener != null) {
                // canLoadMore requires items, more data and no error, and isLoading blocks a
                // second request while one is pending. Loading is marked before the callback runs,
                // so a nested scroll event inside onLoadMore cannot trigger another request.
                if (adapter.canLoadMore() && !adapter.isLoading()) {
                    adapter.startLoading();
                    loadMoreListener.onLoadMore();
                }
            }
            // Forwarding happens after the load-more check, so the delegate receives every event
            // whether or not a load started.
            if (delegate != null)
                delegate.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                lastPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof GridLayoutManager) {
                lastPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }
            if (delegate != null)
                delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
