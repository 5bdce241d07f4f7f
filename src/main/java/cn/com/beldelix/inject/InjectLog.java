package cn.com.beldelix.inject;

import android.util.Log;

/**
 * 日志开关: the library's messages go to Log.e only after showLogCat(true).
 */
final class InjectLog {
    private static volatile boolean mShowLogCat = false;

    private InjectLog() {
    }

    public static void showLogCat(boolean showLogCat) {
        mShowLogCat = showLogCat;
    }

    public static void e(String tag, String msg) {
        if (mShowLogCat) {
            Log.e(tag, msg);
        }
    }
}
