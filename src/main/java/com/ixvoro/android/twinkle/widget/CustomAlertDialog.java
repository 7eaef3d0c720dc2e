/*
 * Builds a custom-layout dialog by wrapping a second AlertDialog. This object keeps the settings
 * and the binding, while show, cancel and dismiss act on the inner dialog in the dialog field,
 * which is the one put on screen. A caller sets a ViewBinder before calling setCustomView.
 * setCustomView inflates the layout, installs it in the inner dialog and binds it once with null
 * data, and bindView rebinds it later. Gravity and window size are applied after each show.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;

import android.databinding.ViewDataBinding;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.twinkle.R;

public class CustomAlertDialog extends android.app.AlertDialog{

    protected Context context;

    protected ViewBinder binder;

    protected ViewDataBinding binding;

    protected AlertDialog dialog;

    private int gravity;

    public CustomAlertDialog(Activity context){
        super(context);
        this.context = context;
        initDialog();
    }

    private void initDialog(){
        if(dialog == null){
            dialog = new AlertDialog.Builder(context).create();
        }

        // Bottom is the default placement; setGravity changes it before a show.
        gravity = Gravity.BOTTOM;
    }

    public CustomAlertDialog setCustomView(int layoutID, Integer type,int left,int top,int right,int bottom){
        // Without a binder this returns without inflating, so setBinder must come first. The four
        // ints are the spacing passed to setView.
        if(dialog == null || binder == null)  return this;
        binding = DataBindingUtil.inflate(getLayoutInflater(), layoutID,(ViewGroup) getWindow().getDecorView(), false);
        dialog.setView(binding.getRoot(),left,top,right,bottom);
        binder.bind(binding,this,type,null);
        return this;
    }

    public void bindView(int type, Object data){
        // Needs setCustomView to have run, since it reuses that binding and binder.
        binder.bind(binding,this,type,data);
    }

    public CustomAlertDialog setBinder(ViewBinder binder){
        if(dialog == null)  return this;
        this.binder = binder;
        return this;
    }

    public CustomAlertDialog setAnimation(int resId){
        if(dialog == null)  return this;
        // The animation goes on the inner window because that window is the one shown.
        dialog.getWindow().setWindowAnimations(resId);
        return this;
    }

    public CustomAlertDialog setGravity(int gravity){
        // Only stored here; it reaches the window on the next show.
        this.gravity = gravity;
        return this;
    }

    public CustomAlertDialog setCancelableOption(boolean cancelable){
        setCancelable(cancelable);
        // 实际展示的是内部dialog，需同步设置
        if(dialog != null) dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutsideOption(boolean canceledOnTouchOutside){
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        if(dialog != null) dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public CustomAlertDialog withDismissListener(DialogInterface.OnDismissListener onDismissListener){
        setOnDismissListener(onDismissListener);
        if(dialog != null) dialog.setOnDismissListener(onDismissListener);
        return this;
    }

    private void applyGravity(){
        if(dialog == null)  return;
        Window win = dialog.getWindow();
        if(gravity == Gravity.BOTTOM) {
            // Only bottom placement gets a transparent window background; other gravities keep the
            // default one.
            win.setBackgroundDrawableResource(R.color.transparent);
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        if(dialog == null)  return;
        dialog.show();
        // Runs after dialog.show, so each show applies the current gravity and size.
        applyGravity();
    }

    @Override
    public void cancel() {
        if(dialog == null)  return;
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        if(dialog == null)  return;
        dialog.dismiss();
    }

    public interface ViewBinder{
        void bind(ViewDataBinding binding,CustomAlertDialog dialog,Integer type,Object data);
    }
}
