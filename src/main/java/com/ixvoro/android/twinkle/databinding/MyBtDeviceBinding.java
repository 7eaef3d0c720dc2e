/*
 * Binds a device page layout: nine text views for device info, status, version and settings
 * actions are resolved into public fields. The included toolbar's binding is held as a child, and
 * invalidation, pending checks and execution are passed on to it. The layout itself declares no
 * variables, so its own pass only clears the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class MyBtDeviceBinding extends ViewDataBinding {

    /**
     * Eleven slots: the root, the included toolbar and the nine text views.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(11);
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The root (slot 0) includes the toolbar layout into slot 1; the ids below take slots 2 to
        // 10.
        includes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        viewIdMap.put(R.id.tvInfo, 2);
        viewIdMap.put(R.id.tvStatus, 3);
        viewIdMap.put(R.id.tvVersion, 4);
        viewIdMap.put(R.id.tvGetVersion, 5);
        viewIdMap.put(R.id.tvAllSettings, 6);
        viewIdMap.put(R.id.tvScanSetting, 7);
        viewIdMap.put(R.id.tvOtherSetting, 8);
        viewIdMap.put(R.id.tvIgnore, 9);
        viewIdMap.put(R.id.tvDisconnect, 10);
    }

    public final TextView tvAllSettings;
    public final TextView tvDisconnect;
    public final TextView tvGetVersion;
    public final TextView tvIgnore;
    public final TextView tvInfo;
    public final TextView tvOtherSetting;
    public final TextView tvScanSetting;
    public final TextView tvStatus;
    public final TextView tvVersion;
    private final ToolbarBinding toolbarBinding;
    private final LinearLayout rootLayout;
    /**
     * -1 sets all bits, so the binding is dirty before invalidateAll() first runs.
     */
    private long dirtyFlags = -1;

    public MyBtDeviceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills the eleven-slot array in one pass over the view tree.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includes, viewIdMap);
        this.tvAllSettings = (TextView) bindings[6];
        this.tvDisconnect = (TextView) bindings[10];
        this.tvGetVersion = (TextView) bindings[5];
        this.tvIgnore = (TextView) bindings[9];
        this.tvInfo = (TextView) bindings[2];
        this.tvOtherSetting = (TextView) bindings[8];
        this.tvScanSetting = (TextView) bindings[7];
        this.tvStatus = (TextView) bindings[3];
        this.tvVersion = (TextView) bindings[4];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        // Registers the toolbar as this binding's child.
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root layout tag is cleared after mapping; setRootTag then attaches the binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks this binding and the toolbar dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit for this layout; the toolbar keeps its own flags.
                dirtyFlags = 0x1L;
        }
        // invalidateAll() cascades to the included toolbar binding before requestRebind() runs.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending if the toolbar still has work, even when this binding is clean.
        if (toolbarBinding.hasPendingBindings()) {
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Read and reset together under the lock, so an invalidate that comes later is kept
            // for the next pass.
            this.dirtyFlags = 0;
        }
        // The toolbar's bindings run inside this pass.
        executeBindingsOn(toolbarBinding);
        // batch finished
    }

    
    public static MyBtDeviceBinding bind(View view, DataBindingComponent bindingComponent) {
        // check if the tag is correct
        if (!"layout/my_bt_device_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyBtDeviceBinding(bindingComponent, view);
    }

}
