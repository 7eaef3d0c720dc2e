/*
 * Turns the JSON reply of an STS credential request into a status code, an OSS federation token
 * and a storage directory. All parsing happens in the public constructor, which never throws. A
 * 200 reply must carry a data object with four credential strings plus a top-level fileStoreDir.
 * Any other code only records an error message. EMPTY is a shared placeholder built through the
 * private constructor and holds no token or message.
 */
package com.ixvoro.android.bithive.auth;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed STS credential reply. Any parse failure leaves code -1 with the exception message, so
 * callers only need isSuccess().
 */
final class StsResponse {

    /**
     * Has code 0, which isSuccess() treats as failure.
     */
    static final StsResponse EMPTY = new StsResponse();

    /**
     * 200 on success, the server's own code on another reply, -1 for a missing code or any parse
     * failure, and 0 only in EMPTY.
     */
    int code;
    /**
     * Built from the data object on a 200 reply. If fileStoreDir is then missing, the token stays
     * set while code drops to -1, so read the token only after isSuccess().
     */
    OSSFederationToken federationToken;
    String ossBucket;
    String fileStoreDir;
    String endpoint;

    /**
     * Holds the server's errorMessage, the fallback that names the code, or an exception message.
     * It stays null after a successful parse and in EMPTY.
     */
    String errorMessage;

    /**
     * Parsing runs entirely here, so the object is complete on return. The second catch gives
     * non-JSON exceptions the same -1 handling as JSON errors.
     */
    StsResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            parse(root);

        } catch (JSONException e) {
            code = -1;
            errorMessage = e.getMessage();

        } catch (Exception e) {
            code = -1;
            errorMessage = e.getMessage();
        }
    }

    private StsResponse() {}

    private void parse(JSONObject root) throws JSONException {
        // A missing or non-integer "code" becomes -1 and takes the error branch.
        code = root.optInt("code", -1);
        if (code == 200) {
            // On 200 the four credential fields and fileStoreDir are all required; a missing one
            // throws, and the constructor then resets code to -1.
            JSONObject data = root.getJSONObject("data");
            String accessKeyId = data.getString("AccessKeyId");
            String accessKeySecret = data.getString("AccessKeySecret");
            String securityToken = data.getString("SecurityToken");
            String expiration = data.getString("Expiration");
            federationToken = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
            fileStoreDir = root.getString("fileStoreDir");

        } else {
            // Falls back to a message naming the code, e.g. "state code is 403".
            errorMessage = root.optString("errorMessage", "state code is " + code);
        }
    }

    boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        // The success form shows the token and the storage fields, and the failure form only the
        // code and message. EMPTY has code 0, so it prints the failure form with a null message.
        return isSuccess() ?
                ("{code=\"" + code + "\", data=\"" + federationToken
                        + "\", ossBucket=\"" + ossBucket + "\", fileStoreDir=\"" + fileStoreDir
                        + "\", endpoint=\"" + endpoint + "\"}")
                :
                ("{code=\"" + code + "\", errorMessage=\"" + errorMessage + "\"}");
    }
}
