/*
 * Wraps the single TextView of one bt_eof_dialog_item row, which is the row's root. mapBindings is
 * asked for one slot with no lookup tables, and the constructor takes slot 0. Every rebind only
 * clears the dirty flag, because the layout binds no values.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

/**
 * Binding for one bt_eof_dialog_item row: a TextView that is the root itself.
 */
public class BtEofDialogItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null: the root TextView is the only bound view, and it always sits in slot 0.
        sViewsWithIds = null;
    }
    // views
    public final TextView textView;
    // runtime
    private long mDirtyFlags = -1;

    public BtEofDialogItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.textView = (TextView) bindings[0];
        // Removes the tag bind() matched, before setRootTag stores this binding on the view.
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
            // Stays true from invalidateAll until executeBindings has reset the flag.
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
            // The only work here: the flag is reset under the same lock invalidateAll uses.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static BtEofDialogItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A row from any other layout carries a different tag and is refused here.
        if (!"layout/bt_eof_dialog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BtEofDialogItemBinding(bindingComponent, view);
    }
}
