// Stand-in for Tencent Upgrade's Logger (no registry serves it): the log Upgrade writes to.
package com.tencent.upgrade.callback

interface Logger {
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
