// Stand-in for the SIP proxy and registrar: keeps requests, answers 200 OK.
package com.ibm.ws.sip.connector;

import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import javax.sip.*;
import javax.sip.header.*;
import javax.sip.message.*;

public class SipPeer implements SipListener
{
	public final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<>();
	private final SipProvider provider;
	private final MessageFactory messageFactory;
	private final ContactHeader contact;

	public SipPeer(String host, int port) throws Exception
	{
		SipFactory factory = SipFactory.getInstance();
		Properties properties = new Properties();
		properties.setProperty("javax.sip.STACK_NAME", "peer");
		properties.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
		SipStack stack = factory.createSipStack(properties);
		provider = stack.createSipProvider(stack.createListeningPoint(host, port, "udp"));
		provider.addSipListener(this);
		messageFactory = factory.createMessageFactory();
		contact = factory.createHeaderFactory().createContactHeader(factory.createAddressFactory().createAddress("sip:" + host + ":" + port));
	}

	public static void main(String[] args) throws Exception
	{
		new SipPeer(args[0], Integer.parseInt(args[1]));
	}

	public void processRequest(RequestEvent event)
	{
		Request request = event.getRequest();
		System.out.println(request);
		requests.add(request);
		try
		{
			if (Request.ACK.equals(request.getMethod()))
				return;
			// Every request except ACK gets 200 OK here, REGISTER included, with no binding kept,
			// where a real proxy would forward requests and a registrar would store the binding.
			Response response = messageFactory.createResponse(Response.OK, request);
			((ToHeader) response.getHeader(ToHeader.NAME)).setTag("peer");
			if (Request.INVITE.equals(request.getMethod()))
				response.addHeader(contact);
			provider.getNewServerTransaction(request).sendResponse(response);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}

	public void processResponse(ResponseEvent event)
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
}
