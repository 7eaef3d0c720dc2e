package com.ixvoro.android.twinkle.databinding;

import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * Binding for the in_bound_list_item_0 layout. It has no included layout, so e(), f() and d()
 * handle only this class's own flag.
 */
public class InBoundListItemBinding extends android.a.i {
    public final CardView cardRoot;
    public final ImageView ivArrow;
    public final TextView tvBillCode;
    public final TextView tvNoReceiverHint;
    public final TextView tvReceiver;
    public final TextView tvReceiverPhone;
    public final TextView tvShelfCode;
    // view tag : in_bound_list_item_0
    private long dirtyFlags = -1L;
    private static final android.a.i.b sIncludes;
    private static final SparseIntArray sViewsWithIds;


    public InBoundListItemBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: cardRoot in 0 and six id views in 1 to 6. tvReceiverPhone in slot 6 gives 6
        // + 1 = 7.
        Object[] bindings = a(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cardRoot = (CardView) bindings[0];
        // cardRoot is slot 0, the root passed in, so it takes the place a LinearLayout has in the
        // toolbar screens.
        this.cardRoot.setTag(null);
        this.ivArrow = (ImageView) bindings[4];
        this.tvBillCode = (TextView) bindings[1];
        this.tvNoReceiverHint = (TextView) bindings[2];
        this.tvReceiver = (TextView) bindings[3];
        this.tvReceiverPhone = (TextView) bindings[6];
        this.tvShelfCode = (TextView) bindings[5];
        a(root);
        e();
    }

    static {
        // Null because nothing is included, so the id table starts at slot 1.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCode, 1);
        sViewsWithIds.put(R.id.tvNoReceiverHint, 2);
        sViewsWithIds.put(R.id.tvReceiver, 3);
        sViewsWithIds.put(R.id.ivArrow, 4);
        sViewsWithIds.put(R.id.tvShelfCode, 5);
        sViewsWithIds.put(R.id.tvReceiverPhone, 6);
    }


    @Override
    public void e() {
        synchronized (this) {
            // The constructor's call replaces the initial -1 with 1, so a new item binding starts
            // pending.
            this.dirtyFlags = 1L;
        }
        h();
    }


    @Override
    public boolean f() {
        synchronized (this) {
            // Only this flag counts, since no child binding exists.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void d() {
        synchronized (this) {

            long dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0L;
        }
    }


    public static InBoundListItemBinding bind(View view, android.a.d bindingComponent) {
        // Anything but "layout/in_bound_list_item_0", including null, throws.
        if (!"layout/in_bound_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundListItemBinding(bindingComponent, view);
    }
}
