// Stand-in for an rtcomm SIP leg.
package com.ibm.wsspi.rtcomm.service.sip;

import com.ibm.wsspi.rtcomm.sig.SigLeg;
import com.ibm.wsspi.rtcomm.sig.SigPeerContent;

public class SipSigLeg extends SigLeg
{
	public SipSigLeg(String sigLegID, String fromEndpointID, String toEndpointID, SigPeerContent offer)
	{
		super(sigLegID, fromEndpointID, toEndpointID, offer);
	}
}
