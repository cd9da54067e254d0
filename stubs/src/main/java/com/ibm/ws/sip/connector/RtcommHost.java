// Stand-in for the OSGi container and rtcomm service: a bridge call a line.
package com.ibm.ws.sip.connector;

import com.ibm.wsspi.rtcomm.registry.RtcommEndpointDocument;
import com.ibm.wsspi.rtcomm.service.sip.SipSigLeg;
import com.ibm.wsspi.rtcomm.service.sip.UABridgeDirection;
import com.ibm.wsspi.rtcomm.sig.SigLeg;
import com.ibm.wsspi.rtcomm.sig.SigPeerContent;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RtcommHost
{
	public static void main(String[] args) throws Exception
	{
		new ConnectorSipUaBridge().activate(null, new HashMap<String, Object>());
		ConnectorSipUaBridge bridge = ConnectorSipUaBridge.getInstance();
		bridge.setDispatcher(new SipUADispatcher(args[0], Integer.parseInt(args[1]), args[2]));
		Map<String, SipSigLeg> legs = new HashMap<>();
		Scanner input = new Scanner(System.in);
		while (input.hasNextLine())
		{
			String line = input.nextLine();
			String[] words = line.split(" ");
			try
			{
				UABridgeDirection direction = UABridgeDirection.valueOf(words[words.length - 1]);
				if (words[0].equals("register"))
					bridge.register(new RtcommEndpointDocument(words[1], words[2], Integer.parseInt(words[3])), direction);
				else if (words[0].equals("unregister"))
					bridge.unregister(new RtcommEndpointDocument(words[1], words[2], 0), direction);
				else if (words[0].equals("start"))
				{
					SipSigLeg leg = new SipSigLeg(words[1], words[2], words[3], new SigPeerContent(words[4]));
					legs.put(words[1], leg);
					if (direction == UABridgeDirection.TO_SIP)
						leg.setAttribute("legBinding", new SigLeg(words[1], words[2], words[3], leg.getOffer()));
					bridge.initiateOutboundLeg(leg, direction);
				}
				else if (words[0].equals("ice"))
					bridge.sendIceCandidate(legs.get(words[1]), direction, new SigPeerContent(words[2]));
				else if (words[0].equals("stop"))
					bridge.stopOutboundLeg(legs.get(words[1]), direction, words[2]);
				else
					throw new IllegalArgumentException();
			}
			catch (RuntimeException exc)
			{
				System.out.println(line + ": " + exc);
			}
		}
		System.exit(0);
	}
}
