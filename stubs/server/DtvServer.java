/*
 * Stand-in for the DTV/media server that DmgServer talks to, which can't be had here.
 * It answers the module's UDP messages on port 2008, replying to the sender, and prints each message it gets.
 */
package server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DtvServer
{
	public static void main(String[] args) throws Exception
	{
		DatagramSocket socket = new DatagramSocket(2008);
		byte[] buffer = new byte[1024];
		while (true)
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String data = new String(packet.getData(), 0, packet.getLength());
			System.out.println("DTV server got: " + data);

			String[] replies;
			if (data.equals("SERVER_HEARTBEAT"))
			{
				replies = new String[] { "SERVER_HEARTBEAT" };
			}
			else if (data.equals("SERVER_DEVICE_STATUS"))
			{
				replies = new String[] { "SERVER_ONLINE", "SERVER_INITIALIZED" };
			}
			else if (data.startsWith("SERVER_") && data.indexOf('-') > 7)
			{
				//	SERVER_<NAME>-<VALUE>
				replies = new String[] { "SERVER_PIPE_" + data.substring(7) };
			}
			else
			{
				replies = new String[] { "SERVER_KO" };
			}
			for (String reply : replies)
			{
				socket.send(new DatagramPacket(reply.getBytes(), reply.length(), packet.getSocketAddress()));
			}
		}
	}
}
