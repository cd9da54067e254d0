package com.ibm.ws.sip.connector;

import static com.ibm.wsspi.rtcomm.service.sip.UABridgeDirection.*;
import static org.junit.Assert.*;

import com.ibm.wsspi.rtcomm.registry.RtcommEndpointDocument;
import com.ibm.wsspi.rtcomm.service.sip.SipSigLeg;
import com.ibm.wsspi.rtcomm.sig.SigPeerContent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import javax.sip.message.Request;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectorSipUaBridgeTest
{
	private static final String ALICE = "sip:alice@example.com";
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static SipPeer peer;
	private static ConnectorSipUaBridge bridge;

	@BeforeClass
	public static void startBridge() throws Exception
	{
		// Standard output is redirected before anything prints, so what SigMessage.send and
		// SigLeg.stop print is collected in out.
		System.setOut(new PrintStream(out, true));
		peer = new SipPeer("127.0.0.1", 5960);
		bridge = new ConnectorSipUaBridge();
		bridge.activate(null, null);
		// The dispatcher is set on whatever getInstance returns, which
		// activationPublishesTheInstance checks is this bridge.
		ConnectorSipUaBridge.getInstance().setDispatcher(new SipUADispatcher("127.0.0.1", 5970, "127.0.0.1:5960"));
	}

	@Test
	public void activationPublishesTheInstance()
	{
		assertSame(bridge, ConnectorSipUaBridge.getInstance());
	}

	@Test
	public void callTowardRtcommRunsOnTheBoundLeg() throws Exception
	{
		SipSigLeg leg = new SipSigLeg("r1", ALICE, ALICE, null);
		bridge.initiateOutboundLeg(leg, TO_RTCOMM);
		bridge.sendIceCandidate(leg, TO_RTCOMM, new SigPeerContent("a=1"));
		bridge.stopOutboundLeg(leg, TO_RTCOMM, "busy");
		// SigLeg.toString gives the simple class name and ID, so "SigLeg r1" shows the message
		// went on the SigLeg bound by startRtcommLeg rather than on the SipSigLeg, which would
		// print "SipSigLeg r1".
		assertTrue(out.toString().contains("MESSAGE on SigLeg r1 [webrtc] {webrtc=a=1}"));
		assertTrue(out.toString().contains("stopped SigLeg r1: busy"));
	}

	@Test
	public void registrationsReachTheSipPeer() throws Exception
	{
		bridge.register(new RtcommEndpointDocument(ALICE, ALICE, 3600), TO_SIP);
		Request register = nextRequest(Request.REGISTER);
		assertEquals("Contact: <" + ALICE + ">\r\n", register.getHeader("Contact").toString());
		assertEquals(3600, register.getExpires().getExpires());
		// A timeout of 0 on register must give a REGISTER with no Expires header, while unregister
		// must send Expires 0.
		bridge.register(new RtcommEndpointDocument(ALICE, ALICE, 0), TO_SIP);
		assertNull(nextRequest(Request.REGISTER).getExpires());
		bridge.unregister(new RtcommEndpointDocument(ALICE, ALICE, 3600), TO_SIP);
		assertEquals(0, nextRequest(Request.REGISTER).getExpires().getExpires());
	}

	@Test
	public void callTowardSipIsInviteInfoAndBye() throws Exception
	{
		SipSigLeg leg = new SipSigLeg("s1", ALICE, ALICE, new SigPeerContent("v=0"));
		bridge.initiateOutboundLeg(leg, TO_SIP);
		assertEquals("v=0", new String(nextRequest(Request.INVITE).getRawContent()));
		// The peer answers the INVITE with 200 OK carrying its Contact, and processResponse ACKs
		// it; the ACK must be drained here or the next call would read it instead of the INFO.
		nextRequest(Request.ACK);
		bridge.sendIceCandidate(leg, TO_SIP, new SigPeerContent("a=1"));
		assertEquals("a=1", new String(nextRequest(Request.INFO).getRawContent()));
		bridge.stopOutboundLeg(leg, TO_SIP, "busy");
		assertTrue(nextRequest(Request.BYE).getHeader("Reason").toString().contains("text=\"busy\""));
	}

	@Test
	public void callsThatCantReachSipReturnAndSendNothing() throws Exception
	{
		RtcommEndpointDocument document = new RtcommEndpointDocument(ALICE, ALICE, 1);
		bridge.register(document, TO_RTCOMM);
		bridge.unregister(document, TO_RTCOMM);
		// "alice" is not a SIP URI, and leg s2 was never started so it has no dialog; both calls
		// must return without throwing.
		bridge.register(new RtcommEndpointDocument("alice", ALICE, 1), TO_SIP);
		bridge.stopOutboundLeg(new SipSigLeg("s2", ALICE, ALICE, null), TO_SIP, "busy");
		// Waits one second for any request; this passes only if earlier tests consumed all of
		// theirs.
		assertNull(peer.requests.poll(1, TimeUnit.SECONDS));
	}

	private static Request nextRequest(String method) throws InterruptedException
	{
		// poll gives null after five seconds, and getMethod then throws, failing the test.
		Request request = peer.requests.poll(5, TimeUnit.SECONDS);
		assertEquals(method, request.getMethod());
		return request;
	}
}
