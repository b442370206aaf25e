package com.GALLELIN.dr1_0_0;

/**
 The interface that must be implemented by an object wishing to send and receive data via the UDPSocketConnection class.
 */
public interface UDPSocketConnectionListener
{
  /**
   * ip has no leading slash, and data holds the first bytesRead bytes as text.
   */
  public void handleReceive(String ip, int port, int bytesRead, String data);
  public void handleSocketStatus(int status);
  public void externalLog (int level, String message);
  public void UDPTimeOutExpired();
}
