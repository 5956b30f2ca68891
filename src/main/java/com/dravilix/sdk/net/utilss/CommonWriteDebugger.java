/*
 * Implements DebuggerAble by printing each message as tag:msg to standard output, the same way for
 * debug and info.
 */
package com.dravilix.sdk.net.utilss;

public class CommonWriteDebugger implements DebuggerAble
{
	@Override
	public void writeDebugMsg(String tag, String msg)
	{
		System.out.println(tag + ":" + msg);
	}

	@Override
	public void writeInfoMsg(String tag, String msg)
	{
		System.out.println(tag + ":" + msg);
	}
}
