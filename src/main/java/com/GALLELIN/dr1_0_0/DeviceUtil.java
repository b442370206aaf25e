package com.GALLELIN.dr1_0_0;

import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.DigitalMediaServer;
import com.amx.duet.devicesdk.base.AdvancedEvent;

import java.util.Properties;

/**
 *	Shows the device's states and feedback to NetLinx.
 */
public class DeviceUtil
{
	//	SNAPI channels
	private static final int DEVICE_COMMUNICATING					= 251;
	private static final int DATA_INITIALIZED						= 252;

	private NetLinxDevice	netLinxDevice								= null;
	private boolean			m_onlineState								= false;
	private boolean			m_dataInitializedState						= false;

	/**
	 * Only nd is kept, and both setters send through it.
	 */
	public DeviceUtil(DigitalMediaServer device, NetLinxDevice nd, Properties props)
	{
		netLinxDevice = nd;
	}

	/**
	 *	Shows the online state on the DEVICE_COMMUNICATING channel when it changes
	 */
	public void setOnlineState(boolean state)
	{
		// Both flags start false, so a first call with false sends nothing; a channel is set only
		// when the value changes.
		if (m_onlineState != state)
		{
			m_onlineState = state;
			netLinxDevice.setChannel(DEVICE_COMMUNICATING, state);
		}
	}

	/**
	 *	Shows the data initialized state on the DATA_INITIALIZED channel when it changes
	 */
	public void setDataInitializedState(boolean state)
	{
		if (m_dataInitializedState != state)
		{
			m_dataInitializedState = state;
			netLinxDevice.setChannel(DATA_INITIALIZED, state);
		}
	}

	/**
	 *	Sends the text as a command to the NetLinx device
	 */
	public void sendCommandFeedback(String text, AdvancedEvent evt, int port, NetLinxDevice nd)
	{
		// Goes to the nd passed here, not to the device given to the constructor.
		nd.sendCommand(text);
	}
}
