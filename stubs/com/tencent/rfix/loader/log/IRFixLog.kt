// Stand-in for Tencent RFix's logger interface (no registry serves it): what RFixLog writes to.
package com.tencent.rfix.loader.log

interface IRFixLog {
    fun v(tag: String, msg: String?)
    fun v(tag: String, msg: String?, throwable: Throwable?)
    fun d(tag: String, msg: String?)
    fun d(tag: String, msg: String?, throwable: Throwable?)
    fun i(tag: String, msg: String?)
    fun i(tag: String, msg: String?, throwable: Throwable?)
    fun w(tag: String, msg: String?)
    fun w(tag: String, msg: String?, throwable: Throwable?)
    fun e(tag: String, msg: String?)
    fun e(tag: String, msg: String?, throwable: Throwable?)
}
