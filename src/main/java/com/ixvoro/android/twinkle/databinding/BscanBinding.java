/*
 * Finds the views of the bscan layout once and exposes them as fields, passing rebinds on to an
 * included ToolbarBinding. Static tables map view ids to slots in an 11-entry array that
 * mapBindings fills by walking the view tree, and the constructor casts each slot into its field.
 * The layout declares no variables, so a rebind only clears the dirty flag and runs the toolbar's
 * own bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.bscan.core.scan.ScanPreview;
import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/bscan.xml: the camera preview with its capture area, the scan
 * state texts, the scanned list and the finish button, under an included toolbar.
 */
public class BscanBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // The toolbar layout is included directly under the root (index 0) and takes slot 1.
        sIncludes.setIncludes(0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Maps each id to its slot; the nine ids take slots 2 to 10, after the root and the
        // include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cameraView, 2);
        sViewsWithIds.put(R.id.llCapture, 3);
        sViewsWithIds.put(R.id.tvCaptureTip, 4);
        sViewsWithIds.put(R.id.ivExpLogo, 5);
        sViewsWithIds.put(R.id.tvShelf, 6);
        sViewsWithIds.put(R.id.tvCount, 7);
        sViewsWithIds.put(R.id.tvBluetooth, 8);
        sViewsWithIds.put(R.id.recyclerView, 9);
        sViewsWithIds.put(R.id.btnOk, 10);
    }
    // views
    public final Button btnOk;
    public final ScanPreview cameraView;
    public final ImageView ivExpLogo;
    public final LinearLayout llCapture;
    private final RelativeLayout rootLayout;
    public final RecyclerView recyclerView;
    public final TextView tvBluetooth;
    public final TextView tvCaptureTip;
    public final TextView tvCount;
    public final TextView tvShelf;
    private final ToolbarBinding toolbar;

    // runtime
    private long mDirtyFlags = -1;

    public BscanBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields, in step with onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // The count 11 must cover every slot read below, 0 through 10, and each cast must match
        // the view type found in its slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnOk = (Button) bindings[10];
        this.cameraView = (ScanPreview) bindings[2];
        this.ivExpLogo = (ImageView) bindings[5];
        this.llCapture = (LinearLayout) bindings[3];
        this.recyclerView = (RecyclerView) bindings[9];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Makes this binding the toolbar's container, so a rebind the toolbar requests is routed
        // through this one.
        setContainedBinding(this.toolbar);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind() checked; setRootTag then records this binding on the
        // root.
        this.rootLayout.setTag(null);
        this.tvBluetooth = (TextView) bindings[8];
        this.tvCaptureTip = (TextView) bindings[4];
        this.tvCount = (TextView) bindings[7];
        this.tvShelf = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The toolbar is invalidated too, because executeBindings below runs its bindings in the
        // same pass.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending here.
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
            // Swapped under the lock, so a flag set after this point triggers another pass instead
            // of being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static BscanBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view inflated from another layout, whose tag differs.
        if (!"layout/bscan_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BscanBinding(bindingComponent, view);
    }
}
