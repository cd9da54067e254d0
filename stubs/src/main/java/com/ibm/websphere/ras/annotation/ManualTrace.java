// Stand-in for the runtime's trace marker.
package com.ibm.websphere.ras.annotation;

public @interface ManualTrace
{
}
