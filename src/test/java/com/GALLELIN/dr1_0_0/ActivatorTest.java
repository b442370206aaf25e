/*
 * Starts the module the way the master does, through NetLinxMaster on the compiled classes, and
 * checks that the activator registered a DmgServer built from the host's settings.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import com.amx.duet.devicesdk.DigitalMediaServer;

import java.io.File;

import master.NetLinxMaster;

import org.junit.jupiter.api.Test;

class ActivatorTest
{
	@Test
	void felixStartsTheModuleFromItsManifest() throws Exception
	{
		// Set before start because the activator hands System.getProperties() to the device
		// constructor, so this address becomes the device's IP_Address.
		System.setProperty("IP_Address", "127.0.0.2");
		DigitalMediaServer device = NetLinxMaster.start(new File("target/classes"));

		assertEquals(DmgServer.class.getName(), device.getClass().getName());
		// The class name matches but the Class object differs, which shows the bundle's own class
		// loader loaded it, not the test's.
		assertNotSame(DmgServer.class, device.getClass());	// loaded by the bundle
		assertEquals("127.0.0.2", device.getProperty("IP_Address"));
	}
}
