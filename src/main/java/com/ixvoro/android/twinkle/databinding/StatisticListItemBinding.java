/*
 * Gives typed access to one statistic_list_item row: a CardView root with a date, an arrow, a
 * right-side block and five count labels. mapBindings returns nine slots, 0 for the card and 1 to
 * 8 from the id table. With no variables or includes, a pass only resets the dirty flag, and
 * callers fill the public fields directly.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class StatisticListItemBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes, so no nested binding is created.
        sIncludes = null;
        // Eight ids take slots 1 to 8; with the card that is the 9 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvDate, 1);
        sViewsWithIds.put(R.id.ivArrow, 2);
        sViewsWithIds.put(R.id.llRight, 3);
        sViewsWithIds.put(R.id.tvBillTotal, 4);
        sViewsWithIds.put(R.id.tvPickedNum, 5);
        sViewsWithIds.put(R.id.tvRejectNum, 6);
        sViewsWithIds.put(R.id.tvWaitNum, 7);
        sViewsWithIds.put(R.id.tvDelayNum, 8);
    }
    // views
    public final CardView cardView;
    public final ImageView ivArrow;
    // runtime
    private long dirtyFlags = -1L;

    public StatisticListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 9 must cover slot 8, R.id.tvDelayNum; a smaller count would leave that label
        // out.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        // Clears the card's marker tag so setRootTag can attach this binding to the root.
        this.cardView.setTag(null);
        this.ivArrow = (ImageView) bindings[2];
        this.llRight = (LinearLayout) bindings[3];
        this.tvBillTotal = (TextView) bindings[4];
        this.tvDate = (TextView) bindings[1];
        this.tvDelayNum = (TextView) bindings[8];
        this.tvPickedNum = (TextView) bindings[5];
        this.tvRejectNum = (TextView) bindings[6];
        this.tvWaitNum = (TextView) bindings[7];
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
            // Only the local flag matters; the row has no nested binding.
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
            // Taking and clearing the flag under one lock keeps a concurrent invalidateAll for the
            // next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Final fields placed after the constructor; each is still assigned once there.
     */
    public final LinearLayout llRight;
    public final TextView tvBillTotal;
    public final TextView tvDate;
    public final TextView tvDelayNum;
    public final TextView tvPickedNum;
    public final TextView tvRejectNum;
    public final TextView tvWaitNum;
    public static StatisticListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view not tagged as the statistic_list_item root, throwing a RuntimeException
        // naming the tag found, null included.
        if (!"layout/statistic_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticListItemBinding(bindingComponent, view);
    }

}
