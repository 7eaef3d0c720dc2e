/*
 * Saves the app's login details, session, cached lists, draft and feature flags in one private
 * SharedPreferences file, reached through a lazily created singleton. Session, username, password,
 * mobile, provider name, account and Bluetooth auth are encrypted with EncryptUtil before storing
 * and decrypted on read, while lists and config objects are stored as plain JSON through JsonUtil.
 * Most getters catch any exception, log it and return null, so callers must handle null as well as
 * empty results. AppContext.init must run before the first getInstance, because the constructor
 * reads AppContext.getContext.
 */
package com.ixvoro.android.twinkle.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.crypto.EncryptUtil;
import com.ixvoro.android.twinkle.base.AppContext;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;
import com.ixvoro.android.twinkle.base.model.BtAuth;
import com.ixvoro.android.twinkle.base.model.Express;
import com.ixvoro.android.twinkle.base.model.OCRImgUploadConfig;
import com.ixvoro.android.twinkle.base.model.Rejection;
import com.ixvoro.android.twinkle.base.model.SiteInfo;
import com.ixvoro.android.twinkle.base.util.CommonUtil;
import com.ixvoro.android.twinkle.base.util.JsonUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class SpConfig {

    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile SpConfig instance = null;

    public static SpConfig getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (SpConfig.class) {
                if (instance == null) {
                    instance = new SpConfig();
                }
            }
        }
        return instance;
    }

    private SpConfig() {
        // Throws NullPointerException when AppContext.init has not run. The instance then stays
        // null, so a later call tries again.
        Context context = AppContext.getContext();
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Field initializers run before the constructor body, so this null is set first and then
     * replaced by the constructor; it does not wipe out the prefs it opens.
     */
    private SharedPreferences prefs = null;

    //是否自动登录
    public void setAutoLogin(boolean isAutoLogin) {
        // apply writes to disk in the background, but the new value is already in memory for the
        // next getter call.
        prefs.edit().putBoolean("auto_login", isAutoLogin).apply();
    }

    public boolean isAutoLogin() {
        return prefs.getBoolean("auto_login", false);
    }

    //是否第一次进入app
    public void setFirstEntry(boolean isFirstEntry) {
        prefs.edit().putBoolean("is_first_entry", isFirstEntry).apply();
    }

    public boolean isFirstEntry() {
        // Defaults to true, so a fresh install counts as a first entry until setFirstEntry(false)
        // is called.
        return prefs.getBoolean("is_first_entry", true);
    }

    //保存session
    public void saveSession(String session) {
        try {
            // Null or empty sessions are stored without encryption. putString with null removes
            // the key, so getSession then reads the "" default.
            if (!TextUtils.isEmpty(session)) {
                session = EncryptUtil.encrypt("YOUR_ENCRYPT_KEY", session);
            }
            prefs.edit().putString("key_session", session).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "savePassword error", e);
        }
    }

    public String getSession() {
        try {
            String session = prefs.getString("key_session", "");
            if (!TextUtils.isEmpty(session)) {
                // If decryption fails, control goes to the catch and the method returns null
                // rather than "".
                session = EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", session);
            }
            return session;
        } catch (Exception e) {
            Log.e("SPConfig", "getPassword error", e);
        }
        return null;
    }

    //保存登录账号
    public void saveUsername(String userCode) {
        try {
            String enUserCode = userCode;
            if (!TextUtils.isEmpty(userCode)) {
                enUserCode = EncryptUtil.encrypt("YOUR_ENCRYPT_KEY", userCode);
            }
            prefs.edit().putString("key_username", enUserCode).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveUserCode error", e);
        }
    }

    public String getUsername() {
        try {
            // When nothing is stored, the "" default skips decryption and is returned as is. So ""
            // means never saved, and null means reading failed.
            String enUserCode = prefs.getString("key_username", "");
            if (!TextUtils.isEmpty(enUserCode)) {
                return EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", enUserCode);
            }
            return enUserCode;
        } catch (Exception e) {
            Log.e("SPConfig", "getUserCode error", e);
        }
        return null;
    }

    //保存登录密码
    public void savePassword(String pwd) {
        try {
            String enPassword = pwd;
            if (!TextUtils.isEmpty(pwd)) {
                enPassword = EncryptUtil.encrypt("YOUR_ENCRYPT_KEY", pwd);
            }
            prefs.edit().putString("key_password", enPassword).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "savePassword error", e);
        }
    }

    public String getPassword() {
        try {
            String enPassword = prefs.getString("key_password", "");
            if (!TextUtils.isEmpty(enPassword)) {
                return EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", enPassword);
            }
            return enPassword;
        } catch (Exception e) {
            Log.e("SPConfig", "getPassword error", e);
        }
        return null;
    }


    //保存登录鉴权码手机号
    public void saveMobile(String mobile) {
        try {
            String enMobile = mobile;
            if (!TextUtils.isEmpty(mobile)) {
                enMobile = EncryptUtil.encrypt("YOUR_ENCRYPT_KEY", mobile);
            }
            prefs.edit().putString("key_mobile", enMobile).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveUserCode error", e);
        }
    }

    public String getLoginMobile() {
        try {
            String enMobile = prefs.getString("key_mobile", "");
            if (!TextUtils.isEmpty(enMobile)) {
                return EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", enMobile);
            }
            return enMobile;
        } catch (Exception e) {
            Log.e("SPConfig", "getLoginMobile error", e);
        }
        return null;
    }

    public void setLoginType(String loginType) {
        try {
            prefs.edit().putString("key_login_type", loginType).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "setLoginType error", e);
        }
    }

    //获取登录类型：默认 account
    public String getLoginType() {
        try {
            // Returns "account" until setLoginType stores another value.
            return prefs.getString("key_login_type", "account");
        } catch (Exception e) {
            Log.e("SPConfig", "getLoginType error", e);
        }
        return null;
    }

    //保存快递名称
    public void saveProviderName(String name) {
        try {
            String enName = name;
            if (!TextUtils.isEmpty(name)) {
                enName = EncryptUtil.encrypt("YOUR_ENCRYPT_KEY", name);
            }
            prefs.edit().putString("key_provider", enName).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveProviderName error", e);
        }
    }

    public String getProviderName() {
        try {
            String enName = prefs.getString("key_provider", "");
            if (!TextUtils.isEmpty(enName)) {
                return EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", enName);
            }
            return enName;
        } catch (Exception e) {
            Log.e("SPConfig", "getProviderName error", e);
        }
        return null;
    }

    //保存站点货架列表
    public void saveShelfList(List<String> shelfList) {
        try {
            // A null or empty list returns without writing, so the list saved before stays in
            // place. This method cannot clear the stored list.
            if (CommonUtil.isEmpty(shelfList)) {
                return;
            }
            prefs.edit().putString("key_shelfList", JsonUtil.toJson(shelfList)).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveShelfList error", e);
        }
    }

    //获取站点货架列表
    public List<String> getShelfList() {
        try {
            // Any exception from reading or parsing the stored JSON is caught and turned into
            // null.
            return JsonUtil.fromJson(prefs.getString("key_shelfList", ""), new TypeReference<List<String>>() {
            });
        } catch (Exception e) {
            Log.e("SPConfig", "getShelfList error", e);
        }
        return null;
    }

    //保存快递公司列表
    public void saveExpressList(List<Express> expressList) {
        try {
            if (CommonUtil.isEmpty(expressList)) {
                return;
            }
            prefs.edit().putString("key_expressList", JsonUtil.toJson(expressList)).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveExpressList error", e);
        }
    }

    //获取快递公司列表
    public List<Express> getExpressList() {
        try {
            return JsonUtil.fromJson(prefs.getString("key_expressList", ""), new TypeReference<List<Express>>() {
            });
        } catch (Exception e) {
            Log.e("SPConfig", "getExpressList error", e);
        }
        return null;
    }

    public List<String> getExpressNameList() {
        try {
            List<Express> expressList = getExpressList();
            // A null or empty result from getExpressList gives an empty list, not null. Entries
            // with a null name add a null element.
            List<String> nameList = new ArrayList<>();
            if (expressList != null && !expressList.isEmpty()) {
                for (Express express : expressList) {
                    nameList.add(express.expressCompanyName);
                }
            }
            return nameList;
        } catch (Exception e) {
            Log.e("SPConfig", "getExpressNameList error", e);
        }
        return null;
    }

    public String getExpressCode(String expressName) {
        try {
            List<Express> expressList = getExpressList();
            String expressCode = "";
            if (expressList != null && !expressList.isEmpty()) {
                // The loop does not stop at the first match, so when names repeat the last code
                // wins. For example, [{A,"c1"},{A,"c2"}] with name A gives "c2". An unknown name
                // gives "".
                for (Express express : expressList) {
                    if (TextUtils.equals(expressName, express.expressCompanyName)) {
                        expressCode = express.expressCompanyCode;
                    }
                }
            }
            return expressCode;
        } catch (Exception e) {
            Log.e("SPConfig", "getExpressCode error", e);
        }
        return null;
    }

    public String getExpressName(String expressCode) {
        try {
            List<Express> expressList = getExpressList();
            String expressName = "";
            if (expressList != null && !expressList.isEmpty()) {
                for (Express express : expressList) {
                    // Reverse lookup of getExpressCode. It also keeps the last match and returns
                    // "" when no code matches.
                    if (TextUtils.equals(expressCode, express.expressCompanyCode)) {
                        expressName = express.expressCompanyName;
                    }
                }
            }
            return expressName;
        } catch (Exception e) {
            Log.e("SPConfig", "getExpressCode error", e);
        }
        return null;
    }

    //拒收原因
    public void saveRejectList(List<Rejection> rejctList) {
        try {
            if (CommonUtil.isEmpty(rejctList)) {
                return;
            }
            prefs.edit().putString("key_rejectList", JsonUtil.toJson(rejctList)).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveRejectList error", e);
        }
    }

    public List<Rejection> getRejectList() {
        try {
            return JsonUtil.fromJson(prefs.getString("key_rejectList", ""), new TypeReference<List<Rejection>>() {
            });
        } catch (Exception e) {
            Log.e("SPConfig", "getRejectList error", e);
        }
        return null;
    }

    public List<String> getRejectReasonList() {
        try {
            List<Rejection> rejectionList = getRejectList();
            List<String> reasonList = new ArrayList<>();
            if (rejectionList != null && !rejectionList.isEmpty()) {
                for (Rejection rejection : rejectionList) {
                    // Builds the list the same way as getExpressNameList: an empty list when
                    // nothing is stored, in the order the reasons were saved.
                    reasonList.add(rejection.name);
                }
            }
            return reasonList;
        } catch (Exception e) {
            Log.e("SPConfig", "getRejectReasonList error", e);
        }
        return null;
    }

    //保存登录用户信息
    public void saveAccount(SiteInfo siteInfo) {
        try {
            // A null siteInfo stores null, which removes the key, so getAccount returns null
            // afterwards.
            String enAccount = null;
            if (siteInfo != null) {
                String account = JsonUtil.toJson(siteInfo);
                // The whole SiteInfo is turned into JSON first and then encrypted as one string,
                // so a stored account is never readable as plain JSON.
                enAccount = EncryptUtil.encrypt("YOUR_ENCRYPT_KEY", account);
            }
            prefs.edit().putString("key_account", enAccount).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveAccount error", e);
        }
    }

    public SiteInfo getAccount() {
        try {
            String enAccount = prefs.getString("key_account", "");
            if (!TextUtils.isEmpty(enAccount)) {
                String account = EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", enAccount);
                // Decryption or JSON parsing errors are caught below, and the method returns null.
                return JsonUtil.fromJson(account, SiteInfo.class);
            }
        } catch (Exception e) {
            Log.e("SPConfig", "getAccount error", e);
        }
        return null;
    }

    //是否开启添加收件人功能
    public void setAddReceiver(boolean isOpen) {
        prefs.edit().putBoolean("key_add_receiver", isOpen).apply();
    }

    public boolean isAddReceiver() {
        // Defaults to true, so adding a receiver is allowed until it is turned off.
        return prefs.getBoolean("key_add_receiver", true);
    }

    //是否开启自动识别功能
    public void setAutoOcr(boolean isOn) {
        prefs.edit().putBoolean("key_auto_ocr", isOn).apply();
    }

    public boolean isAutoOcr() {
        return prefs.getBoolean("key_auto_ocr", false);
    }

    public void saveScanDraft(List<Goods> goodsList) {
        try {
            // An empty draft is not written and the draft saved before stays. Use clearScanDraft
            // to drop it.
            if (CommonUtil.isEmpty(goodsList)) {
                return;
            }
            prefs.edit().putString("key_scan_list_draft", JsonUtil.toJson(goodsList)).apply();
        } catch (Exception e) {
            Log.e("SPConfig", "saveScanDraft error", e);
        }
    }

    public List<Goods> getScanDraft() {
        try {
            return JsonUtil.fromJson(prefs.getString("key_scan_list_draft", ""), new TypeReference<List<Goods>>() {
            });
        } catch (Exception e) {
            Log.e("SPConfig", "getScanDraft error", e);
        }
        return null;
    }

    public void clearScanDraft() {
        // Removing the key makes getScanDraft read the "" default again.
        prefs.edit().remove("key_scan_list_draft").apply();
    }

    public void setDialogNotShow(boolean isNoTip) {
        prefs.edit().putBoolean("key_dialog_not_show", isNoTip).apply();
    }

    public boolean isDialogNotShow() {
        return prefs.getBoolean("key_dialog_not_show", false);
    }

    public void setRefreshHome(boolean isRefresh) {
        prefs.edit().putBoolean("key_refresh_home", isRefresh).apply();
    }

    public boolean isRefreshHome() {
        return prefs.getBoolean("key_refresh_home", false);
    }

    public void saveLastOcrImageUploadSwitchMillis(long mills) {
        prefs.edit().putLong("key_last_ocr_image_upload_switch_mills", mills).apply();
    }

    public long getLastOcrImageUploadSwitchMillis() {
        // Returns 0 when no time was ever saved.
        return prefs.getLong("key_last_ocr_image_upload_switch_mills", 0);
    }

    public void saveOcrImageUploadConfig(OCRImgUploadConfig config) {
        // Unlike most setters here, this has no try/catch, so an exception from JsonUtil reaches
        // the caller.
        prefs.edit().putString("key_ocr_image_upload_switch_V2", JsonUtil.toJson(config)).apply();
    }

    public OCRImgUploadConfig getOcrImageUploadConfig() {
        // Not wrapped in try/catch, so an exception from JsonUtil reaches the caller. The same
        // goes for isUploadOCRImg and isUploadModifiedImg, which call this.
        return JsonUtil.fromJson(prefs.getString("key_ocr_image_upload_switch_V2", null), OCRImgUploadConfig.class);
    }

    public boolean isUploadOCRImg() {
        OCRImgUploadConfig ocrImgUploadConfig = getOcrImageUploadConfig();
        // Treats a missing config as upload turned off.
        if (ocrImgUploadConfig == null) {
            return false;
        }
        return Boolean.valueOf(ocrImgUploadConfig.uploadOCRImg);
    }

    public boolean isUploadModifiedImg() {
        OCRImgUploadConfig ocrImgUploadConfig = getOcrImageUploadConfig();
        if (ocrImgUploadConfig == null) {
            return false;
        }
        return Boolean.valueOf(ocrImgUploadConfig.uploadModifiedImg);
    }

    public void setBluetoothMacAddress(String address) {
        prefs.edit().putString("key_bluetooth_mac_address", address).apply();
    }

    public String getBluetoothMacAddress() {
        // Returns "" when no address has been saved.
        return prefs.getString("key_bluetooth_mac_address", "");
    }

    public BtAuth getBluetoothAuth(String deviceName) {
        BtAuth auth = null;
        try {
            // The device name is added to the key, so each device has its own entry. For example,
            // "P1" reads "key_bluetooth_requestP1".
            String enAuth = prefs.getString("key_bluetooth_request" + deviceName, null);
            if (!TextUtils.isEmpty(enAuth)) {
                String requeset = EncryptUtil.decrypt("YOUR_ENCRYPT_KEY", enAuth);
                auth = JsonUtil.fromJson(requeset, BtAuth.class);
            }
        } catch (Exception e) {
            // Decryption or parsing errors are only printed, and auth stays null.
            e.printStackTrace();
        }
        return auth;
    }

    public boolean isBluetoothAuthValid(String deviceName) {
        return false;
    }
}
