// Stand-in for an rtcomm endpoint document.
package com.ibm.wsspi.rtcomm.registry;

public class RtcommEndpointDocument
{
	private final String endpointID;
	private final String contact;
	private final int timeout;

	public RtcommEndpointDocument(String endpointID, String contact, int timeout)
	{
		this.endpointID = endpointID;
		this.contact = contact;
		this.timeout = timeout;
	}

	public String getEndpointID()
	{
		return endpointID;
	}

	public String getContact()
	{
		return contact;
	}

	public int getTimeout()
	{
		return timeout;
	}
}
