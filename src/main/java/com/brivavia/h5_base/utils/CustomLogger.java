/*
 * Adapts the RDelivery SDK's logging to KLog. Each call prefixes the tag and forwards to the KLog
 * method that matches the level, and a level matching none of the five branches is not logged.
 */
package com.brivavia.h5_base.utils;

import com.socks.library.KLog;
import com.tencent.rdelivery.dependency.AbsLog;

/**
 * 将 RDelivery (Shiply) 的日志统一通过 KLog 输出
 *
 */

public class CustomLogger extends AbsLog {
    @Override
    public void log(String tag, Level level, String msg)
    {
        // For example, tag "Config" becomes "ShiplyDemo_Config".
        tag = "ShiplyDemo" + "_" + tag;
        if (level == Level.VERBOSE)
        {
            // This overload replaces a null message with an empty string, while the Throwable
            // overload below passes msg through unchanged.
            KLog.v(tag, msg == null ? "" : msg);
        }
        else if (level == Level.DEBUG)
        {
            KLog.d(tag, msg == null ? "" : msg);
        }
        else if (level == Level.INFO)
        {
            KLog.i(tag, msg == null ? "" : msg);
        }
        else if (level == Level.WARN)
        {
            KLog.w(tag, msg == null ? "" : msg);
        }
        else if (level == Level.ERROR)
        {
            KLog.e(tag, msg == null ? "" : msg);
        }
    }

    @Override
    public void log(String tag, Level level, String msg, Throwable e)
    {
        tag = "ShiplyDemo" + "_" + tag;
        if (level == Level.VERBOSE)
        {
            KLog.v(tag, msg,e);
        }
        else if (level == Level.DEBUG)
        {
            KLog.d(tag, msg,e);
        }
        else if (level == Level.INFO)
        {
            KLog.i(tag, msg,e);
        }
        else if (level == Level.WARN)
        {
            KLog.w(tag, msg,e);
        }
        else if (level == Level.ERROR)
        {
            KLog.e(tag, msg,e);
        }
    }
}
