/*
 * Collects a recipient phone number in a dialog, either typed or filled in from a camera-based
 * number recognition screen, and then reads the number aloud and listens for a spoken
 * confirmation. show() goes one of two ways: if auto mode is stored in SpConfig and not yet used
 * by this instance, it launches recognition first; otherwise it plays the scale-in animation. The
 * recognition callback reopens the dialog, fills the phone field, records the attempt in an OCRLog
 * and starts VoiceHelper. Tapping a recognized number swaps in an eleven-box editor whose digits
 * are joined and validated on confirm. Submit, cancel and back are all handed to
 * AddReceiverListener, and dismiss() pauses speech before scaling the view out.
 */
package com.ixvoro.android.twinkle.widget;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;

import com.ixvoro.android.number.NumberActivity;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.databinding.ViewAddReceiverBinding;
import com.ixvoro.android.twinkle.databinding.PhoneModifyBinding;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.PermissionUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.base.util.ValidateUtil;
import com.ixvoro.android.twinkle.base.model.OCRLog;
import com.ixvoro.android.twinkle.ivr.IvrCallbackAdapter;
import com.ixvoro.android.twinkle.ivr.IvrManager;

/**
 * 添加收件人对话框
 */

public class AddReceiverDialog extends android.support.v7.app.AlertDialog {
    /**
     * Must be an Activity, because the constructor and recognizeMobile cast it; any other context
     * fails with a ClassCastException at construction.
     */
    private Context context;
    private ViewAddReceiverBinding binding;
    private AddReceiverListener listener;
    /**
     * Digit boxes keyed 0 to 10. The map is created only on the first showEditMode call, so it
     * stays null until the editor has been opened once.
     */
    private SparseArray<EditText> phoneInputs;
    private PhoneModifyBinding phoneBinding;
    /**
     * Stays null until a recognition result arrives, so onSubmit and onClose can receive null.
     */
    private OCRLog ocrLog;
    private VoiceHelper voiceHelper;
    private View ocrView;
    /**
     * Icon level last shown, from 0 to 3; updateVoiceIcon compares against it to skip repeats.
     */
    private int voiceLevel = 0;
    /**
     * Time of the last icon change in milliseconds; it limits icon changes to one per 300 ms.
     */
    private long lastVoiceTime = 0;
    /**
     * Cleared by the recognition callback, so the show() it calls opens the dialog instead of
     * launching recognition again.
     */
    private boolean allowAutoOcr = true;

    public AddReceiverDialog(Context context, final AddReceiverListener addReceiverListener) {
        super(context, R.style.AnimateDialog);
        // Passing attachToParent false means the decor view only supplies layout params. The
        // binding exists before onCreate, so recognizeMobile can fill its views before the dialog
        // is ever created.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_add_receiver, (ViewGroup) ((Activity) context).getWindow().getDecorView(), false);
        this.listener = addReceiverListener;
        this.context = context;
        voiceHelper = new VoiceHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing this flag lets the soft keyboard appear for the edit fields in the custom
        // content.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(binding.getRoot());
        setCancelable(false);
        binding.tvTitle.setText("录入收件人信息");
        binding.tvPhoneModifyOk.setVisibility(View.GONE);
        StringUtils.markRequired(binding.tvReceiverPhoneLabel, "收件人手机号：");
        // The radio state mirrors the stored auto-recognition preference; clicks on the buttons
        // write it back immediately.
        if (SpConfig.getInstance().isAutoOcr()) {
            binding.rbAuto.setChecked(true);
        } else {
            binding.rbManual.setChecked(true);
        }
        // Runs after the defaults above, so anything the listener sets on the binding wins.
        listener.onBind(binding);

        binding.rbManual.setOnClickListener((view) -> SpConfig.getInstance().setAutoOcr(false));
        binding.rbAuto.setOnClickListener((view) -> SpConfig.getInstance().setAutoOcr(true));
        // Closes this dialog with its animation and opens recognition; the result callback reopens
        // it. isFastClick drops double taps.
        binding.ivOCR.setOnClickListener((view) -> {
            if (!CommonUtil.isFastClick()) {
                dismiss();
                recognizeMobile();
            }
        });
        binding.tvOK.setOnClickListener(view -> {
            AnalyticsTracker.logCustomEvent("录入收件人信息", "确定", "按钮点击");
            submit();
        });

        binding.tvCancel.setOnClickListener(view -> {
            if (!CommonUtil.isFastClick())
                listener.onClose(binding, ocrLog, AddReceiverDialog.this);
        });

        // The digit editor opens only while a recognition preview image is visible, which means
        // only after a successful recognition.
        binding.etReceiverPhone.setOnClickListener(view -> {
            if (binding.ivOCRResult.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.logButtonClick("录入收件人信息", "OCR手机号修改");
                // The first tap inflates the stub. Later inflate attempts throw, and the catch
                // shows the view kept from the first inflation again.
                try {
                    ocrView = binding.viewStub.getViewStub().inflate();
                } catch (Exception e) {
                    ocrView.setVisibility(View.VISIBLE);
                }
                binding.llReceiverContent.setVisibility(View.GONE);
                // Speech stops while the number is being edited; confirming an edit restarts it
                // with the new number.
                stopVoice();
                showEditMode();
            }
        });

        binding.tvPhoneModifyOk.setOnClickListener(view -> {
            // Joins the boxes in key order; boxes holding 1,3,8,… give the string "138…".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < phoneInputs.size(); i++) {
                stringBuilder.append(phoneInputs.get(i).getText());
            }
            // An invalid number only shows a toast, and the editor stays open.
            if (!ValidateUtil.isValidNumber(stringBuilder.toString())) {
                ToastUtils.showShort("手机号不符合规则");
            } else {
                // Starts the read-back of the corrected number, then restores the main content and
                // resets the title.
                recognizeWith(stringBuilder.toString());
                binding.etReceiverPhone.setText(stringBuilder);
                binding.etReceiverPhone.setSelection(stringBuilder.length());
                ocrView.setVisibility(View.GONE);
                binding.llReceiverContent.setVisibility(View.VISIBLE);
                binding.tvPhoneModifyOk.setVisibility(View.GONE);
                binding.tvTitle.setText("录入收件人信息");
                CommonUtil.hideKeyboard(binding.etReceiverPhone);
                // modifyMobile is always stored. isModified becomes "1" only if the edit differs
                // from the recognized number, otherwise "0".
                if (ocrLog != null) {
                    ocrLog.modifyMobile = stringBuilder.toString();
                    if (!TextUtils.equals(ocrLog.ocrMobile, stringBuilder.toString())) {
                        ocrLog.isModified = "1";
                    } else {
                        ocrLog.isModified = "0";
                    }
                }
            }

        });
    }

    /**
     * Back never closes the dialog by itself; the listener decides what happens through onClose.
     */
    @Override
    public void onBackPressed() {
        listener.onClose(binding, ocrLog, AddReceiverDialog.this);
    }

    @Override
    public void show() {
        // Auto mode skips the dialog and goes straight to recognition; the callback calls show()
        // again with allowAutoOcr cleared.
        if (SpConfig.getInstance().isAutoOcr() && allowAutoOcr) {
            recognizeMobile();
        } else {
            showDialog();
        }
    }


    /**
     * Pauses speech, then scales the root view from 1 to 0 over 500 ms with a bounce. The real
     * Dialog dismiss runs only in onAnimationEnd, so the window stays until the animation
     * finishes.
     */
    @Override
    public void dismiss() {
        releaseVoice();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.getRoot(), "scaleX", 1f, 0f).setDuration(500);
        scaleX.setInterpolator(new BounceInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 1f, 0f).setDuration(500);
        scaleY.setInterpolator(new BounceInterpolator());
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AddReceiverDialog.super.dismiss();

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
     * Shared by the OK button and voice confirmation. The listener does any validation and
     * closing, and receives ocrLog even when it is null.
     */
    private void submit() {
        if (!CommonUtil.isFastClick())
            listener.onSubmit(binding, ocrLog, this);
    }

    /**
     * Stops speech and lets the listener reset before launching the recognition screen. Everything
     * in the callback runs when that screen returns a result.
     */
    private void recognizeMobile() {
        stopVoice();
        listener.onReset();
        AnalyticsTracker.logButtonClick("录入收件人信息", "OCR手机号识别");
        NumberActivity.launch((Activity) context, "手机号识别", result -> {
            // Cleared before show() so the callback opens the dialog rather than launching
            // recognition again.
            allowAutoOcr = false;
            show();
            // A null label means nothing was recognized. The fields stay as they are, but the
            // attempt is still logged, with isModified "-1" and no image.
            if (result.getLabel() != null) {
                recognizeWith(result.getLabel());
                // The voice level icon is shown only when the app holds the record-audio
                // permission.
                if (PermissionUtil.hasPermissions(getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                    binding.ivVoice.setVisibility(View.VISIBLE);
                }
                binding.etReceiverPhone.setText(result.getLabel());
                binding.etReceiverPhone.setSelection(result.getLabel().length());
                binding.ivOCRResult.setVisibility(View.VISIBLE);
                binding.ivOCRResult.setImageBitmap(result.getPreviewBitmap());
                binding.llReceiverContent.setVisibility(View.GONE);
                binding.llReceiverContent.setVisibility(View.VISIBLE);
            }
            // One OCRLog is reused across repeated recognitions, and each result overwrites its
            // fields.
            if (ocrLog == null) {
                ocrLog = new OCRLog();
            }
            ocrLog.decodeCount = result.getFrameCount();
            ocrLog.decodeTime = result.getTotalDecodeTime();
            ocrLog.ocrMobile = result.getLabel();
            ocrLog.ocrImage = result.getLabel() == null ? null : result.getPreviewBitmap();
            ocrLog.isModified = result.getLabel() == null ? "-1" : "0";
            // A second onReset runs 250 ms later through a Handler on the current thread's looper.
            new Handler().postDelayed(() -> listener.onReset(), 250L);
        });
    }

    /**
     * Fills box i with character i of the current phone field, gives box 0 the focused background,
     * and attaches listeners to each box that was filled.
     */
    private void showEditMode() {
        if (phoneBinding == null) {
            phoneBinding = (PhoneModifyBinding) binding.viewStub.getBinding();
            phoneInputs = new SparseArray<>();
            bindPhoneInputs();
        }
        binding.tvTitle.setText("手机号修改");
        binding.tvPhoneModifyOk.setVisibility(View.VISIBLE);
        phoneBinding.ivPhoneModifyOcr.setImageDrawable(binding.ivOCRResult.getDrawable());
        for (int i = 0; i < binding.etReceiverPhone.length(); i++) {
            // A missing slot makes bindPhoneInputs run again to refill the map.
            if (phoneInputs.get(i) == null) {
                bindPhoneInputs();
            }
            if (i == 0) {
                phoneInputs.get(0).setBackgroundResource(R.drawable.edit_phone_focus);
            }
            phoneInputs.get(i).setText(String.valueOf(binding.etReceiverPhone.getText().charAt(i)));
            phoneInputs.get(i).setSelection(1);
            // A box with its click listener, set below on an earlier entry, already has its watcher.
            if (!phoneInputs.get(i).hasOnClickListeners())
                phoneInputs.get(i).addTextChangedListener(createTextWatcher(i));
            // The click and focus listeners are replaced on every call; the existing check above
            // keeps text watchers from stacking.
            phoneInputs.get(i).setOnClickListener(createClickListener(i));
            phoneInputs.get(i).setOnFocusChangeListener(createFocusListener(i));
        }
    }

    /**
     * A fixed mapping from keys 0 to 10 to the eleven boxes, so size() is 11 for the watcher
     * wrap-around and the join on confirm.
     */
    private void bindPhoneInputs() {
        phoneInputs.put(0, phoneBinding.etNumber1);
        phoneInputs.put(1, phoneBinding.etNumber2);
        phoneInputs.put(2, phoneBinding.etNumber3);
        phoneInputs.put(3, phoneBinding.etNumber4);
        phoneInputs.put(4, phoneBinding.etNumber5);
        phoneInputs.put(5, phoneBinding.etNumber6);
        phoneInputs.put(6, phoneBinding.etNumber7);
        phoneInputs.put(7, phoneBinding.etNumber8);
        phoneInputs.put(8, phoneBinding.etNumber9);
        phoneInputs.put(9, phoneBinding.etNumber10);
        phoneInputs.put(10, phoneBinding.etNumber11);
    }

    /**
     * Keeps each box at one character and moves focus forward whenever a box gains text.
     */
    private TextWatcher createTextWatcher(final int position) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When typing leaves two characters, the newly typed one is kept. Box "5" with the
                // cursor after it, typing 7: "57", start 1, before 0, so "7" (index 1) stays. With
                // the cursor before it: "75", start 0 equals before 0, so "7" (index 0) stays. The
                // setText call fires the watcher again at length 1, which changes nothing.
                if (charSequence.length() > 1) {
                    if (i == i1) {
                        phoneInputs.get(position).setText(charSequence.subSequence(0, 1));
                    } else {
                        phoneInputs.get(position).setText(charSequence.subSequence(1, 2));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text moves focus to the next box; box 10 wraps back to box 0.
                if (!TextUtils.isEmpty(editable)) {
                    if (position < phoneInputs.size() - 1) {
                        phoneInputs.get(position + 1).requestFocus();
                    } else {
                        phoneInputs.get(0).requestFocus();
                    }
                }
            }
        };
    }

    /**
     * Moves the cursor to the end of the box's text when the box is tapped.
     */
    private View.OnClickListener createClickListener(final int position) {
        return v -> {
            if (!TextUtils.isEmpty(phoneInputs.get(position).getText())) {
                phoneInputs.get(position).setSelection(phoneInputs.get(position).getText().length());
            }
        };
    }

    /**
     * Swaps the box background between the focused and default drawables as focus changes.
     */
    private View.OnFocusChangeListener createFocusListener(final int position) {
        return (view, hasFocus) -> {
            if (hasFocus) {
                phoneInputs.get(position).setBackgroundResource(R.drawable.edit_phone_focus);
            } else {
                phoneInputs.get(position).setBackgroundResource(R.drawable.edit_phone_default);
            }
        };
    }

    /**
     * The isShowing guard keeps repeated calls from replaying the scale-in, which runs from 0 to 1
     * over 500 ms with a bounce.
     */
    private void showDialog() {
        if (!isShowing()) {
            super.show();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(binding.getRoot(), "scaleX", 0f, 1f).setDuration(500);
            scaleX.setInterpolator(new BounceInterpolator());
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(binding.getRoot(), "scaleY", 0f, 1f).setDuration(500);
            scaleY.setInterpolator(new BounceInterpolator());
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.start();
        }
    }

    private void recognizeWith(String phone) {
        voiceHelper.startRecognition(phone);
    }

    private void stopVoice() {
        voiceHelper.stop();
    }

    /**
     * Only pauses synthesis, unlike stopVoice, which also stops recognition and clears the
     * helper's state.
     */
    private void releaseVoice() {
        voiceHelper.release();
    }

    /**
     * Follows the same submit path as the OK button, but logs a voice event instead of a button
     * click.
     */
    private void onVoiceConfirm() {
        AnalyticsTracker.logCustomEvent("录入收件人信息", "确定", "语音识别");
        submit();
    }

    private void onVoiceCancel() {
        // do nothing
    }

    /**
     * Drops unchanged levels and any change within 300 ms of the last one. For example, a change
     * to 2 at t=1000 makes level 3 at t=1200 ignored, while at t=1350 it is shown. Levels outside
     * 1–3 show icon 0.
     */
    private void updateVoiceIcon(int level) {
        if (level == voiceLevel) {
            return;
        }

        long currentMillis = System.currentTimeMillis();
        if (currentMillis - lastVoiceTime < 300) {
            return;
        }

        voiceLevel = level;
        lastVoiceTime = currentMillis;

        int voiceIcon = R.drawable.icon_voice_red_0;
        switch (voiceLevel) {
            case 1:
                voiceIcon = R.drawable.icon_voice_red_1;
                break;
            case 2:
                voiceIcon = R.drawable.icon_voice_red_2;
                break;
            case 3:
                voiceIcon = R.drawable.icon_voice_red_3;
                break;
        }
        binding.ivVoice.setImageResource(voiceIcon);
    }


    /**
     * onReset is called twice around each recognition launch, and onBind once after the defaults
     * are set. onSubmit and onClose get the dialog so the listener can dismiss it, plus an OCRLog
     * that may be null.
     */
    public interface AddReceiverListener {
        void onReset();

        void onBind(ViewDataBinding binding);

        void onSubmit(ViewDataBinding binding, OCRLog ocrLog, AddReceiverDialog addReceiverDialog);

        void onClose(ViewDataBinding binding, OCRLog ocrLog, AddReceiverDialog addReceiverDialog);
    }

    /**
     * Speaks the phone number through IvrManager synthesis and reacts to recognition callbacks.
     * The recognizing flag makes late callbacks no-ops, and retryCount caps restarts at three.
     */
    private class VoiceHelper extends IvrCallbackAdapter {
        private String phone;
        private int retryCount;
        private boolean recognizing;

        private VoiceHelper() {
            resetState();
        }

        /**
         * Sets recognizing before synthesis starts. retryCount is left alone here; only resetState
         * clears it.
         */
        private void startRecognition(String phone) {
            this.phone = phone;
            recognizing = true;

            startListening();
        }

        /**
         * Stops both synthesis and recognition, then clears the flag so callbacks that arrive
         * afterwards return early.
         */
        private void stop() {
            IvrManager.getInstance().stopSynthesize();
            IvrManager.getInstance().stopRecognize();

            resetState();
        }

        private void startListening() {
            IvrManager.getInstance().startSynthesize(phone, this);
        }

        /**
         * Only registers this helper as the synthesis listener again; it does not replay the
         * number.
         */
        private void resumeListening() {
            IvrManager.getInstance().setSynthListener(this);
        }

        private void resetState() {
            recognizing = false;
            retryCount = 0;
        }

        private void release() {
            IvrManager.getInstance().pauseSynthesize();
        }

        /**
         * Without the record-audio permission the session is marked stopped; with it, an active
         * session re-registers as the listener.
         */
        @Override
        public void onRecognizePrepared() {
            if (!PermissionUtil.hasPermissions(AddReceiverDialog.this.getContext(), new String[]{Manifest.permission.RECORD_AUDIO})) {
                resetState();
                return;
            }

            if (!recognizing) {
                return;
            }

            resumeListening();
        }

        /**
         * Every end counts toward the limit, and ends 1 to 3 replay the number. On the fourth end
         * the count becomes 4 and listening stops.
         */
        @Override
        public void onRecognizeEnd(int count) {
            retryCount += 1;

            if (!recognizing || retryCount > 3) {
                return;
            }

            startListening();
        }

        /**
         * Only a final result (0) containing 确定 stops the session, and confirm is still true at
         * that point, so it submits. Any other text, and any non-final result, keeps listening.
         */
        @Override
        public void onRecognizeResult(int finalResult, String result) {
            if (!recognizing) {
                return;
            }

            boolean stop = false;
            boolean confirm = true;

            if (finalResult == 0) {
                if (result.contains("确定")) {
                    stop = true;
                } else {
                    if (result.contains("取消")) {
                    }
                    confirm = false;
                }
            } else {
                confirm = false;
            }

            if (stop) {
                stop();

                if (confirm) {
                    AddReceiverDialog.this.onVoiceConfirm();
                } else {
                    AddReceiverDialog.this.onVoiceCancel();
                }
            } else {
                resumeListening();
            }
        }

        /**
         * Maps volume 0 or below to 0, 1–5 to 1, 6–10 to 2, and above 10 to 3; for example, 7
         * becomes 2.
         */
        @Override
        public void onVolumeChanged(int volume) {
            int voiceLevel = 0;
            if (volume <= 0) {
                voiceLevel = 0;
            } else if (volume <= 5) {
                voiceLevel = 1;
            } else if (volume <= 10) {
                voiceLevel = 2;
            } else {
                voiceLevel = 3;
            }

            AddReceiverDialog.this.updateVoiceIcon(voiceLevel);
        }

        @Override
        public void onRecognizeError(int code) {
            // Code 10 keeps listening without using up a retry; other codes share the three-retry
            // budget with onRecognizeEnd.
            if (code == 10){
                resumeListening();
                return;
            }

            retryCount += 1;

            if (recognizing && retryCount <= 3) {
                resumeListening();
            }
        }
    }
}
