/*
 * Stand-in for AMX's Duet SDK: the NetLinx event that comes with a command.
 * The module only names the type, so it carries nothing here.
 */
package com.amx.duet.core.master.netlinx;

public class Event
{
}
