/*
 * Binds the inbound scan layout: the constructor walks the inflated view tree once through
 * mapBindings(), which fills a nine-slot array from the static include table and id map, and each
 * field is cast from its fixed slot. Slot 0 is the root LinearLayout, slot 1 the included
 * toolbar's own binding, and slots 2 to 8 the views found by id. The layout declares no variables,
 * so the only bound state is dirtyFlags: invalidateAll() sets it, hasPendingBindings() reads it,
 * and executeBindings() clears it before running the toolbar's bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * 快递入库扫码页 binding
 */
public class InBoundBinding extends ViewDataBinding {
    /**
     * Public views for the screen code to wire up; each is read from a fixed slot, so its slot
     * number must match the one given in sViewsWithIds.
     */
    public final Button btnScan;
    public final EditText etStartCode;
    public final ImageView ivExpLogo;
    public final RelativeLayout rlExpress;
    public final TextView tvExpress;
    public final TextView tvExpressLabel;
    public final TextView tvShelf;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbarBinding;
    // view tag : in_bound_0
    private long dirtyFlags = -1L;
    /**
     * Shared by every instance: one include, the toolbar layout, placed at slot 1 under the root
     * at slot 0, sized 9 to match the count given to mapBindings().
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the mapped array; a view whose id is not listed is not
     * collected.
     */
    private static final SparseIntArray sViewsWithIds;


    public InBoundBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 9 slots = root (0) + toolbar (1) + seven views found by id (2 to 8).
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnScan = (Button) bindings[8];
        this.etStartCode = (EditText) bindings[7];
        this.ivExpLogo = (ImageView) bindings[5];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag string, so a second bind() on the same root finds no matching tag
        // and throws.
        this.rootLayout.setTag(null);
        this.rlExpress = (RelativeLayout) bindings[3];
        this.tvExpress = (TextView) bindings[4];
        this.tvExpressLabel = (TextView) bindings[2];
        this.tvShelf = (TextView) bindings[6];
        setRootTag(root);
        // This must run last, once every final field is set, because invalidateAll() calls into
        // toolbarBinding.
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes
                .setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvExpressLabel, 2);
        sViewsWithIds.put(R.id.rlExpress, 3);
        sViewsWithIds.put(R.id.tvExpress, 4);
        sViewsWithIds.put(R.id.ivExpLogo, 5);
        sViewsWithIds.put(R.id.tvShelf, 6);
        sViewsWithIds.put(R.id.etStartCode, 7);
        sViewsWithIds.put(R.id.btnScan, 8);
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock before the toolbar and requestRebind() calls, so hasPendingBindings() already reports pending
            // work while they run. The first call from the constructor replaces the initial -1
            // with 1.
            this.dirtyFlags = 1L;
        }
        // The toolbar is invalidated too, so a full rebind also refreshes the included layout.
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            // Any nonzero value counts, including the initial -1, so work is pending from
            // construction until the first executeBindings().
            if (this.dirtyFlags != 0L) {
                return true;
            }

        }
        // Reached only when this binding's own flag is clear, and asked after the lock has been
        // released.
        if (this.toolbarBinding.hasPendingBindings()) {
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
        synchronized (this) {

            long dirtyFlags = this.dirtyFlags;

            // Cleared under the same lock invalidateAll() takes, so an invalidate that comes after
            // this point sets the flag again for the next pass.
            this.dirtyFlags = 0L;
        }
        // The toolbar's pending bindings are the only work done here.
        executeBindingsOn(this.toolbarBinding);
    }


    public static InBoundBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must equal this layout's string exactly; a null tag or another layout's tag
        // throws rather than building a binding whose slots do not match.
        if (!"layout/in_bound_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundBinding(bindingComponent, view);
    }
}
