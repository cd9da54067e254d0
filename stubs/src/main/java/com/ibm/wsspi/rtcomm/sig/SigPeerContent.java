// Stand-in for rtcomm SDP or candidates.
package com.ibm.wsspi.rtcomm.sig;

public class SigPeerContent
{
	private final String content;

	public SigPeerContent(String content)
	{
		this.content = content;
	}

	public String toString()
	{
		return content;
	}
}
