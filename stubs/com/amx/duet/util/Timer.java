/*
 * Stand-in for AMX's Duet SDK: a timer that calls handleTimerEvent on its listener once each period,
 * on its own thread, count times, or for as long as the program runs when count is -1.
 */
package com.amx.duet.util;

import com.amx.duet.devicesdk.DigitalMediaServer;

public class Timer
{
	private DigitalMediaServer listener;
	private long period;
	private int count;
	private Object argument;

	public Timer(DigitalMediaServer listener, long period, int count, Object argument)
	{
		this.listener = listener;
		this.period = period;
		this.count = count;
		this.argument = argument;
	}

	public void start()
	{
		Thread thread = new Thread(() ->
		{
			for (int n = 0; count == -1 || n < count; n++)
			{
				try
				{
					Thread.sleep(period);
				}
				catch (InterruptedException e)
				{
					return;
				}
				listener.handleTimerEvent(this);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public Object getArgument()
	{
		return argument;
	}
}
