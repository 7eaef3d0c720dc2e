/*
 * Shows a bill-entry form as a dialog that pops in and out with a bouncing scale. The layout
 * binding is inflated in the constructor and passed to the listener's onPrepare when the dialog is
 * created. When OK is tapped, the same binding goes to onConfirm together with the dialog. OK does
 * not close the dialog, so the listener decides when to call dismiss. Cancel runs the animated
 * dismiss, which closes the window only after the shrink ends.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.databinding.ViewAddBillBinding;

public class AddBillDialog extends android.support.v7.app.AlertDialog {


    public interface AddBillListener{
        /**
         * 对话框创建时回调，用于初始化视图。
         *
         * @param binding 对话框布局的binding
         */
        void onPrepare(ViewDataBinding binding);

        /**
         * 点击确定按钮时回调。
         *
         * @param binding 对话框布局的binding
         * @param dialog the dialog object used.
         */
        void onConfirm(ViewDataBinding binding,AddBillDialog dialog);

    }

    private AddBillListener listener;

    private ViewDataBinding binding;

    public AddBillDialog(Context context,AddBillListener listener) {
        super(context, R.style.AnimateDialog);
        // The context is cast to Activity, so it must be one. The decor view only supplies layout
        // params because attachToRoot is false; setContentView attaches the root in onCreate.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_add_bill, (ViewGroup) ((Activity)context).getWindow().getDecorView(), false);
        this.listener = listener;
    }

    public AddBillDialog withDismissListener(DialogInterface.OnDismissListener onDismissListener){
        setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AlertDialog base may block the soft keyboard with this flag; clearing it lets input
        // fields in the form bring the keyboard up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(binding.getRoot());

        // Back presses and outside touches cannot close the form; only Cancel or a dismiss from
        // the listener does.
        setCancelable(false);

        // For a dialog, onCreate runs on the first show, so the listener fills the form before it
        // appears.
        listener.onPrepare(binding);

        ((ViewAddBillBinding)binding).tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeated taps so one burst does not confirm twice.
                if(CommonUtil.isFastClick()) return;
                listener.onConfirm(binding,AddBillDialog.this);
            }
        });

        ((ViewAddBillBinding)binding).tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.isFastClick()) return;
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The window is shown first so the root is attached before it scales from 0 to 1 on both
        // axes over 500 ms.
        super.show();

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.getRoot(), "scaleX", 0f, 1f).setDuration(500);
        scaleX.setInterpolator(new BounceInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 0f, 1f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(scaleX,scaleY);
        animatorSet.start();

    }

    @Override
    public void dismiss() {
        // The real dismiss is deferred: the root shrinks to 0 over 500 ms, and super.dismiss runs
        // from onAnimationEnd, so the window stays until the shrink finishes.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.getRoot(), "scaleX", 1f, 0f).setDuration(500);
        scaleX.setInterpolator(new BounceInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 1f, 0f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(scaleX,scaleY);
        animatorSet.start();

        // The listener is added right after start, but the end callback still arrives because the
        // animation cannot finish within this call.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AddBillDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }
}
