/*
 * Routes tagged log messages to a pluggable DebuggerAble sink, gated by a global debug flag.
 */
package com.dravilix.sdk.net.utilss;

 public class RuntimeContext
{
    private static DebuggerAble g_debugger;  

    public static final String	dravilix_LOG_TAG	= "TanwanSDK";  

    private static boolean g_isDebug = false;

    public static void setDebugger(DebuggerAble debugger)
    {
        g_debugger = debugger;
    }  

    public static DebuggerAble getDebugger()
    {
        return g_debugger;
    }  

    public static void setDebug(boolean isDebug){

        g_isDebug = isDebug;

    }
  

    /**
     * Drops the message unless setDebug(true) has been called and a debugger is set; the two
     * setters may be called in either order.
     */
    public static void writeDebugMsg(String tag, String msg)
    {
        if(!g_isDebug)return;
        if(g_debugger!=null)
        {
            g_debugger.writeDebugMsg(tag, msg);
        }
    }  

    public static void writeInfoMsg(String tag, String msg)
    {
        if(!g_isDebug)return;
        if(g_debugger!=null)
        {
            g_debugger.writeInfoMsg(tag, msg);
        }
    }

}
