/*
 * Gives typed access to the statistics layout: previous and next arrows around a month label, a
 * BarChart, a horizon image, a Toolbar and a RecyclerView. mapBindings returns eight slots, 0 for
 * the root LinearLayout and 1 to 7 from the id table. The toolbar here is a plain view found by
 * id, not an included binding, so invalidation, pending checks and each pass touch only this
 * binding's own flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.github.mikephil.charting.charts.BarChart;

public class StatisticsBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes: the toolbar below is looked up by id instead.
        sIncludes = null;
        // Seven ids take slots 1 to 7, for example R.id.barChart in slot 4 and R.id.recyclerView
        // in slot 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivSelectPrevious, 1);
        sViewsWithIds.put(R.id.tvMonth, 2);
        sViewsWithIds.put(R.id.ivSelectNext, 3);
        sViewsWithIds.put(R.id.barChart, 4);
        sViewsWithIds.put(R.id.ivHorizon, 5);
        // The toolbar id maps to slot 6, which the constructor casts to a support Toolbar view.
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.recyclerView, 7);
    }
    // views
    public final ImageView ivSelectNext;
    public final ImageView ivSelectPrevious;
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1L;

    public StatisticsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each slot is cast to its field's type; the BarChart comes from slot 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.barChart = (BarChart) bindings[4];
        this.ivHorizon = (ImageView) bindings[5];
        this.ivSelectNext = (ImageView) bindings[3];
        this.ivSelectPrevious = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's marker tag before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[7];
        this.toolbar = (Toolbar) bindings[6];
        this.tvMonth = (TextView) bindings[2];
        setRootTag(root);
        // Sets the flag to 0x1L in place of its all-ones start and schedules the first pass.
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
            // With no nested binding, a nonzero local flag is the only pending state.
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
            // Copy and reset share the lock with invalidateAll, so no invalidation is lost between
            // them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Final fields declared after the constructor, each still assigned once there.
     */
    public final BarChart barChart;
    public final ImageView ivHorizon;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    public final TextView tvMonth;
    public static StatisticsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying the statistics marker tag is accepted; any other or missing tag
        // throws.
        if (!"layout/statistics_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticsBinding(bindingComponent, view);
    }

}
