// Stand-in for the rtcomm bridge base: starts rtcomm legs.
package com.ibm.wsspi.rtcomm.service.sip;

import com.ibm.wsspi.rtcomm.sig.SigLeg;
import com.ibm.wsspi.rtcomm.sig.SigProvider;

public abstract class ConnectorUABridge implements UABridge
{
	public SigProvider getSigProvider()
	{
		return new SigProvider();
	}

	protected void startRtcommLeg(SipSigLeg leg)
	{
		SigLeg rtcommLeg = new SigLeg(leg.getSigLegID(), leg.getFromEndpointID(), leg.getToEndpointID(), leg.getOffer());
		leg.setAttribute("legBinding", rtcommLeg);
		System.out.println("started " + rtcommLeg);
	}
}
