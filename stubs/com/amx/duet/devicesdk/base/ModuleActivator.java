/*
 * Stand-in for AMX's Duet SDK: the bundle activator of a Duet module.
 * It creates the device class that the bundle's manifest names in its Duet-Device-Class header
 * with the host's settings (Java system properties) and registers it as a DigitalMediaServer service.
 */
package com.amx.duet.devicesdk.base;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.DigitalMediaServer;

import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class ModuleActivator
	implements BundleActivator
{
	//	the NetLinx device the module reports to
	private static final String DEVICE_DPS = "41001:1:0";

	public void start(BundleContext context) throws Exception
	{
		String deviceClass = context.getBundle().getHeaders().get("Duet-Device-Class");
		Object device = context.getBundle().loadClass(deviceClass)
			.getConstructor(BundleContext.class, NetLinxDevice.class, Properties.class)
			.newInstance(context, new NetLinxDevice(new DPS(DEVICE_DPS)), System.getProperties());
		context.registerService(DigitalMediaServer.class.getName(), device, null);
	}

	public void stop(BundleContext context)
	{
	}
}
