/*
 * Binds the main layout, resolving the content container and the bottom navigation bar into public
 * fields. With no variables or includes, a binding pass only clears the dirty flag.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ixvoro.android.twinkle.R;

public class MainBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 1 is the container and slot 2 the navigation bar; slot 0 is the root.
        viewIdMap.put(R.id.container, 1);
        viewIdMap.put(R.id.bottom_navigation_bar, 2);
    }

    public final BottomNavigationBar bottomNavigationBar;
    public final FrameLayout container;
    private final LinearLayout rootLayout;
    /**
     * -1 marks the binding dirty before invalidateAll() first runs.
     */
    private long dirtyFlags = -1;

    public MainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: root, container and navigation bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIdMap);
        this.bottomNavigationBar = (BottomNavigationBar) bindings[2];
        this.container = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root layout tag is cleared after mapping; setRootTag then attaches the binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Requests the first pass right away.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough when there are no variables.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this flag counts; there are no child bindings.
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
            // Read and cleared together under the lock; nothing else runs in the pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    
    public static MainBinding bind(View view, DataBindingComponent bindingComponent) {
        // check if the tag is correct
        if (!"layout/main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainBinding(bindingComponent, view);
    }

}
