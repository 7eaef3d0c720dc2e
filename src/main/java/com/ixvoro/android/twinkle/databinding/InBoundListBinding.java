/*
 * Binds the inbound list layout: a toolbar, a count text, a receiver-info text, a RecyclerView, an
 * add row and a submit button. The constructor maps the view tree into seven slots, casts each
 * one, clears the root's layout tag, attaches itself to the root and then invalidates itself and
 * the toolbar. Unlike the other screens here, rootLayout is a public field. dirtyFlags, set by
 * invalidateAll() and cleared by executeBindings(), plus the toolbar's own state, decide what
 * hasPendingBindings() returns.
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

public class InBoundListBinding extends ViewDataBinding {
    public final Button btnSubmit;
    public final LinearLayout llAdd;
    public final RecyclerView recyclerView;
    /**
     * Public here, so screen code can reach the root LinearLayout directly.
     */
    public final LinearLayout rootLayout;
    public final TextView tvCount;
    public final TextView tvReceiverInfo;
    private final ToolbarBinding toolbarBinding;
    // view tag : in_bound_list_0
    private long dirtyFlags = -1L;
    /**
     * A seven-slot include table with the toolbar at slot 1 under root slot 0.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Assigns slots 2 to 6 to the five views found by id.
     */
    private static final SparseIntArray sViewsWithIds;


    public InBoundListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 = root + toolbar + five views with ids; the constructor reads slots 0 to 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnSubmit = (Button) bindings[6];
        this.llAdd = (LinearLayout) bindings[5];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        // Makes the toolbar binding a child of this one, so the toolbar's bindings are run through
        // this binding.
        setContainedBinding(this.toolbarBinding);
        this.recyclerView = (RecyclerView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the layout tag string, so calling bind() on this root again throws.
        this.rootLayout.setTag(null);
        this.tvCount = (TextView) bindings[2];
        this.tvReceiverInfo = (TextView) bindings[3];
        setRootTag(root);
        // Runs last, because invalidateAll() calls toolbarBinding.invalidateAll().
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes
                .setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvCount, 2);
        sViewsWithIds.put(R.id.tvReceiverInfo, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.llAdd, 5);
        sViewsWithIds.put(R.id.btnSubmit, 6);
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock before the toolbar and requestRebind() calls.
            this.dirtyFlags = 1L;
        }
        // Invalidates the included toolbar along with this layout.
        this.toolbarBinding.invalidateAll();
        // Schedules a later executeBindings() pass.
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            // A nonzero own flag wins. Otherwise the result is whatever the toolbar's hasPendingBindings() returns.
            if (this.dirtyFlags != 0L) {
                return true;
            }

        }
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, so each call returns false.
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

            // Set to 0 under the lock, so an invalidateAll() that arrives later marks it pending
            // again.
            this.dirtyFlags = 0L;
        }
        // Runs the toolbar's pending bindings; this layout binds nothing of its own.
        executeBindingsOn(this.toolbarBinding);
    }


    public static InBoundListBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or a different layout's tag fails the exact string match and throws.
        if (!"layout/in_bound_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundListBinding(bindingComponent, view);
    }
}
