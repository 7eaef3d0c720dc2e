/*
 * Binds the login layout: fourteen views are resolved by id into public fields. They cover the
 * account and mobile login panels, the SMS code field, the provider spinner and the login button.
 * The layout has no variables or included layouts, so a binding pass only clears the dirty flag.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.android.twinkle.R;

public class LoginBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Each id gets a slot from 1 to 14; slot 0 is reserved for the root.
        viewIdMap.put(R.id.logo, 1);
        viewIdMap.put(R.id.llLoginPanel, 2);
        viewIdMap.put(R.id.llAccountLogin, 3);
        viewIdMap.put(R.id.etUserName, 4);
        viewIdMap.put(R.id.etPassword, 5);
        viewIdMap.put(R.id.llMobileLogin, 6);
        viewIdMap.put(R.id.etMobile, 7);
        viewIdMap.put(R.id.tvGetSms, 8);
        viewIdMap.put(R.id.etSmsCode, 9);
        viewIdMap.put(R.id.spProvider, 10);
        viewIdMap.put(R.id.tvLoginTypeSwitch, 11);
        viewIdMap.put(R.id.tvVersion, 12);
        viewIdMap.put(R.id.btnLogin, 13);
        viewIdMap.put(R.id.tvError, 14);
    }

    public final Button btnLogin;
    public final EditText etMobile;
    public final EditText etPassword;
    public final EditText etSmsCode;
    public final EditText etUserName;
    public final LinearLayout llAccountLogin;
    public final LinearLayout llLoginPanel;
    public final LinearLayout llMobileLogin;
    public final ImageView logo;
    public final Spinner spProvider;
    public final TextView tvError;
    public final TextView tvGetSms;
    public final TextView tvLoginTypeSwitch;
    public final TextView tvVersion;
    private final LinearLayout rootLayout;
    /**
     * -1 sets all bits, so the binding is dirty before invalidateAll() first runs.
     */
    private long dirtyFlags = -1;

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fifteen slots: the root plus the fourteen ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, viewIdMap);
        // Fields are read by slot number, so the order of these assignments doesn't matter.
        this.btnLogin = (Button) bindings[13];
        this.etMobile = (EditText) bindings[7];
        this.etPassword = (EditText) bindings[5];
        this.etSmsCode = (EditText) bindings[9];
        this.etUserName = (EditText) bindings[4];
        this.llAccountLogin = (LinearLayout) bindings[3];
        this.llLoginPanel = (LinearLayout) bindings[2];
        this.llMobileLogin = (LinearLayout) bindings[6];
        this.logo = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root layout tag is cleared after mapping, before setRootTag attaches this binding.
        this.rootLayout.setTag(null);
        this.spProvider = (Spinner) bindings[10];
        this.tvError = (TextView) bindings[14];
        this.tvGetSms = (TextView) bindings[8];
        this.tvLoginTypeSwitch = (TextView) bindings[11];
        this.tvVersion = (TextView) bindings[12];
        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit, since there are no variables to track separately.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No included bindings, so only this flag is checked.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false reports every variable id as unknown to this binding.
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
            // The flag is read and reset together under the lock. The copy is unused, since
            // nothing is bound.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    
    public static LoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // check if the tag is correct
        if (!"layout/login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginBinding(bindingComponent, view);
    }

}
