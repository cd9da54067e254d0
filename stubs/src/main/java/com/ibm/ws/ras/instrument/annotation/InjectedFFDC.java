// Stand-in for the runtime's FFDC marker.
package com.ibm.ws.ras.instrument.annotation;

public @interface InjectedFFDC
{
}
