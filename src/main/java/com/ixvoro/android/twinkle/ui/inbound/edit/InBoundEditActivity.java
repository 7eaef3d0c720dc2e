/*
 * Drives a form screen that either creates a new Goods record (type 0) or edits or deletes an
 * existing one passed in as JSON (type 1). Listeners wired in initData check the fields and then
 * call the presenter, whose record methods return a success flag directly. The receiver lookup is
 * the one delayed path, and it answers through showReceiverInfo. The listeners share the type, the
 * loaded goods, the last looked-up receiver phone and the OCR log. A phone scan fills that log,
 * and saveOcrLog completes and reports it when the screen is destroyed.
 */
package com.ixvoro.android.twinkle.ui.inbound.edit;

import android.databinding.ViewDataBinding;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixvoro.android.number.CaptureResult;
import com.ixvoro.android.number.NumberActivity;
import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.diagnostics.BsLogReporter;
import com.ixvoro.android.twinkle.base.diagnostics.ImageUploader;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.model.OCRLog;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.base.util.ValidateUtil;
import com.ixvoro.android.twinkle.databinding.InBoundEditBinding;
import com.ixvoro.android.twinkle.model.request.BillReceiverReqModel;
import com.ixvoro.android.twinkle.model.response.BillReceiverResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class InBoundEditActivity extends AppCompatActivity implements ActivityView, InBoundEditContract.View {

    /**
     * Page titles indexed by type: 0 for adding a record, 1 for editing one. The same strings name
     * the page in click analytics.
     */
    private static final String[] titles = {"新增入库单号", "编辑入库单号详情"};

    private InBoundEditBinding binding;
    private InBoundEditContract.Presenter presenter;
    /**
     * Receiver phone from the latest successful lookup. The save check accepts a phone equal to it
     * even when the phone fails the number format test.
     */
    private String lastReceiverPhone;

    /**
     * 0 means a new record and 1 means editing an existing one. It is read from the intent only in
     * getPageTitle, so it stays 0 until that method has run, and any other value makes
     * titles[type] throw.
     */
    private int type;
    /**
     * Record being edited, parsed from the data extra. It is left unmodified so onBackPressed can
     * compare the form against it and the delete can find the stored row.
     */
    private Goods goods;
    /**
     * Created on the first phone scan and overwritten by each later scan. It stays null when no
     * scan was made, and then nothing is reported.
     */
    private OCRLog ocrLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        type = getIntent().getIntExtra("type", 0);
        return titles[type];
    }

    @Override
    public int getLayoutId() {
        return R.layout.in_bound_edit;
    }

    @Override
    public MvpPresenter getPresenter() {
        // Null until initView has created the presenter.
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (InBoundEditBinding) binding;
    }

    @Override
    public void initView() {
        presenter = new InBoundEditPresenter(this);
    }

    @Override
    public void initData() {
        // Only new records mark the bill code as required, because in edit mode that field is
        // disabled.
        if (type == 0) {
            StringUtils.markRequired(binding.tvBillCodeLabel, "单号");
        }
        StringUtils.markRequired(binding.tvExpressLabel, "快递公司");
        StringUtils.markRequired(binding.tvReceiverPhoneLabel, "收件人手机号");

        if (type == 1) {
            // When parsing yields null, the screen closes before any listener is wired.
            goods = JsonUtil.fromJson(getIntent().getStringExtra("data"), Goods.class);
            if (goods == null) {
                finish();
                return;
            }

            // The bill code is fixed while editing. Together with the company name it is the key
            // the presenter uses to find the stored row.
            binding.etBillCode.setEnabled(false);
            binding.etBillCode.setText(goods.billCode);
            // The logo is looked up through the company's code, the same way as when a company is
            // picked from the list.
            binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(SpConfig.getInstance().getExpressCode(goods.expressCompanyName)));
            binding.tvExpress.setHint("");
            binding.tvExpress.setText(goods.expressCompanyName);
            binding.etReceiver.setText(goods.receiverName);
            binding.etReceiverPhone.setText(goods.receiverPhone);
            binding.tvShelf.setText(goods.shelfNumber);
            binding.etCustomCode.setText(goods.customCode);

            binding.btnDelete.setVisibility(View.VISIBLE);
            binding.btnOK.setText("保存");
        }

        binding.rlExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company names come from the locally synced list. When none are synced, a toast
                // is shown instead of the dialog.
                final List<String> expressList = SpConfig.getInstance().getExpressNameList();
                if (expressList != null && !expressList.isEmpty()) {
                    new SingleChoiceDialog(InBoundEditActivity.this)
                        .setTitle("请选择快递公司")
                        .setSelectedIndex(expressList.indexOf(binding.tvExpress.getText()))
                        .setItems(expressList, new SingleChoiceDialog.OnChoiceListener() {
                            @Override
                            public void onSelect(String result) {
                                binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(SpConfig.getInstance().getExpressCode(result)));
                                binding.tvExpress.setHint("");
                                binding.tvExpress.setText(result);
                            }
                        })
                        .setShowIcon(true)
                        .show();
                } else {
                    ToastUtils.showShort("没有同步的快递信息");
                }
            }
        });

        binding.tvShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> shelfList = SpConfig.getInstance().getShelfList();
                if (shelfList != null && !shelfList.isEmpty()) {
                    new SingleChoiceDialog(InBoundEditActivity.this)
                        .setTitle("请选择货架")
                        .setSelectedIndex(shelfList.indexOf(binding.tvShelf.getText()))
                        .setItems(shelfList, new SingleChoiceDialog.OnChoiceListener() {
                            @Override
                            public void onSelect(String result) {
                                binding.tvShelf.setText(result);
                            }
                        })
                        .show();
                } else {
                    ToastUtils.showShort("没有同步的货架信息");
                }
            }
        });

        if (type == 0) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("shelf"))) {
                binding.tvShelf.setText(getIntent().getStringExtra("shelf"));
            }

            // The code extra seeds the custom code. Values of 1000000 or more wrap to 1, so
            // 1000000 shows as 1 while 999999 is kept, which keeps the value to six digits.
            if (getIntent().getIntExtra("code", -1) != -1) {
                int customCode = getIntent().getIntExtra("code", -1);
                if (customCode >= 1000000) {
                    customCode = 1;
                }
                binding.etCustomCode.setText(String.valueOf(customCode));
            }
        }

        binding.btnOCR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberActivity.launch(InBoundEditActivity.this, "手机号识别", new NumberActivity.ResultCallback() {
                    @Override
                    public void onResult(CaptureResult result) {
                        // Only a recognized number fills the phone field and shows the preview.
                        // With no label, the field keeps whatever was typed.
                        if (result.getLabel() != null) {
                            binding.etReceiverPhone.setText(result.getLabel());
                            binding.etReceiverPhone.setSelection(result.getLabel().length());

                            binding.ivOCRResult.setVisibility(View.VISIBLE);
                            binding.ivOCRResult.setImageBitmap(result.getPreviewBitmap());
                        }

                        if (ocrLog == null) {
                            ocrLog = new OCRLog();
                        }

                        // Each scan replaces the stored counts, label and image. isModified is -1
                        // when nothing was recognized and 0 otherwise, and saveOcrLog recomputes
                        // it against the final field value.
                        ocrLog.decodeCount = result.getFrameCount();
                        ocrLog.decodeTime = result.getTotalDecodeTime();
                        ocrLog.ocrMobile = result.getLabel();
                        ocrLog.ocrImage = result.getLabel() == null ? null : result.getPreviewBitmap();
                        ocrLog.isModified = result.getLabel() == null ? "-1" : "0";
                    }
                });
            }
        });

        binding.btnReceiverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup needs both the bill code and the company. The company name is turned
                // into its code before the request, and the answer arrives later through
                // showReceiverInfo.
                if (TextUtils.isEmpty(binding.etBillCode.getText())) {
                    ToastUtils.showShort("请填写单号");
                    return;
                }

                if (TextUtils.isEmpty(binding.tvExpress.getText())) {
                    ToastUtils.showShort("请选择快递公司");
                    return;
                }

                AnalyticsTracker.logButtonClick(titles[type], "获取收件人详情");
                BillReceiverReqModel requestModel = new BillReceiverReqModel();
                requestModel.billCode = binding.etBillCode.getText().toString();
                requestModel.expressCompanyCode = SpConfig.getInstance().getExpressCode(binding.tvExpress.getText().toString());
                presenter.fetchReceiverInfo(requestModel);
            }
        });

        binding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(InBoundEditActivity.this)
                    .setTitle("快件删除")
                    .setMessage("是否确定删除？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsTracker.logButtonClick(titles[type], "删除单号");
                            // Success returns RESULT_OK to the caller. Failure keeps the screen
                            // open with a toast.
                            if (presenter.deleteGoods(goods)) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showShort("删除失败");
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            }
        });

        binding.btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: bill code, company, phone,
                // and then the bill-code format, which is checked only for one specific company
                // name.
                if (TextUtils.isEmpty(binding.etBillCode.getText())) {
                    ToastUtils.showShort("请输入快件单号");
                    return;
                }

                if (TextUtils.isEmpty(binding.tvExpress.getText())) {
                    ToastUtils.showShort("请选择快递公司");
                    return;
                }

                if (TextUtils.isEmpty(binding.etReceiverPhone.getText())) {
                    ToastUtils.showShort("收件人手机号不能为空");
                    return;
                }

                if (TextUtils.equals("百世快递", binding.tvExpress.getText()) &&
                    !ValidateUtil.isBillCodeValid(binding.etBillCode.getText().toString())) {
                    ToastUtils.showShort("单号不符合规则");
                    return;
                }

                if (type == 0) {
                    // && binds tighter than ||, so the phone passes when it equals a non-empty
                    // lastReceiverPhone or when it is a valid number. For example, a looked-up
                    // phone left unchanged passes even if isValidNumber rejects it, but any edit
                    // to it must pass the format test.
                    if (!TextUtils.isEmpty(lastReceiverPhone) &&
                        TextUtils.equals(lastReceiverPhone, binding.etReceiverPhone.getText().toString()) ||
                        ValidateUtil.isValidNumber(binding.etReceiverPhone.getText().toString())) {
                        // Duplicates are checked by company name plus bill code before anything is
                        // inserted.
                        if (presenter.isBillExists(binding.tvExpress.getText().toString(), binding.etBillCode.getText().toString())) {
                            ToastUtils.showShort("单号已存在");
                        } else {
                            Goods goods = new Goods();
                            // siteCode stays unset when the session holds no site info.
                            if (SessionManager.getInstance().getSiteInfo() != null) {
                                goods.siteCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode;
                            }
                            goods.billCode = binding.etBillCode.getText().toString();
                            goods.expressCompanyName = binding.tvExpress.getText().toString();
                            goods.receiverName = binding.etReceiver.getText().toString();
                            goods.receiverPhone = binding.etReceiverPhone.getText().toString();
                            goods.shelfNumber = binding.tvShelf.getText().toString();
                            // Parsing through Integer drops leading zeros, so "007" is stored as
                            // "7". An empty field is stored as an empty string.
                            goods.customCode = TextUtils.isEmpty(binding.etCustomCode.getText()) ? "" : String.valueOf(Integer.valueOf(binding.etCustomCode.getText().toString()));
                            if (presenter.addGoods(goods)) {
                                // 调用方需要结果时，返回结果并关闭页面
                                if (getIntent().getBooleanExtra("open_for_result", false)) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    // Without the flag, the list screen is opened instead and this
                                    // screen is not finished.
                                    BestRoute.build("/inbound/InBoundListActivity").navigate();
                                }
                            } else {
                                ToastUtils.showShort("添加单号失败");
                            }
                        }
                    } else {
                        ToastUtils.showShort("手机号码不符合规则");
                    }
                } else if (type == 1) {
                    // Same phone rule as for new records, except the phone is compared with the
                    // one stored on the record being edited.
                    if (!TextUtils.isEmpty(goods.receiverPhone) &&
                        TextUtils.equals(goods.receiverPhone, binding.etReceiverPhone.getText().toString()) ||
                        ValidateUtil.isValidNumber(binding.etReceiverPhone.getText().toString())) {
                        // The fields are copied onto a copy of the loaded Goods, so its id is kept
                        // and the row is updated in place, while a failed update leaves the loaded
                        // Goods as it was for the back check and delete.
                        Goods goods = JsonUtil.fromJson(JsonUtil.toJson(InBoundEditActivity.this.goods), Goods.class);
                        goods.expressCompanyName = binding.tvExpress.getText().toString();
                        goods.receiverName = binding.etReceiver.getText().toString();
                        goods.receiverPhone = binding.etReceiverPhone.getText().toString();
                        goods.shelfNumber = binding.tvShelf.getText().toString();
                        goods.customCode = TextUtils.isEmpty(binding.etCustomCode.getText()) ? "" : String.valueOf(Integer.valueOf(binding.etCustomCode.getText().toString()));
                        // updateGoods refuses when another row already holds the same company and
                        // bill code. The follow-up lookup then finds that row, so the more
                        // specific message is shown.
                        if (presenter.updateGoods(goods)) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (presenter.isBillExists(goods.expressCompanyName, goods.billCode)) {
                            ToastUtils.showShort("编辑单号失败，已存在相同快递公司的相同单号");
                        } else {
                            ToastUtils.showShort("编辑单号失败");
                        }
                    } else {
                        ToastUtils.showShort("手机号码不符合规则");
                    }
                }
            }
        });

        binding.etCustomCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText inside onTextChanged fires the watcher again, so leading zeros
                // are removed one per pass: "007" becomes "07" and then "7". A lone "0" is
                // cleared.
                if (s.length() > 0) {
                    if (s.length() == 1 && TextUtils.equals("0", s)) {
                        // 清空输入框
                        binding.etCustomCode.setText("");
                    } else {
                        // 开头字符为0时，去除第一个0
                        if (TextUtils.equals("0", s.subSequence(0, 1))) {
                            CharSequence subSequence = s.subSequence(1, s.length());
                            binding.etCustomCode.setText(subSequence);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
    }

    @Override
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showReceiverInfo(BillReceiverResModel model) {
        // A missing response, or one with neither phone nor name, clears both fields so values
        // from an earlier lookup are not left behind.
        if (model == null || (TextUtils.isEmpty(model.receiverPhone) && TextUtils.isEmpty(model.receiverName))) {
            binding.etReceiver.setText("");
            binding.etReceiverPhone.setText("");
            ToastUtils.showShort("未获取到收件人信息，请手动填写");
            return;
        }
        // Stored even when null. A null or empty value never enables the phone bypass in the save
        // check.
        lastReceiverPhone = model.receiverPhone;
        binding.etReceiver.setText(model.receiverName == null ? "" : model.receiverName);
        binding.etReceiverPhone.setText(model.receiverPhone == null ? "" : model.receiverPhone);
    }

    @Override
    protected void onDestroy() {
        // Reads the final field values into the log before the base teardown runs.
        saveOcrLog();
        super.onDestroy();
    }

    /**
     * A new record prompts when any field has text, and shelf or custom code prefilled from the
     * intent counts as text. An edited record prompts when any editable field differs from the
     * loaded goods. The bill code is left out of that comparison because it cannot change.
     */
    @Override
    public void onBackPressed() {
        // 先判断新建入库单是否有填写
        // 再判断编辑单号是否修改信息
        if (type == 0
            && (!TextUtils.isEmpty(binding.etBillCode.getText())
            || !TextUtils.isEmpty(binding.tvExpress.getText())
            || !TextUtils.isEmpty(binding.etReceiver.getText())
            || !TextUtils.isEmpty(binding.etReceiverPhone.getText())
            || !TextUtils.isEmpty(binding.tvShelf.getText())
            || !TextUtils.isEmpty(binding.etCustomCode.getText()))) {
            showExitDialog();
        } else if (type == 1
            && (!TextUtils.equals(goods.expressCompanyName, binding.tvExpress.getText().toString())
            || !TextUtils.equals(goods.receiverName, binding.etReceiver.getText().toString())
            || !TextUtils.equals(goods.receiverPhone, binding.etReceiverPhone.getText().toString())
            || !TextUtils.equals(goods.shelfNumber, binding.tvShelf.getText().toString())
            || !TextUtils.equals(goods.customCode, binding.etCustomCode.getText().toString()))) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes the screen without saving. Cancelling only closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("编辑信息未保存，是否确定返回？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .setNegativeButton("取消", null)
            .show();
    }

    private void saveOcrLog() {
        if (ocrLog != null) {
            ocrLog.billCode = binding.etBillCode.getText().toString();
            ocrLog.companyName = binding.tvExpress.getText().toString();
            ocrLog.createTime = DateTime.now().getMillis();
            // isModified becomes 0 when the field still holds the recognized number and 1 when it
            // was changed. When the last scan recognized nothing, it stays -1.
            if (ocrLog.ocrMobile != null) {
                ocrLog.isModified = TextUtils.equals(ocrLog.ocrMobile, binding.etReceiverPhone.getText()) ? "0" : "1";
            }
            // The final phone is recorded for both 1 and -1, that is, whenever it did not come
            // unchanged from a scan.
            if (!TextUtils.equals("0", ocrLog.isModified)) {
                ocrLog.modifyMobile = binding.etReceiverPhone.getText().toString();
            }
            List<OCRLog> list = new ArrayList<>();
            list.add(ocrLog);
            // Reported as a one-element list.
            BsLogReporter.reportOcrLogs(list);

            // The image is kept only when the last scan recognized a number, so it is uploaded
            // only in that case.
            if (ocrLog.ocrImage != null) {
                ImageUploader.uploadOcrImage(ocrLog);
            }
        }
    }
}
