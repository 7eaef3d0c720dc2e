/*
 * Binds the inbound edit layout, the largest of these screens: a toolbar, four edit fields, four
 * buttons, two images, a relative container and five text views. mapBindings() fills eighteen
 * slots, 0 for the root, 1 for the included toolbar binding and 2 to 17 for views found by id, and
 * the constructor casts each slot to its public field. No variables or observed fields are
 * declared, so dirtyFlags is the only state this binding keeps. invalidateAll() sets it and
 * forwards to the toolbar, hasPendingBindings() checks it and then the toolbar, and
 * executeBindings() zeroes it and runs the toolbar's bindings.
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

public class InBoundEditBinding extends ViewDataBinding {
    /**
     * Public view handles read from fixed slots; for example btnOK comes from slot 17 and
     * etBillCode from slot 3, as set in sViewsWithIds.
     */
    public final Button btnDelete;
    public final Button btnOCR;
    public final Button btnOK;
    public final Button btnReceiverInfo;
    public final EditText etBillCode;
    public final EditText etCustomCode;
    public final EditText etReceiver;
    public final EditText etReceiverPhone;
    public final ImageView ivExpLogo;
    public final ImageView ivOCRResult;
    public final RelativeLayout rlExpress;
    public final TextView tvBillCodeLabel;
    public final TextView tvExpress;
    public final TextView tvExpressLabel;
    public final TextView tvReceiverPhoneLabel;
    public final TextView tvShelf;
    private final LinearLayout rootLayout;
    private final ToolbarBinding toolbarBinding;
    // view tag : in_bound_edit_0
    private long dirtyFlags = -1L;
    /**
     * Holds the one toolbar include; the same object is reused by every instance of this class.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Each entry pairs a view id with the array index the constructor reads for it.
     */
    private static final SparseIntArray sViewsWithIds;


    public InBoundEditBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 18 slots = root (0) + toolbar (1) + sixteen views with ids (2 to 17); the highest index
        // cast below, 17, must stay below this count.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.btnDelete = (Button) bindings[16];
        this.btnOCR = (Button) bindings[10];
        this.btnOK = (Button) bindings[17];
        this.btnReceiverInfo = (Button) bindings[13];
        this.etBillCode = (EditText) bindings[3];
        this.etCustomCode = (EditText) bindings[15];
        this.etReceiver = (EditText) bindings[12];
        this.etReceiverPhone = (EditText) bindings[9];
        this.ivExpLogo = (ImageView) bindings[7];
        this.ivOCRResult = (ImageView) bindings[11];
        // Slot 1 holds the included toolbar binding, not a View, and setContainedBinding() receives it before the
        // constructor's invalidateAll() call forwards to it.
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag string so it no longer matches what bind() expects; the binding
        // itself is then stored on the root by setRootTag().
        this.rootLayout.setTag(null);
        this.rlExpress = (RelativeLayout) bindings[5];
        this.tvBillCodeLabel = (TextView) bindings[2];
        this.tvExpress = (TextView) bindings[6];
        this.tvExpressLabel = (TextView) bindings[4];
        this.tvReceiverPhoneLabel = (TextView) bindings[8];
        this.tvShelf = (TextView) bindings[14];
        // Attaches this binding to the root view so the view can hand it back later.
        setRootTag(root);
        // Runs after all eighteen slots are read, because invalidateAll() uses toolbarBinding.
        invalidateAll();
    }

    static {
        // Its size must equal the slot count passed to mapBindings() in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // Root slot 0 contains one include named toolbar at slot 1, inflated from
        // R.layout.toolbar.
        sIncludes
                .setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        // Slots run 2 to 17 in this order; moving one means changing the matching cast in the
        // constructor.
        sViewsWithIds.put(R.id.tvBillCodeLabel, 2);
        sViewsWithIds.put(R.id.etBillCode, 3);
        sViewsWithIds.put(R.id.tvExpressLabel, 4);
        sViewsWithIds.put(R.id.rlExpress, 5);
        sViewsWithIds.put(R.id.tvExpress, 6);
        sViewsWithIds.put(R.id.ivExpLogo, 7);
        sViewsWithIds.put(R.id.tvReceiverPhoneLabel, 8);
        sViewsWithIds.put(R.id.etReceiverPhone, 9);
        sViewsWithIds.put(R.id.btnOCR, 10);
        sViewsWithIds.put(R.id.ivOCRResult, 11);
        sViewsWithIds.put(R.id.etReceiver, 12);
        sViewsWithIds.put(R.id.btnReceiverInfo, 13);
        sViewsWithIds.put(R.id.tvShelf, 14);
        sViewsWithIds.put(R.id.etCustomCode, 15);
        sViewsWithIds.put(R.id.btnDelete, 16);
        sViewsWithIds.put(R.id.btnOK, 17);
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set under the lock first, so hasPendingBindings() reports pending work before the toolbar
            // and requestRebind() are reached.
            this.dirtyFlags = 1L;
        }
        // Forwarding makes the included toolbar rebind along with this layout.
        this.toolbarBinding.invalidateAll();
        // Asks for executeBindings() to run later rather than binding right here.
        requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {

            // Returns true on its own flag without consulting the toolbar. Otherwise the toolbar's
            // hasPendingBindings() decides.
            if (this.dirtyFlags != 0L) {
                return true;
            }

        }
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so every call reports the variable as not set.
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {

            long dirtyFlags = this.dirtyFlags;

            // Zeroed inside the lock so a concurrent invalidateAll() is not lost between the read
            // and the reset.
            this.dirtyFlags = 0L;
        }
        // Executes the toolbar's own bindings as part of this pass.
        executeBindingsOn(this.toolbarBinding);
    }


    public static InBoundEditBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged exactly with this layout's string is accepted; any other tag,
        // including null, throws.
        if (!"layout/in_bound_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundEditBinding(bindingComponent, view);
    }
}
