/*
 * Binds one row of view_out_bound_select_item. tvExpress sits in slot 1, tvBillCode in slot 2 and
 * the LinearLayout root in slot 0 of a three-entry array that mapBindings fills. With no
 * variables, includes or observed fields, the binding's rebinds only clear its dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for one view_out_bound_select_item row: the courier and the bill code. The root is
 * public, because the dialog marks the chosen row as selected on it.
 */
public class OutBoundSelectItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvExpress, 1);
        sViewsWithIds.put(R.id.tvBillCode, 2);
    }
    // views
    public final LinearLayout rootLayout;
    /**
     * Field order differs from slot order; the constructor's casts follow the id table, not this
     * list.
     */
    public final TextView tvBillCode;
    public final TextView tvExpress;

    // runtime
    private long mDirtyFlags = -1;

    public OutBoundSelectItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the row's layout tag once it has been looked up; setRootTag then tags the root
        // with this binding.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[2];
        this.tvExpress = (TextView) bindings[1];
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
            // Pending only between invalidateAll and the next executeBindings.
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
            // The pass only resets the flag, as no view receives a bound value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static OutBoundSelectItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rows inflated from another layout fail this tag check.
        if (!"layout/view_out_bound_select_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OutBoundSelectItemBinding(bindingComponent, view);
    }
}
