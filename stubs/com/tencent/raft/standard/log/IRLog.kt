// Stand-in for Tencent RAFT's IRLog (no registry serves it): the logging interface the Shiply
// SDKs write through. Messages may be null; the tag may not.
package com.tencent.raft.standard.log

interface IRLog {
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
