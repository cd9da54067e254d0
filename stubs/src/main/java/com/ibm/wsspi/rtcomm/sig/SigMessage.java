// Stand-in for an rtcomm message: prints it.
package com.ibm.wsspi.rtcomm.sig;

import java.util.Arrays;

public class SigMessage
{
	public enum SigMethod
	{
		MESSAGE
	}

	private final String target;
	private String[] protocols;
	private SigPayload payload;

	SigMessage(SigLeg leg, SigMethod method)
	{
		target = method + " on " + leg;
	}

	public void setProtocols(String[] protocols)
	{
		this.protocols = protocols;
	}

	public void setPayload(SigPayload payload)
	{
		this.payload = payload;
	}

	public void send()
	{
		System.out.println(target + " " + Arrays.toString(protocols) + " " + payload);
	}
}
