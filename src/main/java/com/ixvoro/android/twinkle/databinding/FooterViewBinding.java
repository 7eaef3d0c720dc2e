/*
 * Binds the footer_view layout, giving direct access to a RelativeLayout root, a ProgressBar and a
 * TextView exposed as footerText. mapBindings collects the three views into an array in one pass.
 * The constructor casts each slot into its field, attaches the binding to the root and marks it
 * dirty. The dirty flag is the only shared state, and the layout has no variables, so
 * executeBindings just clears it.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/footer_view.xml
 */
public class FooterViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow registration order, not field order: tvFooter is slot 1 and
        // progressBar is slot 2, with the root in slot 0.
        sViewsWithIds.put(R.id.tvFooter, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
    }
    // views
    private final RelativeLayout mRoot;
    public final ProgressBar progressBar;
    public final TextView footerText;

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

    public FooterViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 covers slots 0 to 2; a new id added to sViewsWithIds needs this count raised to
        // its slot plus one, or the lookup would overrun the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        // Read from slot 2 to match the progressBar registration; swapping it with slot 1 would
        // cast the TextView to ProgressBar and throw.
        this.progressBar = (ProgressBar) bindings[2];
        this.footerText = (TextView) bindings[1];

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

    public static FooterViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated with the footer_view marker tag, or already bound once, fails here
        // with a RuntimeException.
        if (!"layout/footer_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FooterViewBinding(bindingComponent, view);
    }
}
