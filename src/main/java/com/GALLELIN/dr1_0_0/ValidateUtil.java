/*
 * Checks configuration strings for a device module and returns either the value it was given or a
 * fallback. Each validator accepts a non-empty input that is in range, and otherwise logs through
 * Logger.error under this class's short name and returns a default or null. Numeric checks go
 * through ATOI, which reads the first run of digits and returns Integer.MIN_VALUE when it cannot.
 * Such text then falls below any realistic minimum and is rejected.
 */
package com.GALLELIN.dr1_0_0;

import com.amx.duet.core.master.netlinx.DPS;

import java.net.InetAddress;

public class ValidateUtil
{
  private static String className = ClassName.getClassName(ValidateUtil.class.getName());
  
  /**
   * The match is exact and case-sensitive. For example, with valid rates {"9600","19200"}, "9600"
   * is returned but "960" is not. The default is also checked against the list, and null is
   * returned if it is absent.
   */
  public static String validateBaudRate(String rate, String[] validRates, String defaultRate)
  {
    if (rate != null && rate.length() > 0)
    {
      for (int n = 0; n < validRates.length; n++)
        if (rate.equals(validRates[n]))
          return rate;
    }
    for (int n = 0; n < validRates.length; n++)
      if (defaultRate.equals(validRates[n]))
      {
        error("Invalid value for the Baud Rate. Using default rate.");
        return defaultRate;
      }
    error("Invalid value for the Baud Rate, and default rate. Using Null");
    return null;
  }
  
  /**
   * ATOI reads leading digits only, so "12abc" parses to 12. If that is in range, the original
   * string "12abc" is returned unchanged rather than "12".
   */
  public static String validateDeviceID(String deviceID, int nMinID, int nMaxID, String defaultID)
  {
    if (deviceID != null && deviceID.length() > 0)
    {
      int nID = ATOI(deviceID);
      if (nID >= nMinID && nID <= nMaxID)
        return deviceID;
    }
    int dID = ATOI(defaultID);
    if (dID < nMinID || dID > nMaxID)
    {
      error("Invalid value for the Device ID and default ID. Returning Null");
      return null;
    }
    else
    {
      error("Invalid value for the Device ID. Returning default ID");
      return defaultID;        
    }
  }
  
  /**
   * Any non-empty string is accepted without parsing. The fallback treats nTime as milliseconds
   * and truncates to whole seconds, so 2500 gives "2".
   */
  public static String validatePollTime(String polltime, long nTime)
  {
    if (polltime != null && polltime.length() > 0)
      return polltime;
    else
    {
      error("Invalid value for the Poll Time.");
      return Integer.toString((int)(nTime/1000));          
    }
  }

  /**
   * Unlike the overload above, the default lTime is returned as given, with no unit conversion.
   * The int parsed from polltime is widened to long for the range test.
   */
  public static String validatePollTime(String polltime, long lMin, long lMax, long lTime)
  {
    if (polltime != null && polltime.length() > 0)
    {
      int nPoll = ATOI(polltime);
      if (nPoll >= lMin && nPoll <= lMax)
        return polltime;
      else
        error("Poll Time out of range. Returning default Poll Time.");
    }
    else
      error("Invalid value for the Poll Time. Returning default Poll Time.");
    return Long.toString(lTime);
  }
  
  /**
   * Counts from 0 to nMax inclusive are accepted.
   */
  public static String validateTimeoutCount(String timeout, int nMax, int nDefault)
  {
    if (timeout != null && timeout.length() > 0)
    {
      int nTime = ATOI(timeout);
      if (nTime < 0 || nTime > nMax)
        error("Timeout Count out of range. Returning default Timeout Count.");
      else
        return timeout;
    }
    else
      error("Invalid value for the Timeout Count. Returning default Timeout Count.");
    return Integer.toString(nDefault);
    
  }
  
  public static String validateReconnnectTime(String connectTime, long lMin, long lMax, long lTime)
  {
    if (connectTime != null && connectTime.length() > 0)
    {
      int nConnect = ATOI(connectTime);
      if (nConnect < lMin || nConnect > lMax)
        error("Reconnnect Time out of range. Returning default Reconnnect Time.");
      else
        return connectTime;
    }
    else
      error("Invalid value for the Reconnnect Time. Returning default Reconnnect Time.");
    return Long.toString(lTime);
  }
  
  /**
   * Any exception from the DPS constructor is swallowed, and the result is false.
   */
  public static final boolean isValidDPS(String dps)
  {
    boolean bValid = false;
    if (dps != null && dps.length() > 0)
    {
      try
      {
        DPS dev = new DPS(dps);
        bValid = isValidDPS(dev);
        dev = null;
      }
      catch (Exception e){}
    }
    return bValid;
  }

  public static final boolean isValidDPS(DPS dps)
  {
    boolean bValid = false;
    // Only getDevice and getPort are tested, and both must be positive.
    if (dps != null && dps.getDevice() > 0 && dps.getPort() > 0)
      bValid = true;
    return bValid;
  }
  
  public static final boolean isValidIP(String ip)
  {
    boolean bValid = false;
    if (ip != null && ip.length() > 0)
    {
      try
      {
        // getByName also accepts host names and may do a DNS lookup, so this can block. A name
        // that fails to resolve throws and gives false.
        InetAddress addr = InetAddress.getByName(ip);
        if (addr != null)
          bValid = true;
        addr = null;
      }
      catch (Exception e){}
    }
    return bValid;
  }

  /**
   Displays an error message to the applications output
   @param message the error message to send to the output.
   */
  private static void error (String message)
  {
    Logger.error(className, message);
  }
  
  /*
   * Lenient string to int conversion: skips leading non-numeric characters and
   * parses the first run of digits, with an optional leading minus.
   */

  public static int ATOI(String text)
  {
    StringBuffer sbString = new StringBuffer("");
    // Once any digit or minus has been accepted, a later minus ends the scan. So "5-3" yields 5.
    boolean minusFailsNow = false; // set to true after first minus is used
    
    for (int i = 0; i < text.length(); i++)	{
        char cChar = text.charAt(i);
        
        if (
            (cChar == '-' || (cChar >= '0' && cChar <= '9'))  
            ) { 
          
          // make sure only 1 character at first position, and then digits
          if (cChar == '-' && minusFailsNow) {
            break;
          }
          minusFailsNow = true;
          sbString.append(text.charAt(i));
        }
        else	{ // if invalid character is found in text, then break out
          // Non-numeric characters before the first accepted one are skipped, and later ones stop
          // the scan. For example, " /-12a3" yields -12.
          if (sbString.length() > 0) //protect a leading white space or slash
            break;
        }
      }

      // This happens when no digit or minus appears at all.
      if (sbString.length() == 0)	{
        error("'ATOI():Number formatException, String was of zero length");
        return Integer.MIN_VALUE;
      }
      
      try {
          return Integer.parseInt(sbString.toString());
      }
      catch (NumberFormatException e)	{
          error("'ATOI():Number formatException, String was " + sbString);
          return Integer.MIN_VALUE;
      }
  
  }
}
