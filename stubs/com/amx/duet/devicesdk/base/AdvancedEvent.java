/*
 * Stand-in for AMX's Duet SDK: an event that goes with a feedback to NetLinx.
 * Nothing reads it here.
 */
package com.amx.duet.devicesdk.base;

public class AdvancedEvent
{
	public AdvancedEvent(String name, TypeSafeEnumBase type)
	{
	}
}
