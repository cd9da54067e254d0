// Stand-in for the runtime's trace component.
package com.ibm.websphere.ras;

public class TraceComponent
{
	/**
	 * Fixed true here; the runtime's answer follows the trace settings.
	 */
	public static boolean isAnyTracingEnabled()
	{
		return true;
	}

	public boolean isEntryEnabled()
	{
		return true;
	}

	public boolean isEventEnabled()
	{
		return true;
	}

	public boolean isErrorEnabled()
	{
		return true;
	}
}
