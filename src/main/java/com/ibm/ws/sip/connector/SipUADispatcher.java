package com.ibm.ws.sip.connector;

import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.wsspi.rtcomm.service.sip.SipSigLeg;
import com.ibm.wsspi.rtcomm.sig.SigPeerContent;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Properties;

import javax.sip.*;
import javax.sip.address.*;
import javax.sip.header.*;
import javax.sip.message.*;

/** the connector's SIP user agent: sends the bridge's calls to the SIP proxy as requests */
public class SipUADispatcher implements SipListener
{
	private final String host;
	private final int port;

	private final SipProvider provider;
	private final AddressFactory addressFactory;
	private final HeaderFactory headerFactory;
	private final MessageFactory messageFactory;

	/** starts a SIP stack on host:port over UDP, routing every request to the proxy's host:port */
	public SipUADispatcher(String host, int port, String proxy) throws Exception
	{
		this.host = host;
		this.port = port;
		SipFactory factory = SipFactory.getInstance();
		Properties properties = new Properties();
		properties.setProperty("javax.sip.STACK_NAME", "connector" + port);
		properties.setProperty("javax.sip.OUTBOUND_PROXY", proxy + "/udp");
		SipStack stack = factory.createSipStack(properties);
		provider = stack.createSipProvider(stack.createListeningPoint(host, port, "udp"));
		provider.addSipListener(this);
		addressFactory = factory.createAddressFactory();
		headerFactory = factory.createHeaderFactory();
		messageFactory = factory.createMessageFactory();
	}

	/** sends a REGISTER binding the contact to the AOR, with no Expires when expires is -1 */
	public void dispatchRegister(String aor, String contact, int expires) throws ConnectorMessageNotSupportedException
	{
		try
		{
			Address address = addressFactory.createAddress(aor);
			Request request = createRequest(Request.REGISTER, addressFactory.createSipURI(null, ((SipURI) address.getURI()).getHost()), address, address, contact);
			if (expires != -1)
				request.addHeader(headerFactory.createExpiresHeader(expires));
			provider.getNewClientTransaction(request).sendRequest();
		}
		catch (ParseException | SipException | InvalidArgumentException exc)
		{
			throw new ConnectorMessageNotSupportedException("REGISTER " + aor, exc);
		}
	}

	/** sends a REGISTER removing the contact's binding */
	public void dispatchUnregister(String aor, String contact) throws ConnectorMessageNotSupportedException
	{
		dispatchRegister(aor, contact, 0);
	}

	/** sends the INVITE with the leg's offer, and keeps its dialog on the leg */
	public void dispatchCallStart(SipSigLeg leg) throws ConnectorMessageNotSupportedException
	{
		try
		{
			Address to = addressFactory.createAddress(leg.getToEndpointID());
			Request request = createRequest(Request.INVITE, to.getURI(), addressFactory.createAddress(leg.getFromEndpointID()), to, "sip:" + host + ":" + port);
			request.setContent(leg.getOffer().toString(), headerFactory.createContentTypeHeader("application", "sdp"));
			ClientTransaction transaction = provider.getNewClientTransaction(request);
			leg.setAttribute("sipDialog", transaction.getDialog());
			transaction.sendRequest();
		}
		catch (ParseException | SipException | InvalidArgumentException exc)
		{
			throw new ConnectorMessageNotSupportedException("INVITE " + leg.getSigLegID(), exc);
		}
	}

	/** sends an INFO with the candidates in the leg's dialog */
	public void dispatchIceCandidate(SipSigLeg leg, SigPeerContent peerContent) throws ConnectorMessageNotSupportedException
	{
		sendInDialog(leg, Request.INFO, peerContent, null);
	}

	/** sends a BYE with the reason in the leg's dialog */
	public void dispatchCallTerminate(SipSigLeg leg, String reason) throws ConnectorMessageNotSupportedException
	{
		sendInDialog(leg, Request.BYE, null, reason);
	}

	/** acknowledges a 2xx to an INVITE through its dialog */
	public void processResponse(ResponseEvent event)
	{
		Response response = event.getResponse();
		CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
		if (response.getStatusCode() / 100 == 2 && Request.INVITE.equals(cseq.getMethod()))
		{
			try
			{
				event.getDialog().sendAck(event.getDialog().createAck(cseq.getSeqNumber()));
			}
			catch (InvalidArgumentException | SipException exc)
			{
				FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.SipUADispatcher", "1", this);
			}
		}
	}

	public void processRequest(RequestEvent event)
	{
	}

	public void processTimeout(TimeoutEvent event)
	{
	}

	public void processIOException(IOExceptionEvent event)
	{
	}

	public void processTransactionTerminated(TransactionTerminatedEvent event)
	{
	}

	public void processDialogTerminated(DialogTerminatedEvent event)
	{
	}

	/** builds a request outside any dialog, sent from this user agent */
	private Request createRequest(String method, URI requestURI, Address from, Address to, String contact) throws ParseException, InvalidArgumentException
	{
		Request request = messageFactory.createRequest(requestURI, method, provider.getNewCallId(), headerFactory.createCSeqHeader(1L, method),
				headerFactory.createFromHeader(from, Long.toHexString(System.nanoTime())), headerFactory.createToHeader(to, null),
				Arrays.asList(headerFactory.createViaHeader(host, port, "udp", null)), headerFactory.createMaxForwardsHeader(70));
		request.addHeader(headerFactory.createContactHeader(addressFactory.createAddress(contact)));
		return request;
	}

	/** sends a request in the leg's dialog, with the candidates as body or the reason in a Reason header */
	private void sendInDialog(SipSigLeg leg, String method, SigPeerContent candidates, String reason) throws ConnectorMessageNotSupportedException
	{
		try
		{
			Dialog dialog = (Dialog) leg.getAttribute("sipDialog");
			if (dialog == null)
				throw new SipException("no call started");
			Request request = dialog.createRequest(method);
			if (candidates != null)
				request.setContent(candidates.toString(), headerFactory.createContentTypeHeader("application", "trickle-ice-sdpfrag"));
			if (reason != null)
				request.addHeader(headerFactory.createReasonHeader("Q.850", 16, reason)); // normal call clearing
			dialog.sendRequest(provider.getNewClientTransaction(request));
		}
		catch (ParseException | SipException | InvalidArgumentException exc)
		{
			throw new ConnectorMessageNotSupportedException(method + " " + leg.getSigLegID(), exc);
		}
	}
}
