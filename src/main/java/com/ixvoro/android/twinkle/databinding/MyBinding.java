/*
 * Binds the profile page layout: thirteen views are resolved by id into public fields. They
 * include the user info block, the sync controls with a numbered progress bar, and the update and
 * about entries. Unlike the about page, the toolbar here is a plain view in the layout rather than
 * an included binding, so nothing is passed on to a child binding.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class MyBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 to 13 follow the id order below; slot 0 is the root.
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.rlUserInfo, 2);
        viewIdMap.put(R.id.imUserAvatar, 3);
        viewIdMap.put(R.id.tvSideCode, 4);
        viewIdMap.put(R.id.tvSideName, 5);
        viewIdMap.put(R.id.btnSysBaseData, 6);
        viewIdMap.put(R.id.ivSync, 7);
        viewIdMap.put(R.id.llSyncView, 8);
        viewIdMap.put(R.id.tvSyncContent, 9);
        viewIdMap.put(R.id.progressBar, 10);
        viewIdMap.put(R.id.llBTDevicePurchase, 11);
        viewIdMap.put(R.id.btnUpdate, 12);
        viewIdMap.put(R.id.btnAbout, 13);
    }

    public final LinearLayout btnAbout;
    public final LinearLayout btnSysBaseData;
    public final LinearLayout btnUpdate;
    public final ImageView imUserAvatar;
    public final View ivSync;
    public final LinearLayout llBTDevicePurchase;
    public final LinearLayout llSyncView;
    public final NumberProgressBar progressBar;
    public final RelativeLayout rlUserInfo;
    /**
     * Held as a plain Toolbar view, not a ToolbarBinding.
     */
    public final android.support.v7.widget.Toolbar toolbar;
    public final TextView tvSideCode;
    public final TextView tvSideName;
    public final TextView tvSyncContent;
    private final LinearLayout rootLayout;
    /**
     * -1 sets all bits, so the binding is dirty before invalidateAll() first runs.
     */
    private long dirtyFlags = -1;

    public MyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fourteen slots: the root plus the thirteen ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewIdMap);
        this.btnAbout = (LinearLayout) bindings[13];
        this.btnSysBaseData = (LinearLayout) bindings[6];
        this.btnUpdate = (LinearLayout) bindings[12];
        this.imUserAvatar = (ImageView) bindings[3];
        // ivSync is typed as a plain View, so only View methods are available without a cast.
        this.ivSync = (View) bindings[7];
        this.llBTDevicePurchase = (LinearLayout) bindings[11];
        this.llSyncView = (LinearLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root layout tag is cleared after mapping; setRootTag then attaches the binding.
        this.rootLayout.setTag(null);
        this.progressBar = (NumberProgressBar) bindings[10];
        this.rlUserInfo = (RelativeLayout) bindings[2];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.tvSideCode = (TextView) bindings[4];
        this.tvSideName = (TextView) bindings[5];
        this.tvSyncContent = (TextView) bindings[9];
        setRootTag(root);
        // Requests the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough when there are no variables.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No child bindings, so this flag alone decides.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports every variable id as unknown to this binding.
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
        synchronized(this) {
            // Read and reset together under the lock; nothing is bound afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    
    public static MyBinding bind(View view, DataBindingComponent bindingComponent) {
        // check if the tag is correct
        if (!"layout/my_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyBinding(bindingComponent, view);
    }

}
