// Stand-in for Tencent ResHub's ResHubCenter (no registry serves it): keeps the init context and
// parameters, gives out one IResHub, and holds the processors injected into every chain.
package com.tencent.rdelivery.reshub.core

import android.content.Context
import com.tencent.rdelivery.reshub.api.IResHub
import com.tencent.rdelivery.reshub.api.ResHubParams
import com.tencent.rdelivery.reshub.processor.AbsProcessor

object ResHubCenter {

    /** Added to every ProcessorChain when it starts. */
    val injectedProcessor: MutableList<AbsProcessor> = mutableListOf()

    var context: Context? = null
        private set
    var params: ResHubParams? = null
        private set
    private var resHub: IResHub? = null

    /** A later call replaces the context and parameters and gives a new IResHub. */
    fun init(context: Context, params: ResHubParams) {
        this.context = context
        this.params = params
        resHub = object : IResHub {}
    }

    fun getResHub(): IResHub = resHub ?: throw IllegalStateException("ResHubCenter.init was not called")
}
