/*
 * Static helpers for the reader's popups. They check a document code, check for a connected
 * network, and set the window's alpha. The reader lowers that alpha while a menu is open, and
 * onPopupDismissed raises it back to 1.
 */
package com.bravizo.doc88lib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravizo.reader.core.ReaderHost;

public class ActivityPopupUtil {

    /**
     * A document code is valid when it is not empty; local files have none.
     */
    public static boolean isValid(String pcode) {
        return !TextUtils.isEmpty(pcode);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that case reads as
        // unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The reader dims its window while a menu popup is open; this brings it back to full
     * brightness.
     */
    public static void onPopupDismissed(ReaderHost host) {
        if (host instanceof Activity) {
            setWindowAlpha((Activity) host, 1f);
        }
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        // The edited params must go back through setAttributes for the window to change; editing
        // the returned object alone has no effect.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
