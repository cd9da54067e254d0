// Stand-in for the runtime's FFDC: prints each call.
package com.ibm.ws.ffdc;

public class FFDCFilter
{
	public static void processException(Throwable th, String sourceId, String probeId, Object callerThis, Object... objects)
	{
		System.out.println("FFDC " + sourceId + " " + probeId + " " + th);
	}
}
