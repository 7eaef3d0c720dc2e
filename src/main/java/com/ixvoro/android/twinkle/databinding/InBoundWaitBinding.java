/*
 * Binds the waiting-for-inbound list layout: a toolbar, a search field with a clear icon, a count
 * text, a RecyclerView and two buttons. The constructor maps the view tree into eight slots, casts
 * each slot to its field, clears the root's layout tag, stores itself on the root and then
 * invalidates itself and the toolbar. The only binding state is dirtyFlags, which invalidateAll()
 * sets to 1 and executeBindings() clears before running the toolbar's bindings;
 * hasPendingBindings() also asks the toolbar.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * 快递待入库列表页 binding
 */
public class InBoundWaitBinding extends ViewDataBinding {
    /**
     * Public views read from fixed slots 2 to 7, in the order given by sViewsWithIds.
     */
    public final Button btnClear;
    public final Button btnReInBound;
    public final EditText etSearch;
    public final ImageView ivClear;
    public final RecyclerView recyclerView;
    public final TextView tvCount;
    private final ToolbarBinding toolbarBinding;
    private final LinearLayout rootLayout;
    // view tag : in_bound_wait_0
    private long dirtyFlags = -1L;
    /**
     * Shared include table: the toolbar at slot 1 under root slot 0, sized to the eight slots
     * used.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Assigns slots 2 to 7 to the six views found by id.
     */
    private static final SparseIntArray sViewsWithIds;


    public InBoundWaitBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 slots = root (0) + toolbar (1) + six views with ids (2 to 7).
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnClear = (Button) bindings[6];
        this.btnReInBound = (Button) bindings[7];
        this.etSearch = (EditText) bindings[2];
        this.ivClear = (ImageView) bindings[3];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        // Registers the toolbar as a contained binding so it is run through this one's
        // executeBindings().
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag string, so a repeat bind() on the same root throws.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[5];
        this.tvCount = (TextView) bindings[4];
        // Attaches this binding to the root view for later lookup.
        setRootTag(root);
        // Must follow the toolbarBinding assignment, because invalidateAll() forwards to it.
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes
                .setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etSearch, 2);
        sViewsWithIds.put(R.id.ivClear, 3);
        sViewsWithIds.put(R.id.tvCount, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.btnClear, 6);
        sViewsWithIds.put(R.id.btnReInBound, 7);
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock before the toolbar and requestRebind() calls.
            this.dirtyFlags = 1L;
        }
        // Invalidating the toolbar keeps the included layout in the same rebind.
        this.toolbarBinding.invalidateAll();
        // Requests a later executeBindings() rather than binding at once.
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            // Own flag first under the lock, then the toolbar's hasPendingBindings() outside it. Either one pending
            // returns true.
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
        // No variable ids exist for this layout, so each call returns false.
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

            // Zeroed inside the lock, so a later invalidateAll() marks the binding pending again.
            this.dirtyFlags = 0L;
        }
        // The toolbar's pending bindings are the only work this pass does.
        executeBindingsOn(this.toolbarBinding);
    }


    public static InBoundWaitBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the tag is exactly this layout's string; a null tag fails too.
        if (!"layout/in_bound_wait_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundWaitBinding(bindingComponent, view);
    }
}
