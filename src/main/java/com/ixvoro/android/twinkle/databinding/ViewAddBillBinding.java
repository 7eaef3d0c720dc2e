/*
 * Exposes the views of the view_add_bill layout as final fields: an EditText, five TextViews and a
 * private root LinearLayout. The static table gives each id an index in the array mapBindings
 * returns, and the constructor casts by those indices, so the table and the casts must change
 * together. After the fields are set, invalidateAll marks the binding pending and requests a
 * rebind. executeBindings later only resets the flag, because the layout has no variables. bind is
 * the entry point for an already inflated view and rejects any root whose tag does not name this
 * layout.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class ViewAddBillBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null;
    /**
     * Index 0 is reserved for the root, so the six ids take indices 1 to 6, which matches the size
     * 7 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvExpress, 1);
        sViewsWithIds.put(R.id.tvShelf, 2);
        sViewsWithIds.put(R.id.tvCustomCode, 3);
        sViewsWithIds.put(R.id.etBillCode, 4);
        sViewsWithIds.put(R.id.tvCancel, 5);
        sViewsWithIds.put(R.id.tvOK, 6);
    }
    // views
    public final EditText etBillCode;
    private final LinearLayout rootLayout;
    public final TextView tvCancel;
    public final TextView tvCustomCode;
    public final TextView tvExpress;
    public final TextView tvOK;
    public final TextView tvShelf;

    /**
     * Starts at -1, so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ViewAddBillBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // etBillCode reads index 4, the slot given to R.id.etBillCode in the table; reading a slot
        // that holds a view of another type would throw ClassCastException.
        this.etBillCode = (EditText) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCancel = (TextView) bindings[5];
        this.tvCustomCode = (TextView) bindings[3];
        this.tvExpress = (TextView) bindings[1];
        this.tvOK = (TextView) bindings[6];
        this.tvShelf = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag 1 holds until executeBindings sets it back to 0.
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
        // Read and clear under one lock, so a concurrent invalidateAll is not dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewAddBillBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a null or foreign tag with a RuntimeException that names the tag it found.
        if (!"layout/view_add_bill_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewAddBillBinding(bindingComponent, view);
    }
}
