/*
 * Checks that ClassName turns an object, a class or a dotted name into the simple class name and
 * reports the calling method, and that Logger prefixes its output and prints debug lines only
 * after debug is enabled.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ClassNameTest
{
	@Test
	void nameForms()
	{
		assertEquals("NetworkStack", ClassName.getClassName(new NetworkStack()));
		assertEquals("NetworkStack", ClassName.getClassName(NetworkStack.class));
		assertEquals("Logger", ClassName.getClassName("com.GALLELIN.dr1_0_0.Logger"));
		assertThrows(NullPointerException.class, () -> ClassName.getClassName((Object) null));
		// Both null and an empty name are expected to throw NullPointerException, not to return an
		// empty name.
		assertThrows(NullPointerException.class, () -> ClassName.getClassName(""));
	}

	@Test
	void currentMethod()
	{
		// The full form joins the package, the class and the method that made the call.
		assertEquals("com.GALLELIN.dr1_0_0.ClassNameTest.currentMethod", ClassName.getCurrentMethodName());
		assertEquals("currentMethod", ClassName.getCurrentMethod(this)[0].getName());
	}

	@Test
	void loggerNamesTheClassAndDebugsOnlyWhenEnabled()
	{
		// Capture first, so every line the Logger prints below is counted, including any it should
		// not print.
		Printed.capture();
		Logger logger = new Logger();
		logger.debug("hidden");
		logger.enableDebug(true);
		logger.debug("shown");
		Logger.error(new NetworkStack(), "failed");
		assertEquals(0, Printed.count("hidden"));
		assertEquals(1, Printed.count("Logger: shown"));
		assertEquals(1, Printed.count("ERROR: NetworkStack: failed"));
	}
}
