/*
 * Gives typed access to the views of one scan_list_item_out_bound row: a logo image, an express
 * label, a bill code and a receiver block with name and phone. mapBindings walks the row once and
 * returns seven slots, 0 for the root LinearLayout and 1 to 6 from the id table. No variables or
 * includes exist, so a pass only clears the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class ScanListItemOutBoundBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so every slot holds a plain view.
        sIncludes = null;
        // Six ids take slots 1 to 6, which with the root gives 7 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivExpLogo, 1);
        sViewsWithIds.put(R.id.tvExpress, 2);
        sViewsWithIds.put(R.id.tvBillCode, 3);
        sViewsWithIds.put(R.id.llReceiver, 4);
        sViewsWithIds.put(R.id.tvReceiverName, 5);
        sViewsWithIds.put(R.id.tvReceiverPhone, 6);
    }
    // views
    public final ImageView ivExpLogo;
    public final LinearLayout llReceiver;
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public ScanListItemOutBoundBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 7 must cover the highest slot, 6 for R.id.tvReceiverPhone; a smaller count
        // would leave that view out.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivExpLogo = (ImageView) bindings[1];
        this.llReceiver = (LinearLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's marker tag so setRootTag can store this binding there instead.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[3];
        this.tvExpress = (TextView) bindings[2];
        this.tvReceiverName = (TextView) bindings[5];
        this.tvReceiverPhone = (TextView) bindings[6];
        setRootTag(root);
        // Turns the all-ones start value into 0x1L and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work is just a nonzero local flag here.
            if (dirtyFlags != 0) {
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
            // Copy and reset share the lock with invalidateAll, so a concurrent invalidation
            // survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Final fields placed after the constructor, still assigned once inside it.
     */
    public final TextView tvBillCode;
    public final TextView tvExpress;
    public final TextView tvReceiverName;
    public final TextView tvReceiverPhone;
    public static ScanListItemOutBoundBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying the scan_list_item_out_bound marker tag is accepted; anything else
        // throws with the tag in the message.
        if (!"layout/scan_list_item_out_bound_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScanListItemOutBoundBinding(bindingComponent, view);
    }

}
