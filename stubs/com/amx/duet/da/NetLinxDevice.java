/*
 * Stand-in for AMX's Duet SDK: the NetLinx device the module reports to.
 * Each command and channel change it is sent is printed as one line naming its D:P:S,
 * which is how the NetLinx program's side shows here.
 */
package com.amx.duet.da;

import com.amx.duet.core.master.netlinx.DPS;

public class NetLinxDevice
{
	private DPS dps;

	public NetLinxDevice(DPS dps)
	{
		this.dps = dps;
	}

	public void sendCommand(String command)
	{
		System.out.println("Command To [" + dps + "]-[" + command + "]");
	}

	public void setChannel(int channel, boolean on)
	{
		System.out.println("Channel " + (on ? "On" : "Off") + " [" + dps + "]-[" + channel + "]");
	}
}
