/*
 * Exposes the crash page's reopen button as a field and drives the included ToolbarBinding.
 * mapBindings fills three slots from the include table and the id table, and the constructor casts
 * them. Invalidate, pending and execute calls are all passed on to the toolbar, since the page
 * itself binds no values.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for crash_page: the root, an included toolbar and the reopen button.
 */
public class CrashPageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: the root at 0, the toolbar include at 1, btnReopen at 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnReopen, 2);
    }
    // views
    public final Button btnReopen;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbar;
    // runtime
    private long mDirtyFlags = -1;

    public CrashPageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three matches the IncludedLayouts size, that is, the highest slot, 2, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnReopen = (Button) bindings[2];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Makes this binding the toolbar's container, so the toolbar's rebinds go through this
        // binding.
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that bind() checked; setRootTag then records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The toolbar's flags are set before the rebind request, so that one request covers both.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work left in the toolbar keeps this binding pending as well.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Applies the toolbar's own bindings as part of this pass.
        executeBindingsOn(toolbar);
    }

    public static CrashPageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses roots tagged for any other layout.
        if (!"layout/crash_page_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CrashPageBinding(bindingComponent, view);
    }
}
