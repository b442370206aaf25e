/*
 * Stand-in for AMX's Duet SDK: the base of its type-safe enumerations.
 */
package com.amx.duet.devicesdk.base;

public class TypeSafeEnumBase
{
	public static final TypeSafeEnumBase INVALID = new TypeSafeEnumBase();
}
