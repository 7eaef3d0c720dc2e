/*
 * Manages one Bluetooth Serial Port Profile link for the app: it scans for devices, opens an
 * RFCOMM socket to a chosen device on a worker thread, splits incoming text into lines and sends
 * bytes back. One shared instance, kept on BaseApplication, registers a broadcast receiver when
 * built; the receiver turns discovery events into status changes and a growing device list. Status
 * changes go through setStatus to notifyConnectChanged, and device lists through
 * notifyDeviceChanged, both to the single SppListener currently set. connect must come before
 * write, which forwards bytes only while status is CONNECTED; stop cancels the worker and resets
 * status to NONE.
 */
package com.ixvoro.android.twinkle.ui.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.twinkle.application.BaseApplication;
import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.diagnostics.Logger;
import com.ixvoro.android.twinkle.base.model.BtAuth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;

public class BluetoothSppTool {

    private static final String TAG = "BluetoothSppTool";

    /**
     * Worker that owns the current socket; replaced on every connect and cleared by stop, both
     * under the instance lock.
     */
    private SocketThread connectThread;
    /**
     * Set by the SocketThread constructor, so it still names the last device tried after a failed
     * attempt; getConnectedDevice hides it unless status is CONNECTED.
     */
    private BluetoothDevice device;
    public String deviceName;
    public String deviceAddress;


    /**
     * Standard Serial Port Profile UUID, used to find the serial service record on the remote
     * device.
     */
    UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    /**
     * Volatile so a listener swapped on the UI thread is seen by the socket thread; while null,
     * every notification is dropped.
     */
    private volatile SppListener listener = null;
    /**
     * Keyed by MAC address, so a device that is both bonded and found by discovery appears once;
     * insertion order fixes the order of the list handed to listeners.
     */
    private LinkedHashMap<String, BluetoothDevice> foundDevices = new LinkedHashMap<>();

    private Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Private so the receiver is registered only once, through getInstance.
     */
    private BluetoothSppTool() {
        registerReceiver();
    }

    /**
     * Synchronized so two threads cannot both create an instance and register two receivers.
     */
    public static synchronized BluetoothSppTool getInstance() {
        if (BaseApplication.bluetoothSppTool == null) {
            BaseApplication.bluetoothSppTool = new BluetoothSppTool();
        }
        return BaseApplication.bluetoothSppTool;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public synchronized void setListener(SppListener listener) {
        this.listener = listener;
    }

    public BluetoothDevice getConnectedDevice() {
        return getStatus() == Status.CONNECTED ? device : null;
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Logger.info("BluetoothSppTool", "onReceive-->", action);

            // If a connection is active or pending, or the adapter already reports discovery, the
            // status is kept and only re-announced to the listener.
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (isConnected() || isDiscovering() || isConnecting()) {
                    notifyConnectChanged();
                } else {
                    setStatus(BluetoothSppTool.Status.DISCOVERING);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (isConnected() || isDiscovering() || isConnecting()) {
                    notifyConnectChanged();
                } else {
                    setStatus(BluetoothSppTool.Status.DISCOVERY_FINISHED);
                }

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice found = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (found == null || found.getAddress() == null) {
                    return;
                }

                String foundDeviceAddr = found.getAddress();
                // Only a new address triggers a listener update, so repeated ACTION_FOUND
                // broadcasts for the same device are ignored.
                if (!foundDevices.containsKey(foundDeviceAddr)) {
                    foundDevices.put(foundDeviceAddr, found);
                    notifyDeviceChanged();

                }
            }
        }
    };


    public void startScan() {
        try {
            // The previous scan's list is dropped, then bonded devices are added at once so the
            // listener gets them before any discovery results arrive.
            foundDevices.clear();
            // Cancels a running discovery so startDiscovery begins a fresh one.
            if (isDiscovering()) {
                cancelDiscovery();
            }
            adapter.startDiscovery();
            Set<BluetoothDevice> deviceSet = adapter.getBondedDevices();
            if (deviceSet != null) {

                for (BluetoothDevice bonded : deviceSet) {
                    if (bonded == null || bonded.getAddress() == null) {
                        continue;
                    }

                    String bondedDeviceAddr = bonded.getAddress();
                    if (!foundDevices.containsKey(bondedDeviceAddr)) {
                        foundDevices.put(bondedDeviceAddr, bonded);
                    }
                }
                // One notification after all bonded devices are added, and only when the bonded
                // set is non-null.
                notifyDeviceChanged();

            }

        } catch (Exception e) {
            // Any exception, including a null adapter on hardware without Bluetooth, is logged and
            // swallowed; the caller gets no signal.
            Logger.error("BluetoothSppTool", e.getMessage());
        }

    }

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

        // ACL and bond-state actions are received, but onReceive only acts on the discovery and
        // found actions; the rest fall through.
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        getContext().registerReceiver(receiver, filter);

    }


    public synchronized void connect(BluetoothDevice device) {

        Log.d(TAG, "connect to: " + device);

        // The old worker is cancelled first so only one socket thread owns the link at a time.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // CONNECTING is announced before the authorization check; a rejection moves status back to
        // NONE.
        setStatus(BluetoothSppTool.Status.CONNECTING);

        String mac = device.getAddress();
        //用户未授权的账号不能蓝牙连接，弹框提示
        if (!SpConfig.getInstance().isBluetoothAuthValid(mac)) {
            // Rejection needs both a failed validity check and a stored record explicitly marked
            // invalid; with no stored record for the MAC the connection proceeds.
            BtAuth btAuth = SpConfig.getInstance().getBluetoothAuth(mac);
            if (btAuth != null && !btAuth.isValid) {
                notifyUnauthorized(btAuth.message);
                return;
            }
        }
        //普通连接
        connectThread = new SocketThread(device);
        // The constructor has already recorded the device; the blocking socket work happens in
        // run.
        connectThread.start();
    }

    /**
     * Field initializers run before the constructor body, so the adapter is set before
     * registerReceiver; it is null on hardware without Bluetooth.
     */
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSppTool.Status status = Status.NONE;
    /**
     * Used only to log the transition in notifyConnectChanged.
     */
    private BluetoothSppTool.Status lastStatus = status;

    public static enum Status {
        NONE,
        DISCOVERING,
        DISCOVERY_FINISHED,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        CONNECT_FAILED;
    }

    /**
     * Each failure notifier sends its message first and then resets to NONE, so listeners see
     * NONE; this class never sets DISCONNECTED or CONNECT_FAILED itself.
     */
    private void notifyUnauthorized(String message) {
        if (listener != null) {
            listener.onMessage("未授权设备：" + message);
        }
        setStatus(BluetoothSppTool.Status.NONE);

    }

    private void notifyConnectFailed() {
        if (listener != null) {
            listener.onMessage("无法连接设备");
        }
        setStatus(BluetoothSppTool.Status.NONE);

    }

    private void notifyConnectionLost() {
        if (listener != null) {
            listener.onMessage("设备连接丢失");
        }
        setStatus(BluetoothSppTool.Status.NONE);
    }

    private boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    private boolean isConnecting() {
        return BluetoothSppTool.Status.CONNECTING == getStatus();
    }

    public boolean isConnected() {
        return BluetoothSppTool.Status.CONNECTED == getStatus();
    }

    private void cancelDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }

    }

    public BluetoothSppTool.Status getStatus() {
        return status;
    }

    /**
     * Public and unconditional: the listener is notified even when the status does not change, and
     * DISCOVERY_FINISHED also pushes the current device list.
     */
    public void setStatus(BluetoothSppTool.Status status) {
        this.status = status;
        switch (status) {
            case DISCOVERY_FINISHED:
                notifyDeviceChanged();
                break;
        }
        notifyConnectChanged();
    }

    private void notifyConnectChanged() {

        Logger.info("BluetoothSppTool", "onConnectChanged-->", getStatus().name());
        Log.d(TAG, "onConnectChanged() " + lastStatus + " -> " + status);
        // Updated before the listener call, so the value passed is the current status.
        lastStatus = status;
        if (listener != null) {
            listener.onStatusChanged(lastStatus);
            Log.d(TAG, "onConnectChanged() " + lastStatus + " -> " + status);
        }
    }

    private void notifyDeviceChanged() {

        Logger.info("BluetoothSppTool", "onDeviceChanged-->", foundDevices.size());

        if (listener != null) {
            // A fresh list is passed so the listener can keep or iterate it while the receiver
            // keeps adding devices.
            listener.onDevicesChanged(new ArrayList<BluetoothDevice>(foundDevices.values()));
        }
    }

    public synchronized void stop() {

        Log.d(TAG, "stop");

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Cancelling closes the socket, which unblocks the worker's read; NONE also breaks the
        // read loop's condition.
        setStatus(BluetoothSppTool.Status.NONE);
    }

    private class SocketThread extends Thread {
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;

        /**
         * Runs on the caller's thread inside connect, so the device fields and the saved MAC are
         * updated before the worker starts.
         */
        public SocketThread(BluetoothDevice device) {

            BluetoothSppTool.this.device = device;
            BluetoothSppTool.this.deviceAddress = BluetoothSppTool.this.device.getAddress();
            BluetoothSppTool.this.deviceName = BluetoothSppTool.this.device.getName();
            // The MAC is saved before connecting, so it is stored even if the connection later
            // fails.
            SpConfig.getInstance().setBluetoothMacAddress(deviceAddress);
        }

        public void run() {

            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            try {
                // If creation throws, socket stays null and run reports a connect failure instead.
                socket = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (Exception e) {
                Log.e(TAG, "Socket create() failed", e);
            }


            Log.i(TAG, "BEGIN mConnectThread ");
            setName("ConnectThread");


            // Cancel discovery before connecting
            adapter.cancelDiscovery();


            // Make a connection to the BluetoothSocket
            if (socket != null) {
                try {

                    if (!socket.isConnected()) {
                        // Blocks until the link is up or an IOException is thrown.
                        socket.connect();
                    }

                } catch (IOException e) {
                    // Close the socket
                    Log.e(TAG, "unable to connect() socket", e);
                    try {
                        // The socket is closed on failure to release the channel;
                        // notifyConnectFailed then resets status to NONE.
                        socket.close();
                    } catch (IOException e2) {
                        Log.e(TAG, "unable to close() socket during connection failure", e2);
                    }
                    notifyConnectFailed();
                    return;
                }

                Log.d(TAG, "socket connected ");

                try {
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    Log.e(TAG, "mmInStream mmOutStream not created", e);
                    notifyConnectFailed();
                    return;
                }

                // Must be set before the loop, whose condition is status == CONNECTED, and after
                // the streams, which the loop and write() use once it is set.
                setStatus(Status.CONNECTED);


                Log.i(TAG, "BEGIN mConnectedThread");
                // A read may carry only part of a line, so unfinished text is kept in readMessage
                // across reads.
                byte[] buffer = new byte[1024];
                int bytes;
                StringBuilder readMessage = new StringBuilder();

                // Ends when another thread changes status, such as stop setting NONE, or when a
                // read throws.
                while (status == Status.CONNECTED) {
                    try {
                        bytes = inputStream.read(buffer);
                        if (bytes <= 0) {
                            continue;
                        }

                        // Decoded with the platform default charset, each chunk on its own.
                        String msg = new String(buffer, 0, bytes);
                        for (int i = 0; i < msg.length(); i++) {

                            char c = msg.charAt(i);
                            // Example: bytes "AB12\r\n" emit "AB12" at '\r'; at '\n' the builder
                            // is empty and skipped, so CRLF yields one line, and blank lines are
                            // ignored.
                            if (c == '\r' || c == '\n' || c == '\t') {

                                if (readMessage.length() == 0) {
                                    continue;
                                }

                                // Trimmed, so a line of only spaces becomes empty and is reported
                                // as onLineReceived(null) without onDataReceived.
                                String orderId = readMessage.toString().trim();
                                if (listener != null) {
                                    if (!TextUtils.isEmpty(orderId)) {
                                        listener.onLineReceived(orderId);

                                        String[] orders = new String[1];
                                        orders[0] = orderId;
                                        // Each line is delivered twice: raw through
                                        // onLineReceived, then as a one-element array.
                                        listener.onDataReceived(orders);
                                    } else {
                                        listener.onLineReceived(null);
                                    }
                                }
                                // Reset even when no listener is set, so the next line does not
                                // join onto this one.
                                readMessage.setLength(0);

                            } else {
                                // Text after the last terminator waits for a later read to
                                // complete it, and is lost if the connection ends first.
                                readMessage.append(c);
                            }
                        }

                    } catch (IOException e) {
                        Log.e(TAG, "disconnected", e);
                        // Resets status to NONE, which also ends the loop.
                        notifyConnectionLost();
                        break;
                    }
                }
            } else {
                notifyConnectFailed();
            }
        }

        /************************************************************/
        /******发送消息
         ******************/
        public void write(byte[] buffer) {
            try {

                // Runs on the caller's thread and blocks until the stream accepts the bytes.
                outputStream.write(buffer);

                // Success means the bytes were handed to the stream, not that the device acted on
                // them.
                if (listener != null) {
                    listener.onMessage("发送指令成功");
                }

            } catch (IOException e) {

                if (listener != null) {
                    listener.onMessage("发送指令失败");
                }
                Log.e(TAG, "Exception during write", e);
            }
        }

        /**
         * Closes the streams, then the socket; if any close throws, the later closes and the
         * interrupt are skipped.
         */
        public void cancel() {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
                this.interrupt();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }

    }

    /************************************************************/
    /******发送消息
     ******************/
    public void write(byte[] out) {


        // The thread is copied under the lock and written to outside it, so a slow write does not
        // block connect or stop. Writes made when not CONNECTED are dropped silently.
        SocketThread thread;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            // Checked under the same lock that connect and stop hold.
            if (status != Status.CONNECTED) {
                return;
            }
            thread = connectThread;
        }
        // Perform the write unsynchronized
        thread.write(out);
    }

    /**
     * Compares by MAC address; false when device is null or nothing is connected.
     */
    public boolean isConnectedTo(BluetoothDevice device) {

        return device != null && getConnectedDevice() != null
                && TextUtils.equals(getConnectedDevice().getAddress(), device.getAddress());

    }
}
