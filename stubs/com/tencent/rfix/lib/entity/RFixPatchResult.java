// Stand-in for Tencent RFix's RFixPatchResult (no registry serves it): the outcome of a patch
// install. No patch is ever installed here.
package com.tencent.rfix.lib.entity;

public class RFixPatchResult {
}
