/*
 * Binds the views of the view_add_receiver layout to final fields: text inputs, image views, radio
 * buttons, text and container views, plus a ViewStub wrapped in a ViewStubProxy. mapBindings fills
 * a 17-slot array from the static id table, with the root at slot 0. The constructor casts each
 * slot into its field and then calls invalidateAll to mark the binding pending. The stub is the
 * only part with a nested binding; once it is inflated, executeBindings runs that binding after
 * clearing this one's flag. bind checks the root's layout tag before constructing an instance.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class ViewAddReceiverBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes =null;
    /**
     * Sixteen ids take slots 1 to 16; adding or removing one means changing the 17 passed to
     * mapBindings and the casts below to match.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvPhoneModifyOk, 2);
        sViewsWithIds.put(R.id.llReceiverContent, 3);
        sViewsWithIds.put(R.id.tvBillInfo, 4);
        sViewsWithIds.put(R.id.tvReceiverPhoneLabel, 5);
        sViewsWithIds.put(R.id.flReceiverPhone, 6);
        sViewsWithIds.put(R.id.etReceiverPhone, 7);
        sViewsWithIds.put(R.id.ivOCR, 8);
        sViewsWithIds.put(R.id.ivOCRResult, 9);
        sViewsWithIds.put(R.id.rbManual, 10);
        sViewsWithIds.put(R.id.rbAuto, 11);
        sViewsWithIds.put(R.id.etReceiverName, 12);
        sViewsWithIds.put(R.id.tvCancel, 13);
        sViewsWithIds.put(R.id.tvOK, 14);
        sViewsWithIds.put(R.id.ivVoice, 15);
        sViewsWithIds.put(R.id.viewStub, 16);
    }
    // views
    public final EditText etReceiverName;
    public final EditText etReceiverPhone;
    public final FrameLayout flReceiverPhone;
    public final ImageView ivOCR;
    public final ImageView ivOCRResult;
    public final ImageView ivVoice;
    public final LinearLayout llReceiverContent;
    private final LinearLayout rootLayout;
    public final RadioButton rbAuto;
    public final RadioButton rbManual;
    public final TextView tvBillInfo;
    public final TextView tvCancel;
    public final LinearLayout tvOK;
    public final TextView tvPhoneModifyOk;
    public final TextView tvReceiverPhoneLabel;
    public final TextView tvTitle;
    public final ViewStubProxy viewStub;

    /**
     * Starts at -1, so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ViewAddReceiverBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views of the layout, indexed as in the id table above
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.etReceiverName = (EditText) bindings[12];
        this.etReceiverPhone = (EditText) bindings[7];
        this.flReceiverPhone = (FrameLayout) bindings[6];
        this.ivOCR = (ImageView) bindings[8];
        this.ivOCRResult = (ImageView) bindings[9];
        this.ivVoice = (ImageView) bindings[15];
        this.llReceiverContent = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rbAuto = (RadioButton) bindings[11];
        this.rbManual = (RadioButton) bindings[10];
        this.tvBillInfo = (TextView) bindings[4];
        this.tvCancel = (TextView) bindings[13];
        // The field is typed LinearLayout, so slot 14 must hold a LinearLayout in the inflated
        // layout, or this cast throws ClassCastException.
        this.tvOK = (LinearLayout) bindings[14];
        this.tvPhoneModifyOk = (TextView) bindings[2];
        this.tvReceiverPhoneLabel = (TextView) bindings[5];
        this.tvTitle = (TextView) bindings[1];
        // The raw ViewStub is wrapped in a proxy, so the binding of whatever it inflates later can
        // be reached through viewStub.getBinding().
        this.viewStub = new ViewStubProxy((ViewStub) bindings[16]);
        // Registers this binding as the stub's container, which ties any binding inflated from the
        // stub to this one.
        viewStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets only this binding's flag; an inflated stub binding is not invalidated here and is
        // reached only from executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks only this binding's own flag; the stub's binding is not consulted.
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
        // Read and cleared under one lock, so a concurrent invalidateAll is kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the stub's binding only exists once it has been inflated
        if (viewStub.getBinding() != null) {
            // Runs the stub's binding after this one's flag is cleared, so the child's pending
            // bindings are executed along with the parent's.
            executeBindingsOn(viewStub.getBinding());
        }
    }

    public static ViewAddReceiverBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or foreign tag throws RuntimeException, so only a root inflated from
        // view_add_receiver is accepted.
        if (!"layout/view_add_receiver_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewAddReceiverBinding(bindingComponent, view);
    }
}
