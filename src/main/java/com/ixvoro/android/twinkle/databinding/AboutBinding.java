/*
 * Binds the about-page layout: it maps the layout's views into public fields by id and holds the
 * included toolbar's binding. Invalidation, pending checks and execution are passed on to that
 * toolbar binding. The layout declares no variables, so a binding pass only clears the dirty flag
 * and runs the toolbar's bindings.
 */
package com.ixvoro.android.twinkle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class AboutBinding extends ViewDataBinding {

    /**
     * Five binding slots: 0 is the root, 1 is the included toolbar, and 2 to 4 are the views
     * listed below.
     */
    private static final IncludedLayouts includes = new IncludedLayouts(5);
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The root (slot 0) includes the toolbar layout, under the tag "toolbar", into slot 1.
        includes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        viewIdMap.put(R.id.ivQRCode, 2);
        viewIdMap.put(R.id.TvTitle, 3);
        viewIdMap.put(R.id.TvVersion, 4);
    }

    public final TextView tvTitle;
    public final TextView tvVersion;
    public final ImageView ivQRCode;
    private final ToolbarBinding toolbarBinding;
    private final LinearLayout rootLayout;
    /**
     * Starts at -1 with all bits set, so the binding reads as dirty before invalidateAll() first runs.
     */
    private long dirtyFlags = -1;

    public AboutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the view tree once and fills an array indexed by the slot numbers
        // above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIdMap);
        this.tvTitle = (TextView) bindings[3];
        this.tvVersion = (TextView) bindings[4];
        this.ivQRCode = (ImageView) bindings[2];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        // Registers the toolbar as a child binding of this one.
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once it has been read; setRootTag then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // The toolbar is marked dirty too, so one rebind refreshes both.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the included toolbar still has work.
        if (toolbarBinding.hasPendingBindings()) {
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
        synchronized(this) {
            // The flags are read and reset together under the lock, so an invalidateAll on another
            // thread can't fall between the two steps and be lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the toolbar's own pending bindings as part of this pass.
        executeBindingsOn(toolbarBinding);
        // batch finished
    }

    
    public static AboutBinding bind(View view, DataBindingComponent bindingComponent) {
        // check if the tag is correct
        if (!"layout/about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AboutBinding(bindingComponent, view);
    }

}
