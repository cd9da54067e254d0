// Stand-in for the rtcomm bridge service.
package com.ibm.wsspi.rtcomm.service.sip;

public interface UABridge
{
}
