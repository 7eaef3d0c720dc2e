/*
 * Thin checks for bill codes and phone numbers.
 */
package com.ixvoro.android.twinkle.base.util;

import com.ixvoro.android.twinkle.base.diagnostics.Logger;

public class ValidateUtil {
    public static boolean isBillCodeValid(String billCode)  {
        // The validator runs twice, once for the debug log and once for the result.
        Logger.debug("CheckUtil", "billCode Check: " + BillCodeValidator.validate(billCode));
        return BillCodeValidator.validate(billCode);
    }

    public static boolean isValidNumber(String number) {
        boolean result = false;
        try {
            // Any exception from the check is turned into false.
            result = StringUtils.isMobileNumber(number);
        } catch (Exception e) {
        }
        return result;
    }
}
