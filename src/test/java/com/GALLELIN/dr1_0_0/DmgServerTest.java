/*
 * Runs DmgServer against its UDP socket and against replies made to look as if they came from
 * 127.0.0.2. The tests cover the heartbeat that brings the server online, which commands get
 * queued, the retry limit that marks the server offline, and writes to two hosts at once. Each
 * test captures output fresh, and afterwards empties the queue and disposes the socket, so nothing
 * carries into the next test.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.da.NetLinxDevice;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 *	The test plays the DTV server at 127.0.0.2
 */
class DmgServerTest
{
	/**
	 * The test keeps this object after the server has it; one test removes IP_Address from it and
	 * expects the server to see the change.
	 */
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
		server.networkStack.resetSoftwareNetworkStack();
		server.uDPSocketConnection.dispose();
	}

	private void reply(String data)
	{
		server.handleReceive("127.0.0.2", 2008, data.length(), data);
	}

	/**
	 * Polls up to 120 times at 50 ms, about 6 s, and returns quietly even if the socket never
	 * connects.
	 */
	private void waitForSocket() throws InterruptedException
	{
		for (int n = 0; n < 120 && !server.uDPSocketConnection.isConnected(); n++)
		{
			Thread.sleep(50);
		}
	}

	private int queued()
	{
		return server.networkStack.getCurrentNetworkStackSize();
	}

	@Test
	void answeredHeartbeatBringsTheServerOnline() throws Exception
	{
		// Debug level makes the server log each message it queues, which the last assert counts.
		server.setDebugState(Logger.LOG_DEBUG);
		waitForSocket();
		DatagramSocket dtvServer = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
		dtvServer.send(new DatagramPacket("SERVER_HEARTBEAT".getBytes(), 16, InetAddress.getByName("127.0.0.1"), 2008));
		dtvServer.close();

		// waitFor polls, because the datagram is handled on the socket's own thread, not this one.
		assertTrue(Printed.waitFor("Command To [41001:1:0]-[DTV_SERVER_ONLINE]"));
		assertTrue(Printed.waitFor("Channel On [41001:1:0]-[251]"));
		assertEquals(1, Printed.count("addtoSoftwareNetworkStack:SERVER_DEVICE_STATUS"));
	}

	@Test
	void commandIsQueuedOnlyWhileOnlineWithAnAddress()
	{
		server.handleCommandEvent(new Event(), "CHANNEL-5");
		assertEquals(1, queued());	// the first heartbeat, waiting for its answer

		// After the heartbeat is answered, commands are queued with a SERVER_ prefix, but
		// CHANNEL-6 is dropped once no address is set, so the queue holds two entries.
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
		// The per-entry retry count allows five timeouts, so the entry stays queued through the
		// loop; the sixth timeout drops it and reports the server offline.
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
		// Both writers are started while the test holds the connection's write lock and are
		// released only once both are blocked on it, so they contend for it; each host must then
		// receive exactly its own address, once.
		waitForSocket();
		DatagramSocket hostA = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
		DatagramSocket hostB = new DatagramSocket(0, InetAddress.getByName("127.0.0.3"));
		Thread writerA = new Thread(() -> write(hostA));
		Thread writerB = new Thread(() -> write(hostB));
		Field writeSync = UDPSocketConnection.class.getDeclaredField("writeSync");
		writeSync.setAccessible(true);
		//  both writers wait on the write lock at once
		synchronized (writeSync.get(server.uDPSocketConnection))
		{
			writerA.start();
			writerB.start();
			while (writerA.getState() != Thread.State.BLOCKED || writerB.getState() != Thread.State.BLOCKED)
			{
				Thread.sleep(10);
			}
		}
		writerA.join();
		writerB.join();

		assertEquals("127.0.0.2 ", received(hostA));
		assertEquals("127.0.0.3 ", received(hostB));
	}

	private void write(DatagramSocket host)
	{
		String address = host.getLocalAddress().getHostAddress();
		server.uDPSocketConnection.write(address.getBytes(), address, host.getLocalPort());
	}

	//  all that reached the host, a space after each
	private String received(DatagramSocket host) throws Exception
	{
		String data = "";
		// The 500 ms timeout is what ends the read loop, and the socket is closed there.
		host.setSoTimeout(500);
		try
		{
			while (true)
			{
				DatagramPacket packet = new DatagramPacket(new byte[32], 32);
				host.receive(packet);
				data += new String(packet.getData(), 0, packet.getLength()) + " ";
			}
		}
		catch (SocketTimeoutException e)
		{
			host.close();
		}
		return data;
	}
}
