package com.ibm.ws.sip.connector;

/** thrown when the SIP request for a bridge call can't be made or sent */
public class ConnectorMessageNotSupportedException extends Exception
{
	static final long serialVersionUID = 1L;

	/** message names the request; cause is why it failed */
	public ConnectorMessageNotSupportedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
