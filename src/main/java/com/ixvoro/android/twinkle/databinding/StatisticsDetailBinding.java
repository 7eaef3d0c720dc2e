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

/**
 * Holds final references to the views of the statistics_detail layout. The included toolbar keeps
 * its own binding, which invalidateAll, hasPendingBindings and executeBindings below also reach.
 */
public class StatisticsDetailBinding extends ViewDataBinding  {

    /**
     * Six slots: 0 is the root, 1 is the included toolbar, and 2 to 5 are the ids below. This
     * count and the 6 passed in the constructor must cover the highest index used.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds.put(R.id.tvTotalRecords, 2);
        sViewsWithIds.put(R.id.tvSelectDate, 3);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
    }
    // views
    private final ToolbarBinding toolbar;
    private final LinearLayout rootLayout;
    public final BestRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView tvSelectDate;
    public final TextView tvTotalRecords;

    /**
     * Starts at -1, with all 64 bits set, so hasPendingBindings reports true even before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    public StatisticsDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the include and id tables above
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.toolbar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (BestRecyclerView) bindings[5];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[4];
        this.tvSelectDate = (TextView) bindings[3];
        this.tvTotalRecords = (TextView) bindings[2];
        setRootTag(root);
        // Called last because invalidateAll reads the toolbar field; if it ran before that field was assigned,
        // it would throw a NullPointerException.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets its own flag to 1 and then passes the call on to the toolbar binding, so both
        // report true from hasPendingBindings until they are cleared.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while this flag or the toolbar's is nonzero; the toolbar is asked outside this
        // lock.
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
        // Reading and zeroing under the lock that invalidateAll uses means an invalidateAll running at the same time
        // either lands before the read or leaves 1 behind for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static StatisticsDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag fails too, because equals on the literal returns false for null.
        if (!"layout/statistics_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticsDetailBinding(bindingComponent, view);
    }
}
