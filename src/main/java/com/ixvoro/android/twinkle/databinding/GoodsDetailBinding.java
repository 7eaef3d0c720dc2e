/*
 * Binds the goods_detail layout, exposing 23 views looked up by id and keeping the included
 * toolbar layout as a nested ToolbarBinding. mapBindings fills a 25-slot array: slot 0 is the
 * LinearLayout root, slot 1 is the included toolbar, and slots 2 to 24 hold the views listed in
 * sViewsWithIds. The constructor registers the toolbar as a contained binding, so invalidateAll,
 * hasPendingBindings and executeBindings each pass through to it. Since the layout declares no
 * variables, a binding pass clears this binding's flag and then runs the toolbar's own pending
 * bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the layout res/layout/goods_detail.xml
 */
public class GoodsDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to 25, the same count passed to mapBindings, so every slot index has an entry in
        // the include table.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        // Under view slot 0, the include tagged "toolbar" goes into slot 1 and is bound with the
        // toolbar layout, so bindings[1] holds a ToolbarBinding rather than a plain View.
        sIncludes.setIncludes(0,
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Numbering starts at 2 because slots 0 and 1 belong to the root and the include; the last
        // id, tvReject, takes slot 24, one below the array size.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCode, 2);
        sViewsWithIds.put(R.id.tvExpress, 3);
        sViewsWithIds.put(R.id.ivExpLogo, 4);
        sViewsWithIds.put(R.id.tvStatus, 5);
        sViewsWithIds.put(R.id.rlInBoundDate, 6);
        sViewsWithIds.put(R.id.tvInBoundDate, 7);
        sViewsWithIds.put(R.id.rlUpdateDate, 8);
        sViewsWithIds.put(R.id.tvUpdateDate, 9);
        sViewsWithIds.put(R.id.tvReceiver, 10);
        sViewsWithIds.put(R.id.tvReceiverPhone, 11);
        sViewsWithIds.put(R.id.rlPickupEvidence, 12);
        sViewsWithIds.put(R.id.tvPickupEvidence, 13);
        sViewsWithIds.put(R.id.rlRejectReason, 14);
        sViewsWithIds.put(R.id.tvRejectReason, 15);
        sViewsWithIds.put(R.id.rlDelayDays, 16);
        sViewsWithIds.put(R.id.tvDelayDays, 17);
        sViewsWithIds.put(R.id.tvGoodsNumber, 18);
        sViewsWithIds.put(R.id.rlSMSStatus, 19);
        sViewsWithIds.put(R.id.tvSMSStatus, 20);
        sViewsWithIds.put(R.id.llBottom, 21);
        sViewsWithIds.put(R.id.btnPickUp, 22);
        sViewsWithIds.put(R.id.tvSendSMS, 23);
        sViewsWithIds.put(R.id.tvReject, 24);
    }
    // views
    public final Button btnPickUp;
    public final ImageView ivExpLogo;
    public final LinearLayout llBottom;
    private final LinearLayout mRoot;
    public final RelativeLayout rlDelayDays;
    public final RelativeLayout rlInBoundDate;
    public final RelativeLayout rlPickupEvidence;
    public final RelativeLayout rlRejectReason;
    public final RelativeLayout rlSMSStatus;
    public final RelativeLayout rlUpdateDate;
    public final TextView tvBillCode;
    public final TextView tvDelayDays;
    public final TextView tvExpress;
    public final TextView tvGoodsNumber;
    public final TextView tvInBoundDate;
    public final TextView tvPickupEvidence;
    public final TextView tvReceiver;
    public final TextView tvReceiverPhone;
    public final TextView tvReject;
    public final TextView tvRejectReason;
    public final TextView tvSMSStatus;
    public final TextView tvSendSMS;
    public final TextView tvStatus;
    public final TextView tvUpdateDate;
    /**
     * Kept private; outside code reaches the toolbar's views only through this binding, which
     * forwards invalidation and execution to it.
     */
    private final ToolbarBinding toolbar;

    // runtime
    private long mDirtyFlags = -1;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Invalidating the parent also invalidates the toolbar, so a full refresh covers the
        // included layout as well.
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
        // Even when this binding is clean, pending work in the toolbar makes the whole tree report
        // as pending.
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

    public GoodsDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 25 slots: 1 root, 1 include and 23 id-mapped views, matching the table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.btnPickUp = (Button) bindings[22];
        this.ivExpLogo = (ImageView) bindings[4];
        this.llBottom = (LinearLayout) bindings[21];
        // The include is cast straight to ToolbarBinding; mapBindings builds that object from the
        // include table instead of returning the raw view.
        this.toolbar = (ToolbarBinding) bindings[1];
        // Registers this binding as the toolbar's container; it must run before invalidateAll at
        // the end of the constructor, which calls into toolbar and would fail on a null field.
        setContainedBinding(this.toolbar);
        this.mRoot = (LinearLayout) bindings[0];
        // Clearing the root tag removes the "layout/goods_detail_0" marker, so bind will not wrap
        // this root a second time.
        this.mRoot.setTag(null);
        this.rlDelayDays = (RelativeLayout) bindings[16];
        this.rlInBoundDate = (RelativeLayout) bindings[6];
        this.rlPickupEvidence = (RelativeLayout) bindings[12];
        this.rlRejectReason = (RelativeLayout) bindings[14];
        this.rlSMSStatus = (RelativeLayout) bindings[19];
        this.rlUpdateDate = (RelativeLayout) bindings[8];
        this.tvBillCode = (TextView) bindings[2];
        this.tvDelayDays = (TextView) bindings[17];
        this.tvExpress = (TextView) bindings[3];
        this.tvGoodsNumber = (TextView) bindings[18];
        this.tvInBoundDate = (TextView) bindings[7];
        this.tvPickupEvidence = (TextView) bindings[13];
        this.tvReceiver = (TextView) bindings[10];
        this.tvReceiverPhone = (TextView) bindings[11];
        this.tvReject = (TextView) bindings[24];
        this.tvRejectReason = (TextView) bindings[15];
        this.tvSMSStatus = (TextView) bindings[20];
        this.tvSendSMS = (TextView) bindings[23];
        this.tvStatus = (TextView) bindings[5];
        this.tvUpdateDate = (TextView) bindings[9];

        setRootTag(root);
        // Last step, after every field and the contained binding are set, because it reaches
        // toolbar through invalidateAll.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's bindings inside this pass, after this binding's own flag is reset.
        executeBindingsOn(toolbar);
    }

    public static GoodsDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // bind checks the marker before construction, so a mismatched view throws before any cast
        // is tried.
        if (!"layout/goods_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new GoodsDetailBinding(bindingComponent, view);
    }
}
