package com.ixvoro.android.twinkle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Holds final references to the views of the view_in_bound_select layout: three text choices under
 * a LinearLayout root. There are no includes.
 */
public class ViewInBoundSelectBinding extends android.a.i  {

    /**
     * Null because the layout includes nothing.
     */
    private static final android.a.i.b sIncludes =null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvScan, 1);
        sViewsWithIds.put(R.id.tvManual, 2);
        sViewsWithIds.put(R.id.tvCancel, 3);
    }
    // views
    private final LinearLayout rootLayout;
    public final TextView tvCancel;
    public final TextView tvManual;
    public final TextView tvScan;

    /**
     * Starts at -1, so f is true until the first d.
     */
    private long mDirtyFlags = -1;

    public ViewInBoundSelectBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = a(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCancel = (TextView) bindings[3];
        this.tvManual = (TextView) bindings[2];
        this.tvScan = (TextView) bindings[1];
        a(root);
        e();
    }

    @Override
    public void e() {
        // Flag 1 holds until d clears it.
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
        // Read and zeroed under one lock, so a concurrent e is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewInBoundSelectBinding bind(View view, android.a.d bindingComponent) {
        // A null tag fails this check and throws.
        if (!"layout/view_in_bound_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewInBoundSelectBinding(bindingComponent, view);
    }
}
