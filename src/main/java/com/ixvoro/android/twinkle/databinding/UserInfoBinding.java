package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Holds final references to the views of the user_info layout: a toolbar include, seven text
 * fields and the logout view. invalidateAll, hasPendingBindings and executeBindings forward to the toolbar.
 */
public class UserInfoBinding extends ViewDataBinding  {

    /**
     * Ten slots: 0 is the root, 1 is the toolbar include, and 2 to 9 are the ids; this must match
     * the 10 in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds.put(R.id.tvSiteCode, 2);
        sViewsWithIds.put(R.id.tvSiteName, 3);
        sViewsWithIds.put(R.id.tvServiceType, 4);
        sViewsWithIds.put(R.id.tvServiceProvide, 5);
        sViewsWithIds.put(R.id.tvCity, 6);
        sViewsWithIds.put(R.id.tvAddress, 7);
        sViewsWithIds.put(R.id.tvPhone, 8);
        // The id BtLogOut ends up in the field btLogOut, which is cast to TextView, so the slot-9
        // view must be a TextView.
        sViewsWithIds.put(R.id.BtLogOut, 9);
    }
    // views
    public final TextView btLogOut;
    private final ToolbarBinding toolbar;
    private final LinearLayout rootLayout;
    public final TextView tvAddress;
    public final TextView tvCity;
    public final TextView tvPhone;
    public final TextView tvServiceProvide;
    public final TextView tvServiceType;
    public final TextView tvSiteCode;
    public final TextView tvSiteName;

    private long mDirtyFlags = -1;

    public UserInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the include and id tables above
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btLogOut = (TextView) bindings[9];
        this.toolbar = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAddress = (TextView) bindings[7];
        this.tvCity = (TextView) bindings[6];
        this.tvPhone = (TextView) bindings[8];
        this.tvServiceProvide = (TextView) bindings[5];
        this.tvServiceType = (TextView) bindings[4];
        this.tvSiteCode = (TextView) bindings[2];
        this.tvSiteName = (TextView) bindings[3];
        setRootTag(root);
        // Runs after every field is set, because invalidateAll reaches toolbar.invalidateAll and would throw a
        // NullPointerException otherwise.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Own flag, then the toolbar's; hasPendingBindings stays true until both are cleared.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if either flag is nonzero; the toolbar is checked outside this lock.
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
        // Swapped to 0 under the lock so that a concurrent invalidateAll is kept.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static UserInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag also fails and throws.
        if (!"layout/user_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserInfoBinding(bindingComponent, view);
    }
}
