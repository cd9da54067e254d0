// Stand-in for the runtime's trace annotation.
package com.ibm.websphere.ras.annotation;

public @interface TraceObjectField
{
	String fieldName();

	String fieldDesc();
}
