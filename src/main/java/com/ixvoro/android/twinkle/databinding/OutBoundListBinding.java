/*
 * Gives typed access to the views of the out_bound_list layout: a count label, a choose-all
 * button, a swipe-to-refresh container around a BestRecyclerView, and a bottom bar with a finish
 * button, plus the included toolbar. mapBindings walks the view tree once and returns an
 * eight-slot array: slot 0 is the root LinearLayout, slot 1 the toolbar binding, and slots 2 to 7
 * come from the id table. With no variables declared, each pass only clears the dirty flag and
 * runs the toolbar's bindings, and pending-state checks also ask the toolbar.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;

public class OutBoundListBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 8 matches the count given to mapBindings; index 0 says the root holds the "toolbar"
        // include in slot 1, inflated from R.layout.toolbar.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(
            0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Slot numbers here decide the casts below: for example R.id.swipeRefreshLayout goes to
        // slot 4 and R.id.recyclerView to slot 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvListCount, 2);
        sViewsWithIds.put(R.id.btnChooseAll, 3);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.bottom_view, 6);
        sViewsWithIds.put(R.id.btnFinish, 7);
    }
    // views
    public final LinearLayout bottomView;
    public final TextView btnChooseAll;
    public final TextView btnFinish;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbar;
    // runtime
    private long dirtyFlags = -1L;

    public OutBoundListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots with no matching view come back null, so the casts below rely on the layout
        // holding each listed id.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bottomView = (LinearLayout) bindings[6];
        this.btnChooseAll = (TextView) bindings[3];
        this.btnFinish = (TextView) bindings[7];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Once linked as contained, the toolbar forwards its rebind requests to this binding, so
        // both update in one pass.
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's marker tag is dropped here; setRootTag then stores this binding on the root.
        this.rootLayout.setTag(null);
        this.recyclerView = (BestRecyclerView) bindings[5];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[4];
        this.tvListCount = (TextView) bindings[2];
        setRootTag(root);
        // Replaces the starting all-ones flag with 0x1L and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        // Invalidating the toolbar keeps the nested binding in step with this one.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Even with this binding clean, unapplied toolbar work makes the answer true.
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
        synchronized (this) {
            // The flag is copied and reset under the lock that invalidateAll also takes, so an
            // invalidation is never lost between the copy and the reset.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings; this layout has no expressions of its own.
        executeBindingsOn(toolbar);
    }

    /**
     * Declared after the constructor but, being final, assigned exactly once in it like the fields
     * above.
     */
    public final BestRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView tvListCount;
    public static OutBoundListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view tagged as the out_bound_list root; a null or different tag throws a
        // RuntimeException naming that tag.
        if (!"layout/out_bound_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OutBoundListBinding(bindingComponent, view);
    }

}
