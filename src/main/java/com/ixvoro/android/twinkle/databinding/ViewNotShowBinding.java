/*
 * Keeps typed references to the note layout's root LinearLayout (slot 0) and its check box (slot
 * 1). The constructor maps the inflated tree, clears the root's layout tag, stores the binding on
 * the root and marks it dirty. invalidateAll sets the single dirty bit and requests a rebind, and
 * executeBindings only clears it, because nothing is bound from variables. bind accepts only a
 * view whose tag names this layout.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/view_not_show.xml: the note shown before the landscape chart
 * and its "don't show again" check box.
 */
public class ViewNotShowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 1);
    }
    // views
    public final CheckBox checkBox;
    private final LinearLayout rootLayout;

    // runtime
    private long mDirtyFlags = -1;

    public ViewNotShowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 for the root and 1 for the check box, matching the id table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until executeBindings runs.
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
        synchronized (this) {
            // Reading and zeroing under the lock ends the pending state; no views need updating.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewNotShowBinding bind(View view, DataBindingComponent bindingComponent) {
        // A wrong or missing tag throws rather than casting views from some other layout.
        if (!"layout/view_not_show_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewNotShowBinding(bindingComponent, view);
    }
}
