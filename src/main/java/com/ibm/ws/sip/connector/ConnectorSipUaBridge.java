/*
 * Bridges SIP user-agent traffic and RTCOMM signaling legs, and is published as an OSGi UABridge
 * service. Activation stores the component in a static slot so code without a service reference
 * can reach it, and the container injects the SIP dispatcher through a setter. Each operation
 * branches on the UABridgeDirection it receives. TO_RTCOMM work is done locally on signaling legs:
 * register and unregister do nothing in that case. Every other direction is forwarded to the
 * dispatcher, and a ConnectorMessageNotSupportedException from it is recorded through FFDC and the
 * error log, then swallowed so the caller returns normally.
 */
package com.ibm.ws.sip.connector;

import com.ibm.websphere.ras.Tr;
import com.ibm.websphere.ras.TraceComponent;
import com.ibm.websphere.ras.annotation.ManualTrace;
import com.ibm.websphere.ras.annotation.TraceObjectField;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.ras.instrument.annotation.InjectedFFDC;
import com.ibm.wsspi.rtcomm.registry.RtcommEndpointDocument;
import com.ibm.wsspi.rtcomm.service.sip.ConnectorUABridge;
import com.ibm.wsspi.rtcomm.service.sip.SipSigLeg;
import com.ibm.wsspi.rtcomm.service.sip.UABridge;
import com.ibm.wsspi.rtcomm.service.sip.UABridgeDirection;
import com.ibm.wsspi.rtcomm.sig.SigLeg;
import com.ibm.wsspi.rtcomm.sig.SigMessage;
import com.ibm.wsspi.rtcomm.sig.SigPayload;
import com.ibm.wsspi.rtcomm.sig.SigPeerContent;

import java.util.Map;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;

/**
 * Because the component is immediate with configuration ignored, Declarative Services activates it
 * once its references are satisfied, without waiting for a configuration or a first service
 * lookup.
 */
@TraceObjectField(fieldName="tc", fieldDesc="Lcom/ibm/websphere/ras/TraceComponent;")
@InjectedFFDC
@Component(service={UABridge.class}, configurationPolicy=ConfigurationPolicy.IGNORE, immediate=true, property={"service.vendor=IBM"})
public class ConnectorSipUaBridge extends ConnectorUABridge 
{
    private static final TraceComponent tc = Tr.register(ConnectorSipUaBridge.class);
    
    /** the SIP dispatcher */
    private SipUADispatcher dispatcher;
	// Shared across the class and filled only by setInstance. It stays null until some instance
	// has been activated.
	private static ConnectorSipUaBridge instance;

    static final long serialVersionUID = -1410406657353349984L;
    
	/**
	 * @param sipBridge
	 */
	public static void setInstance(ConnectorSipUaBridge sipBridge) {
		// Each call replaces the previous value, so the most recently activated component is the
		// one returned by getInstance.
		instance = sipBridge;
	}

	public static ConnectorSipUaBridge getInstance(){
		// Callers get null if no component has been activated yet.
		return instance;
	}

    /**
     * called by the container to initialize this before making it available as a service
     * 
     * @param cc          component context
     * @param properties  component's properties
     */
    @SuppressWarnings("unused")
    protected void activate(ComponentContext cc, Map<String,Object> properties)
    {
        if (tc.isEventEnabled())
            Tr.event(tc, "ACTIVATE", this.getClass().getSimpleName(), "properties="+properties);
        
        // Publishing happens last, after the activation event is traced, so static lookups see the
        // component only once activate has run.
        setInstance(this);
    }
    

    /** setter called by the container */
    public void setDispatcher(SipUADispatcher disp)
    {
        // Every non-TO_RTCOMM branch below dereferences this field, so the container must inject
        // it before any such call arrives.
        dispatcher=disp;
    }


	/**
     * method to register a user
     * 
     * @param document    {@link RtcommEndpointDocument} object
     * @param direction   {@link UABridgeDirection} object
     */
    @ManualTrace
    public void register(RtcommEndpointDocument document, UABridgeDirection direction)
    {
        String aor = document.getEndpointID();
        String contact = document.getContact();
        // A timeout of 0 becomes -1 and any other value passes through unchanged. For example, 0
        // gives -1 and 3600 gives 3600.
        int expires = document.getTimeout() == 0 ? -1 : document.getTimeout();
        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "register", aor, contact, direction, expires);
        
        // A TO_RTCOMM registration is not sent anywhere. Only the other directions reach the SIP
        // dispatcher.
        if (direction != UABridgeDirection.TO_RTCOMM)
        {
	        try
	        {
		        // If the dispatcher rejects the message type, the catch below handles it, and
		        // register still returns without throwing.
		        dispatcher.dispatchRegister(aor, contact, expires);
	        }
	        catch (ConnectorMessageNotSupportedException exc)
	        {
	            // The document and direction are attached as extra FFDC data so the failing
	            // registration can be identified from the incident record.
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "102", this, new Object[]{document, direction});
	            if (TraceComponent.isAnyTracingEnabled() && tc.isErrorEnabled())
	                Tr.error(tc, "error.dispatching.sip.register", new Object[]{aor,contact,exc.getLocalizedMessage()});
	            
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "1", this);
	        }
        }
        
        if (tc.isEntryEnabled())
            Tr.exit(tc, "register");
    }
    

    /**
     * method to unregister a user
     * 
     * @param document    {@link RtcommEndpointDocument} object
     * @param direction   {@link UABridgeDirection} object
     */
    @ManualTrace
    public void unregister(RtcommEndpointDocument document, UABridgeDirection direction)
    {
        // The contact is read for the dispatcher call, although only the AOR and direction are
        // traced on entry.
        String aor = document.getEndpointID();
        String contact = document.getContact();
        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "unregister", aor, direction);
        
        // As in register, TO_RTCOMM is a no-op and the other directions go to the dispatcher.
        if (direction != UABridgeDirection.TO_RTCOMM)
        {
	        try
	        {
	        	dispatcher.dispatchUnregister(aor, contact);
	        }
	        catch (ConnectorMessageNotSupportedException exc)
	        {
	            // The document and direction are recorded with the FFDC incident, and the
	            // exception is then logged and swallowed.
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "131", this, new Object[]{document, direction});
	            if (TraceComponent.isAnyTracingEnabled() && tc.isErrorEnabled())
	                Tr.error(tc, "error.dispatching.sip.register", new Object[]{aor,exc.getLocalizedMessage()});
	            
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "2", this);
	        }
        }
        
        if (tc.isEntryEnabled())
            Tr.exit(tc, "unregister");
    }
    
    
    /**
     * method to initiate the outbound leg
     * 
     * @param leg         {@link SigLeg} object
     * @param direction   {@link UABridgeDirection} object
     */
    @ManualTrace
    public void initiateOutboundLeg(SipSigLeg leg, UABridgeDirection direction)
    {        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "initiateOutboundLeg", leg, direction);
        
	    // Toward RTCOMM, the leg is started through the inherited startRtcommLeg. Otherwise the
	    // SIP dispatcher places the call.
	    if (direction == UABridgeDirection.TO_RTCOMM)
	    {
	    	startRtcommLeg(leg);
	    }
	    else
	    {
	        try
	        {
	        	dispatcher.dispatchCallStart(leg);
	        }
	        catch (ConnectorMessageNotSupportedException exc)
	        {
	            // The leg and direction are passed as FFDC data. The error message names the leg
	            // by its SigLegID.
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "157", this, new Object[]{leg, direction});
	            if (TraceComponent.isAnyTracingEnabled() && tc.isErrorEnabled())
	                Tr.error(tc, "error.initiating.sip.outbound.leg", new Object[]{leg.getSigLegID(),exc.getLocalizedMessage()});
	            
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "3", this);
	        }
	    }
        
        if (tc.isEntryEnabled())
            Tr.exit(tc, "initiateOutboundLeg");
    }

    
    /**
     * method to terminate the outbound leg
     * 
     * @param leg         {@link SigLeg} object
     * @param direction   {@link UABridgeDirection} object
     * @param reason      String reason code
     */
    @ManualTrace
    public void stopOutboundLeg(SipSigLeg leg, UABridgeDirection direction, String reason)
    {        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "stopOutboundLeg", leg);
        
	    // Toward RTCOMM, the bridge stops the paired leg instead of contacting SIP.
	    if (direction == UABridgeDirection.TO_RTCOMM)
	    {
	        // Relies on the leg's "legBinding" attribute holding its paired SigLeg. The cast
	        // assumes that attribute was stored as a SigLeg.
	        SigLeg inboundLeg = (SigLeg)
	                leg.getAttribute("legBinding"); 
	
	        // The reason string is handed to the paired leg unchanged.
	        inboundLeg.stop(reason); 
	    }
	    else
	    {
	        try
	        {
	        	// For other directions, the dispatcher receives the SIP leg together with the same
	        	// reason.
	        	dispatcher.dispatchCallTerminate(leg,reason);
	        }
	        catch (ConnectorMessageNotSupportedException exc)
	        {
	            // The reason is included in the FFDC data along with the leg and direction.
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "182", this, new Object[]{leg, direction,reason});
	            if (TraceComponent.isAnyTracingEnabled() && tc.isErrorEnabled())
	                Tr.error(tc, "error.stopping.sip.outbound.leg", new Object[]{leg.getSigLegID(),exc.getLocalizedMessage()});
	            
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "3", this);
	        }
	    }
        
        if (tc.isEntryEnabled())
            Tr.exit(tc, "stopOutboundLeg");
    }

    /**
     * method to deliver ICE candidates to the other side of the bridge
     * 
     * @param leg         {@link SigLeg} object
     * @param direction   {@link UABridgeDirection} object
     * @param peerContent {@link SigPeerContent} holding the candidates
     */
    @ManualTrace
    public void sendIceCandidate(SipSigLeg leg, UABridgeDirection direction, SigPeerContent peerContent)
    {        
        if (tc.isEntryEnabled())
            Tr.entry(tc, "sendIceCandidate", leg);
        
	    // Toward RTCOMM, the candidates travel as a MESSAGE on the paired leg. Otherwise the SIP
	    // dispatcher delivers them.
	    if (direction == UABridgeDirection.TO_RTCOMM)
	    {
	        SigLeg inboundLeg = (SigLeg)
	                leg.getAttribute("legBinding"); 
	
	        //
	        // deliver the candidates to the RTCOMM leg as a message
	        //
            SigPayload pload = this.getSigProvider().createPayload();
            // The peer content is stored under the "webrtc" key, the same name declared as the
            // message's protocol below.
            pload.add("webrtc", peerContent);
            // The message is created from the paired leg, so it is addressed along that leg rather
            // than the SIP one.
            SigMessage msg = inboundLeg.createMessage(SigMessage.SigMethod.MESSAGE);
            String[] contentProtocols = { "webrtc" };
            // Declaring "webrtc" as the only content protocol matches the single payload entry
            // added above.
            msg.setProtocols(contentProtocols);
            msg.setPayload(pload);
            // The payload must be attached before send, because sending is the last step of
            // building the message.
            msg.send();
	    }
	    else
	    {
	        try
	        {
	        	// Candidates bound for SIP are handed to the dispatcher together with the leg.
	        	dispatcher.dispatchIceCandidate(leg,peerContent);
	        }
	        catch (ConnectorMessageNotSupportedException exc)
	        {
	            // The peer content is included in the FFDC data so the undelivered candidates can
	            // be inspected.
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "213", this, new Object[]{leg, direction,peerContent});
	            if (TraceComponent.isAnyTracingEnabled() && tc.isErrorEnabled())
	                Tr.error(tc, "error.stopping.sip.outbound.leg", new Object[]{leg.getSigLegID(),exc.getLocalizedMessage()});
	            
	            FFDCFilter.processException(exc, "com.ibm.ws.sip.connector.ConnectorSipUaBridge", "3", this);
	        }
	    }
        
        if (tc.isEntryEnabled())
            Tr.exit(tc, "sendIceCandidate");
    }
}
