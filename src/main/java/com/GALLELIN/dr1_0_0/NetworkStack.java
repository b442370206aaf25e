package com.GALLELIN.dr1_0_0;

/**
 * First-in first-out queue: entries are added at the end and read or removed at index 0. The
 * parallel arrays hold each entry's text, port and return fields at the same index.
 */
public class NetworkStack
{
	//  Stack size and retry limits
	private final static int MAX_NETWORK_STACK_SIZE						= 40;
	private final static int MAX_AMOUNT_RETRY_COUNT						= 5;
	/**
	 * Counts messages dropped across the whole queue. Only
	 * resetSoftwareNetworkStackTotalRetryCount restores it.
	 */
	private final static int MAX_TOTAL_AMOUNT_RETRY_COUNT				= 3;


	private StringBuffer[] softwareNetworkStack					= new StringBuffer[MAX_NETWORK_STACK_SIZE];
	private int[] softwareNetworkStackPort						= new int[MAX_NETWORK_STACK_SIZE];
	private int[] softwareNetworkStackReturnPath				= new int[MAX_NETWORK_STACK_SIZE];
	private int[] softwareNetworkStackReturnId					= new int[MAX_NETWORK_STACK_SIZE];
	private int[] softwareNetworkStackReturnFuntion				= new int[MAX_NETWORK_STACK_SIZE];
	/**
	 * Millis of the last send of the head entry, compared against the UDP timeout.
	 */
	private long softwareNetworkTime;
	private int currentNetworkStackSize							= 0;
	private int retryCounter = MAX_AMOUNT_RETRY_COUNT;
	private int totalRetryCounter = MAX_TOTAL_AMOUNT_RETRY_COUNT;

	private String UDPBuffer;

	public NetworkStack()
	{
		//  create the software stack buffer registers
		for (int i = 0;i < softwareNetworkStack.length;i++) softwareNetworkStack[i] = new StringBuffer();

	}

	public int getCurrentNetworkStackSize()
	{
		return(currentNetworkStackSize);
	}

	//  get the first position in the stack
	public StringBuffer getNextNetworkSoftwareStackString()
	{
		//  are we empty
		if(currentNetworkStackSize == 0) return(null);

		//  return the first one, however do not remove it from the stack
		return(softwareNetworkStack[0]);
	}

	//  put the string into the stack
	public boolean setSoftwareNetworkStack(String newString, int port, int returnPath, int returnId, int returnFuntion)
	{
		//  do we have room in the stack
		if (currentNetworkStackSize == MAX_NETWORK_STACK_SIZE - 1)
		{
			// At most 39 entries are held. The spare slot is what removal reads at index i + 1 and
			// clears at the old size.
			return (false);
		}

		//  clear with string buffer
		if (softwareNetworkStack[currentNetworkStackSize] != null)
		{
			softwareNetworkStack[currentNetworkStackSize].setLength(0);
		}

		//  set the new string
		softwareNetworkStack[currentNetworkStackSize].append(newString);

		//  set the port number
		softwareNetworkStackPort[currentNetworkStackSize] = port;

		//  set the return path
		softwareNetworkStackReturnPath[currentNetworkStackSize] = returnPath;

		//  set the return id
		softwareNetworkStackReturnId[currentNetworkStackSize] = returnId;

		//  set the return function
		softwareNetworkStackReturnFuntion[currentNetworkStackSize] = returnFuntion;

		//  increase our size
		currentNetworkStackSize++;

		return (true);
	}

	//  remove the first string from the network stack
	public boolean removeSoftwareNetworkStackString()
	{
		if (currentNetworkStackSize == 0) return (false);

		// shift the following entries down by one position
		for (int i = 0;i < currentNetworkStackSize;i++)
		{
			// An empty text marks a free slot. Slots past the end are cleared again when
			// setSoftwareNetworkStack reuses them.
			if(softwareNetworkStack[i + 1].length() != 0) // check if this item exists before using it
			{
				softwareNetworkStack[i].setLength(0);
				softwareNetworkStack[i].append(softwareNetworkStack[i + 1]);
				softwareNetworkStackPort[i] = softwareNetworkStackPort[i + 1];
				softwareNetworkStackReturnPath[i] = softwareNetworkStackReturnPath[i + 1];
				softwareNetworkStackReturnId[i] = softwareNetworkStackReturnId[i + 1];
				softwareNetworkStackReturnFuntion[i] = softwareNetworkStackReturnFuntion[i + 1];
			}
		}

		softwareNetworkStack[currentNetworkStackSize].setLength(0); //last one

		//  reduce our current network stack size
		currentNetworkStackSize--;

		//  reset our retry counter
		retryCounter = MAX_AMOUNT_RETRY_COUNT;

		return (true);
	}

	// Reduce the retry counter, returns false once it has reached zero
	public boolean reduceSoftwareNetworkStackRetryCount()
	{
		// Starting from 5, this returns true five times and false on the sixth call.
		if (retryCounter == 0)
		{
			return (false);
		}

		retryCounter--;

		return (true);
	}

	// Reduce the total retry counter, returns false once it has reached zero
	public boolean reduceSoftwareNetworkStackTotalRetryCount()
	{
		if (totalRetryCounter == 0)
		{
			return (false);
		}

		totalRetryCounter--;

		return (true);
	}

	// return the return path of the current software stack
	public int returnSoftwareNetworkStackReturnPath()
	{
		// Reads the head slot, so the value means something only while the queue is non-empty.
		return (softwareNetworkStackReturnPath[0]);
	}

	// Reset the total retry counter
	public void resetSoftwareNetworkStackTotalRetryCount()
	{
		totalRetryCounter = MAX_TOTAL_AMOUNT_RETRY_COUNT;
	}

	public int getSoftwareNetworkStackPort()
	{
		return (softwareNetworkStackPort[0]);
	}

	// Reset the retry counter
	public void resetSoftwareNetworkStackRetryCount()
	{
		retryCounter = MAX_AMOUNT_RETRY_COUNT;
	}

	//  reset our stack
	public void resetSoftwareNetworkStack()
	{
		// Only the count is reset. Old text stays in its slots until reuse, and the retry counters
		// are unchanged.
		currentNetworkStackSize = 0;
	}
	/**
	 * @return the softwareNetworkTime
	 */
	public long getSoftwareNetworkTime()
	{
		return softwareNetworkTime;
	}

	/**
	 * @param softwareNetworkTime the softwareNetworkTime to set
	 */
	public void setSoftwareNetworkTime(long softwareNetworkTime)
	{
		this.softwareNetworkTime = softwareNetworkTime;
	}
}
