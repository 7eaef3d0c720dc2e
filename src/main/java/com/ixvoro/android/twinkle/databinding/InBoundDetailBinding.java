/*
 * Binds the inbound detail layout: a toolbar, six text views for the parcel and its receiver, and
 * a delete button. The constructor maps the view tree into nine slots using the static tables,
 * casts each slot to its field and then calls invalidateAll(), which also invalidates the toolbar.
 * With no variables declared, dirtyFlags is the only state: 1 after invalidateAll(), reported by
 * hasPendingBindings() together with the toolbar's state, and reset to 0 by executeBindings(),
 * whose only work is the toolbar's bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class InBoundDetailBinding extends ViewDataBinding {
    public final Button btnDelete;
    public final TextView tvBillCode;
    public final TextView tvCustomCode;
    public final TextView tvExpress;
    public final TextView tvReceiver;
    public final TextView tvReceiverPhone;
    public final TextView tvShelf;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbarBinding;
    // view tag : in_bound_detail_0
    private long dirtyFlags = -1L;
    /**
     * One include entry, the toolbar at slot 1 inside root slot 0; its size must equal the 9
     * passed to mapBindings().
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-to-slot table; the slots 2 to 8 it assigns are the indices the constructor casts from.
     */
    private static final SparseIntArray sViewsWithIds;


    public InBoundDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 = root + toolbar + seven views with ids, matching the highest slot read below, 8.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnDelete = (Button) bindings[8];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        // Links the toolbar binding to this one so it is run through executeBindingsOn() from this
        // binding's executeBindings().
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the layout tag string that bind() checked; setRootTag() below then attaches this
        // binding to the root.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[2];
        this.tvCustomCode = (TextView) bindings[7];
        this.tvExpress = (TextView) bindings[3];
        this.tvReceiver = (TextView) bindings[4];
        this.tvReceiverPhone = (TextView) bindings[5];
        this.tvShelf = (TextView) bindings[6];
        setRootTag(root);
        // Called only after toolbarBinding is assigned, because invalidateAll() forwards to it.
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes
                .setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCode, 2);
        sViewsWithIds.put(R.id.tvExpress, 3);
        sViewsWithIds.put(R.id.tvReceiver, 4);
        sViewsWithIds.put(R.id.tvReceiverPhone, 5);
        sViewsWithIds.put(R.id.tvShelf, 6);
        sViewsWithIds.put(R.id.tvCustomCode, 7);
        sViewsWithIds.put(R.id.btnDelete, 8);
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marked pending under the lock before the toolbar and requestRebind() calls run.
            this.dirtyFlags = 1L;
        }
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            // The starting value -1 is nonzero, so a fresh binding reports pending work.
            if (this.dirtyFlags != 0L) {
                return true;
            }

        }
        // Only consulted when the own flag is 0; a pending toolbar alone makes the result true.
        if (this.toolbarBinding.hasPendingBindings()) {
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
        synchronized (this) {

            long dirtyFlags = this.dirtyFlags;

            // Reset while holding the lock, so it cannot interleave with invalidateAll() setting
            // it to 1.
            this.dirtyFlags = 0L;
        }
        // Runs the toolbar's bindings after the flag is reset.
        executeBindingsOn(this.toolbarBinding);
    }


    public static InBoundDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not exactly this layout's string, including a null tag, by
        // throwing a RuntimeException.
        if (!"layout/in_bound_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundDetailBinding(bindingComponent, view);
    }
}
