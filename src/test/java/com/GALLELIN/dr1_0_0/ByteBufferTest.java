/*
 * Checks ByteBuffer on small literal buffers: building text, searching it, editing it in place,
 * and reading single bytes signed, unsigned and as hex.
 */
package com.GALLELIN.dr1_0_0;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ByteBufferTest
{
	@Test
	void appendSearchAndEdit()
	{
		ByteBuffer buffer = new ByteBuffer("SERVER_");
		buffer.append(new byte[] { 'O', 'K' });
		buffer.append(';');
		assertEquals("SERVER_OK;", buffer.toString());
		assertEquals(7, buffer.indexof("OK"));
		assertEquals(-1, buffer.indexof("KO"));
		assertEquals(9, buffer.indexof(';'));
		// The search starts at index 1, so the only S, at index 0, is skipped and the result is
		// -1.
		assertEquals(-1, buffer.indexof('S', 1));
		assertTrue(buffer.startsWith("SERVER") && buffer.endsWith(";"));

		// Ranges are half-open: 7 to 9 covers just the two letters of OK.
		assertEquals("OK", buffer.substring(7, 9).toString());
		// The edits chain on one buffer, so each assert sees what the previous edit left;
		// delete(7) then drops the first seven bytes, "SERVER_".
		assertEquals("SERVER_KO;", buffer.replace(7, 9, "KO".getBytes()).toString());
		assertEquals("KO;", buffer.delete(7).toString());
		assertEquals("K", buffer.delete(1, 3).toString());
		assertEquals(0, buffer.delete().length());
		assertEquals(-1, buffer.indexof("K"));
	}

	@Test
	void bytesAndHex()
	{
		ByteBuffer buffer = new ByteBuffer(new byte[] { 0x01, (byte) 0xAB, 0x7F });
		assertEquals("01AB7F", buffer.toHex());
		// 0xAB reads as 171 unsigned but as -85 through byteAt.
		assertEquals(0xAB, buffer.UByteAt(1));
		assertEquals((byte) 0xAB, buffer.byteAt(1));
		assertThrows(IndexOutOfBoundsException.class, () -> buffer.byteAt(3));
	}
}
