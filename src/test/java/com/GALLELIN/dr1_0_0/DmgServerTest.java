package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.da.NetLinxDevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 *	The test plays the DTV server at 127.0.0.2
 */
class DmgServerTest
{
	private Properties props = new Properties();
	private DmgServer server;

	@BeforeEach
	void start()
	{
		Printed.capture();
		props.setProperty("IP_Address", "127.0.0.2");
		server = new DmgServer(null, new NetLinxDevice(new DPS("41001:1:0")), props);
	}

	@AfterEach
	void stop()
	{
		server.networkStack.resetSotwareNetworkStack();
		server.uDPSocketConnection.dispose();
	}

	private void reply(String data)
	{
		server.handleReceive("127.0.0.2", 2008, data.length(), data);
	}

	private int queued()
	{
		return server.networkStack.getCurrentNetworkStackSize();
	}

	@Test
	void answeredHeartbeatBringsTheServerOnline() throws Exception
	{
		server.setDebugState(Logger.LOG_DEBUG);
		for (int n = 0; n < 120 && !server.uDPSocketConnection.isConnected(); n++)
		{
			Thread.sleep(50);
		}
		DatagramSocket dtvServer = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
		dtvServer.send(new DatagramPacket("SERVER_HEARTBEAT".getBytes(), 16, InetAddress.getByName("127.0.0.1"), 2008));
		dtvServer.close();

		assertTrue(Printed.waitFor("Command To [41001:1:0]-[DTV_SERVER_ONLINE]"));
		assertTrue(Printed.waitFor("Channel On [41001:1:0]-[251]"));
		assertEquals(1, Printed.count("addtoSoftwareNetworkStack:SERVER_DEVICE_STATUS"));
	}

	@Test
	void commandIsQueuedOnlyWhileOnlineWithAnAddress()
	{
		server.handleCommandEvent(new Event(), "CHANNEL-5");
		assertEquals(1, queued());	// the first heartbeat, waiting for its answer

		reply("SERVER_HEARTBEAT");
		server.HeartBeatTimeOutExpired();
		server.handleCommandEvent(new Event(), "CHANNEL-5");
		props.remove("IP_Address");
		server.handleCommandEvent(new Event(), "CHANNEL-6");
		assertEquals(2, queued());
		server.networkStack.removeSoftwareNetworkStackString();
		assertEquals("SERVER_CHANNEL-5", server.networkStack.getNextNetworkSoftwareStackString().toString());
	}

	@Test
	void serverMessagesReachNetLinx()
	{
		reply("SERVER_KO");
		assertEquals(0, queued());
		server.HeartBeatTimeOutExpired();
		server.handleReceive("127.0.0.3", 2008, 9, "SERVER_OK");
		assertEquals(1, queued());
		reply("SERVER_OK");
		assertEquals(0, queued());

		reply("SERVER_ONLINE");
		reply("SERVER_INITIALIZED");
		reply("SERVER_NOT_INITIALIZED");
		reply("SERVER_OFFLINE");
		server.handleReceive("127.0.0.3", 2008, 13, "SERVER_ONLINE");
		reply("SERVER_PIPE_INPUT-HDMI1");
		assertEquals(1, Printed.count("Channel On [41001:1:0]-[251]"));
		assertEquals(1, Printed.count("Channel Off [41001:1:0]-[251]"));
		assertEquals(1, Printed.count("Channel On [41001:1:0]-[252]"));
		assertEquals(1, Printed.count("Channel Off [41001:1:0]-[252]"));
		assertEquals(1, Printed.count("Command To [41001:1:0]-[INPUT-HDMI1]"));
	}

	@Test
	void silentServerGoesOfflineOnceTheRetriesRunOut()
	{
		reply("SERVER_HEARTBEAT");
		server.HeartBeatTimeOutExpired();
		for (int n = 0; n < 5; n++)
		{
			server.networkStack.setSoftwareNetworkTime(0);
			server.UDPTimeOutExpired();
		}
		assertEquals(1, queued());
		assertEquals(0, Printed.count("DTV_SERVER_OFFLINE"));

		server.networkStack.setSoftwareNetworkTime(0);
		server.UDPTimeOutExpired();
		assertEquals(0, queued());
		assertEquals(1, Printed.count("Command To [41001:1:0]-[DTV_SERVER_OFFLINE]"));
		assertEquals(1, Printed.count("Channel Off [41001:1:0]-[251]"));
	}

	@Test
	void writesFromTwoThreadsReachOnlyTheirOwnHostOnce() throws Exception
	{
		for (int n = 0; n < 120 && !server.uDPSocketConnection.isConnected(); n++)
		{
			Thread.sleep(50);
		}
		DatagramSocket hostA = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
		DatagramSocket hostB = new DatagramSocket(0, InetAddress.getByName("127.0.0.3"));
		Thread writerB = new Thread(() -> write("127.0.0.3", hostB));
		writerB.start();
		write("127.0.0.2", hostA);
		writerB.join();

		assertEquals("", wronglyReceived(hostA));
		assertEquals("", wronglyReceived(hostB));
	}

	private void write(String address, DatagramSocket host)
	{
		for (int n = 0; n < 200; n++)
		{
			server.uDPSocketConnection.write((address + "#" + n).getBytes(), address, host.getLocalPort());
		}
	}

	//  what reached the host that was meant for another or came twice
	private String wronglyReceived(DatagramSocket host) throws Exception
	{
		String wrong = "";
		Set<String> seen = new HashSet<String>();
		host.setSoTimeout(500);
		try
		{
			while (true)
			{
				DatagramPacket packet = new DatagramPacket(new byte[32], 32);
				host.receive(packet);
				String data = new String(packet.getData(), 0, packet.getLength());
				if (!data.startsWith(host.getLocalAddress().getHostAddress() + "#") || !seen.add(data))
				{
					wrong += data + " ";
				}
			}
		}
		catch (SocketTimeoutException e)
		{
			host.close();
		}
		return wrong;
	}
}
