/*
 * Wraps the popup_copy layout, whose root is a single TextView. Both lookup tables are empty, so
 * mapBindings returns one slot holding that root. The binding has no variables, so each pass only
 * resets the dirty flag that invalidateAll sets.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class PopupCopyBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no id-mapped views: the root is the only view found.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final TextView copyText;
    // runtime
    private long dirtyFlags = -1L;

    public PopupCopyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A count of 1 means slot 0, the root TextView, is the whole result.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.copyText = (TextView) bindings[0];
        // Clears the root's marker tag before setRootTag stores this binding on it.
        this.copyText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x1L and schedules the first pass.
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
            // Copy and reset share the lock with invalidateAll, so no invalidation slips between
            // them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }


    public static PopupCopyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag found unless the view carries the popup_copy
        // marker; a missing tag fails too.
        if (!"layout/popup_copy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupCopyBinding(bindingComponent, view);
    }

}
