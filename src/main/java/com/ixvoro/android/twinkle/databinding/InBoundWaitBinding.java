package com.ixvoro.android.twinkle.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

/**
 * 快递待入库列表页 binding
 */
public class InBoundWaitBinding extends android.a.i {
    public final Button btnClear;
    public final Button btnReInBound;
    public final EditText etSearch;
    public final ImageView ivClear;
    public final RecyclerView recyclerView;
    public final TextView tvCount;
    private final ToolbarBinding toolbarBinding;
    private final LinearLayout rootLayout;
    // view tag : in_bound_wait_0
    private long dirtyFlags = -1L;
    private static final android.a.i.b sIncludes;
    private static final SparseIntArray sViewsWithIds;


    public InBoundWaitBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 root, 1 toolbar, 2 to 7 the id table. btnReInBound in slot 7 gives 7 + 1
        // = 8.
        Object[] bindings = a(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnClear = (Button) bindings[6];
        this.btnReInBound = (Button) bindings[7];
        this.etSearch = (EditText) bindings[2];
        this.ivClear = (ImageView) bindings[3];
        this.toolbarBinding = (ToolbarBinding) bindings[1];
        b(this.toolbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[5];
        this.tvCount = (TextView) bindings[4];
        a(root);
        // Must follow the toolbarBinding assignment, because e() forwards to it.
        e();
    }

    static {
        sIncludes = new android.a.i.b(8);
        sIncludes
                .a(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etSearch, 2);
        sViewsWithIds.put(R.id.ivClear, 3);
        sViewsWithIds.put(R.id.tvCount, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.btnClear, 6);
        sViewsWithIds.put(R.id.btnReInBound, 7);
    }


    @Override
    public void e() {
        synchronized (this) {
            // The flag is set under the lock before the toolbar and h() calls.
            this.dirtyFlags = 1L;
        }
        this.toolbarBinding.e();
        h();
    }


    @Override
    public boolean f() {
        synchronized (this) {

            // Own flag first under the lock, then the toolbar's f() outside it. Either one pending
            // returns true.
            if (this.dirtyFlags != 0L) {
                return true;
            }

        }
        if (this.toolbarBinding.f()) {
            return true;
        }
        return false;
    }


    @Override
    protected void d() {
        synchronized (this) {

            long dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0L;
        }
        a(this.toolbarBinding);
    }


    public static InBoundWaitBinding bind(View view, android.a.d bindingComponent) {
        // A null or different tag throws, naming the tag found.
        if (!"layout/in_bound_wait_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InBoundWaitBinding(bindingComponent, view);
    }
}
