// Stand-in for the rtcomm bridge direction.
package com.ibm.wsspi.rtcomm.service.sip;

public enum UABridgeDirection
{
	TO_RTCOMM, TO_SIP
}
