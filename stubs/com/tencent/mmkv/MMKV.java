// Stand-in for Tencent MMKV (the served MMKV needs a native library the JVM cannot load): only
// initialize, which makes the root folder and returns its path.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    private MMKV() {
    }

    /** Makes {@code context.getFilesDir()/mmkv} and returns its absolute path. */
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
