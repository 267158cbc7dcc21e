/*
 * Claims only the activity results that carry PAY_REQUEST_CODE and logs their result code; InitPay
 * only logs the package name.
 */
package com.games.gp.sdks.pay;

import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.Logger;

public class Payment {
    public static final int PAY_REQUEST_CODE = 0x222;

    public static void InitPay(Context context) {
        Logger.i("InitPay " + context.getPackageName());
    }

    /**
     * true only for Payment's own request code.
     */
    public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
        // False tells the caller the result did not belong to a payment request.
        if (requestCode != PAY_REQUEST_CODE) {
            return false;
        }
        Logger.e("pay result " + resultCode);
        return true;
    }
}
