/*
 * Drives DeviceUtil with repeated and alternating states and counts the lines the NetLinxDevice
 * prints, to check that channels 251 and 252 change only when the state does.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.base.AdvancedEvent;
import com.amx.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class DeviceUtilTest
{
	@Test
	void stateChangeReachesNetLinxOnce()
	{
		Printed.capture();
		NetLinxDevice nd = new NetLinxDevice(new DPS("41001:1:0"));
		DeviceUtil utilities = new DeviceUtil(null, nd, new Properties());
		// Both states start false, so this call prints nothing, and the second true below prints
		// nothing either.
		utilities.setOnlineState(false);
		utilities.setOnlineState(true);
		utilities.setOnlineState(true);
		utilities.setDataInitializedState(true);
		utilities.setOnlineState(false);
		// The command goes out through the device passed as the last argument, here the same one.
		utilities.sendCommandFeedback("CHANNEL-5", new AdvancedEvent("CHANNEL", TypeSafeEnumBase.INVALID), 1, nd);

		assertEquals(1, Printed.count("Channel On [41001:1:0]-[251]"));
		assertEquals(1, Printed.count("Channel Off [41001:1:0]-[251]"));
		assertEquals(1, Printed.count("Channel On [41001:1:0]-[252]"));
		// Channel 252 was only set true and never back, so no Off line appears.
		assertEquals(0, Printed.count("Channel Off [41001:1:0]-[252]"));
		assertEquals(1, Printed.count("Command To [41001:1:0]-[CHANNEL-5]"));
	}
}
