/*
 * Gives typed access to the views of one out_bound_list_item row: a CardView root holding two
 * images and five text views. With no included layouts, mapBindings fills an eight-slot array
 * where slot 0 is the card and slots 1 to 7 come from the id table. The binding declares no
 * variables, so its pass only resets the dirty flag; the row's content is set through the public
 * view fields.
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

public class OutBoundListItemBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes: every slot holds a plain view.
        sIncludes = null;
        // Seven ids map to slots 1 to 7; with the root in slot 0 that gives the 8 passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.CBGetCode, 1);
        sViewsWithIds.put(R.id.ivExpLogo, 2);
        sViewsWithIds.put(R.id.tvBillInfo, 3);
        sViewsWithIds.put(R.id.tvStatus, 4);
        sViewsWithIds.put(R.id.tvReceiverName, 5);
        sViewsWithIds.put(R.id.tvReceiverPhone, 6);
        sViewsWithIds.put(R.id.tvShelf, 7);
    }
    // views
    public final TextView tvReceiverName;
    public final TextView tvReceiverPhone;
    public final TextView tvShelf;
    public final CardView cardView;
    // runtime
    private long dirtyFlags = -1L;

    public OutBoundListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array is indexed by the slots above, for example slot 1 holds the ImageView for
        // R.id.CBGetCode.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.CBGetCode = (ImageView) bindings[1];
        this.cardView = (CardView) bindings[0];
        // Drops the card's layout marker tag so setRootTag can store this binding on the root.
        this.cardView.setTag(null);
        this.ivExpLogo = (ImageView) bindings[2];
        this.tvBillInfo = (TextView) bindings[3];
        this.tvReceiverName = (TextView) bindings[5];
        this.tvReceiverPhone = (TextView) bindings[6];
        this.tvShelf = (TextView) bindings[7];
        this.tvStatus = (TextView) bindings[4];
        setRootTag(root);
        // Changes the flag from its all-ones start value to 0x1L and schedules a pass.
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
            // Only this binding's own flag counts, as the row holds no nested binding.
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
            // Read and reset happen together under the lock, so a later invalidateAll always sets
            // the flag again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * These final fields sit after the constructor, which still assigns each of them once.
     */
    public final ImageView CBGetCode;
    public final ImageView ivExpLogo;
    public final TextView tvBillInfo;
    public final TextView tvStatus;
    public static OutBoundListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not the out_bound_list_item marker is rejected with a
        // RuntimeException naming the tag found, null included.
        if (!"layout/out_bound_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OutBoundListItemBinding(bindingComponent, view);
    }

}
