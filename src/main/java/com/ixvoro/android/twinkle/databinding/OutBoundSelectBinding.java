/*
 * Exposes the list and the two action texts of view_out_bound_select as fields. The id table sends
 * recyclerView, tvCancel and tvOk to slots 1 to 3, mapBindings fills a four-slot array with the
 * root at 0, and the constructor casts each slot. There are no includes, variables or observed
 * fields, so a rebind only resets the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/view_out_bound_select.xml: the list of bills to choose from
 * and the cancel and confirm actions.
 */
public class OutBoundSelectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other layout.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.tvCancel, 2);
        sViewsWithIds.put(R.id.tvOk, 3);
    }
    // views
    public final RecyclerView recyclerView;
    private final LinearLayout rootLayout;
    public final TextView tvCancel;
    public final TextView tvOk;

    // runtime
    private long mDirtyFlags = -1;

    public OutBoundSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 plus the three ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the layout tag after lookup; setRootTag then tags the root with this binding.
        this.rootLayout.setTag(null);
        this.tvCancel = (TextView) bindings[2];
        this.tvOk = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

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
            // True from invalidateAll until the next executeBindings.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Nothing is bound, so resetting the flag under the lock is the whole pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static OutBoundSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws when the root's tag belongs to a different layout.
        if (!"layout/view_out_bound_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OutBoundSelectBinding(bindingComponent, view);
    }
}
