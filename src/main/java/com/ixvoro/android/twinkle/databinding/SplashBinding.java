/*
 * Gives typed access to the splash layout: a RelativeLayout root and a skip label. mapBindings
 * returns two slots, the root and the TextView for R.id.tvSkip. The binding has no variables, so
 * its pass only resets the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class SplashBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so no nested binding exists.
        sIncludes = null;
        // The skip label is the only id-mapped view, in slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvSkip, 1);
    }
    // views
    public final TextView tvSkip;
    private final RelativeLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public SplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 for the root, 1 for the skip label.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the root's marker tag so setRootTag can store this binding there.
        this.rootLayout.setTag(null);
        this.tvSkip = (TextView) bindings[1];
        setRootTag(root);
        // Sets the flag to 0x1L in place of its all-ones start and schedules a pass.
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
            // Copy and reset share the lock with invalidateAll, so an invalidation arriving later
            // is kept.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }


    public static SplashBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged as the splash root; any other tag, or none, throws with the
        // tag in the message.
        if (!"layout/splash_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SplashBinding(bindingComponent, view);
    }

}
