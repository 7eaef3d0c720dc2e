/*
 * Holds final references to the views of the view_in_bound_select layout: a private root
 * LinearLayout and three public TextViews. mapBindings fills a four-slot array from the static id
 * table, and the constructor casts slots 0 to 3 into fields. It then calls invalidateAll, which
 * sets the dirty flag and requests a rebind. With no variables or observed fields, executeBindings
 * only clears that flag. bind builds an instance once the root's layout tag matches.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class ViewInBoundSelectBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null;
    /**
     * The three ids take slots 1 to 3 after the root at slot 0, which matches the size 4 given to
     * mapBindings.
     */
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
     * Starts at -1, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ViewInBoundSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCancel = (TextView) bindings[3];
        this.tvManual = (TextView) bindings[2];
        this.tvScan = (TextView) bindings[1];
        // Stores this binding on the root view only after every field is assigned, so a lookup
        // through the root finds a fully built binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag 1 holds until executeBindings clears it.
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
        // Read and zeroed under one lock, so a concurrent invalidateAll is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewInBoundSelectBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag fails here too, because equals on the literal returns false for null.
        if (!"layout/view_in_bound_select_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewInBoundSelectBinding(bindingComponent, view);
    }
}
