/*
 * Binds the goods_manage screen: a LinearLayout root with a Toolbar, tabs, two ordering TextViews,
 * a SwipeRefreshLayout and a BestRecyclerView. Unlike the screens that include the toolbar layout,
 * here the Toolbar is a plain view found by id, so no nested binding is kept. mapBindings fills
 * seven slots, the root at 0 and the six views at 1 to 6. The dirty flag is the only runtime
 * state, and a binding pass just clears it.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;

/**
 * Binding for the layout res/layout/goods_manage.xml
 */
public class GoodsManageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar is matched by id like any other view, so it lands in slot 1 as a Toolbar,
        // not as an included binding.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tabs, 2);
        sViewsWithIds.put(R.id.tvOrderByInstorage, 3);
        sViewsWithIds.put(R.id.tvOrderByUpdate, 4);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
    }
    // views
    private final LinearLayout mRoot;
    public final BestRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TabLayout tabs;
    /**
     * A plain Toolbar view; invalidateAll and executeBindings do not forward anything to it.
     */
    public final Toolbar toolbar;
    public final TextView tvOrderByInstorage;
    public final TextView tvOrderByUpdate;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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

    public GoodsManageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: root at 0 and ids at 1 to 6, recyclerView being the last.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        // Removes the "layout/goods_manage_0" marker from the root, so bind rejects this view if
        // called on it again.
        this.mRoot.setTag(null);
        this.recyclerView = (BestRecyclerView) bindings[6];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[5];
        this.tabs = (TabLayout) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        this.tvOrderByInstorage = (TextView) bindings[3];
        this.tvOrderByUpdate = (TextView) bindings[4];

        setRootTag(root);
        // Runs after every field is assigned; the flag is set and a pass is requested.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // With no variables, nothing else happens in the pass once the flag is reset.
            mDirtyFlags = 0;
        }
    }

    public static GoodsManageBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag differs, or is null, produces a RuntimeException that includes the tag
        // found.
        if (!"layout/goods_manage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GoodsManageBinding(bindingComponent, view);
    }
}
