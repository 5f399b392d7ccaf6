/*
 * Thin wrapper over android.util.Log with four levels that share one rule: nothing is written
 * unless the application reports itself debuggable and content is non-null. A null tag falls back
 * to this class's simple name.
 */
package com.obbelix.util;

import android.util.Log;

public class Logger
{
    /**
     * The class's simple name, "Logger", used whenever a caller passes a null tag.
     */
    public static final String tag = Logger.class.getSimpleName();

    public static boolean isDebugEnabled()
    {
        // Checked on every log call, so no result is cached here.
        return BaseApplication.getInstance().isDebuggable();
    }

    public static void debug(String tagParam1, String content)
    {
        // Messages are dropped without effect when debugging is off or content is null, so callers
        // need no null check of their own.
        if (isDebugEnabled() && content != null)
        {
            String tagParam = tagParam1;

            if (tagParam == null)
            {
                tagParam = tag;
            }
            Log.d(tagParam, content);
        }
    }

    public static void error(String tagParam1, String content)
    {
        if (isDebugEnabled() && content != null)
        {
            String tagParam = tagParam1;

            if (tagParam == null)
            {
                tagParam = tag;
            }

            Log.e(tagParam, content);
        }
    }

    public static void warn(String tagParam1, String content)
    {
        if (isDebugEnabled() && content != null)
        {
            String tagParam = tagParam1;

            if (tagParam == null)
            {
                tagParam = tag;
            }

            Log.w(tagParam, content);
        }
    }

    /**
     * 
     * Function: info日志输入
     */
    public static void info(String tagParam1, String content)
    {
        if (isDebugEnabled() && content != null)
        {
            String tagParam = tagParam1;

            if (tagParam == null)
            {
                tagParam = tag;
            }

            Log.i(tagParam, content);
        }
    }
}
