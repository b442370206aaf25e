package com.GALLELIN.dr1_0_0;

/**
 *  Class that is used for both internal and external logging.
 */
public class Logger 
{
	/**
	 * A lower number means higher severity: LOG_ERROR is 1 and LOG_DEBUG is 4.
	 */
	public static final int LOG_DEBUG						= 4;
	public static final int LOG_INFO						= 3;
	public static final int LOG_WARNING						= 2;
	public static final int LOG_ERROR						= 1;

	/**
	* Instance variables
	*/
	private boolean bDebug = false;
	private String className = "";

	/**
	* Constructor
	*/
	public Logger()
	{
		// Computed once from the runtime type, so a subclass prints its own simple name.
		className = ClassName.getClassName(this);
	}

	/**
	* Sends information to System.out. Used for debugging.
	*/
	public static final void diag(Object obj, String str)
	{
		if(obj != null)
		{
			// A null obj prints with a "Diag" prefix instead of throwing.
			System.out.println(ClassName.getClassName(obj) +": " + str);
		}
		else
		{
			System.out.println("Diag: " + str);
		}
	}

	/**
	* Sends information to System.out. Used for debugging.
	*/
	public static final void diag(Class cls, String str)
	{
		// Unlike the Object overload, a null cls throws NullPointerException from ClassName.
		System.out.println(ClassName.getClassName(cls) + ": " + str);
	}

	/**
	* Sends information to System.out. Used for debugging.
	*/
	public static final void diag(String sClassName, String str)
	{
		System.out.println(sClassName + ": " + str);
	}

	/**
	* Sends information to System.out. Used for debugging errors.
	*/
	public static final void error(Object obj, String str)
	{
		if(obj != null)
		{
			System.out.println("ERROR: " + ClassName.getClassName(obj) +": " + str);
		}
		else
		{
			System.out.println("ERROR: Diag: " + str);
		}
	}

	/**
	* Sends information to System.out. Used for debugging errors.
	*/
	public static final void error(Class cls, String str)
	{
		System.out.println("ERROR: " + ClassName.getClassName(cls) + ": " + str);
	}

	/**
	* Sends information to System.out. Used for debugging errors.
	*/
	public static final void error(String sClassName, String str)
	{
		System.out.println("ERROR: " + sClassName + ": " + str);
	}

	/**
	* Sends information to System.out. Used for internal debugging.
	* @param str The string to display
	*/
	public void diag(String str)
	{
		System.out.println(className + ": " + str);
	}

	/**
	* Sends information to System.out. Used for internal debugging.
	* @param str The string to display
	*/
	public void error(String str)
	{
		System.out.println("ERROR: " + className + ": " + str);
	}

	/**
	* Sends information to System.out when debugging is enabled.
	* @param str The string to display
	*/
	public void debug(String str)
	{
		// Output stays off until enableDebug(true) is called, while diag and error always print.
		if(bDebug)
		{
			diag(str);
		}
	}

	/**
	* Enables or disabled debugging mode.
	*
	* @param bState true of false to enable or disable debugging
	*/
	public final void enableDebug(boolean bState)
	{
		bDebug = bState;
	}

	/**
	* Determines if debugging is enabled
	*
	* @return true if debugging is enabled, else false
	*/
	public final boolean isDebugEnabled()
	{
		return(bDebug);
	}
}
