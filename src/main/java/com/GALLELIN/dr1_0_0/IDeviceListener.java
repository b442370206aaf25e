package com.GALLELIN.dr1_0_0;

/**
* The IDeviceListener interface is used by the CommDevice class to notify
* classes when a device has an status change or an error event. The CommDevice
* class calls the implimenting class' parseResponse method when the driver
* recieves incoming data from the device. The parseResponse method receives
* a ByteBuffer class that contains the device specific commands. If there is an
* error with the device communication an onLine or an offline event is placed to
* the implimenting class.
*/
public interface IDeviceListener
{
	/**
	* Sends the event to the device to set the CommSocket IP address
	*/
	void setCommPort();
	/**
	* Sends the event to the device to place a command on the command queue
	* @param data Command data to send to the device
	* @param nBytes Number of bytes of command data
	*/
	void enQueue(byte [] data, int nBytes);
	/**
	* Sends the event to the device to take a command off the command queue
	*/
	void deQueue();
	/**
	* Sends the event to the device to poll the device for response events
	*/
	void pollEvent();
	/**
	* Sends the event to the device to poll the device for heart beat events
	*/
	void heartbeatEvent();
	/**
	* Callback that is called from the Device class when data arrives from the device
	* @param type The node where the data came from
	* @param data ByteArray of channel data
	*/
	void handleIncomingData(int type, byte [] data);
	/**
	* Callback that is called by the device when the device has gone online
	*/
	void handleOnlineEvent();
	/**
	* Callback that is called by the device when the device has gone offline
	*/
	void handleOfflineEvent();
	/**
	* Callback that is called by the device forwards errors
	*/
	void handleErrorEvent(int oid);
	/**
	* Device Interface parsing routine. This function gets called from the
	* device class when data arrives from the device
	* @param data Incoming data from the device at the command level
	*/
	void parseResponse(ByteBuffer data);
}
