/*
 * Static lookups that turn courier codes, parcel status codes and pickup-type keys into icons and
 * display text, and that convert status codes to and from list indexes. statusCodeFromIndex and
 * getStatusIndex are inverses over the five codes "00", "30", "50", "60" and "40".
 */
package com.ixvoro.android.twinkle.constant;

import android.text.TextUtils;

import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.config.SpConfig;

public class LogisticsCodes {
    public static int getCourierIcon(String courierCode) {
        // Default icon, returned when the code is empty or the looked-up name matches no keyword.
        int iconId = R.drawable.icon_others;
        if (!TextUtils.isEmpty(courierCode)) {
            // The code is turned into a courier name, which is then matched by substring in the
            // order below. The first match wins, so a name containing two keywords gets the
            // earlier icon.
            String name = SpConfig.getInstance().getExpressName(courierCode);
            if (name.contains("百世")) {
                iconId = R.drawable.icon_best;
            } else if (name.contains("申通")) {
                iconId = R.drawable.icon_sto;
            } else if (name.contains("圆通")) {
                iconId = R.drawable.icon_yto;
            } else if (name.contains("中通")) {
                iconId = R.drawable.icon_zto;
            } else if (name.contains("韵达")) {
                iconId = R.drawable.icon_yd;
            } else if (name.contains("全峰")) {
                iconId = R.drawable.icon_qf;
            } else if (name.contains("天天")) {
                iconId = R.drawable.icon_tt;
            } else if (name.contains("顺丰")) {
                iconId = R.drawable.icon_sf;
            } else if (name.contains("EMS")) {
                iconId = R.drawable.icon_ems;
            } else if (name.contains("其他")) {
                // This branch gives the same icon as the default.
                iconId = R.drawable.icon_others;
            }
        }
        return iconId;
    }

    public static String getStatusText(String type) {
        String txt;
        // A null or empty type, or any unknown code, shows the "- -" placeholder. "20" has a label
        // here but no list index in the methods below.
        if (TextUtils.isEmpty(type)) {
            txt = "- -";
        } else {
            switch (type) {
                case "00":
                    txt = "全部";
                    break;
                case "20":
                    txt = "入库中";
                    break;
                case "30":
                    txt = "待取货";
                    break;
                case "40":
                    txt = "已取货";
                    break;
                case "50":
                    txt = "滞留件";
                    break;
                case "60":
                    txt = "用户拒收";
                    break;
                default:
                    txt = "- -";
                    break;
            }
        }
        return txt;
    }
    
    /**
     * Index 0 to 4 maps to "00", "30", "50", "60", "40"; for example, 2 gives "50". Any other
     * index returns an empty string.
     */
    public static String statusCodeFromIndex(int index) {
        String status = "";
        switch (index) {
            case 0:
                status = "00";
                break;
            case 1:
                status = "30";
                break;
            case 2:
                status = "50";
                break;
            case 3:
                status = "60";
                break;
            case 4:
                status = "40";
                break;
        }
        return status;
    }
    
    /**
     * Reverse of statusCodeFromIndex: "50" gives 2. Unknown codes, including "20", fall back to 0,
     * the same as "00". status must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static int getStatusIndex(String status) {
        int index = 0;
        switch (status) {
            case "00":
                index = 0;
                break;
            case "30":
                index = 1;
                break;
            case "50":
                index = 2;
                break;
            case "60":
                index = 3;
                break;
            case "40":
                index = 4;
                break;
        }
        return index;
    }

    public static String getPickupTypeText(String key) {
        String value;
        // Empty keys, and any key other than "pwd", "tel", "scan" or "batch", show the "- -"
        // placeholder.
        if (TextUtils.isEmpty(key)) {
            value = "- -";
        } else {
            switch (key) {
                case "pwd":
                    value = "取货码";
                    break;
                case "tel":
                    value = "手机号码";
                    break;
                case "scan":
                    value = "扫描出库";
                    break;
                case "batch":
                    value = "批量出库";
                    break;
                default:
                    value = "- -";
                    break;
            }
        }
        return value;
    }

    public static String getSendResultText(boolean sendSuccess) {
        return sendSuccess ? "发送成功" : "发送失败";
    }
}
