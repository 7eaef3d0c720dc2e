/*
 * Shows the Bluetooth devices that BluetoothSppTool reports and lets the user connect to one.
 * initData sets up the list and its click handling, asks for location permission and offers to
 * switch Bluetooth on. onResume registers the listener, starts a scan and redraws the list;
 * onPause removes the listener, so callbacks stop while the screen is hidden. The listener
 * replaces `devices` and redraws on the UI thread. showDevices rebuilds the rows in list order, so
 * row i always shows devices.get(i).
 */
package com.ixvoro.android.twinkle.ui.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvoro.android.route.BestRoute;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.util.PermissionUtil;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.ui.ActivityView;
import com.ixvoro.android.twinkle.ui.base.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Lists the bonded and discovered devices from BluetoothSppTool. Tapping one connects it (the tool
 * saves its address, which BScanActivity reconnects to); tapping the connected one opens
 * MyBTDeviceActivity, whose "ignore" result forgets the saved address.
 */
public class BTDeviceListActivity extends AppCompatActivity implements ActivityView {

    private BluetoothSppTool btSpp;
    /**
     * Replaced as a whole by onDevicesChanged. The click handler and showDevices read it on the UI
     * thread, so a swap never happens halfway through a redraw.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public String getPageTitle() {
        return "蓝牙设备";
    }

    @Override
    public int getLayoutId() {
        return R.layout.bt_device_list;
    }

    @Override
    public MvpPresenter getPresenter() {
        return null;
    }

    @Override
    public void setBinding(ViewDataBinding binding) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        btSpp = BluetoothSppTool.getInstance();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.lvDevices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes `devices` directly because showDevices adds one row per device in
            // the same order.
            BluetoothDevice device = devices.get(position);
            if (btSpp.isConnectedTo(device)) {
                // Request code 1 is the one onActivityResult checks for the "ignore" command.
                BestRoute.build("/bluetooth/MyBTDeviceActivity").navigation(this, 1);
            } else {
                btSpp.connect(device);
            }
        });
        // Discovery reports devices only with location granted; onResume scans again after the prompt.
        PermissionUtil.requestPermissions(this, 0, Manifest.permission.ACCESS_COARSE_LOCATION);
        // No enable prompt is shown when the tool has no adapter. The result of request 2 is not
        // handled here.
        if (btSpp.getAdapter() != null && !btSpp.getAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
        }
    }

    @Override
    public CompositeDisposable getDisposables() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set on every resume because onPause clears it.
        btSpp.setListener(sppListener);
        btSpp.startScan();
        showDevices();
    }

    @Override
    protected void onPause() {
        super.onPause();
        btSpp.setListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "ignore" command from request 1 changes anything. Storing an empty address is
        // how the saved device is forgotten; every other result is ignored.
        if (requestCode == 1 && data != null && "ignore".equals(data.getStringExtra("command"))) {
            SpConfig.getInstance().setBluetoothMacAddress("");
        }
    }

    private void showDevices() {
        // All rows are rebuilt from scratch, so a status change that moves the connected marker to
        // another device shows up at once.
        adapter.clear();
        for (BluetoothDevice device : devices) {
            adapter.add(device.getName() + "\n" + device.getAddress() + (btSpp.isConnectedTo(device) ? "  已连接" : ""));
        }
    }

    private SppListener sppListener = new SppListener() {
        @Override
        public void onStatusChanged(BluetoothSppTool.Status status) {
            // Each callback touches views only through runOnUiThread, so the callbacks work no
            // matter which thread the tool calls them on.
            runOnUiThread(() -> showDevices());
        }

        @Override
        public void onMessage(String msg) {
            runOnUiThread(() -> ToastUtils.showShort(msg));
        }

        @Override
        public void onDevicesChanged(List<BluetoothDevice> list) {
            runOnUiThread(() -> {
                // Assigning the list on the UI thread keeps it in step with the click handler,
                // which indexes it by row position.
                devices = list;
                showDevices();
            });
        }

        // This screen only lists and connects devices; scanned data is not handled here.
        @Override
        public void onDataReceived(String[] orderIds) {
        }

        @Override
        public void onLineReceived(String orderId) {
        }
    };
}
