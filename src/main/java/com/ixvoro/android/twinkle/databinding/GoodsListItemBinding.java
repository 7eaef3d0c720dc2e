/*
 * Holds the views of one goods list item: a CardView root plus an image, a pickup button and
 * several TextViews. mapBindings returns 11 slots, with the CardView at 0 and the ten id-mapped
 * views at 1 to 10. Unlike most bindings in this package, the root is public, as cardView. The
 * single dirty flag is set at construction and by invalidateAll and cleared by executeBindings. No
 * view content is written during a pass.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/goods_list_item.xml
 */
public class GoodsListItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ten ids fill slots 1 to 10 in declaration order, ivExpLogo first and tvPicked last.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivExpLogo, 1);
        sViewsWithIds.put(R.id.tvBill, 2);
        sViewsWithIds.put(R.id.tvStatus, 3);
        sViewsWithIds.put(R.id.tvReceiverName, 4);
        sViewsWithIds.put(R.id.tvReceiverPhone, 5);
        sViewsWithIds.put(R.id.tvGoodsNumber, 6);
        sViewsWithIds.put(R.id.btnPickup, 7);
        sViewsWithIds.put(R.id.tvSendSMS, 8);
        sViewsWithIds.put(R.id.tvReject, 9);
        sViewsWithIds.put(R.id.tvPicked, 10);
    }
    // views
    public final Button btnPickup;
    /**
     * The root CardView from slot 0; it has no entry in sViewsWithIds because mapBindings always
     * places the root there.
     */
    public final CardView cardView;
    public final ImageView ivExpLogo;
    public final TextView tvBill;
    public final TextView tvGoodsNumber;
    public final TextView tvPicked;
    public final TextView tvReceiverName;
    public final TextView tvReceiverPhone;
    public final TextView tvReject;
    public final TextView tvSendSMS;
    public final TextView tvStatus;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x1 marks the one dirty bit this binding uses; since executeBindings reads
            // no particular bit, any non-zero value triggers the same reset.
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

    public GoodsListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 11: the highest slot, tvPicked at 10, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnPickup = (Button) bindings[7];
        this.cardView = (CardView) bindings[0];
        // cardView is the root, so this clears the "layout/goods_list_item_0" marker and a
        // repeated bind on the same item view throws.
        this.cardView.setTag(null);
        this.ivExpLogo = (ImageView) bindings[1];
        this.tvBill = (TextView) bindings[2];
        this.tvGoodsNumber = (TextView) bindings[6];
        this.tvPicked = (TextView) bindings[10];
        this.tvReceiverName = (TextView) bindings[4];
        this.tvReceiverPhone = (TextView) bindings[5];
        this.tvReject = (TextView) bindings[9];
        this.tvSendSMS = (TextView) bindings[8];
        this.tvStatus = (TextView) bindings[3];

        setRootTag(root);
        // Marks the new binding dirty and requests a pass, even though nothing is bound yet.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flag returns to 0, so hasPendingBindings reports false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }

    public static GoodsListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Adapter code must pass the root inflated with this layout's marker tag; any other view,
        // or one already bound, throws.
        if (!"layout/goods_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GoodsListItemBinding(bindingComponent, view);
    }
}
