package com.GALLELIN.dr1_0_0;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Class name Utility Class
*/
public class ClassName
{
	/**
	*
	* Get the base class name for the specified object.
	*
	*/
	public static final String getClassName(Object obj)
	{
		String className = "";

		if(obj != null)
		{
			// Class.getName gives the binary name, so the result is the last dotted part.
			className = getClassName(obj.getClass().getName());
		}
		else
		{
			throw(new NullPointerException("Class must be initialized"));
		}
		return(className);
	}

	/**
	*
	* Get the base class name for the specified Class.
	*
	*/
	public static final String getClassName(Class cls)
	{
		String className = "";

		if(cls != null)
		{
			className = getClassName(cls.getName());
		}
		else
		{
			throw(new NullPointerException("Class must be initialized"));
		}

		return(className);
	}

	/**
	*
	* Get the base class name for the specified fully qualified class name.
	*
	*/
	public static final String getClassName(String name)
	{
		String className = "";

		// An empty name also raises NullPointerException.
		if(name != null && name.length() > 0)
		{
			String [] values = parse(name, ".");
			// Keeps the last dot-separated token, so "java.util.Vector" gives "Vector" and a
			// nested class keeps its "$" form, as in "Map$Entry".
			className = values[values.length-1];
		}
		else
		{
			throw(new NullPointerException("Class must be initialized"));
		}
		return(className);
	}

	/**
	*
	* Obtains the name of the currently executing method
	*
	*/
	public static final String getCurrentMethodName()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos);
		(new Throwable()).printStackTrace(pw);
		pw.flush();
		String stackTrace = baos.toString();

		pw.close();

		StringTokenizer tok = new StringTokenizer(stackTrace, "\n");
		String l = tok.nextToken(); // 'java.lang.Throwable'
		l = tok.nextToken(); // 'at ...getCurrentMethodName'
		l = tok.nextToken(); // 'at <caller'
		// Splitting "at pkg.Cls.run(Cls.java:10)" on space, '<' and '(' gives "at" and then
		// "pkg.Cls.run". The second token, which is fully qualified, is returned.
		tok = new StringTokenizer(l.trim(), " <(");
		String t = tok.nextToken();
		t = tok.nextToken();

		return(t);
	}

	/**
	*
	* Obtains a Method object for the current executing method
	*
	*/
	public static final Method[] getCurrentMethod(Object cls)
	{
		Vector meths = new Vector();

		// Resolves to the method that called getCurrentMethod.
		String name = trace();

		Method [] methods = cls.getClass().getDeclaredMethods();

		for(int x=0; x<methods.length; x++)
		{
			// Every overload with that name matches, so several Methods can come back. An
			// inherited method is not among the declared methods and yields an empty array.
			if(name.equals(methods[x].getName()))
			{
				meths.add(methods[x]);
			}
		}
		return((Method[])meths.toArray(new Method[meths.size()]));
	}

	/**
	* Returns the name of the method that called getCurrentMethod
	*/
	private static String trace()
	{
		boolean doNext = false;
		StackTraceElement [] e = (new Throwable()).getStackTrace();

		for(int i=0 ; i<e.length ; i++)
		{
			if(doNext)
			{
				return e[i].getMethodName();
			}

			// The frame after getCurrentMethod is its caller. If that frame is never found, "" is
			// returned.
			doNext = e[i].getMethodName().equals("getCurrentMethod");
		}

		return("");
   }

	/**
	* Parses a string for the set of delimited tokens
	*
	* @param data Data to parse
	* @param delim Delimiters to use
	*
	* @return A string array of parsed tokens
	*/
	private static final String[] parse(String data, String delim)
	{
		StringTokenizer tokenizer = new StringTokenizer(data, delim);
		String value[] = new String[tokenizer.countTokens()];
		int count = 0;

		while(tokenizer.hasMoreTokens())
		{
			value[count++] = tokenizer.nextToken();
		}

		return(value);
	}
}
