// Stand-in for Tencent RFix's RFixListener (no registry serves it): patch callbacks, each with an
// empty default so an implementation overrides only those it needs.
package com.tencent.rfix.lib;

import com.tencent.rfix.lib.config.PatchConfig;
import com.tencent.rfix.lib.entity.RFixPatchResult;

public interface RFixListener {

    default void onConfig(boolean success, int code, PatchConfig patchConfig) {
    }

    default void onDownload(boolean success, int errCode, PatchConfig patchConfig, String filePath) {
    }

    default void onInstall(boolean success, int errCode, RFixPatchResult result) {
    }

    default void onRequestTinkerInstall(String fixVersion, String patchPath, String patchName) {
    }

    default void onInstallResult(boolean result, String fixVersion, String patchPath, String patchName) {
    }
}
