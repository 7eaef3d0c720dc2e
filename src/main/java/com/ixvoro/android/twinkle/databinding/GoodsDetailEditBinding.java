/*
 * Binds the goods_detail_edit layout: labels, three EditText inputs, cancel and save buttons, and
 * an included toolbar held as a ToolbarBinding. mapBindings fills 12 slots: the LinearLayout root
 * at 0, the toolbar at 1 and the ten id-mapped views at 2 to 11. The toolbar is registered as a
 * contained binding, so dirty state, pending checks and execution pass from this binding to it.
 * Without variables, a pass only clears the flag and runs the toolbar's bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/goods_detail_edit.xml
 */
public class GoodsDetailEditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Matches the array size of 12 passed to mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Ids run from slot 2 to 11; btnSave, the last, sits at 11, so the count of 12 leaves no
        // spare slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCodeLabel, 2);
        sViewsWithIds.put(R.id.tvBillCode, 3);
        sViewsWithIds.put(R.id.tvExpressLabel, 4);
        sViewsWithIds.put(R.id.tvExpress, 5);
        sViewsWithIds.put(R.id.tvReceiverPhoneLabel, 6);
        sViewsWithIds.put(R.id.etReceiverPhone, 7);
        sViewsWithIds.put(R.id.etReceiver, 8);
        sViewsWithIds.put(R.id.etGoodsNumber, 9);
        sViewsWithIds.put(R.id.btnCancel, 10);
        sViewsWithIds.put(R.id.btnSave, 11);
    }
    // views
    public final Button btnCancel;
    public final Button btnSave;
    public final EditText etGoodsNumber;
    public final EditText etReceiver;
    public final EditText etReceiverPhone;
    private final LinearLayout mRoot;
    public final TextView tvBillCode;
    public final TextView tvBillCodeLabel;
    public final TextView tvExpress;
    public final TextView tvExpressLabel;
    public final TextView tvReceiverPhoneLabel;
    /**
     * Private and set once in the constructor; the overrides below call it without a null check,
     * relying on construction having assigned it.
     */
    private final ToolbarBinding toolbar;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Forwards the full refresh to the included toolbar before scheduling the rebind.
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
        // A clean parent still reports pending while the toolbar has work, so callers waiting on
        // the whole layout see the child's state.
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

    public GoodsDetailEditBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 12 = root + toolbar include + 10 id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.btnCancel = (Button) bindings[10];
        this.btnSave = (Button) bindings[11];
        this.etGoodsNumber = (EditText) bindings[9];
        this.etReceiver = (EditText) bindings[8];
        this.etReceiverPhone = (EditText) bindings[7];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Without this registration the toolbar would not know its container; it comes before
        // invalidateAll, which uses the field.
        setContainedBinding(this.toolbar);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.tvBillCode = (TextView) bindings[3];
        this.tvBillCodeLabel = (TextView) bindings[2];
        this.tvExpress = (TextView) bindings[5];
        this.tvExpressLabel = (TextView) bindings[4];
        this.tvReceiverPhoneLabel = (TextView) bindings[6];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The nested toolbar is brought up to date as part of this binding's pass.
        executeBindingsOn(toolbar);
    }

    public static GoodsDetailEditBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any root whose plain tag is not "layout/goods_detail_edit_0", including one
        // already bound, whose tag was cleared.
        if (!"layout/goods_detail_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GoodsDetailEditBinding(bindingComponent, view);
    }
}
