/*
 * Exposes the views of the error_view layout: a RelativeLayout root and the TextView errorView.
 * mapBindings fills a two-slot array that the constructor casts into the fields. The constructor
 * then stores this binding on the root and calls invalidateAll. One dirty flag, guarded by the
 * object lock, records whether a binding pass is pending, and executeBindings clears it without
 * touching any view.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/error_view.xml
 */
public class ErrorViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Registers vError for slot 1, which the constructor casts to TextView; a view of another
        // type under that id would fail the cast with a ClassCastException.
        sViewsWithIds.put(R.id.vError, 1);
    }
    // views
    private final RelativeLayout mRoot;
    public final TextView errorView;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released, so the scheduling step does not hold this binding's
        // monitor.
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

    public ErrorViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 matches the highest slot used plus one: root at 0, vError at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mRoot = (RelativeLayout) bindings[0];
        // The root's plain tag held the "layout/error_view_0" marker; clearing it makes bind
        // refuse this view afterwards.
        this.mRoot.setTag(null);
        this.errorView = (TextView) bindings[1];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ErrorViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // bind is the checked entry point: it accepts only a view whose tag is exactly this marker
        // string.
        if (!"layout/error_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ErrorViewBinding(bindingComponent, view);
    }
}
