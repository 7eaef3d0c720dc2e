package com.ixvoro.android.twinkle.databinding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.widget.recycler.BestRecyclerView;

/**
 * Holds final references to the views of the statistics_detail layout. The included toolbar keeps
 * its own binding, which e, f and d below also reach.
 */
public class StatisticsDetailBinding extends android.a.i  {

    /**
     * Six slots: 0 is the root, 1 is the included toolbar, and 2 to 5 are the ids below. This
     * count and the 6 passed in the constructor must cover the highest index used.
     */
    private static final android.a.i.b sIncludes = new android.a.i.b(6);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.a(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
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
     * Starts at -1, with all 64 bits set, so f reports true even before the constructor calls e.
     */
    private long mDirtyFlags = -1;

    public StatisticsDetailBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the include and id tables above
        final Object[] bindings = a(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.toolbar = (ToolbarBinding) bindings[1];
        b(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (BestRecyclerView) bindings[5];
        this.swipeRefreshLayout = (SwipeRefreshLayout) bindings[4];
        this.tvSelectDate = (TextView) bindings[3];
        this.tvTotalRecords = (TextView) bindings[2];
        a(root);
        // Called last because e reads the toolbar field; if it ran before that field was assigned,
        // it would throw a NullPointerException.
        e();
    }

    @Override
    public void e() {
        // Sets its own flag to 1 and then passes the call on to the toolbar binding, so both
        // report true from f until they are cleared.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        toolbar.e();
        h();
    }

    @Override
    public boolean f() {
        // True while this flag or the toolbar's is nonzero; the toolbar is asked outside this
        // lock.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.f()) {
            return true;
        }
        return false;
    }

    @Override
    protected void d() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock that e uses means an e running at the same time
        // either lands before the read or leaves 1 behind for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        a(toolbar);
    }

    public static StatisticsDetailBinding bind(View view, android.a.d bindingComponent) {
        // A null tag fails too, because equals on the literal returns false for null.
        if (!"layout/statistics_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StatisticsDetailBinding(bindingComponent, view);
    }
}
