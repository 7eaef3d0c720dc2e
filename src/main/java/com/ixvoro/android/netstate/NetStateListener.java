/*
 * Receives a type name such as "WIFI" or "NONE" on each change.
 */
package com.ixvoro.android.netstate;

public interface NetStateListener {

    void onStateChanged(String type);

}
