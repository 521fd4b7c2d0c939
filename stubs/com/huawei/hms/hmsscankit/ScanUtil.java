// Stand-in for the Huawei Scan Kit's ScanUtil (not served by any registry): no scanner exists here,
// so startScan starts nothing, logs that and returns SCAN_NOT_AVAILABLE.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public final class ScanUtil {
    /** Returned by startScan: no scanner is available, nothing was started. */
    public static final int SCAN_NOT_AVAILABLE = -1;

    private ScanUtil() {
    }

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Log.w("ScanUtil", "No scanner available; scan request " + requestCode + " not started");
        return SCAN_NOT_AVAILABLE;
    }
}
