package com.GALLELIN.dr1_0_0;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 *	Test helper: keeps what is printed, which is where the stand-in NetLinx device shows what it is sent.
 */
class Printed
{
	private static ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static void capture()
	{
		// Each capture clears what earlier tests printed, and System.out stays redirected
		// afterwards.
		printed.reset();
		System.setOut(new PrintStream(printed, true));
	}

	static int count(String text)
	{
		String all = printed.toString();
		int n = 0;
		// Overlapping matches are counted too, because the search resumes one character past each
		// hit.
		for (int at = all.indexOf(text); at >= 0; at = all.indexOf(text, at + 1))
		{
			n++;
		}
		return n;
	}

	static boolean waitFor(String text) throws InterruptedException
	{
		// Waits up to 5 s (50 × 100 ms).
		for (int n = 0; n < 50 && count(text) == 0; n++)
		{
			Thread.sleep(100);
		}
		return count(text) > 0;
	}
}
