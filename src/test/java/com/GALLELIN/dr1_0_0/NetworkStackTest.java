/*
 * Checks NetworkStack as a first-in first-out queue of outgoing messages, each with its own port
 * and return path. It also covers the 39-entry limit and two retry counters, one per entry and one
 * in total.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NetworkStackTest
{
	private NetworkStack stack = new NetworkStack();

	@Test
	void firstInFirstOut()
	{
		// On an empty queue, peeking gives null and removing gives false rather than throwing.
		assertNull(stack.getNextNetworkSoftwareStackString());
		assertFalse(stack.removeSoftwareNetworkStackString());
		// The third argument is what returnSoftwareNetworkStackReturnPath later reports for that
		// entry.
		stack.setSoftwareNetworkStack("SERVER_HEARTBEAT", 2008, 1, 0, 0);
		stack.setSoftwareNetworkStack("SERVER_A-1", 2009, 0, 0, 0);
		stack.setSoftwareNetworkStack("SERVER_B-2", 2010, 0, 0, 0);
		// Reading the head does not remove it; only removeSoftwareNetworkStackString moves on to
		// the next entry.
		assertEquals("SERVER_HEARTBEAT", stack.getNextNetworkSoftwareStackString().toString());
		assertEquals(1, stack.returnSoftwareNetworkStackReturnPath());

		assertTrue(stack.removeSoftwareNetworkStackString());
		assertEquals("SERVER_A-1", stack.getNextNetworkSoftwareStackString().toString());
		assertEquals(2009, stack.getSoftwareNetworkStackPort());
		assertEquals(0, stack.returnSoftwareNetworkStackReturnPath());

		assertTrue(stack.removeSoftwareNetworkStackString());
		assertEquals("SERVER_B-2", stack.getNextNetworkSoftwareStackString().toString());
		assertEquals(2010, stack.getSoftwareNetworkStackPort());
		assertTrue(stack.removeSoftwareNetworkStackString());
		assertEquals(0, stack.getCurrentNetworkStackSize());
	}

	@Test
	void fullAt39()
	{
		for (int n = 0; n < 39; n++)
		{
			assertTrue(stack.setSoftwareNetworkStack("SERVER_" + n, 2008, 0, 0, 0));
		}
		// The fortieth add is refused with false and the size stays at 39.
		assertFalse(stack.setSoftwareNetworkStack("SERVER_39", 2008, 0, 0, 0));
		assertEquals(39, stack.getCurrentNetworkStackSize());
		stack.resetSoftwareNetworkStack();
		assertEquals(0, stack.getCurrentNetworkStackSize());
	}

	@Test
	void retryCounters()
	{
		// The per-entry counter allows five decrements and refuses the sixth until it is reset.
		for (int n = 0; n < 5; n++)
		{
			assertTrue(stack.reduceSoftwareNetworkStackRetryCount());
		}
		assertFalse(stack.reduceSoftwareNetworkStackRetryCount());
		stack.resetSoftwareNetworkStackRetryCount();
		assertTrue(stack.reduceSoftwareNetworkStackRetryCount());

		//	taking the head off resets the retry counter
		for (int n = 0; n < 4; n++)
		{
			stack.reduceSoftwareNetworkStackRetryCount();
		}
		stack.setSoftwareNetworkStack("SERVER_HEARTBEAT", 2008, 1, 0, 0);
		stack.removeSoftwareNetworkStackString();
		// One decrement after the reset plus four more uses all five, yet removing the head makes
		// the next decrement succeed, so removal restores the count.
		assertTrue(stack.reduceSoftwareNetworkStackRetryCount());

		for (int n = 0; n < 3; n++)
		{
			// The total counter allows three decrements.
			assertTrue(stack.reduceSoftwareNetworkStackTotalRetryCount());
		}
		assertFalse(stack.reduceSoftwareNetworkStackTotalRetryCount());
		stack.resetSoftwareNetworkStackTotalRetryCount();
		assertTrue(stack.reduceSoftwareNetworkStackTotalRetryCount());
	}
}
