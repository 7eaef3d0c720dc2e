/*
 * Asks for pickup details in a dialog where radio buttons choose between a code and a phone
 * number, and the label and hint follow that choice. Confirm validates the text and hands a type
 * key and the value to OnPickUpListener. show() scales the content in from zero, and dismiss()
 * scales it out, closing the window only when the animation ends. The binding is inflated in the
 * constructor and cast to PickUpBillBinding wherever its views are used.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;

import android.databinding.ViewDataBinding;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.databinding.PickUpBillBinding;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.base.util.ValidateUtil;

public class PickUpBillDialog extends android.support.v7.app.AppCompatDialog {
    /**
     * Must be an Activity, because the constructor and the confirm handler cast it.
     */
    private Context context;
    private ViewDataBinding binding;
    private OnPickUpListener listener;

    public PickUpBillDialog(Context context, OnPickUpListener pickUpListener) {
        super(context, R.style.AnimateDialog);
        this.context = context;
        // Inflated against the decor view only for layout params; setContentView attaches it in
        // onCreate.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_pick_up_bill, (ViewGroup) ((Activity) context).getWindow().getDecorView(), false);
        this.listener = pickUpListener;
    }

    /**
     * Shared by both radio buttons, so the label and hint are refreshed after every choice.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateHint();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag lets the soft keyboard appear for the pickup input field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(binding.getRoot());
        setCancelable(false);
        // Runs once before any click, so the initial text matches whichever button the layout
        // checks.
        updateHint();
        ((PickUpBillBinding) binding).rbCode.setOnClickListener(clickListener);
        ((PickUpBillBinding) binding).rbMobile.setOnClickListener(clickListener);
        ((PickUpBillBinding) binding).tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = ((PickUpBillBinding) binding).etPickupInfo.getText().toString();
                // Empty input shows a toast that names the missing field for the current mode, and
                // the dialog stays open.
                if (TextUtils.isEmpty(info)) {
                    if (((PickUpBillBinding) binding).rbCode.isChecked()) {
                        ToastUtils.showShort("请输入取货码");
                    } else {
                        ToastUtils.showShort("请输入手机号");
                    }
                } else if (((PickUpBillBinding) binding).rbMobile.isChecked() && !ValidateUtil.isValidNumber(info)) {
                    ToastUtils.showShort("手机号码不符合规范");
                } else {
                    // Reached only with non-empty text that, in phone mode, has also passed
                    // ValidateUtil; code text gets no further check. The listener runs before the
                    // keyboard is hidden and the dialog closes.
                    String type = ((PickUpBillBinding) binding).rbCode.isChecked() ? "pwd" : "tel";
                    listener.onConfirm(type, info);
                    CommonUtil.hideKeyboard(((Activity) context).getWindow().getDecorView());
                    dismiss();
                }
            }
        });
        ((PickUpBillBinding) binding).tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first so the content is attached before it scales from 0 to 1 over
        // 500 ms.
        super.show();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.getRoot(), "scaleX",
                0f, 1f).setDuration(500);
        scaleX.setInterpolator(new BounceInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY",
                0f, 1f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.getRoot(), "scaleX",
                1f, 0f).setDuration(500);
        scaleX.setInterpolator(new BounceInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY",
                1f, 0f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PickUpBillDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Only rbCode is checked, so any other state is treated as phone mode.
     */
    private void updateHint() {
        if (((PickUpBillBinding) binding).rbCode.isChecked()) {
            ((PickUpBillBinding) binding).tvPickupLabel.setText("取货码：");
            ((PickUpBillBinding) binding).etPickupInfo.setHint("请输入取货码");
        } else {
            ((PickUpBillBinding) binding).tvPickupLabel.setText("手机号：");
            ((PickUpBillBinding) binding).etPickupInfo.setHint("请输入手机号码");
        }
    }

    /**
     * key is "pwd" for a pickup code or "tel" for a phone number, and value is the text as
     * entered.
     */
    public interface OnPickUpListener {
        /**
         * 取货确认监听
         *
         * @param key   取货类型
         * @param value 取货值
         */
        void onConfirm(String key, String value);
    }
}
