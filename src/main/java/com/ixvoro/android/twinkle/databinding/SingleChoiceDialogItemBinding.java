/*
 * Gives typed access to one single_choice_dialog_item row: a RelativeLayout root holding a radio
 * image and a label. mapBindings returns three slots, 0 for the root and 1 and 2 from the id
 * table. There are no variables, so a pass only resets the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class SingleChoiceDialogItemBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes in this row.
        sIncludes = null;
        // Two ids take slots 1 and 2, giving 3 slots with the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivRadio, 1);
        sViewsWithIds.put(R.id.tvItem, 2);
    }
    // views
    public final ImageView ivRadio;
    /**
     * Unlike most roots in these bindings, this one is public, so callers can reach the row
     * container directly.
     */
    public final RelativeLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public SingleChoiceDialogItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 3 covers slots 0 to 2; slot 2 is the TextView for R.id.tvItem.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's marker tag before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        this.ivRadio = (ImageView) bindings[1];
        this.tvItem = (TextView) bindings[2];
        setRootTag(root);
        // Replaces the all-ones start value with 0x1L and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending work is a nonzero local flag only.
            if (dirtyFlags != 0) {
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
            // Copy and reset happen under one lock, so a later invalidateAll still takes effect.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public final TextView tvItem;
    public static SingleChoiceDialogItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag found unless the view has the
        // single_choice_dialog_item marker, null tag included.
        if (!"layout/single_choice_dialog_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleChoiceDialogItemBinding(bindingComponent, view);
    }

}
