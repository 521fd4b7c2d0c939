/*
 * Contract for sending an event id with its string parameters.
 */
package com.tencent.rdelivery.reshub.report

interface IReporter {

    /**
     * 上报接口
     */
    fun report(eventId: String, params: HashMap<String, String>)

}
