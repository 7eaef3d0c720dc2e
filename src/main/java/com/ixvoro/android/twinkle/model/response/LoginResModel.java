/*
 * Login outcome as a success flag plus a string result code and a description.
 */
package com.ixvoro.android.twinkle.model.response;

public class LoginResModel {

    public boolean success;
    public String resultCode;
    public String resultDesc;
}
