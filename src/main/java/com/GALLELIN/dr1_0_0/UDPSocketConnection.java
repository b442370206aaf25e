package com.GALLELIN.dr1_0_0;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 This class is designed to decrease the overhead associated with UDP communications between servers or other implementations.
 The primary functionality includes the ability to receive data on a local port or initiate a write command for transmitting data to a given host, the host address
 and port to send the data to is passed along in the write method, which allows each device connected to the server
 to possibly receive data on a different port. Lastly, the object can take two methods of initializing itself.
 
 First, it may be created with the default constructor and configured afterwards.
 Second, it may be initialized by passing all the required parameters to the object upon creation. The address and port
 can be re-set at any time with setAddressAndPort.
 */
public class UDPSocketConnection extends Thread
{
  /**
   * Status codes passed to the listener's handleSocketStatus. Success is positive and problems are
   * negative.
   */
  public static final int CONNECTED = 1;
  public static final int TIMEOUT = -1;
  public static final int CLOSED = -2;
  public static final int INVALID_HOST = -3;
  public static final int FAILED_CONNECT = -4;
  /**
   Sets the default buffer size for the receiving object.
   */
  public static final int DEFAULT_BUFFER_SIZE = 1024;
  /**
   Can be used in the constructors for the class to set no socket timeout of any kind.
   */
  public static final int INFINITE = 0;

  private DatagramSocket m_socket = null;
  private boolean m_connected = false;
  private InetAddress m_addr = null;
  private String m_addrStr = null;
  private int m_port = 0;
  private UDPSocketConnectionListener m_listener = null;
  private int m_timeout = 0;
  private int m_bufferSize = DEFAULT_BUFFER_SIZE;
  private byte m_readBuff[];
  private DatagramPacket m_inPacket = null;
  private DatagramPacket m_outPacket = null;
  private boolean m_isRunning = false;
  private boolean m_doConnect = false;
  /**
   * connectLock guards the m_doConnect handshake between connect() and the run loop. writeSync
   * serialises sends so that m_outPacket is not replaced while a send is in progress.
   */
  private Object connectLock = new Object ();
  private boolean m_continueRunning = true;
  private Object writeSync = new Object();
  private boolean bDebug = true;
  private boolean bDebugDev = true;
  private String device = "";
  
  /**
   Private method used by the object's constructors.
   */
  private void initConnection (String addrStr, int port, int bufferSize, UDPSocketConnectionListener listener, int timeout)
  {
    // make sure we have a valid listener object!
    if (listener == null)
    {
      // Returning here skips start(), so the thread never runs and connect() requests are never
      // served.
      error ("Invalid Listener");
      return;
    }
    if (addrStr == null)
    {
      error ("Invalid Host address");
      return;
    }
    try
    {
      // If resolution fails, m_addr stays null and the run loop tries to resolve m_addrStr again
      // on the next connect().
      m_addr = InetAddress.getByName(addrStr);
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }
    m_addrStr = addrStr;
    m_port = port;    
    m_listener = listener;
    m_timeout = timeout;
    m_bufferSize = bufferSize;
    // The thread only waits until connect() is called; no socket exists before then.
    start();
  }
  
  ///////////////////////////////////////////////////////////////////////
  //                      PUBLIC INTERFACE
  //////////////////////////////////////////////////////////////////////
  /**
   Default constructor used if we want to set the class setting after this object is created
   */
  public UDPSocketConnection()
  {
  }
  
  /**
   Constructor for the UDP class
   @param addr the address of the host
   @param port the port that this host will receive data for the object on
   @param bufferSize the receiving buffer size for the incoming communications, if the packet is larger than this, odd results occur, ideally it is the same as the application
   using this class.
   @param listener the <b>Listener</b> object that is declared in the application and will receive event calls for when data is received with this class
   */
  public UDPSocketConnection(InetAddress addr, int port, int bufferSize, UDPSocketConnectionListener listener)
  {
    // The host is passed on as an address literal, so resolving it later needs no name lookup.
    initConnection (addr.getHostAddress(), port, bufferSize, listener, INFINITE);
  }
  
  /**
   Constructor for the UDP class
   @param host the address of the host, can be an IP address or host name.
   @param port the port that this host will receive data for the object on
   @param bufferSize the receiving buffer size for the incoming communications, if the packet is larger than this, odd results occur, ideally it is the same as the application
   using this class.
   @param listener the <b>Listener</b> object that is declared in the application and will receive event calls for when data is received with this class
   */
  public UDPSocketConnection(String host, int port, int bufferSize, UDPSocketConnectionListener listener)
  {
    initConnection (host, port, bufferSize, listener, INFINITE);
  }
  
  /**
   Constructor for the UDP class
   @param addr the ip address of the host
   @param port the port that this host will receive data for the object on
   @param bufferSize the receiving buffer size for the incoming communications, if the packet is larger than this, odd results occur, ideally it is the same as the application
   using this class.
   @param listener the <b>Listener</b> object that is declared in the application and will receive event calls for when data is received with this class
   @param timeout the socket receive timeout in milliseconds, set to 0 for no timeout.
   */
  public UDPSocketConnection(InetAddress addr, int port, int bufferSize, UDPSocketConnectionListener listener, int timeout)
  {
    initConnection (addr.getHostAddress(), port, bufferSize, listener, timeout);
  }
  
  /**
   Constructor for the UDP class
   @param host the ip address of the host
   @param port the port that this host will receive data for the object on
   @param bufferSize the receiving buffer size for the incoming communications, if the packet is larger than this, odd results occur, ideally it is the same as the application
   using this class.
   @param listener the <b>Listener</b> object that is declared in the application and will receive event calls for when data is received with this class
   @param timeout the socket receive timeout in milliseconds, set to 0 for no timeout.
   */
  public UDPSocketConnection(String host, int port, int bufferSize, UDPSocketConnectionListener listener, int timeout)
  {
    initConnection (host, port, bufferSize, listener, timeout);
  }
  
  /**
   Allows the user to set the host IP address and port dynamically without modifying the listener.
   @param host the ip address of the host
   @param port the port that this host will receive data for the object on
   */
  public boolean setAddressAndPort (String host, int port)
  {
    // On an unknown host, m_addr keeps its previous value, m_addrStr and m_port still change, and
    // the method returns true. A new port takes effect only when the socket is next created.
    try
    {
      m_addr = InetAddress.getByName(host);
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }
    m_addrStr = host;
    m_port = port;
    return true;
  }
  
  /**
   Allows the user to set the host IP address and port dynamically without modifying the listener.
   @param addr the ip address of the host
   @param port the port that this host will receive data for the object on
   */
  public boolean setAddressAndPort (InetAddress addr, int port)
  {
    debug("setAddressAndPort(" + addr + ", " + port + ")");
    return setAddressAndPort (addr.getHostAddress(), port);
  }
  
  /**
   Sets the socket receive timeout, applied the next time the socket is created.
   @param timeout the time in milliseconds, set to 0 for no timeout.
   */
  public void setTimeout (int timeout)
  {
    debug("setTimeout(" + timeout + ")");
    // This value is read only in createSocket, so an open socket keeps its old timeout.
    m_timeout = timeout;
  }
  
  /**
   Requests the socket thread to create the socket using the address and port initialized in the object.
   @return false if no host has been set yet, otherwise true.
   */
  public boolean connect ()
  {
    if (m_addrStr == null)
      return false;
    
    debug( "in connect" );
    synchronized (connectLock)
    {
      // Repeated calls while connected or while a request is pending do nothing and report true.
      if (m_connected || m_doConnect){
        return true;
      }
      m_doConnect = true;
      // This wakes the run loop from its 5 second wait so the socket is created promptly.
      connectLock.notify();
      return true;
    }
  }
  
  /**
   Used to disconnect the socket by setting the m_socket value to NULL after it closes.
   */
  public void disconnect()
  {
    debug( "disconnect()" );
    if (m_socket != null){
      m_inPacket = null;
      m_outPacket = null;
      // m_connected is cleared before close so that the IOException raised in the blocked receive
      // is not logged by run().
      m_connected = false;
      m_socket.close();
      m_socket = null;
    }      
  }
  
  /**
   Returns whether the connection is or has created a socket yet.
   @return whether a connection is available and we can use the socket.
   */
  public boolean isConnected ()
  {
    debug("isConnected(" + (m_socket != null && m_connected == true) + ")"  );
    return (m_socket != null && m_connected == true);
  }
  
  /**
   Used to close the attempts at keeping the port open and listening and keeping this thread running.
   */
  public void dispose ()
  {
    debug( "dispose()" );
    // The flag is cleared before the interrupt so the loop exits once it wakes.
    m_continueRunning = false;
    if (m_connected)
      disconnect ();
    if (m_isRunning)  
    {
      // This wakes the thread from connectLock.wait. A pending receive is released by the socket
      // close in disconnect().
      interrupt();
      try
      {
        // Waits at most timeout + 10 ms, for example 10 ms with INFINITE. Adding 10 also keeps the
        // value from being 0, which would make join wait forever.
        join(m_timeout + 10);
      }
      catch (InterruptedException e)
      {
        error("dispose() : failed to terminate socket thread");
      }
    }
  }

  /**
   Used to be sure that the socket stops running and the class is garbage collected if forgotten.
   */
  public void finalize ()
  {
    debug("finalize()");
    dispose();
  }
  
  ///////////////////////////////////////////////////////////////////////
  //                    PRIVATE INTERFACE
  //////////////////////////////////////////////////////////////////////
  /**
   Used to create the socket from the initial or secondary ( post timeout or disconnect ) attempts.
   */
  private void createSocket ()
  {
    debug("createSocket: creating socket");
    // The request is cleared first, so a failed creation is not retried on every pass; connect()
    // must be called again.
    resetDoConnect();
    try
    {
      debug("createSocket(): initializing...");
      // Binds the local port m_port on all interfaces. The same socket receives on this port and
      // sends from it. The host address plays no part in binding.
      m_socket  = new DatagramSocket(m_port);
      // 0 means no timeout. With a timeout, receive throws SocketTimeoutException, an
      // InterruptedIOException, which run() reports as TIMEOUT.
      if (m_timeout != 0){
        m_socket.setSoTimeout(m_timeout);
      }
      debug("createSocket(): timeout set ");
      m_connected = true;
      debug("createSocket: socket created");
      if (m_listener != null){
        m_listener.handleSocketStatus(CONNECTED);
      }
    }
    catch (Exception e)
    {
      error( "createSocket : IO exception" );
      e.printStackTrace();
      // m_connected stays false here, so run() returns to waiting for another connect().
      m_outPacket = null;
      m_inPacket = null;
      if (m_socket != null)
        m_socket.close();
      m_socket = null;
      debug("createSocket failed(): " + e.toString());
      error ("createSocket: socket create failed");
      if (m_listener != null){
        m_listener.handleSocketStatus( FAILED_CONNECT );
      }
    }
  }
  
  /**
   Sends the data synchronously to the given host address and port.
   */
  public boolean write(byte[] data, String address, int port)
  {
    try
    {
      // The destination is resolved on every call. An unknown host raises UnknownHostException, an
      // IOException, and the method returns false.
      InetAddress hostAddr = InetAddress.getByName(address);
    
      // Sending is refused until a host has been resolved, even though the packet goes to the
      // address argument.
      if (m_addr == null)
      {
        debug("Host address null");
        return false;
      }
      else
      {
        synchronized (writeSync)
        {
          m_outPacket = new DatagramPacket (data,data.length,hostAddr ,port);
          if (m_outPacket != null)
          {
            // The socket is null before connect() has created it and after disconnect().
            if (m_socket == null)
            {
              debug("Socket = null!!!!");
              return false;
            }
            m_socket.send(m_outPacket);
            return true;        
          }
          else
            error( "write : Invalid output packet" );
        }
      }
    }
    catch (IOException e)
    {
      error( "write : IOException during socket write" );
    }
    return false;
  }
  
  /**
   Resets the internal flag used to determine that at the next pass through the thread's loop another
   connect attempt will be made to the host.
   */
  private void resetDoConnect ()
  {
    debug( "resetDoConnect()" );
    synchronized (connectLock)
    {
      m_doConnect = false;
    }
  }
    
  /**
   Used as part of the thread interface to create the socket on request and receive incoming data.
   The life of the thread ends when dispose() is called.
   */
  public void run ()
  {
    debug( "run()" );
    // The buffer is allocated once per thread run. A datagram longer than m_bufferSize is
    // truncated to the buffer length.
    m_readBuff = new byte [m_bufferSize];
    m_isRunning = true;
    while (m_continueRunning)
    {
      // This flag is read without the lock; the 5 second wait bounds how late a request is seen.
      if (m_doConnect)
      {
        debug( "do connect()" );
        if (m_addrStr == null)
        {
          error( "no host for connection" );
          // Without a host the request is dropped.
          m_addr = null;
          resetDoConnect();
        }
        else if (m_addr == null)
        {
          try
          {
            debug( "run(): Getting host address..." );
            m_addr = InetAddress.getByName(m_addrStr);
          }
          catch (UnknownHostException e)
          {
            error( "could not resolve host: " + m_addrStr );
            // The request is dropped and m_addr stays null, so the next connect() retries the
            // lookup.
            resetDoConnect();
          }
        }
        if (m_addr != null)
        {
          debug( "run(): Creating socket..." );
          // createSocket clears m_doConnect itself, whether it succeeds or fails.
          createSocket();
        }
      }
      if (m_connected)
      {
        try
        {
          int nBytesRead = 0;
          // A fresh packet each pass restores the full buffer length. A reused packet would keep
          // the shorter length left by the previous receive.
          m_inPacket = new DatagramPacket (m_readBuff,m_readBuff.length);
          m_socket.receive(m_inPacket);
          // getData returns the array the packet was built on, so m_readBuff stays the same
          // buffer.
          m_readBuff = m_inPacket.getData();
          nBytesRead = m_inPacket.getLength();
          
          InetAddress address = m_inPacket.getAddress();
          
          String ip = address.toString();
          // Bytes are decoded with the platform default charset; only the first nBytesRead bytes
          // are used.
          String tmpStr = new String (m_readBuff,0,nBytesRead);

          // remove '/' when it is the first character of the address string
          char checkForSlash = ip.charAt(0);
          if(checkForSlash == '/')
             ip = ip.substring(1);
          
          int port = m_inPacket.getPort ();
          
          // Empty datagrams are not passed to the listener.
          if (nBytesRead > 0)
            if (m_listener != null)
              m_listener.handleReceive(ip , port , nBytesRead, tmpStr);
        } 
        catch (InterruptedIOException e)
        {
          error( "run(): InterruptedIOException - " + e.toString()  );
          if (m_listener != null)
            m_listener.handleSocketStatus( TIMEOUT );
        }
        catch (IOException e)
        {
          // After disconnect() m_connected is false, so the exception from the closed socket is
          // ignored.
          if (m_connected)
          {
            error( "run(): IOException - " + e.toString()  );
            error( "run : failed data read" );
            if (getDebugDev())
              e.printStackTrace();
          }
        }
        catch (Exception e)
        {
          debug( "run(): Exception - " + e.toString() );
          error( "run : failed data read" );
          if (getDebugDev())
            e.printStackTrace();
        }
      }
      else
      {
        // Sleeps until connect() notifies, an interrupt arrives or 5 s pass, then checks the flags
        // again.
        synchronized(connectLock)
        {
          try
          {
            connectLock.wait (5000);
          }
          catch (InterruptedException e)
          {
            debug( "run(): InterruptedException - " + e.toString() );
          }
        } 
      }
    }
    m_isRunning = false;
  }
  
  ///////////////////////////////////////////////////////////////////////
	//                       DEBUG INTERFACE
	//////////////////////////////////////////////////////////////////////
	/**
	 * Used to set the general debug mode state.
	 * 
	 * @param bState boolean containing the state for the class debug.
	 */
	public void setDebug(boolean bState)
	{
		bDebug = bState;
	}
	
	/**
	 * Returns current class debug state.
	 * 
	 * @return current class debug state.
	 */
	public boolean getDebug()
	{
		return bDebug;
	}
	
	/**
	 * Used to set the development debug mode state.
	 * 
	 * @param bState boolean containing the state for the development debug.
	 */
	public void setDebugDev(boolean bState)
	{
		bDebugDev = bState;
	}
	
	/**
	 * Returns current development debug state.
	 * 
	 * @return current development debug state.
	 */
	public boolean getDebugDev()
	{
		return bDebugDev;
	}
	
	/**
	 * Outputs diagnostic messages to the console.
	 * 
	 * @param message string containing the message to display to the console.
	 */
	private void diag(String message)
	{
		// send message to system console
    System.out.println(getClassName() + " [" + device + "]: " + message);
	}
	
  private void error (String message)
  {
    System.out.println(getClassName() + " [" + device + "]: ERROR - " + message);
  }
  
	/**
	 * Displays a debug message if development debug has been enabled.
	 * 
	 * @param message string containing the message to display to the console.
	 */
	private void debug(String message)
	{
		if (bDebugDev)
		{
			diag(message);
		}		
	}
	
	public void setDevice(String dev)
	{
		device = dev;
	}
	
	public void setDevice(int dev)
	{
		// The number is shown as text in the log prefix, for example 5 gives "[5]".
		device = Integer.toString(dev);
	}
	
	/**
   Used to identify objects for error messages and debug information.
   * @return name of the object.
   */
  private String getClassName ()
  {
    return "UDPSocketConnection";
  }
}
