/*
 * Gives code direct, final references to the views of the update_dialog layout: a root
 * LinearLayout, a ProgressBar, a NumberProgressBar and a TextView. The static id table tells
 * mapBindings which array slot each view lands in. The constructor casts those slots into fields
 * and then marks itself pending with invalidateAll. bind builds an instance only after checking
 * the root view's layout tag. The layout declares no variables, so the dirty flag is the only
 * state, and executeBindings just clears it.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class UpdateDialogBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null;
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is kept for the root,
     * so the ids start at 1 and the array size is 4.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.tvMessage, 2);
        sViewsWithIds.put(R.id.scheduleProgressBar, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final ProgressBar progressBar;
    public final NumberProgressBar scheduleProgressBar;
    public final TextView tvMessage;

    /**
     * Starts at -1, nonzero, so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public UpdateDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Slot 0 is the root LinearLayout; clearing its tag removes the layout tag that bind
        // checked, before setRootTag stores this binding on the root.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.scheduleProgressBar = (NumberProgressBar) bindings[3];
        this.tvMessage = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag 1 holds until executeBindings resets it to 0.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear happen under one lock, so an invalidateAll running alongside is not dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static UpdateDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag also fails this check, because equals on a string literal returns false for
        // null, so only a root inflated from update_dialog is accepted.
        if (!"layout/update_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpdateDialogBinding(bindingComponent, view);
    }
}
