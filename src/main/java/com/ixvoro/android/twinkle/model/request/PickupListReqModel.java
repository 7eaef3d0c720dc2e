/*
 * Queries parcels for pickup using a pickup type and its matching data value.
 */
package com.ixvoro.android.twinkle.model.request;

public class PickupListReqModel {

    public String pickupType;
    public String pickupData;
}
