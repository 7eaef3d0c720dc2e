/*
 * Binds a list-item layout with two text views: the root is slot 0 and the text views are slots 1
 * and 2. There are no variables or included layouts, so invalidation and execution only set and
 * clear a single dirty bit.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class InBoundWaitListItemBinding extends ViewDataBinding {

    /**
     * No included layouts, so mapBindings resolves views by id only.
     */
    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tvBillCode, 1);
        viewIdMap.put(R.id.tvErrorMsg, 2);
    }

    public final TextView tvBillCode;
    public final TextView tvErrorMsg;
    private final RelativeLayout rootLayout;
    /**
     * -1 sets every bit, so the binding is dirty until executeBindings() first clears it.
     */
    private long dirtyFlags = -1;

    public InBoundWaitListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIdMap);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root layout tag is cleared after mapping, and the binding is then attached through
        // setRootTag.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[1];
        this.tvErrorMsg = (TextView) bindings[2];
        setRootTag(root);
        // Schedules the first, empty binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since there is no variable state to track.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No included bindings, so only this binding's flag decides.
            if (dirtyFlags != 0) {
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
        synchronized(this) {
            // Read and reset together under the lock. The value isn't used further because nothing
            // is bound.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    
    public static InBoundWaitListItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // check if the tag is correct
        if (!"layout/in_bound_wait_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundWaitListItemBinding(bindingComponent, view);
    }

}
