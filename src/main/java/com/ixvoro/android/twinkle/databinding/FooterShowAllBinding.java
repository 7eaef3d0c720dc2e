/*
 * Wraps the footer_show_all layout, whose root is itself the single TextView exposed as
 * showAllText. Because no inner view is looked up by id, mapBindings needs just one slot. The
 * constructor attaches the binding to the root and marks it dirty. The object lock guards the
 * dirty flag, which executeBindings clears.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

/**
 * Binding for the layout res/layout/footer_show_all.xml
 */
public class FooterShowAllBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table is needed: the only view referenced is the root, which mapBindings places in
        // slot 0 on its own.
        sViewsWithIds = null;
    }
    // views
    public final TextView showAllText;

    // runtime
    private long mDirtyFlags = -1;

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

    public FooterShowAllBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 1: the array holds only the root TextView at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.showAllText = (TextView) bindings[0];
        // showAllText is the root here, so clearing its tag removes the "layout/footer_show_all_0"
        // marker and blocks a repeated bind on it.
        this.showAllText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and reset happen under one lock, so an invalidateAll arriving mid-pass leaves
            // the flag set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FooterShowAllBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/footer_show_all_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FooterShowAllBinding(bindingComponent, view);
    }
}
