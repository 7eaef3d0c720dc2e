/*
 * Gives typed access to the sg_purchase layout: a root LinearLayout holding the included toolbar
 * and a FrameLayout, flSG. mapBindings returns three slots: root, toolbar binding and flSG.
 * Invalidation and pending checks cover both this binding and the toolbar, and a pass runs only
 * the toolbar's bindings, since this layout declares no variables.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvoro.android.twinkle.R;

public class SgPurchaseBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: root, toolbar and the single id-mapped FrameLayout; the same 3 goes to
        // mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Entry 0 says the root holds the "toolbar" include, bound into slot 1 from
        // R.layout.toolbar.
        sIncludes.setIncludes(
            0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Only R.id.flSG is looked up by id, landing in slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flSG, 2);
    }
    // views
    public final FrameLayout flSG;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbar;
    // runtime
    private long dirtyFlags = -1L;

    public SgPurchaseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.flSG = (FrameLayout) bindings[2];
        this.toolbar = (ToolbarBinding) bindings[1];
        // The contained toolbar routes its rebind requests through this binding so both refresh
        // together.
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the marker tag from the root; setRootTag then stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        // Also marks the toolbar dirty, so one call refreshes both.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar's pending work counts for the whole layout.
        if (toolbar.hasPendingBindings()) {
            return true;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings; this layout binds nothing itself.
        executeBindingsOn(toolbar);
    }


    public static SgPurchaseBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag found unless the view carries the sg_purchase
        // marker, including when the tag is null.
        if (!"layout/sg_purchase_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SgPurchaseBinding(bindingComponent, view);
    }

}
