/*
 * Gives typed access to the views of one scan_list_item_in_bound row: bill and custom code labels,
 * a receiver block with name and phone, a hint shown for no receiver, and a delete icon.
 * mapBindings walks the row once and returns eight slots, 0 for the root LinearLayout and 1 to 7
 * from the id table. With no variables or includes, a pass only clears the dirty flag, so callers
 * fill the public fields directly.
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

public class ScanListItemInBoundBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so no nested binding needs invalidating or running.
        sIncludes = null;
        // Ids take slots 1 to 7 in order; adding an id means raising the count passed to
        // mapBindings above 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCode, 1);
        sViewsWithIds.put(R.id.tvCustomCode, 2);
        sViewsWithIds.put(R.id.llReceiver, 3);
        sViewsWithIds.put(R.id.tvReceiverName, 4);
        sViewsWithIds.put(R.id.tvReceiverPhone, 5);
        sViewsWithIds.put(R.id.tvNoReceiverHint, 6);
        sViewsWithIds.put(R.id.ivDelete, 7);
    }
    // views
    public final ImageView ivDelete;
    public final LinearLayout llReceiver;
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public ScanListItemInBoundBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each slot is then cast to the type of its field; for example slot 3, R.id.llReceiver,
        // becomes a LinearLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivDelete = (ImageView) bindings[7];
        this.llReceiver = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's marker tag is cleared and setRootTag then attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[1];
        this.tvCustomCode = (TextView) bindings[2];
        this.tvNoReceiverHint = (TextView) bindings[6];
        this.tvReceiverName = (TextView) bindings[4];
        this.tvReceiverPhone = (TextView) bindings[5];
        setRootTag(root);
        // The binding starts at -1L (every bit set); invalidateAll sets 0x1L and schedules the
        // first pass.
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
            // Only the local flag is checked, since there is no nested binding.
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
            // Taking and clearing the flag under one lock means an invalidateAll arriving
            // afterwards is kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Final fields declared after the constructor; each is still assigned once there.
     */
    public final TextView tvBillCode;
    public final TextView tvCustomCode;
    public final TextView tvNoReceiverHint;
    public final TextView tvReceiverName;
    public final TextView tvReceiverPhone;
    public static ScanListItemInBoundBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not tagged as the scan_list_item_in_bound root, throwing a
        // RuntimeException that names the tag found, null included.
        if (!"layout/scan_list_item_in_bound_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ScanListItemInBoundBinding(bindingComponent, view);
    }

}
