/*
 * A data-binding RecyclerView adapter that shows one of four view types: normal items (0), an
 * empty placeholder (-1), an error row (-2) or an optional trailing footer (1). getItemCount and
 * getItemViewType derive the layout from items, the error flag and footerEnabled.
 * onCreateViewHolder records each special holder's type in a map, which onBindViewHolder reads
 * back through getViewType instead of recomputing it from the position. Subclasses implement
 * onBindItem and may override the click, retry and empty hooks. A custom empty, error or footer
 * layout comes with a binder callback that replaces the default binding.
 */
package com.ixvoro.android.twinkle.widget.recycler;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.databinding.EmptyViewBinding;
import com.ixvoro.android.twinkle.databinding.ErrorViewBinding;
import com.ixvoro.android.twinkle.databinding.FooterViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BindingAdapter<T extends ViewDataBinding> extends RecyclerView.Adapter<BindingViewHolder<T>> {

    /**
     * Rows may be of any type; getItem and the item count both read this list directly.
     */
    public List<Object> items = new ArrayList<>();
    private int itemLayoutRes;
    private int emptyLayoutRes = -1;
    private int errorLayoutRes = -1;
    private int footerLayoutRes = -1;
    private boolean itemClickEnabled = true;
    private boolean itemLongClickEnabled = true;
    private boolean error = false;
    private boolean hasMore = false;
    private boolean footerEnabled = false;
    private boolean loading = false;
    private EmptyBinder emptyBinder;
    private ErrorBinder errorBinder;
    private FooterBinder footerBinder;

    /**
     * Only empty, error and footer holders are stored here, keyed by holder instance; normal-item
     * holders are never stored, so a lookup for them yields 0.
     */
    private HashMap<BindingViewHolder, Integer> viewTypes = new HashMap<>();

    public BindingAdapter(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public int getItemViewType(int position) {
        // Precedence is empty (with no error), then error, then footer. For example, with 5 items
        // and the footer enabled, position 5 maps to 1, and positions 0 to 4 fall through to the
        // default type 0.
        return items.isEmpty() && !error ? -1 : (error ? -2 : (footerEnabled && position == getItemCount() - 1 ? 1 : super.getItemViewType(position)));
    }

    @Override
    public int getItemCount() {
        // An empty list or an error shows exactly one row. Otherwise the footer adds one row, so 5
        // items give a count of 6.
        return items.isEmpty() || error ? 1 : (footerEnabled ? items.size() + 1 : items.size());
    }

    @Override
    public BindingViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return BindingViewHolder.create(parent, itemLayoutRes);
        } else if (viewType == -1) {
            BindingViewHolder holder = BindingViewHolder.create(parent, emptyLayoutRes == -1 ? R.layout.empty_view : emptyLayoutRes);
            viewTypes.put(holder, -1);
            return holder;
        } else if (viewType == -2) {
            BindingViewHolder holder = BindingViewHolder.create(parent, errorLayoutRes == -1 ? R.layout.error_view : errorLayoutRes);
            viewTypes.put(holder, -2);
            return holder;
        } else if (viewType == 1) {
            BindingViewHolder holder = BindingViewHolder.create(parent, footerLayoutRes == -1 ? R.layout.footer_view : footerLayoutRes);
            viewTypes.put(holder, 1);
            return holder;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<T> holder, int position) {
        if (getViewType(holder) == -1) {
            if (emptyLayoutRes != -1) {
                // A custom empty layout is bound through emptyBinder; the default layout is cast
                // to EmptyViewBinding and passed to the onBindEmpty hook.
                emptyBinder.bind(holder.getBinding());
            } else {
                onBindEmpty((EmptyViewBinding) holder.getBinding());
            }
        } else if (getViewType(holder) == -2) {
            if (errorLayoutRes != -1) {
                errorBinder.bind(holder.getBinding());
            } else {
                ErrorViewBinding errorViewBinding = (ErrorViewBinding) holder.getBinding();
                // On the default error layout, tapping the error view calls onRetry.
                errorViewBinding.errorView.setOnClickListener(v -> {
                    onRetry();
                });
            }
        } else if (getViewType(holder) == 1) {
            if (footerLayoutRes != -1) {
                footerBinder.bind(holder.getBinding());
            } else {
                FooterViewBinding footerViewBinding = (FooterViewBinding) holder.getBinding();
                // The progress bar is hidden first because a reused footer holder may still show
                // it from an earlier bind. It is shown with a loading message only while hasMore
                // is true; otherwise an end-of-list message appears.
                footerViewBinding.progressBar.setVisibility(View.GONE);
                if (hasMore) {
                    footerViewBinding.progressBar.setVisibility(View.VISIBLE);
                    footerViewBinding.footerText.setText("正在加载更多");
                } else {
                    footerViewBinding.footerText.setText("---------------没有更多了---------------");
                }
            }
        } else {
            onBindItem(holder.getBinding(), position);
            // Click handlers capture the position at bind time. Every data change here goes
            // through notifyDataSetChanged, which rebinds rows and refreshes these positions.
            bindClickListeners(holder, position);
        }
    }

    private void bindClickListeners(BindingViewHolder<T> holder, int position) {
        if (itemClickEnabled)
            holder.getBinding().getRoot().setOnClickListener(v -> onItemClick(holder.getBinding(), position));
        if (itemLongClickEnabled)
            holder.getBinding().getRoot().setOnLongClickListener(v -> {
                onItemLongClick(holder.getBinding(), position);
                // Consumed, so the release after a long press is no click.
                return true;
            });
    }

    public abstract void onBindItem(T binding, int position);

    public void onRetry() {

    }

    public void onBindEmpty(EmptyViewBinding binding) {

    }

    public void onItemClick(T binding, int position) {

    }

    public void onItemLongClick(T binding, int position) {

    }

    public List<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Out-of-range positions return null, including the footer position, which equals
        // items.size().
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Replaces all rows and clears the loading flag. Null data leaves the list empty, so the empty
     * row is shown, unless the error flag is set.
     */
    public void setData(boolean hasMore, List<?> data) {
        this.loading = false;
        this.hasMore = hasMore;
        items.clear();
        if (data != null)
            items.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(boolean hasMore, List<?> data) {
        this.loading = false;
        this.hasMore = hasMore;
        // Null or empty data appends nothing, but the refresh still runs, so the footer reflects
        // the new hasMore.
        if (data != null && !data.isEmpty())
            items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Package-private; BestRecyclerView calls it just before onLoadMore. setData, addData and
     * setError undo it.
     */
    void startLoading() {
        loading = true;
    }

    /**
     * While error is true, a single error row replaces all items. Setting it back to false
     * restores the list.
     */
    public void setError(boolean error) {
        this.loading = false;
        this.error = error;
        notifyDataSetChanged();
    }

    boolean canLoadMore() {
        // For example, with 10 items, hasMore true and no error, this returns true; an empty list
        // never loads more.
        return !items.isEmpty() && hasMore && !error;
    }

    boolean isLoading() {
        return loading;
    }

    public BindingAdapter<T> setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
        return this;
    }

    /**
     * When the layout is not -1, onBindViewHolder calls errorBinder directly, so the binder must
     * be non-null.
     */
    public BindingAdapter<T> setErrorView(int errorLayoutRes, ErrorBinder errorBinder) {
        this.errorLayoutRes = errorLayoutRes;
        this.errorBinder = errorBinder;
        return this;
    }

    public BindingAdapter<T> setFooterView(int footerLayoutRes, FooterBinder footerBinder) {
        this.footerLayoutRes = footerLayoutRes;
        this.footerBinder = footerBinder;
        return this;
    }

    public int getViewType(BindingViewHolder holder) {
        // Holders not found in the map, which are normal items, report type 0.
        return viewTypes.get(holder) != null ? viewTypes.get(holder) : 0;
    }

    public interface EmptyBinder {
        void bind(ViewDataBinding binding);
    }

    public interface ErrorBinder {
        void bind(ViewDataBinding binding);
    }

    public interface FooterBinder {
        void bind(ViewDataBinding binding);
    }
}
