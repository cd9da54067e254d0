// Stand-in for an rtcomm leg: prints what it signals.
package com.ibm.wsspi.rtcomm.sig;

import java.util.HashMap;
import java.util.Map;

public class SigLeg
{
	private final String sigLegID;
	private final String fromEndpointID;
	private final String toEndpointID;
	private final SigPeerContent offer;
	private final Map<String, Object> attributes = new HashMap<>();

	public SigLeg(String sigLegID, String fromEndpointID, String toEndpointID, SigPeerContent offer)
	{
		this.sigLegID = sigLegID;
		this.fromEndpointID = fromEndpointID;
		this.toEndpointID = toEndpointID;
		this.offer = offer;
	}

	public String getSigLegID()
	{
		return sigLegID;
	}

	public String getFromEndpointID()
	{
		return fromEndpointID;
	}

	public String getToEndpointID()
	{
		return toEndpointID;
	}

	public SigPeerContent getOffer()
	{
		return offer;
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value)
	{
		attributes.put(name, value);
	}

	public void stop(String reason)
	{
		System.out.println("stopped " + this + ": " + reason);
	}

	public SigMessage createMessage(SigMessage.SigMethod method)
	{
		return new SigMessage(this, method);
	}

	public String toString()
	{
		return getClass().getSimpleName() + " " + sigLegID;
	}
}
