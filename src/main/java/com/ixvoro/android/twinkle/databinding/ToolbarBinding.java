package com.ixvoro.android.twinkle.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

/**
 * Binds the toolbar layout, whose only view is its root. The other bindings here wrap it for their
 * included toolbar.
 */
public class ToolbarBinding extends android.a.i  {

    private static final android.a.i.b sIncludes =null;
    /**
     * Null because the only slot, 0, is the root itself and has no id entry.
     */
    private static final SparseIntArray sViewsWithIds =null;
    // views
    public final Toolbar toolbar;

    private long mDirtyFlags = -1;

    public ToolbarBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // the layout's only view is its root toolbar
        final Object[] bindings = a(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.toolbar = (Toolbar) bindings[0];
        this.toolbar.setTag(null);
        a(root);
        e();
    }

    @Override
    public void e() {
        // Flag 1 stays set until d clears it; callers that include this binding forward their e
        // here.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        h();
    }

    @Override
    public boolean f() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void d() {
        long dirtyFlags = 0;
        // Read and cleared under one lock so that a concurrent e is kept.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ToolbarBinding bind(View view, android.a.d bindingComponent) {
        // A null tag fails this check and throws.
        if (!"layout/toolbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolbarBinding(bindingComponent, view);
    }
}
