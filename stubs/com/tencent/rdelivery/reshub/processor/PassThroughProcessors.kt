// Stand-in for Tencent ResHub's built-in processors (no registry serves them): with no resource
// server each one only passes the request on to the next processor, at its own priority.
package com.tencent.rdelivery.reshub.processor

import com.tencent.rdelivery.reshub.core.ResLoadRequest

internal open class PassThroughProcessor(private val priority: Int) : AbsProcessor() {
    override fun getPriority(): Int = priority

    override fun proceed(req: ResLoadRequest, chain: ProcessorChain) {
        chain.next(req)
    }
}

internal class FetchConfigProcessor : PassThroughProcessor(PRIORITY_100)
internal class ConfigAnalyzeProcessor : PassThroughProcessor(PRIORITY_200)
internal class CopyDuplicateFileProcessor : PassThroughProcessor(PRIORITY_300)
internal class BigResPatchProcessor : PassThroughProcessor(PRIORITY_350)
internal class CompOrigFileDownloadProcessor : PassThroughProcessor(PRIORITY_400)
internal class CompOrigFileUnzipProcessor : PassThroughProcessor(PRIORITY_500)
internal class DownloadProcessor : PassThroughProcessor(PRIORITY_530)
internal class DecryptProcessor : PassThroughProcessor(PRIORITY_550)
internal class FileCheckProcessor : PassThroughProcessor(PRIORITY_600)
internal class UnzipProcessor : PassThroughProcessor(PRIORITY_700)
internal class UpdateConfigProcessor : PassThroughProcessor(PRIORITY_800)
