/*
 * Stand-in for AMX's Duet SDK: a NetLinx device address, "device:port:system".
 */
package com.amx.duet.core.master.netlinx;

public class DPS
{
	private int device;
	private int port;
	private int system;

	/**
	 *	Throws IllegalArgumentException on text that is not "device:port:system"
	 */
	public DPS(String dps)
	{
		String[] parts = dps.split(":", -1);
		if (parts.length != 3)
		{
			throw new IllegalArgumentException("Not a device:port:system address: " + dps);
		}
		device = Integer.parseInt(parts[0]);
		port = Integer.parseInt(parts[1]);
		system = Integer.parseInt(parts[2]);
	}

	public int getDevice()
	{
		return device;
	}

	public int getPort()
	{
		return port;
	}

	public String toString()
	{
		return device + ":" + port + ":" + system;
	}
}
