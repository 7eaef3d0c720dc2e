/*
 * Callbacks through which BluetoothSppTool reports status, user messages, scanned devices and
 * received lines, possibly from its socket thread.
 */
package com.ixvoro.android.twinkle.ui.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface SppListener {


    void onStatusChanged(BluetoothSppTool.Status status);

    void onMessage(String msg);

    void onDevicesChanged(List<BluetoothDevice> list );

    void onDataReceived(String[]  orderIds);

    void onLineReceived(String orderId);


}
