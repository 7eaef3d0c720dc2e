/*
 * Binds one list row: a CardView holding text views for bill code, receiver, receiver phone, shelf
 * code and a no-receiver hint, plus an arrow image. mapBindings() fills seven slots, the card at 0
 * and the six views found by id at 1 to 6, and the constructor casts each slot to its field before
 * invalidating. dirtyFlags starts at -1, becomes 1 on invalidateAll() and returns to 0 in
 * executeBindings(), and hasPendingBindings() returns true exactly while it is nonzero.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the in_bound_list_item_0 layout. It has no included layout, so invalidateAll(), hasPendingBindings() and executeBindings()
 * handle only this class's own flag.
 */
public class InBoundListItemBinding extends ViewDataBinding {
    public final CardView cardRoot;
    public final ImageView ivArrow;
    public final TextView tvBillCode;
    public final TextView tvNoReceiverHint;
    public final TextView tvReceiver;
    public final TextView tvReceiverPhone;
    public final TextView tvShelfCode;
    // view tag : in_bound_list_item_0
    private long dirtyFlags = -1L;
    /**
     * Set to null in the static block, since the row includes no other layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives slots 1 to 6 to the six child views; slot 0 is the card root.
     */
    private static final SparseIntArray sViewsWithIds;


    public InBoundListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 slots = card root (0) + six views with ids (1 to 6).
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cardRoot = (CardView) bindings[0];
        // Clears the row's layout tag string; bind() on this view again would no longer match it
        // and would throw.
        this.cardRoot.setTag(null);
        this.ivArrow = (ImageView) bindings[4];
        this.tvBillCode = (TextView) bindings[1];
        this.tvNoReceiverHint = (TextView) bindings[2];
        this.tvReceiver = (TextView) bindings[3];
        this.tvReceiverPhone = (TextView) bindings[6];
        this.tvShelfCode = (TextView) bindings[5];
        // Stores this binding on the card so it can be fetched from the row view.
        setRootTag(root);
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCode, 1);
        sViewsWithIds.put(R.id.tvNoReceiverHint, 2);
        sViewsWithIds.put(R.id.tvReceiver, 3);
        sViewsWithIds.put(R.id.ivArrow, 4);
        sViewsWithIds.put(R.id.tvShelfCode, 5);
        sViewsWithIds.put(R.id.tvReceiverPhone, 6);
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Schedules a later executeBindings(), which only resets the flag.
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Reached only when the flag is 0, after the first executeBindings() pass.
        return false;
    }


    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The row accepts no variables; every call returns false.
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

            // Resetting to 0 under the lock is the only work done in this pass.
            this.dirtyFlags = 0L;
        }
    }


    public static InBoundListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this row layout's exact string, null included, throws.
        if (!"layout/in_bound_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundListItemBinding(bindingComponent, view);
    }
}
