/*
 * Holds typed references to the views of the pickup-bill layout and runs the data-binding
 * bookkeeping for it. The layout has no variables or expressions to bind. The constructor maps the
 * inflated tree into a slot array using the static id table, picks each view out by slot, tags the
 * root and marks everything dirty. invalidateAll sets the dirty flag and requests a rebind, and
 * executeBindings only clears that flag. So hasPendingBindings reports true from construction
 * until the first rebind has run.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for view_pick_up_bill: code/mobile radio buttons, the entry field and the two actions.
 */
public class PickUpBillBinding extends ViewDataBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array that mapBindings returns.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; the ids take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rbCode, 1);
        sViewsWithIds.put(R.id.rbMobile, 2);
        sViewsWithIds.put(R.id.tvPickupLabel, 3);
        sViewsWithIds.put(R.id.etPickupInfo, 4);
        sViewsWithIds.put(R.id.tvCancel, 5);
        sViewsWithIds.put(R.id.tvOk, 6);
    }
    // views
    public final EditText etPickupInfo;
    public final RadioButton rbCode;
    public final RadioButton rbMobile;
    private final LinearLayout rootLayout;
    public final TextView tvCancel;
    public final TextView tvOk;
    public final TextView tvPickupLabel;
    // runtime
    private long mDirtyFlags = -1;

    public PickUpBillBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 is the root plus the six ids. Each slot read below must match the table in the static
        // block, or a view would be cast to the wrong type and fail.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.etPickupInfo = (EditText) bindings[4];
        this.rbCode = (RadioButton) bindings[1];
        this.rbMobile = (RadioButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag, which bind checked, is cleared here; setRootTag then records this
        // binding on the root view.
        this.rootLayout.setTag(null);
        this.tvCancel = (TextView) bindings[5];
        this.tvOk = (TextView) bindings[6];
        this.tvPickupLabel = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit stands for "everything changed"; any nonzero value counts as pending in
            // hasPendingBindings.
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

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the same lock as invalidateAll ends the pending
        // state; there is nothing to apply to the views.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static PickUpBillBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag. A view from another layout, or
        // one with no tag, throws here instead of being mapped into the wrong slots.
        if (!"layout/view_pick_up_bill_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PickUpBillBinding(bindingComponent, view);
    }
}
