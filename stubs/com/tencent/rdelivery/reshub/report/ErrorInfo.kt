// Stand-in for Tencent ResHub's ErrorInfo (no registry serves it): the error a load reports.
package com.tencent.rdelivery.reshub.report

class ErrorInfo {
    var errorCode: Int = 0
    var exception: Throwable? = null

    companion object {
        /** A processor threw while proceeding; see [exception]. */
        const val PROCESSOR_EXCEPTION = 2001
    }
}
