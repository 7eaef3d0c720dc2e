/*
 * Gives typed access to the single_choice_dialog layout: a title, a RecyclerView for the choices
 * and a select button inside a root LinearLayout. mapBindings returns four slots, 0 for the root
 * and 1 to 3 from the id table. The binding holds no variables, so each pass only resets the dirty
 * flag set by invalidateAll.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class SingleChoiceDialogBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so no nested binding is created.
        sIncludes = null;
        // Three ids take slots 1 to 3; with the root that gives the 4 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.btnSelect, 3);
    }
    // views
    public final Button btnSelect;
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public SingleChoiceDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots are then cast by type: slot 3, R.id.btnSelect, becomes a Button.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnSelect = (Button) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's marker tag so setRootTag can attach this binding.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.tvTitle = (TextView) bindings[1];
        setRootTag(root);
        // Sets the flag to 0x1L in place of its all-ones start and schedules a pass.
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
            // Only this binding's flag is checked; there is no nested binding.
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
            // Copy and reset share the lock with invalidateAll, so no invalidation is lost between
            // them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Final fields declared after the constructor, still assigned once inside it.
     */
    public final RecyclerView recyclerView;
    public final TextView tvTitle;
    public static SingleChoiceDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged as the single_choice_dialog root; any other or missing tag
        // throws.
        if (!"layout/single_choice_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SingleChoiceDialogBinding(bindingComponent, view);
    }

}
