// Stand-in for the Huawei Scan Kit's HmsScanAnalyzerOptions (not served by any registry): the
// scan settings, built with Creator.
package com.huawei.hms.ml.scan;

/**
 * Nothing here reads the stored settings, unlike Scan Kit, whose scanner recognises only the set
 * scan types.
 */
public class HmsScanAnalyzerOptions {
    private final int[] scanTypes;
    private final int viewType;
    private final boolean errorCheck;

    private HmsScanAnalyzerOptions(Creator creator) {
        this.scanTypes = creator.scanTypes;
        this.viewType = creator.viewType;
        this.errorCheck = creator.errorCheck;
    }

    public static class Creator {
        private int[] scanTypes = new int[0];
        private int viewType;
        private boolean errorCheck;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int[] types = new int[moreTypes.length + 1];
            types[0] = type;
            System.arraycopy(moreTypes, 0, types, 1, moreTypes.length);
            this.scanTypes = types;
            return this;
        }

        public Creator setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Creator setErrorCheck(boolean errorCheck) {
            this.errorCheck = errorCheck;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
