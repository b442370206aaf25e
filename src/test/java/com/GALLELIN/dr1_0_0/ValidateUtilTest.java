/*
 * Checks ValidateUtil's setting checks, which return the value when it is allowed and otherwise a
 * default or null. It also checks ATOI's lenient number parsing and the checks for D:P:S and IP
 * address text.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValidateUtilTest
{
	@Test
	void validatorsAcceptOrFallBackToTheDefaultOrNull()
	{
		String[] rates = { "9600", "19200" };
		assertEquals("19200", ValidateUtil.validateBaudRate("19200", rates, "9600"));
		assertEquals("9600", ValidateUtil.validateBaudRate("300", rates, "9600"));
		// With a null or empty value and a default that is itself not allowed, null comes back
		// instead.
		assertNull(ValidateUtil.validateBaudRate(null, rates, "300"));

		assertEquals("5", ValidateUtil.validateDeviceID("5", 1, 10, "1"));
		assertEquals("1", ValidateUtil.validateDeviceID("11", 1, 10, "1"));
		assertNull(ValidateUtil.validateDeviceID("", 1, 10, "0"));

		assertEquals("30", ValidateUtil.validatePollTime("30", 5000));
		// With 5000 passed, a missing poll time comes back as "5", not as the 5000 itself.
		assertEquals("5", ValidateUtil.validatePollTime(null, 5000));
		assertEquals("30", ValidateUtil.validatePollTime("30", 1, 60, 10));
		// 61 is above the range of 1 to 60, so the default 10 is returned; empty input falls back
		// the same way.
		assertEquals("10", ValidateUtil.validatePollTime("61", 1, 60, 10));
		assertEquals("10", ValidateUtil.validatePollTime("", 1, 60, 10));

		assertEquals("3", ValidateUtil.validateTimeoutCount("3", 5, 2));
		// The negative count falls back to the default 2.
		assertEquals("2", ValidateUtil.validateTimeoutCount("-1", 5, 2));
		assertEquals("2", ValidateUtil.validateTimeoutCount(null, 5, 2));

		assertEquals("30", ValidateUtil.validateReconnnectTime("30", 1, 60, 10));
		assertEquals("10", ValidateUtil.validateReconnnectTime("0", 1, 60, 10));
		assertEquals("10", ValidateUtil.validateReconnnectTime(null, 1, 60, 10));
	}

	@Test
	void atoiParsesTheFirstNumberLeniently()
	{
		// ATOI skips leading non-digits, takes an optional minus sign and stops at the first
		// non-digit after the number: " 42abc" gives 42, "x-7-3" gives -7.
		assertEquals(42, ValidateUtil.ATOI(" 42abc"));
		assertEquals(-7, ValidateUtil.ATOI("x-7-3"));
		assertEquals(12, ValidateUtil.ATOI("12 34"));
		// Integer.MIN_VALUE marks no number found and a number too large for an int.
		assertEquals(Integer.MIN_VALUE, ValidateUtil.ATOI("abc"));
		assertEquals(Integer.MIN_VALUE, ValidateUtil.ATOI("99999999999"));
	}

	@Test
	void dpsAndIpAddresses()
	{
		assertTrue(ValidateUtil.isValidDPS("5001:1:0"));
		// A device number of 0 is rejected, as is an address with only two parts.
		assertFalse(ValidateUtil.isValidDPS("0:1:0"));
		assertFalse(ValidateUtil.isValidDPS("5001:1"));
		assertFalse(ValidateUtil.isValidDPS((String) null));

		assertTrue(ValidateUtil.isValidIP("127.0.0.1"));
		// An unclosed bracket and empty text are both rejected.
		assertFalse(ValidateUtil.isValidIP("[::1"));
		assertFalse(ValidateUtil.isValidIP(""));
	}
}
