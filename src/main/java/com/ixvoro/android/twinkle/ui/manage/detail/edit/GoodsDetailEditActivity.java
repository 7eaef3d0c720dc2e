/*
 * Lets the user edit a parcel's receiver phone, receiver name and goods number, then saves it
 * through the presenter. initData decodes the parcel from the "goods" intent extra as JSON, fills
 * the form and wires the buttons. The save listener checks the phone, copies the fields back into
 * that same model and passes it to the presenter. The presenter's callbacks land in showSaveResult
 * or showSaveError. The saveFailed flag, set by any failed save, changes how Save and Back behave
 * afterwards.
 */
package com.ixvoro.android.twinkle.ui.manage.detail.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.base.util.ValidateUtil;
import com.ixvoro.android.twinkle.databinding.GoodsDetailEditBinding;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;

public class GoodsDetailEditActivity extends AppCompatActivity
        implements ActivityView,
        GoodsDetailEditContract.GoodsDetailView {

    private GoodsDetailEditBinding binding;

    private GoodsDetailEditContract.GoodsDetailPresenter presenter;

    /**
     * Parcel decoded from the intent, used as the baseline for hasUnsavedChanges and overwritten
     * with the form values just before each save request.
     */
    private StoreGoodsReqModel goodsModel;

    /**
     * Set only by showSaveError and never reset here; once true, Save always resends and Back
     * exits with RESULT_OK without a prompt.
     */
    private boolean saveFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "快件详情编辑";
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_detail_edit;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (GoodsDetailEditBinding) binding;
    }

    @Override
    public void initView() {
        presenter = new GoodsDetailEditPresenter(this);
    }

    @Override
    public void initData() {
        // Writes into binding, so setBinding must have run first; the save listener below also
        // needs presenter from initView.
        goodsModel = JsonUtil.fromJson(getIntent().getStringExtra("goods"),
                StoreGoodsReqModel.class);
        binding.tvBillCode.setText(goodsModel.billCode);

        StringUtils.markRequired(binding.tvReceiverPhoneLabel, "收件人手机号");

        binding.tvExpress.setText(SpConfig.getInstance().getExpressName(goodsModel.expressCompanyCode));
        binding.etReceiverPhone.setText(goodsModel.receiverPhone);
        binding.etReceiverPhone.requestFocus();
        // Puts the cursor after the existing number so typing appends; skipped for an empty or
        // null phone.
        if (!TextUtils.isEmpty(goodsModel.receiverPhone)) {
            binding.etReceiverPhone.setSelection(goodsModel.receiverPhone.length());
        }
        binding.etReceiver.setText(goodsModel.receiverName);
        binding.etGoodsNumber.setText(goodsModel.goodsNumber);

        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(binding.etReceiverPhone.getText())) {
                    ToastUtils.showShort("收件人手机号不能为空");
                    return;
                }
                // A phone identical to the stored one skips the format check, so only a changed
                // number has to pass ValidateUtil.
                if (!TextUtils.equals(goodsModel.receiverPhone, binding.etReceiverPhone.getText().toString()) &&
                        !ValidateUtil.isValidNumber(binding.etReceiverPhone.getText().toString())) {
                    ToastUtils.showShort("手机号码不符合规则");
                    return;
                }
                // With nothing changed and no earlier failure the page just closes with no
                // request. After a failed save the model already holds the form values copied
                // below, so hasUnsavedChanges is false and saveFailed is what lets Save resend.
                if (!hasUnsavedChanges() && !saveFailed) {
                    finish();
                } else {
                    goodsModel.receiverPhone = binding.etReceiverPhone.getText().toString();
                    goodsModel.receiverName = binding.etReceiver.getText().toString();
                    goodsModel.goodsNumber = binding.etGoodsNumber.getText().toString();
                    presenter.saveGoods(goodsModel);
                }
            }
        });
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showSaveResult(BillStatusResModel model) {
        // A resultCode of 1 counts as success; any other code goes through showSaveError with
        // resultDesc, which also sets saveFailed.
        if (model.resultCode == 1) {
            ToastUtils.showShort("快件信息保存成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showSaveError(model.resultDesc);
        }
    }

    @Override
    public void showSaveError(String error) {
        saveFailed = true;
        new AlertDialog.Builder(this).setMessage("保存信息失败:\n" + error).setPositiveButton("知道了", null).show();
    }

    /**
     * 返回前先检查是否修改过信息，如果未修改过则直接退出，否则弹窗提示是否确定要返回
     */
    @Override
    public void onBackPressed() {
        // An earlier failed save takes precedence over the change check: the page closes at once
        // and reports RESULT_OK to its caller.
        if (saveFailed) {
            setResult(RESULT_OK);
            finish();
        } else if (hasUnsavedChanges()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasUnsavedChanges() {
        // The shown express name is mapped back to a code through SpConfig and compared with the
        // model's code. TextUtils.equals matches null only with null, so a null model field next
        // to its empty text box counts as a change.
        return !TextUtils.equals(goodsModel.expressCompanyCode, SpConfig.getInstance().getExpressCode(binding.tvExpress.getText().toString())) ||
                !TextUtils.equals(goodsModel.receiverName, binding.etReceiver.getText().toString()) ||
                !TextUtils.equals(goodsModel.receiverPhone, binding.etReceiverPhone.getText().toString()) ||
                !TextUtils.equals(goodsModel.goodsNumber, binding.etGoodsNumber.getText().toString());
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("编辑信息未保存，是否确定返回？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discards the edits without setting a result, unlike the saveFailed path
                        // in onBackPressed.
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
