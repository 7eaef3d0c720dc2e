/*
 * Finds the OCR crop image and the eleven digit boxes of phone_modify once and exposes them as
 * fields. The id table puts the image at slot 1 and etNumberN at slot N + 1, mapBindings fills a
 * 13-entry array with the root at 0, and the constructor casts each slot. With no includes,
 * variables or observed fields, a rebind only resets the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/phone_modify.xml, which the ViewStub of view_add_receiver
 * inflates: the OCR crop image and one box per digit of an 11-digit mobile number.
 */
public class PhoneModifyBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Digit boxes run in order from slot 2, etNumber1, to slot 12, etNumber11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivPhoneModifyOcr, 1);
        sViewsWithIds.put(R.id.etNumber1, 2);
        sViewsWithIds.put(R.id.etNumber2, 3);
        sViewsWithIds.put(R.id.etNumber3, 4);
        sViewsWithIds.put(R.id.etNumber4, 5);
        sViewsWithIds.put(R.id.etNumber5, 6);
        sViewsWithIds.put(R.id.etNumber6, 7);
        sViewsWithIds.put(R.id.etNumber7, 8);
        sViewsWithIds.put(R.id.etNumber8, 9);
        sViewsWithIds.put(R.id.etNumber9, 10);
        sViewsWithIds.put(R.id.etNumber10, 11);
        sViewsWithIds.put(R.id.etNumber11, 12);
    }
    // views
    public final EditText etNumber1;
    public final EditText etNumber10;
    public final EditText etNumber11;
    public final EditText etNumber2;
    public final EditText etNumber3;
    public final EditText etNumber4;
    public final EditText etNumber5;
    public final EditText etNumber6;
    public final EditText etNumber7;
    public final EditText etNumber8;
    public final EditText etNumber9;
    public final ImageView ivPhoneModifyOcr;
    private final LinearLayout rootLayout;

    // runtime
    private long mDirtyFlags = -1;

    public PhoneModifyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 13 slots: the root plus twelve ids, the highest being 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.etNumber1 = (EditText) bindings[2];
        // Example: etNumber10 is the tenth box, so its slot is 10 + 1 = 11.
        this.etNumber10 = (EditText) bindings[11];
        this.etNumber11 = (EditText) bindings[12];
        this.etNumber2 = (EditText) bindings[3];
        this.etNumber3 = (EditText) bindings[4];
        this.etNumber4 = (EditText) bindings[5];
        this.etNumber5 = (EditText) bindings[6];
        this.etNumber6 = (EditText) bindings[7];
        this.etNumber7 = (EditText) bindings[8];
        this.etNumber8 = (EditText) bindings[9];
        this.etNumber9 = (EditText) bindings[10];
        this.ivPhoneModifyOcr = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag bind() checked; setRootTag then records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending from invalidateAll until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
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
            // No view takes a bound value, so this reset is the whole pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static PhoneModifyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a root whose tag is not this layout's, such as one inflated from a different
        // layout.
        if (!"layout/phone_modify_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhoneModifyBinding(bindingComponent, view);
    }
}
