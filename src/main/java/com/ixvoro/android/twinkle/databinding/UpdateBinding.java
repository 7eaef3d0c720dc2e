package com.ixvoro.android.twinkle.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Holds final references to the views of the update layout, including its toolbar include. e, f
 * and d forward to the toolbar binding.
 */
public class UpdateBinding extends android.a.i  {

    /**
     * Eight slots: 0 is the root, 1 is the toolbar include, and 2 to 7 are the ids below; this
     * must match the 8 in the constructor.
     */
    private static final android.a.i.b sIncludes = new android.a.i.b(8);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.a(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds.put(R.id.topPanel, 2);
        sViewsWithIds.put(R.id.TvTitle, 3);
        sViewsWithIds.put(R.id.TvVersion, 4);
        sViewsWithIds.put(R.id.BtnUpdateExplain, 5);
        // The id BtnCHeckUpdate ends up in the field btnCheckUpdate; both name the slot-6
        // LinearLayout.
        sViewsWithIds.put(R.id.BtnCHeckUpdate, 6);
        sViewsWithIds.put(R.id.llExceptionUpload, 7);
    }
    // views
    public final LinearLayout btnCheckUpdate;
    public final LinearLayout btnUpdateExplain;
    public final TextView tvTitle;
    public final TextView tvVersion;
    public final LinearLayout llExceptionUpload;
    private final ToolbarBinding toolbar;
    private final LinearLayout rootLayout;
    public final ImageView topPanel;

    private long mDirtyFlags = -1;

    public UpdateBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the include and id tables above
        final Object[] bindings = a(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // These casts throw ClassCastException if a slot holds another view type; slots 5, 6 and 7
        // must be LinearLayouts.
        this.btnCheckUpdate = (LinearLayout) bindings[6];
        this.btnUpdateExplain = (LinearLayout) bindings[5];
        this.tvTitle = (TextView) bindings[3];
        this.tvVersion = (TextView) bindings[4];
        this.llExceptionUpload=(LinearLayout) bindings[7];
        this.toolbar = (ToolbarBinding) bindings[1];
        b(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topPanel = (ImageView) bindings[2];
        a(root);
        // Runs after every field is set, because e calls toolbar.e and would throw a
        // NullPointerException on an unassigned toolbar.
        e();
    }

    @Override
    public void e() {
        synchronized (this) {
            // Own flag first, then the toolbar's, so f is true for both until they are cleared.
            mDirtyFlags = 0x1L;
        }
        toolbar.e();
        h();
    }

    @Override
    public boolean f() {
        // True if this flag or the toolbar's is nonzero; the toolbar is checked without holding
        // this lock.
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
        // Swapping the flags to 0 under the lock keeps a concurrent e from being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        a(toolbar);
    }

    public static UpdateBinding bind(View view, android.a.d bindingComponent) {
        // A null tag also fails and throws.
        if (!"layout/update_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpdateBinding(bindingComponent, view);
    }
}
