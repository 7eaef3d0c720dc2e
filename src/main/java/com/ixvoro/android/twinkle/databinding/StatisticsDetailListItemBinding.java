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
 * Holds final references to the views of one statistics_detail_list_item row, rooted at a
 * CardView. It has no includes, so the flag logic covers only this binding.
 */
public class StatisticsDetailListItemBinding extends ViewDataBinding  {

    /**
     * Null because the layout includes nothing; every slot comes from the id table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivExpLogo, 1);
        sViewsWithIds.put(R.id.tvExpressInfo, 2);
        sViewsWithIds.put(R.id.tvStatus, 3);
        sViewsWithIds.put(R.id.tvInBoundTime, 4);
        sViewsWithIds.put(R.id.tvPickup, 5);
        sViewsWithIds.put(R.id.tvUpdateTime, 6);
    }
    // views
    public final CardView cardView;
    public final ImageView ivExpLogo;
    public final TextView tvExpressInfo;
    public final TextView tvInBoundTime;
    public final TextView tvPickup;
    public final TextView tvStatus;
    public final TextView tvUpdateTime;

    /**
     * Starts at -1, which is nonzero, so hasPendingBindings is true until executeBindings first clears it.
     */
    private long mDirtyFlags = -1;

    public StatisticsDetailListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.ivExpLogo = (ImageView) bindings[1];
        this.tvExpressInfo = (TextView) bindings[2];
        this.tvInBoundTime = (TextView) bindings[4];
        this.tvPickup = (TextView) bindings[5];
        this.tvStatus = (TextView) bindings[3];
        this.tvUpdateTime = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag 1 marks this binding as pending until executeBindings sets it back to 0.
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
        // Read and cleared under the same lock as invalidateAll and hasPendingBindings, so no concurrent set is lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static StatisticsDetailListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A missing tag also throws, since the literal never equals null.
        if (!"layout/statistics_detail_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticsDetailListItemBinding(bindingComponent, view);
    }
}
