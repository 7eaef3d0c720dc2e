/*
 * Holds direct references to the views of the out_bound layout and to its included toolbar, all
 * found in one walk over the view tree when the object is built. The static tables tell
 * mapBindings which array slot each view goes into: slot 0 is the root LinearLayout, slot 1 the
 * toolbar's own binding, and slots 2 to 7 the views with listed ids. The constructor fills the
 * fields, then calls invalidateAll, which marks this binding dirty and schedules a pass. The
 * layout declares no variables or observed fields, so a pass only refreshes the nested toolbar.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class OutBoundBinding extends ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots in all (root, toolbar, six id-mapped views); the same 8 must be passed to
        // mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(
            0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Maps each view id to its slot in the bindings array, for example R.id.bottom_btn to slot
        // 7, which the constructor casts to TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llOutBoundWay, 2);
        sViewsWithIds.put(R.id.tvWayToGet, 3);
        sViewsWithIds.put(R.id.tvPickUpType, 4);
        sViewsWithIds.put(R.id.etGetMessage, 5);
        sViewsWithIds.put(R.id.bottom_view, 6);
        sViewsWithIds.put(R.id.bottom_btn, 7);
    }
    // views
    public final TextView bottomBtn;
    public final LinearLayout bottomView;
    public final EditText etGetMessage;
    public final LinearLayout llOutBoundWay;
    public final TextView tvPickUpType;
    public final TextView tvWayToGet;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbar;
    // runtime
    private long dirtyFlags = -1L;

    public OutBoundBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.bottomBtn = (TextView) bindings[7];
        this.bottomView = (LinearLayout) bindings[6];
        this.etGetMessage = (EditText) bindings[5];
        this.llOutBoundWay = (LinearLayout) bindings[2];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Linking the toolbar as contained makes its rebind requests go through this binding
        // instead of being scheduled on their own.
        setContainedBinding(this.toolbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout marker tag on the root before setRootTag stores this binding on the
        // root view.
        this.rootLayout.setTag(null);
        this.tvPickUpType = (TextView) bindings[4];
        this.tvWayToGet = (TextView) bindings[3];
        setRootTag(root);
        // A new binding starts with every flag bit set (-1L); invalidateAll replaces that with
        // 0x1L and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        // The toolbar is invalidated too, so one call refreshes the whole tree.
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
        // Pending work in the included toolbar counts as pending work for the whole layout.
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
            // Taking and clearing the flags in one locked step means an invalidateAll arriving
            // after this point sets the flag again and gets its own pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }


    public static OutBoundBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly the out_bound marker tag; any other tag, or none, throws,
        // and the message shows the tag found (null if missing).
        if (!"layout/out_bound_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OutBoundBinding(bindingComponent, view);
    }

}
