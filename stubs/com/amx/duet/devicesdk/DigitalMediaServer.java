/*
 * Stand-in for AMX's Duet SDK: the base class of a DigitalMediaServer device.
 * It holds the device's NetLinx device and settings, logs by debug state, and is
 * the listener that com.amx.duet.util.Timer calls back.
 */
package com.amx.duet.devicesdk;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.util.Timer;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public abstract class DigitalMediaServer
{
	private NetLinxDevice netLinxDevice;
	private Properties properties;
	private int debugState;

	public DigitalMediaServer()
	{
	}

	public DigitalMediaServer(BundleContext context, NetLinxDevice device, Properties props)
	{
		netLinxDevice = device;
		properties = props;
	}

	public String getProperty(String name)
	{
		return properties.getProperty(name);
	}

	public NetLinxDevice getNetLinxDevice()
	{
		return netLinxDevice;
	}

	public void setDebugState(int state)
	{
		debugState = state;
	}

	/**
	 *	Prints the message when its level (1 error to 4 debug) is at or below the debug state
	 */
	public void log(int level, String message)
	{
		if (level <= debugState)
		{
			System.out.println(getClass().getSimpleName() + ": " + message);
		}
	}

	/**
	 *	Called by the host for each NetLinx command
	 */
	public abstract void handleCommandEvent(Event evt, String cmd);

	public abstract void handleTimerEvent(Timer timer);
}
