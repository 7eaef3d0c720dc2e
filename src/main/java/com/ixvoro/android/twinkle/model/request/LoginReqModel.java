/*
 * Login credentials body; Jackson writes userName under the JSON key username, and the other
 * fields keep their own names.
 */
package com.ixvoro.android.twinkle.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginReqModel {

    @JsonProperty(value = "username")
    public String userName;
    public String password;
    public String code;
}
