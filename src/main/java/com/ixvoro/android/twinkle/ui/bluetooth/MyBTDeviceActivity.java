/*
 * Shows the currently connected Bluetooth device, its live connection state and its firmware
 * version, with buttons that open settings pages, request the version, or drop the link. initData
 * reads the device from the shared BluetoothSppTool and wires the click handlers; onResume
 * attaches the listener only when the tool is still connected to that same address, and onPause
 * detaches it. Listener callbacks may arrive off the UI thread, so each posts its UI work with
 * runOnUiThread. A version request sets awaitingFirmwareVersion, so only the next non-empty line
 * received is shown as the version.
 */
package com.ixvoro.android.twinkle.ui.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.diagnostics.AnalyticsTracker;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.MyBtDeviceBinding;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class MyBTDeviceActivity extends AppCompatActivity implements ActivityView {

    private CompositeDisposable disposables;
    private String deviceName;
    private String deviceAddress;
    /**
     * Kept current by onResume and onStatusChanged; sendCommand checks it before writing.
     */
    private boolean connected = true;
    /**
     * Set by the version button; cleared when a line is shown as the version or when sendCommand
     * refuses to send.
     */
    private boolean awaitingFirmwareVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return "我的设备";
    }

    private MyBtDeviceBinding binding;

    @Override
    public int getLayoutId() {
        return R.layout.my_bt_device;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {
        this.binding = (MyBtDeviceBinding) binding;
    }

    @Override
    public void initView() {

    }

    BluetoothSppTool btSpp;


    @Override
    public void initData() {
        btSpp = BluetoothSppTool.getInstance();

        // Null unless the tool is CONNECTED; the name and address then stay null, and string
        // concatenation shows them as null in the info text.
        BluetoothDevice device = btSpp.getConnectedDevice();
        if (device != null) {
            deviceName = device.getName();
            deviceAddress = device.getAddress();
        }


        binding.tvInfo.setText(deviceName + "\n" + deviceAddress);

        disposables = new CompositeDisposable();
        disposables.add(RxView.clicks(binding.tvGetVersion)
                .subscribe(aVoid -> {
                    awaitingFirmwareVersion = true;
                    AnalyticsTracker.logButtonClick("我的设备", "获取设备版本");
                    // Goes through sendCommand, which refuses and clears the pending flag when not
                    // connected.
                    sendCommand("%%FIRM-VER".getBytes());
                }));

        disposables.add(RxView.clicks(binding.tvAllSettings)
                .subscribe(aVoid -> {
                    AnalyticsTracker.logButtonClick("我的设备", "全部功能");
                    // All three settings buttons open the same route and differ only in the
                    // settingType enum name they pass.
                    BestRoute.build("/bluetooth/BTSettingsActivity")
                            .withString("settingType", BTSettingsActivity.SettingType.全部功能.toString())
                            .navigation();

                }));

        disposables.add(RxView.clicks(binding.tvScanSetting)
                .subscribe(aVoid -> {
                    AnalyticsTracker.logButtonClick("我的设备", "扫描设置");
                    BestRoute.build("/bluetooth/BTSettingsActivity")
                            .withString("settingType", BTSettingsActivity.SettingType.扫描设置.toString())
                            .navigation();

                }));

        disposables.add(RxView.clicks(binding.tvOtherSetting)
                .subscribe(aVoid -> {
                    AnalyticsTracker.logButtonClick("我的设备", "其他功能设置");
                    BestRoute.build("/bluetooth/BTSettingsActivity")
                            .withString("settingType", BTSettingsActivity.SettingType.其他功能设置.toString())
                            .navigation();
                }));

        disposables.add(RxView.clicks(binding.tvIgnore)
                .subscribe(aVoid -> {
                    new AlertDialog.Builder(this)
                            .setMessage("是否确认忽略此设备？")
                            .setPositiveButton("确认", (dialog, which) -> {
                                AnalyticsTracker.logButtonClick("我的设备", "忽略设备");
                                // Ignore and disconnect stop the link the same way; only the
                                // command extra differs, so the calling page can tell them apart.
                                BluetoothSppTool.getInstance().stop();
                                setResult(RESULT_OK, new Intent().putExtra("command", "ignore"));
                                finish();

                            })
                            .setNegativeButton("取消", null).show();

                }));
        disposables.add(RxView.clicks(binding.tvDisconnect)
                .subscribe(aVoid -> {
                    new AlertDialog.Builder(this)
                            .setMessage("是否确认断开连接？")
                            .setPositiveButton("确认", (dialog, which) -> {
                                AnalyticsTracker.logButtonClick("我的设备", "断开连接");
                                BluetoothSppTool.getInstance().stop();
                                setResult(RESULT_OK, new Intent().putExtra("command", "disconnect"));
                                finish();
                            })
                            .setNegativeButton("取消", null).show();
                }));

    }

    @Override
    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compared against the address read in initData; a null deviceAddress never matches, and
        // the listener is attached only on a match.
        if (btSpp.getConnectedDevice() != null && btSpp.getConnectedDevice().getAddress().equals(deviceAddress)) {
            btSpp.setListener(sppListener);
            connected = true;
            setConnectionState("已连接");

        } else {
            connected = false;
            setConnectionState("未连接");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (btSpp != null) {
            // Detached so no callbacks reach this page while it is paused.
            btSpp.setListener(null);
        }
    }

    private SppListener sppListener = new SppListener() {
        @Override
        public void onStatusChanged(BluetoothSppTool.Status status) {
            runOnUiThread(() -> {
                switch (status) {
                    case CONNECTED:
                        Log.d("我的设备", "STATE_CONNECTED ");
                        connected = true;
                        setConnectionState("已连接");
                        break;
                    // Only CONNECTED and NONE change the UI; failures and losses arrive here as
                    // NONE because the tool resets to NONE after them.
                    case NONE:
                        Log.d("我的设备", "STATE_NONE ");
                        connected = false;
                        setConnectionState("未连接");
                        break;
                }
            });
        }

        @Override
        public void onDevicesChanged(List<BluetoothDevice> list) {

        }

        @Override
        public void onDataReceived(String[] orderIds) {

        }

        @Override
        public void onMessage(String msg) {

            runOnUiThread(() -> {
                ToastUtils.showShort(msg);
            });
        }

        @Override
        public void onLineReceived(String data) {
            // Logged on the calling thread before the UI update is posted.
            Log.d("我的设备", "onScanSuccess: " + data);

            runOnUiThread(() -> {
                showStatusText(data);
            });
        }
    };

    private void showStatusText(String text) {
        // A null or empty line clears the version text even when no request is pending.
        if (TextUtils.isEmpty(text)) {
            binding.tvVersion.setText("");
        } else {

            // Non-empty lines are ignored unless a version request is pending; the first one after
            // a request is taken as the version.
            if (awaitingFirmwareVersion) {
                binding.tvVersion.setText(text);
                awaitingFirmwareVersion = false;
            }
        }
    }

    private void setConnectionState(String text) {
        binding.tvStatus.setText(text);
        if (TextUtils.equals("已连接", text)) {
            binding.tvStatus.setTextColor(getResources().getColor(R.color.green));
        } else {
            binding.tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));

            // Any state other than connected also clears the shown version.
            binding.tvVersion.setText("");

        }
    }

    private void sendCommand(byte[] cmd) {
        // Uses the page's own flag; the tool's write separately drops bytes when not CONNECTED.
        if (connected) {
            btSpp.write(cmd);
        } else {
            awaitingFirmwareVersion = false;
            ToastUtils.showShort("请先连接设备");
        }
    }
}
