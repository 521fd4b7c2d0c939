// Stand-in for Tencent RFix's PatchConfig (no registry serves it): a patch on offer. No patch
// server answers here, so none is ever made.
package com.tencent.rfix.lib.config;

public class PatchConfig {
}
