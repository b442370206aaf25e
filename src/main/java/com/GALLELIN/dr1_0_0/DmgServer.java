package com.GALLELIN.dr1_0_0;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.DigitalMediaServer;
import com.amx.duet.devicesdk.base.AdvancedEvent;
import com.amx.duet.devicesdk.base.TypeSafeEnumBase;
import com.amx.duet.util.Timer;

import java.util.Date;
import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * Talks to a remote server over UDP. Outgoing text is queued in NetworkStack and sent one entry at
 * a time, and the head entry is either acknowledged or resent on a timer.
 */
public class DmgServer
	extends DigitalMediaServer
	implements UDPSocketConnectionListener
{
	//	Version Information Setting
	/**
	 *	duet.version : Version of the Duet Framework this driver will work on
	 */
	public String		m_duetVersionNumber							= "01.00.01";

	//	Device Server Online/Offline State Variables
	/**
	 *	Indicates whether or not the device server is currently online. A device
	 *	is considered online if it has responded to a request to the device within the allowed
	 *	timeout period.
	 */
	private boolean		m_serverConnected							= false;

	//	Communication Protocol Section
	UDPSocketConnection		uDPSocketConnection						= null;
	NetworkStack			networkStack							= null;

	private DeviceUtil		utilities								= null;

	/**
	 *	Class 'DmgServer' Constructor
	 */
	public DmgServer()
	{
		super();
	}

	//  constructor
	public DmgServer(BundleContext bctxt, NetLinxDevice nd, Properties props)
	{
		super(bctxt, nd, props);

		utilities = new DeviceUtil(this, nd, props);
		this.setDebugState(1);
		uDPSocketConnection = new UDPSocketConnection("", SERVER_PORT, 50000, this);
		uDPSocketConnection.connect();
		// The timer argument strings are what handleTimerEvent dispatches on, so they must match
		// exactly there.
		uDPTimerThread = new Timer(this, UDP_TIMEOUT, -1, "UDP_Time_Out");
		uDPTimerThread.start();

		heartBeatThread = new Timer(this, HEARTBEAT_TIMEOUT, -1, "Heart_Beat_Time_Out");
		heartBeatThread.start();

		// Must exist before HeartBeatRequest below, which queues into it.
		networkStack = new NetworkStack();

		//  send heartbeart
		HeartBeatRequest();
	}

	//   Heartbeat information for checking if the server is still online
	private Timer heartBeatThread							= null;
	private Timer uDPTimerThread							= null;
	/**
	 * A heartbeat is queued every 60 s, and a heartbeat reply is what marks the server online.
	 */
	private int HEARTBEAT_TIMEOUT							= 60000;

	public void handleTimerEvent(Timer timerID)
	{
		// Both checks run independently against the names the timers were built with.
		if(timerID.getArgument().equals("Heart_Beat_Time_Out")) HeartBeatTimeOutExpired();
        if(timerID.getArgument().equals("UDP_Time_Out")) UDPTimeOutExpired();
    }

	public void HeartBeatTimeOutExpired()
	{
		HeartBeatRequest();
	}

	private void HeartBeatRequest()
	{
		// returnPath 1 keeps the heartbeat at the head until a reply arrives, so it is resent on
		// timeout.
		addtoSoftwareNetworkStack("SERVER_HEARTBEAT", SERVER_PORT,1,0,0);
	}

	protected void doAddNetLinxDeviceListeners()
	{
		//  do nothing for this kind of device
	}

	protected boolean doNetLinxDeviceInitialization() {
		return false;
	}

	public void reinitialize() {
	}

	public boolean isDeviceOnLine()
	{
		return false;
	}

	public boolean isDataInitialized()
	{
		return false;
	}

	public void handleSocketStatus(int status)
	{
	}

	//  implment the external log method from DeviceUtil
	public void externalLog(int level, String data)
	{
		log(level, data);
	}

	public void limitedLog(String arg1)
	{
		System.out.println("DTV SERVER - " + arg1);
	}


	//  constants
	private final int SERVER_PORT = 2008;
	/**
	 * This is also how old the head entry must be before it counts as unanswered. Because the
	 * check runs on a 5 s tick, a resend can come close to 10 s after the send.
	 */
	private static final int UDP_TIMEOUT							= 5000;						// 5 seconds

	public void handleReceive(String address, int port, int bytesReceived, String data)
	{
		log(Logger.LOG_DEBUG, "handleReceive data:" + data);

		try
		{
			// Only packets from the configured IP_Address are handled. A missing property throws
			// NullPointerException, which is caught below.
			if (getProperty("IP_Address").equals(address) == true)
			{
				// A heartbeat reply marks the server online and acknowledges the head entry.
				if (data.startsWith("SERVER_HEARTBEAT") == true)
				{
					SetServerOnlineState(true);
					removeAndCheckSoftwareNetworkStack();
				}
				else if (data.startsWith("SERVER_OK") == true)
				{
					removeAndCheckSoftwareNetworkStack();
				}
				else if (data.startsWith("SERVER_KO") == true)
				{
					log(Logger.LOG_DEBUG,"UNKNOWN command sent to SERVER");
					removeAndCheckSoftwareNetworkStack();
				}
				else if (data.startsWith("SERVER_ONLINE") == true)
				{
					// These replies only update state and acknowledge nothing in the queue.
					SetServerOnlineStatus(true);
				}
				else if (data.startsWith("SERVER_OFFLINE") == true)
				{
					SetServerOnlineStatus(false);
				}
				else if(data.startsWith("SERVER_INITIALIZED") == true)
				{
					SetServerInitializedStatus(true);
				}
				else if(data.startsWith("SERVER_NOT_INITIALIZED") == true)
				{
					SetServerInitializedStatus(false);
				}
				else if (data.startsWith("SERVER_PIPE_") == true)
				{
					// 12 is the length of "SERVER_PIPE_", so "SERVER_PIPE_VOL-5" forwards "VOL-5".
					SendCommandEvent(data.substring(12,data.length()));
				}
			}
			else
			{
				log(Logger.LOG_DEBUG,"Data received from unknown device");
			}
		} catch (NumberFormatException n) {
			log(Logger.LOG_DEBUG,"Invalid data received via UDP");
		} catch (NullPointerException n) {
			log(Logger.LOG_DEBUG,"Invalid data received via UDP");
		}
	}

	private void SetServerInitializedStatus(boolean b)
	{
		utilities.setDataInitializedState(b);
	}

	private void SetServerOnlineStatus(boolean b)
	{
		utilities.setOnlineState(b);
	}

	private void removeAndCheckSoftwareNetworkStack()
	{
		// Drops the acknowledged head and sends the next entry, so at most one message awaits a
		// reply.
		networkStack.removeSoftwareNetworkStackString();
		if (networkStack.getCurrentNetworkStackSize() != 0)
		{
			sendUDPData(networkStack.getNextNetworkSoftwareStackString(), networkStack.getSoftwareNetworkStackPort());
		}
	}

	public void UDPTimeOutExpired()
	{
		//  get the current time
		Date now = new Date();
		long currentTime = now.getTime();

		//  if there is  no data in the stack then let's just return
		if (networkStack.getCurrentNetworkStackSize() == 0)
		{
			return;
		}

		//  Have we time out this message
		if (networkStack.getSoftwareNetworkTime() + UDP_TIMEOUT < currentTime)
		{
			// Example: an entry sent at 1000 ms times out on the first tick after 6000 ms.
			StringBuffer errorLog = new StringBuffer("** [" + networkStack.getNextNetworkSoftwareStackString() + "] **");

			// Cuts the log excerpt to 40 chars.
			if (errorLog.length() > 39)
			{
				errorLog = new StringBuffer(errorLog.substring(0, 40));
			}

			log(Logger.LOG_DEBUG,"Server is not Responding to UDP Data: " + errorLog.toString());

			//  reduce our retry counter
			if (networkStack.reduceSoftwareNetworkStackRetryCount() == false)
			{
				SetServerOnlineState(false);
				log(Logger.LOG_ERROR,"Tried sending UDP data too many times to SERVER, removing data from stack");
				removeAndCheckSoftwareNetworkStack();

				//  reduce our total retry counter
				if (networkStack.reduceSoftwareNetworkStackTotalRetryCount() == false)
				{
					log(Logger.LOG_ERROR,"Total commands to unit retries exceded");
					networkStack.resetSoftwareNetworkStack();
				}
			}
			else
			{
				//  verify the stack is not empty
				if (networkStack.getCurrentNetworkStackSize() != 0)
				{
					//  resend the data
					sendUDPData(networkStack.getNextNetworkSoftwareStackString(), networkStack.getSoftwareNetworkStackPort());
				}
			}
		}
	}

	private void SetServerOnlineState(boolean state)
	{
		/**
		 * Only act when the online state of the server actually changes
		 */
		if (m_serverConnected != state)
		{
			//	If it is not, then mark it as such. However, if we have
			//	just come back online, then we need to send another
			//	status pulse so we can verify the information we are getting from the device
			m_serverConnected = state;
			String stateStr = null;
			if (state)
			{
				stateStr = "DTV_SERVER_ONLINE";

				//  send a status command when it goes back online
				addtoSoftwareNetworkStack("SERVER_DEVICE_STATUS", SERVER_PORT, 0, 0, 0);
			}
			else
			{
				stateStr = "DTV_SERVER_OFFLINE";
			}

			//  create an event
			log(Logger.LOG_DEBUG, stateStr);
			AdvancedEvent aEvt = new AdvancedEvent(stateStr, TypeSafeEnumBase.INVALID);
			utilities.sendCommandFeedback(stateStr, aEvt, 1, getNetLinxDevice() );

			if (state)
			{
				SetServerOnlineStatus(true);
			}
			else
			{
				SetServerOnlineStatus(false);
			}
		}
	}

	public void SendCommandEvent(String msg)
	{
		// The command name is the text before the first '-', so "VOL-5" gives "VOL". Without a
		// '-', substring throws StringIndexOutOfBoundsException.
		String cmd = msg.substring(0,msg.indexOf("-"));

		AdvancedEvent aEvt = new AdvancedEvent(cmd, TypeSafeEnumBase.INVALID );
		utilities.sendCommandFeedback(msg, aEvt, 1, getNetLinxDevice() );
	}

	public void handleCommandEvent(Event evt, String cmd)
	{
		SendDataToRemoteServer("SERVER_" + cmd);
	}

	private void SendDataToRemoteServer(String cmd)
	{
        // While the server is offline, commands are dropped rather than queued.
        if (m_serverConnected)
        {
            //	Only queue the data if a server IP address is configured
            if(getProperty("IP_Address") != null)
            {
                addtoSoftwareNetworkStack(cmd,SERVER_PORT,0,0,0);
            }
        }
    }

	private void addtoSoftwareNetworkStack(
			String data,
			int port,
			int returnPath,
			int returnId,
			int returnFuntion)
	{
		log(Logger.LOG_DEBUG, "addtoSoftwareNetworkStack:" + data);

		//  verify we have an IP address
		if (getProperty("IP_Address") == null)
		{
			return;
		}

		// An empty IP address also skips queuing.
		if (getProperty("IP_Address").length() != 0)
		{
			//  put the data into the stack
			if (networkStack.setSoftwareNetworkStack(
					data,
					port,
					returnPath,
					returnId,
					returnFuntion) == false)
			{
				log(Logger.LOG_ERROR, "DTV Duet Server Software Network Stack full");
				// A full queue is emptied, and the new message is not added.
				networkStack.resetSoftwareNetworkStack();
			}
			else
			{
				//  we can send this data now
				if (networkStack.getCurrentNetworkStackSize() == 1)
				{
					//  reset the retry counter
					networkStack.resetSoftwareNetworkStackRetryCount();
					sendUDPData(networkStack.getNextNetworkSoftwareStackString(), networkStack.getSoftwareNetworkStackPort());
				}
			}
		}
	}

	private void sendUDPData(StringBuffer data, int port)
	{
		//  get the current time
		Date now = new Date();
		long currentTime = now.getTime();
		// The timestamp is set before the write, so a failed write still times out and is retried.
		networkStack.setSoftwareNetworkTime(currentTime);

		if (uDPSocketConnection.write(
			data.toString().getBytes(),
			getProperty("IP_Address"),
			port) == false)
		{
			log(Logger.LOG_ERROR, "UDP Socket Write error");
		}

		//  delete the data if we don't need to wait for a return communication
		if (networkStack.returnSoftwareNetworkStackReturnPath() == 0) // we don't need to wait for the data to return
		{
			removeAndCheckSoftwareNetworkStack();
		}
	}
}
