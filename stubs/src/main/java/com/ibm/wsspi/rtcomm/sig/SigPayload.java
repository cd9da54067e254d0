// Stand-in for an rtcomm payload.
package com.ibm.wsspi.rtcomm.sig;

import java.util.LinkedHashMap;

public class SigPayload extends LinkedHashMap<String, SigPeerContent>
{
	public void add(String protocol, SigPeerContent content)
	{
		put(protocol, content);
	}
}
