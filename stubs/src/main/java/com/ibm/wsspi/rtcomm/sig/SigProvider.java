// Stand-in for the rtcomm provider.
package com.ibm.wsspi.rtcomm.sig;

public class SigProvider
{
	public SigPayload createPayload()
	{
		return new SigPayload();
	}
}
