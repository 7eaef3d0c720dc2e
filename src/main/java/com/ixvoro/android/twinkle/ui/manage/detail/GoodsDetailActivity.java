/*
 * Shows one parcel's detail screen and lets staff act on it: pick up, send an SMS, reject, call
 * the receiver or edit. The detail is fetched through GoodsDetailPresenter, using a request built
 * once from the intent extras. Each returned result is drawn by showDetail, which also rebinds
 * every button so its handler acts on that result. A successful pickup or rejection, or a return
 * from the edit screen with RESULT_OK, triggers a fresh load. The latest status code, and for
 * statuses "30" and "50" an editable copy of the data, are kept in fields and handed back to the
 * caller on back press; initView must run before initData, since initData uses the presenter that
 * initView creates.
 */
package com.ixvoro.android.twinkle.ui.manage.detail;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.constant.LogisticsCodes;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.util.DensityUtils;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.ixvoro.android.twinkle.base.util.StringUtils;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.GoodsDetailBinding;
import com.ixvoro.android.twinkle.model.request.GoodsDetailReqBean;
import com.ixvoro.android.twinkle.model.request.PickupGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.RejectGoodsReqModel;
import com.ixvoro.android.twinkle.model.request.SendSmsReqModel;
import com.ixvoro.android.twinkle.model.request.StoreGoodsReqModel;
import com.ixvoro.android.twinkle.model.response.BillStatusResModel;
import com.ixvoro.android.twinkle.model.response.GoodsDetailResModel;
import com.ixvoro.android.twinkle.model.response.PickupGoodsResModel;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.ixvoro.android.twinkle.widget.CopyPopup;
import com.ixvoro.android.twinkle.widget.PickUpBillDialog;
import com.ixvoro.android.twinkle.widget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Description: 快件详情
 */
public class GoodsDetailActivity extends AppCompatActivity implements ActivityView, GoodsDetailContract.View {
    /**
     * Data-binding object for the goods_detail layout, assigned in setBinding; showDetail and the
     * result handlers dereference it, so it must be set before any detail arrives.
     */
    private GoodsDetailBinding binding;
    private GoodsDetailContract.Presenter presenter;
    /**
     * Built lazily by getRequest and reused for every reload, so all loads query the same bill
     * code and courier code.
     */
    private GoodsDetailReqBean request;
    /**
     * Copy popup for the bill code; created on the first long click with the text shown at that
     * moment and reused on later long clicks.
     */
    private CopyPopup popup;
    /**
     * Null until onCreateOptionsMenu runs; updateEditMenu does nothing while it is null.
     */
    private MenuItem editMenuItem;
    /**
     * Editable copy of the detail, filled only while the status is "30" or "50"; it keeps its last
     * values when a later load has another status, and it is both passed to the edit screen and
     * returned on back press.
     */
    private StoreGoodsReqModel storeRequest;
    /**
     * Status code of the most recently shown detail; stays null until the first successful load.
     */
    private String goodsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        editMenuItem = menu.findItem(R.id.menu_action_edit);
        // Starts hidden; updateEditMenu shows it once a status of "30" or "50" is known.
        editMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateEditMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item leads here, opening the edit screen with storeRequest serialized as
        // JSON under "goods"; request code 6001 is the one onActivityResult checks for.
        BestRoute.build("/manage/GoodsDetailEditActivity")
                .withString("goods", JsonUtil.toJson(storeRequest))
                .navigation(this,6001);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 编辑完成后重新获取详情数据
        if (requestCode == 6001 && resultCode == RESULT_OK) {
            // Reloads with the same cached request so the edited values and any new status are
            // shown.
            presenter.loadDetail(getRequest());
        }
    }

    @Override
    public String getPageTitle() {
        return "快件详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.goods_detail;
    }

    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setBinding(ViewDataBinding dataBinding) {
        // The cast holds only when the layout from getLayoutId, goods_detail, produced the
        // binding.
        binding = (GoodsDetailBinding) dataBinding;
    }

    @Override
    public void initView() {
        // Created here rather than in onCreate; initData, the reloads and every click handler
        // depend on it.
        presenter = new GoodsDetailPresenter(this);
    }

    @Override
    public void initData() {
        presenter.loadDetail(getRequest());
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 显示快件详情
     *
     * @param result 数据结果
     */
    @Override
    public void showDetail(final GoodsDetailResModel result) {
        // 保存快件最新状态
        goodsStatus = result.goodsStatusCode;
        // 状态为30或50时保存数据，供编辑使用
        if (TextUtils.equals("30", goodsStatus) || TextUtils.equals("50", goodsStatus)) {
            // The same object is reused and overwritten on each reload with status "30" or "50";
            // an empty receiver name or goods number becomes "", while receiverPhone is copied
            // unchanged.
            if (storeRequest == null) {
                storeRequest = new StoreGoodsReqModel();
            }
            storeRequest.billCode = result.billCode;
            storeRequest.expressCompanyCode = result.expressCompanyCode;
            storeRequest.receiverName = TextUtils.isEmpty(result.receiverName) ? "" : result.receiverName;
            storeRequest.receiverPhone = result.receiverPhone;
            storeRequest.goodsNumber = TextUtils.isEmpty(result.goodsNumber) ? "" : result.goodsNumber;
        }
        // Called here as well as in onPrepareOptionsMenu because the detail may arrive before or
        // after the menu exists; whichever happens second sets the final visibility.
        updateEditMenu();
        binding.tvBillCode.setText(result.billCode);
        binding.ivExpLogo.setImageResource(LogisticsCodes.getCourierIcon(result.expressCompanyCode));
        binding.tvExpress.setText(SpConfig.getInstance().getExpressName(result.expressCompanyCode));
        binding.tvStatus.setText(LogisticsCodes.getStatusText(result.goodsStatusCode));
        // instorageTime and lastUpdateTime are epoch millisecond values, wrapped in a Joda
        // DateTime only for formatting.
        binding.tvInBoundDate.setText(new DateTime(result.instorageTime).toString("YYYY-MM-dd HH:mm"));
        // A lastUpdateTime of 0 leaves the update date label untouched, so after a reload it keeps
        // whatever text it had.
        if (result.lastUpdateTime != 0) {
            binding.tvUpdateDate.setText(new DateTime(result.lastUpdateTime).toString("YYYY-MM-dd HH:mm"));
        }
        binding.tvReceiver.setText(TextUtils.isEmpty(result.receiverName) ? "" : result.receiverName);
        binding.tvReceiverPhone.setText(TextUtils.isEmpty(result.receiverPhone) ? "" : result.receiverPhone);
        binding.tvGoodsNumber.setText(result.goodsNumber);
        binding.tvSMSStatus.setText(LogisticsCodes.getSendResultText(result.smsSuccess));
        // 不同状态下根据业务需求显隐字段及按钮
        binding.rlInBoundDate.setVisibility(View.VISIBLE);
        // These defaults are restored before the switch because showDetail runs again after every
        // reload; without the reset, rows shown for an earlier status, such as the reject reason
        // after "60", would stay visible.
        binding.rlDelayDays.setVisibility(View.GONE);
        binding.rlRejectReason.setVisibility(View.GONE);
        binding.rlPickupEvidence.setVisibility(View.GONE);
        binding.rlSMSStatus.setVisibility(View.VISIBLE);
        binding.llBottom.setVisibility(View.GONE);
        binding.tvSendSMS.setVisibility(View.VISIBLE);
        binding.tvReject.setVisibility(View.VISIBLE);
        // goodsStatusCode must not be null, since a switch on a null String throws
        // NullPointerException; a code that no case lists keeps the defaults above, with the
        // bottom bar hidden.
        switch (result.goodsStatusCode) {
            case "20":
                // For "20" the inbound date and SMS status rows are hidden, and the bottom bar
                // stays hidden.
                binding.rlInBoundDate.setVisibility(View.GONE);
                binding.rlSMSStatus.setVisibility(View.GONE);
                break;
            case "30":
                binding.llBottom.setVisibility(View.VISIBLE);
                binding.btnPickUp.setText("取货");
                break;
            case "50":
                binding.rlDelayDays.setVisibility(View.VISIBLE);
                // For "50" the delay row shows delayDaysNow as plain digits, for example 3 becomes
                // "3".
                binding.tvDelayDays.setText(String.valueOf(result.delayDaysNow));
                binding.llBottom.setVisibility(View.VISIBLE);
                binding.btnPickUp.setText("取货");
                break;
            case "60":
                binding.rlRejectReason.setVisibility(View.VISIBLE);
                binding.tvRejectReason.setText(result.rejectReason);
                binding.llBottom.setVisibility(View.VISIBLE);
                binding.btnPickUp.setText("再次取货");
                // INVISIBLE rather than GONE keeps the space of these two links, so the layout
                // does not shift while they cannot be tapped.
                binding.tvSendSMS.setVisibility(View.INVISIBLE);
                binding.tvReject.setVisibility(View.INVISIBLE);
                break;
            case "40":
                // For "40" the bottom bar stays hidden and the pickup method is shown, converted
                // from pickupType by LogisticsCodes.
                binding.rlPickupEvidence.setVisibility(View.VISIBLE);
                binding.tvPickupEvidence.setText(LogisticsCodes.getPickupTypeText(result.pickupType));
                break;
        }
        // 长按单号显示复制菜单
        binding.tvBillCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (popup == null) {
                    popup = new CopyPopup(GoodsDetailActivity.this, binding.tvBillCode.getText().toString());
                }
                // The popup is shifted 15dp upward from the usual drop-down position; returning
                // false leaves the long click unconsumed.
                popup.showAsDropDown(v, 0, -DensityUtils.dpToPx(GoodsDetailActivity.this, 15f));
                return false;
            }
        });
        // 取货
        binding.btnPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set anew on each showDetail call, so these closures always act on
                // the latest result.
                showPickupDialog(result.billCode, result.expressCompanyCode);
            }
        });
        // 发短信
        binding.tvSendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendSmsReqModel request = new SendSmsReqModel();
                request.billCode = result.billCode;
                request.expressCompanyCode = result.expressCompanyCode;
                presenter.sendSms(request);
            }
        });
        // 拒收
        binding.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = SpConfig.getInstance().getRejectReasonList();
                // A null or empty reason list from SpConfig only shows a toast; the choice dialog
                // is built only when there is something to pick.
                if (list == null || list.isEmpty()) {
                    ToastUtils.showShort("没有同步的拒收信息");
                } else {
                    new SingleChoiceDialog(GoodsDetailActivity.this)
                            .setTitle("请选择用户拒收原因").setSelectMode(1)
                            .setItems(list, new SingleChoiceDialog.OnChoiceListener() {
                                @Override
                                public void onSelect(String text) {
                                    RejectGoodsReqModel request = new RejectGoodsReqModel();
                                    request.billCode = result.billCode;
                                    request.expressCompanyCode = result.expressCompanyCode;
                                    // The chosen text itself is sent as the reject reason.
                                    request.rejectReason = text;
                                    presenter.rejectGoods(request);
                                }
                            }).show();
                }
            }
        });
        // 拨打电话
        binding.tvReceiverPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from the label and trimmed, so an empty receiverPhone
                // gives an empty number in both the prompt and the dial intent.
                new android.support.v7.app.AlertDialog.Builder(GoodsDetailActivity.this)
                        .setMessage("是否确认呼叫【" + binding.tvReceiverPhone.getText().toString().trim() + "】？\n")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPhone(binding.tvReceiverPhone.getText().toString().trim());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    @Override
    public void showPickupResult(PickupGoodsResModel model) {
        // A resultCode of 1 means success here and in the SMS and reject handlers; any other value
        // shows an alert with the server's resultDesc.
        if (model.resultCode == 1) {
            // 取货成功重新刷新详情数据
            ToastUtils.showShort("单号【" + model.billCode + "】取货成功");
            // Reloading moves the screen to the new status, which changes the visible rows and
            // buttons.
            presenter.loadDetail(getRequest());
        } else {
            new android.support.v7.app.AlertDialog.Builder(GoodsDetailActivity.this).setTitle("取货结果")
                    .setMessage("单号【" + model.billCode + "】取货失败\n" + model.resultDesc).setPositiveButton("知道了", null).show();
        }
    }

    @Override
    public void showSendSmsResult(BillStatusResModel model) {
        if (model.resultCode == 1) {
            ToastUtils.showShort("短信发送成功");
            // Unlike pickup and reject, an SMS result only updates the status label locally and
            // does not reload the detail.
            binding.tvSMSStatus.setText(LogisticsCodes.getSendResultText(true));
        } else {
            new android.support.v7.app.AlertDialog.Builder(GoodsDetailActivity.this).setTitle("短信发送结果")
                    .setMessage("单号【" + model.billCode + "】短信发送失败\n" + model.resultDesc).setPositiveButton("知道了", null).show();
            binding.tvSMSStatus.setText(LogisticsCodes.getSendResultText(false));
        }
    }

    @Override
    public void showRejectResult(BillStatusResModel model) {
        if (model.resultCode == 1) {
            // 拒收成功重新刷新详情数据
            ToastUtils.showShort("快件拒收成功");
            presenter.loadDetail(getRequest());
        } else {
            new android.support.v7.app.AlertDialog.Builder(GoodsDetailActivity.this).setTitle("快件拒收结果")
                    .setMessage("单号【" + model.billCode + "】拒收失败\n" + model.resultDesc).setPositiveButton("知道了", null).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open copy popup and stays on the screen; only the next back leaves.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            // A result is set only after at least one detail has loaded; before that the screen
            // closes with the default result.
            if (!TextUtils.isEmpty(goodsStatus)) {
                Intent intent = new Intent();
                intent.putExtra("goodsType", goodsStatus);
                if (storeRequest != null) {
                    // The masked number is written back into storeRequest itself, so the field
                    // holds it from here on; the caller gets the status under "goodsType" and the
                    // JSON under "request".
                    storeRequest.receiverPhone = StringUtils.maskPhone(storeRequest.receiverPhone);
                    intent.putExtra("request", JsonUtil.toJson(storeRequest));
                }
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * 显示取货提示弹框
     *
     * @param billCode    快件单号
     * @param expressCode 快递公司编码
     */
    private void showPickupDialog(final String billCode, final String expressCode) {
        // The dialog supplies the pickup type and the entered id; they go into a one-element list
        // because pickupGoods takes a list.
        new PickUpBillDialog(GoodsDetailActivity.this, new PickUpBillDialog.OnPickUpListener() {
            @Override
            public void onConfirm(String type, String pickUpId) {
                final List<PickupGoodsReqModel> list = new ArrayList<>();
                PickupGoodsReqModel request = new PickupGoodsReqModel();
                request.billCode = billCode;
                request.expressCompanyCode = expressCode;
                request.pickupType = type;
                request.pickupData = pickUpId;
                list.add(request);
                presenter.pickupGoods(list);
            }
        }).show();
    }

    /**
     * 快件详情接口请求数据
     */
    private GoodsDetailReqBean getRequest() {
        // The extras "billCode" and "expressCode" are read only once; a missing extra leaves that
        // field null for every later load.
        if (request == null) {
            request = new GoodsDetailReqBean();
            request.billCode = getIntent().getStringExtra("billCode");
            request.expressCompanyCode = getIntent().getStringExtra("expressCode");
        }
        return request;
    }

    /**
     * 更新编辑菜单状态
     */
    private void updateEditMenu() {
        // Returns without changes until both the menu exists and a status has loaded, so the item
        // stays hidden as set in onCreateOptionsMenu.
        if (editMenuItem == null || TextUtils.isEmpty(goodsStatus)) {
            return;
        }
        // Edit is offered only for "30" and "50", the same statuses for which showDetail fills
        // storeRequest.
        if (TextUtils.equals("30", goodsStatus) || TextUtils.equals("50", goodsStatus)) {
            editMenuItem.setVisible(true);
        } else {
            editMenuItem.setVisible(false);
        }
    }

    /**
     * 拨打电话
     */
    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        callIntent.setData(data);
        startActivity(callIntent);
    }
}
