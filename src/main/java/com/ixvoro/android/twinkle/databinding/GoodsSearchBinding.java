/*
 * Binds the goods_search screen: a search field with clear and scan controls, a search trigger, a
 * result count, a SwipeRefreshLayout around a BestRecyclerView, and an included toolbar held as a
 * ToolbarBinding. mapBindings fills nine slots: the LinearLayout root at 0, the toolbar at 1 and
 * seven id-mapped views at 2 to 8. The toolbar is registered as a contained binding, so
 * invalidation, the pending check and execution all reach it. A pass clears this binding's flag
 * and then runs the toolbar's bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;

/**
 * Binding for the layout res/layout/goods_search.xml
 */
public class GoodsSearchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 9 to match the slot count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Slots 2 to 8 follow the include in slot 1; recyclerView at 8 is the highest index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etSearchGoods, 2);
        sViewsWithIds.put(R.id.ivClear, 3);
        sViewsWithIds.put(R.id.tvScan, 4);
        sViewsWithIds.put(R.id.btnSearch, 5);
        sViewsWithIds.put(R.id.tvSearchCount, 6);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
    }
    // views
    public final TextView btnSearch;
    public final EditText etSearchGoods;
    public final ImageView ivClear;
    private final LinearLayout mRoot;
    public final BestRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView tvScan;
    public final TextView tvSearchCount;
    /**
     * Private nested binding for the included toolbar; the overrides below depend on it being set
     * in the constructor.
     */
    private final ToolbarBinding toolbar;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Invalidates the toolbar too, so a full refresh reaches the included layout.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The whole screen counts as pending while the toolbar has work, even if this binding's
        // own flag is clear.
        if (toolbar.hasPendingBindings()) {
            return true;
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

    public GoodsSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 = root + toolbar include + 7 id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnSearch = (TextView) bindings[5];
        this.etSearchGoods = (EditText) bindings[2];
        this.ivClear = (ImageView) bindings[3];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Links the toolbar to this binding as its container; invalidateAll at the end of the
        // constructor needs the field already assigned.
        setContainedBinding(this.toolbar);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.recyclerView = (BestRecyclerView) bindings[8];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[7];
        this.tvScan = (TextView) bindings[4];
        this.tvSearchCount = (TextView) bindings[6];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The toolbar's bindings run as part of this pass, after the parent's flag is cleared.
        executeBindingsOn(toolbar);
    }

    public static GoodsSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/goods_search_0" is accepted; a root bound once has lost that
        // tag and throws.
        if (!"layout/goods_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GoodsSearchBinding(bindingComponent, view);
    }
}
