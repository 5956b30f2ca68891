/*
 * Sink for tagged debug and info messages, installed through RuntimeContext.setDebugger.
 */
package com.dravilix.sdk.net.utilss;

public interface DebuggerAble
{
	public void writeDebugMsg(String tag, String msg);

	public void writeInfoMsg(String tag, String msg);
}
