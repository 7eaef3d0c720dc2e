/*
 * Binds the home screen, whose root is a SwipeRefreshLayout wrapping an app bar with a collapsing
 * toolbar, three AnimateNumView counters, shortcut TextViews and a NestedScrollView holding a
 * BestRecyclerView. mapBindings fills 16 slots: the root at 0 and fifteen id-mapped views at 1 to
 * 15. The root is exposed as swipeRefreshLayout rather than kept private. The toolbar is a plain
 * Toolbar found by id, so no nested binding is kept. The dirty flag is the only runtime state, and
 * a binding pass just clears it.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.widget.AnimateNumView;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;

/**
 * Binding for the layout res/layout/home.xml
 */
public class HomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // swipeRefreshLayout has no entry here because it is the root and always lands in slot 0;
        // the table starts at slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.collapsing, 2);
        sViewsWithIds.put(R.id.vTollCollapsed, 3);
        sViewsWithIds.put(R.id.tvServiceName, 4);
        sViewsWithIds.put(R.id.tvInBoundNum, 5);
        sViewsWithIds.put(R.id.tvOutBoundNum, 6);
        sViewsWithIds.put(R.id.tvDelayNum, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.tvItemInBound, 9);
        sViewsWithIds.put(R.id.tvItemScanOutBound, 10);
        sViewsWithIds.put(R.id.tvItemWaitBound, 11);
        sViewsWithIds.put(R.id.tvItemOutBound, 12);
        sViewsWithIds.put(R.id.tvItemGoodsSearch, 13);
        // The id nest_scroll is exposed as the field nestScroll.
        sViewsWithIds.put(R.id.nest_scroll, 14);
        sViewsWithIds.put(R.id.recyclerView, 15);
    }
    // views
    public final AppBarLayout appBarLayout;
    public final CollapsingToolbarLayout collapsing;
    public final NestedScrollView nestScroll;
    public final BestRecyclerView recyclerView;
    /**
     * The root view from slot 0, exposed for direct use.
     */
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final Toolbar toolbar;
    /**
     * Three counters, tvInBoundNum, tvOutBoundNum and tvDelayNum, come from slots 5, 6 and 7, cast
     * to AnimateNumView rather than TextView.
     */
    public final AnimateNumView tvDelayNum;
    public final AnimateNumView tvInBoundNum;
    public final TextView tvItemGoodsSearch;
    public final TextView tvItemInBound;
    public final TextView tvItemOutBound;
    public final TextView tvItemScanOutBound;
    public final TextView tvItemWaitBound;
    public final AnimateNumView tvOutBoundNum;
    public final TextView tvServiceName;
    public final LinearLayout vTollCollapsed;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag write is locked, so a concurrent executeBindings cannot clear it between
            // the write and requestRebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero flag, including the initial -1, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 16: the highest registered slot, recyclerView at 15, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.collapsing = (CollapsingToolbarLayout) bindings[2];
        this.nestScroll = (NestedScrollView) bindings[14];
        this.recyclerView = (BestRecyclerView) bindings[15];
        // The root comes from slot 0 as the SwipeRefreshLayout, not as a LinearLayout as in most
        // layouts here.
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[0];
        // Clears the "layout/home_0" marker on the root, so bind will not accept this view again.
        this.swipeRefreshLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[8];
        this.tvDelayNum = (AnimateNumView) bindings[7];
        this.tvInBoundNum = (AnimateNumView) bindings[5];
        this.tvItemGoodsSearch = (TextView) bindings[13];
        this.tvItemInBound = (TextView) bindings[9];
        this.tvItemOutBound = (TextView) bindings[12];
        this.tvItemScanOutBound = (TextView) bindings[10];
        this.tvItemWaitBound = (TextView) bindings[11];
        this.tvOutBoundNum = (AnimateNumView) bindings[6];
        this.tvServiceName = (TextView) bindings[4];
        this.vTollCollapsed = (LinearLayout) bindings[3];

        setRootTag(root);
        // Called last, once all sixteen slots are cast into fields, to mark the binding dirty and
        // request a pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reset under the lock, so the flag and hasPendingBindings agree once the pass begins.
            mDirtyFlags = 0;
        }
    }

    public static HomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Checks the marker before construction; a wrong or missing tag throws before any cast.
        if (!"layout/home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeBinding(bindingComponent, view);
    }
}
