package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvoro.android.twinkle.R;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Holds final references to the views of the bar_chart_horizonal layout: a toolbar include and one
 * BarChart. invalidateAll, hasPendingBindings and executeBindings forward to the toolbar.
 */
public class BarChartHorizonalBinding extends ViewDataBinding  {

    /**
     * Three slots: 0 is the root, 1 is the toolbar, and 2 is the chart; this must match the 3 in
     * the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        // The id horizonal_barChart feeds the field horizontalBarChart; the slot-2 view must be a
        // BarChart.
        sViewsWithIds.put(R.id.horizonal_barChart, 2);
    }
    // views
    public final BarChart horizontalBarChart;
    private final ToolbarBinding toolbar;
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1;

    public BarChartHorizonalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the include and id tables above
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.horizontalBarChart = (BarChart) bindings[2];
        this.toolbar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Must come after the toolbar assignment, because invalidateAll calls toolbar.invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Own flag first, then the toolbar's.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if either flag is set; the toolbar is read without this lock.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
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
        // Zeroed under the lock so that a concurrent invalidateAll survives.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static BarChartHorizonalBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag throws too.
        if (!"layout/bar_chart_horizonal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BarChartHorizonalBinding(bindingComponent, view);
    }
}
