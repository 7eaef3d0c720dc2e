/*
 * Holds final references to the views of the update_explain_list_item layout: a CardView root and
 * four TextViews. mapBindings fills a five-slot array from the static id table, and the
 * constructor casts each slot into its field. invalidateAll then marks the binding pending and
 * requests a rebind. No variables or observed fields exist, so executeBindings only clears
 * mDirtyFlags. bind checks the root's layout tag before constructing an instance.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class UpdateExplainListItemBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null;
    /**
     * The four ids map to slots 1 through 4; slot 0 is the CardView root, which needs no entry in
     * this table.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvVersionLabel, 1);
        sViewsWithIds.put(R.id.tvVersion, 2);
        sViewsWithIds.put(R.id.tvUpdateTime, 3);
        sViewsWithIds.put(R.id.tvDetailData, 4);
    }
    // views
    public final CardView cardView;
    public final TextView tvDetailData;
    public final TextView tvUpdateTime;
    public final TextView tvVersion;
    public final TextView tvVersionLabel;

    /**
     * Starts at -1, nonzero, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public UpdateExplainListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // The size passed to mapBindings, 5, is the root plus the four id entries, so every index
        // used in these casts lies between 0 and 4.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.tvDetailData = (TextView) bindings[4];
        this.tvUpdateTime = (TextView) bindings[3];
        this.tvVersion = (TextView) bindings[2];
        this.tvVersionLabel = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag 1 marks this binding pending until executeBindings clears it.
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
        // Read and cleared under one lock, so no concurrent invalidateAll is lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static UpdateExplainListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws before a binding is created, so bind accepts only
        // the root of this layout.
        if (!"layout/update_explain_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpdateExplainListItemBinding(bindingComponent, view);
    }
}
