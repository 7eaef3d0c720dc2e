package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Holds final references to the views of the update layout, including its toolbar include. invalidateAll, hasPendingBindings
 * and executeBindings forward to the toolbar binding.
 */
public class UpdateBinding extends ViewDataBinding  {

    /**
     * Eight slots: 0 is the root, 1 is the toolbar include, and 2 to 7 are the ids below; this
     * must match the 8 in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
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

    public UpdateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the include and id tables above
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // These casts throw ClassCastException if a slot holds another view type; slots 5, 6 and 7
        // must be LinearLayouts.
        this.btnCheckUpdate = (LinearLayout) bindings[6];
        this.btnUpdateExplain = (LinearLayout) bindings[5];
        this.tvTitle = (TextView) bindings[3];
        this.tvVersion = (TextView) bindings[4];
        this.llExceptionUpload=(LinearLayout) bindings[7];
        this.toolbar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.topPanel = (ImageView) bindings[2];
        setRootTag(root);
        // Runs after every field is set, because invalidateAll calls toolbar.invalidateAll and would throw a
        // NullPointerException on an unassigned toolbar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Own flag first, then the toolbar's, so hasPendingBindings is true for both until they are cleared.
            mDirtyFlags = 0x1L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this flag or the toolbar's is nonzero; the toolbar is checked without holding
        // this lock.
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
        // Swapping the flags to 0 under the lock keeps a concurrent invalidateAll from being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static UpdateBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag also fails and throws.
        if (!"layout/update_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpdateBinding(bindingComponent, view);
    }
}
