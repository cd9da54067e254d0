// Stand-in for the runtime's trace: prints each call.
package com.ibm.websphere.ras;

import java.util.Arrays;

public class Tr
{
	public static TraceComponent register(Class<?> aClass)
	{
		return new TraceComponent();
	}

	public static void entry(TraceComponent tc, String method, Object... objs)
	{
		System.out.println("> " + method + " " + Arrays.toString(objs));
	}

	public static void exit(TraceComponent tc, String method)
	{
		System.out.println("< " + method);
	}

	public static void event(TraceComponent tc, String msg, Object... objs)
	{
		System.out.println(msg + " " + Arrays.toString(objs));
	}

	public static void error(TraceComponent tc, String msgKey, Object... objs)
	{
		// Prints the raw key and arguments, where the runtime's Tr formats the key from a message
		// bundle.
		System.out.println("error " + msgKey + " " + Arrays.toString(objs));
	}
}
