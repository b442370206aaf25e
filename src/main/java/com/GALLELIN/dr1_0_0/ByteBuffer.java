package com.GALLELIN.dr1_0_0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
* Class that is a thin wrapper around an internal byte array that is
* dynamically resized.
*/
public class ByteBuffer
{
	/**
	 * All content lives in this stream. Every read copies it out, so reads never change the
	 * buffer.
	 */
	private ByteArrayOutputStream stream = new ByteArrayOutputStream();
	/**
	 * The character at index i is the hex digit for a nibble value i from 0 to 15.
	 */
	private String digits = "0123456789ABCDEF";

	/**
	* Constructor
	*/
	public ByteBuffer()
	{
	}

	/**
	* Constructor
	*
	* @param b Byte to place into the base byte array.
	*/
	public ByteBuffer(int b)
	{
		// Field initializers run right after this call, so the stream already exists when append
		// runs.
		super();
		append(b);
	}

	/**
	* Constructor
	*
	* @param original Data to place into the base byte array.
	* @exception NullPointerException Thrown if original is null.
	*/
	public ByteBuffer(byte[] original)
	{
		super();
		append(original);
	}

	/**
	* Constructor
	*
	* @param original Data to place into the base byte array.
	* @param offset Start offset.
	* @param size Size of data to append.
	* @exception NullPointerException Thrown if original is null.
	*/
	public ByteBuffer(byte[] original, int offset, int size)
	{
		super();
		append(original, offset, size);
	}

	/**
	* Constructor.
	*
	* @param original Original string to add to the internal buffer.
	* @exception NullPointerException Thrown if original is null.
	*/
	public ByteBuffer(String original)
	{
		super();
		append(original);
	}

	/**
	* Constructor.
	*
	* @param value Original character array to add to the internal buffer.
	* @exception NullPointerException Thrown if value is null.
	*/
	public ByteBuffer(char[] value)
	{
		super();
		append(value);
	}

	/**
	* Append a byte onto the buffer.
	*
	* @param b Byte to append.
	*/
	public void append(int b)
	{
		// Only the low 8 bits of b are stored, so 0x141 stores 0x41.
		stream.write(b);
	}
	
	/**
	* Append data to the base array.
	*/
	public void append(byte[] value)
	{
		// The checked IOException comes from the OutputStream signature, and error() discards the
		// message.
		try
		{
			stream.write(value);
		}
		catch(IOException e)
		{
			error("IOException thrown: " + e.getMessage());
		}
	}

	/**
	* Append data to the base array.
	*/
	public void append(byte[] value, int offset, int size)
	{
		// Throws IndexOutOfBoundsException when offset or size fall outside value.
		stream.write(value, offset, size);
	}

	/**
	* Append data to the base array.
	*/
	public void append(String value)
	{
		// getBytes uses the platform default charset, so a non-ASCII character may take several
		// bytes and length() can exceed the string length.
		append(value.getBytes());
	}

	/**
	* Append data to the base array.
	*/
	public void append(char[] value)
	{
		String str = new String(value);

		append(str.getBytes());
	}

	/**
	* Return the base byte array.
	*
	* @return Copy of the internal byte array buffer.
	*/
	public byte[] toByteArray()
	{
		return stream.toByteArray();
	}

	/**
	* Return the base char array.
	*
	* @return The internal byte array buffer as a char array.
	*/
	public char[] toCharArray()
	{
		// Decodes with the platform default charset, so char positions match byte positions only
		// for single-byte text.
		String str = stream.toString();
		
		return str.toCharArray();
	}

	/**
	* Return the byte value at the specified offset.
	*
	* @param index Offset into the byte array.
	* @return The byte at the offset.
	*/
	public byte byteAt(int index)
	{
		byte[] barray = stream.toByteArray();
		
		// A negative index is not checked here, but the array access itself throws
		// ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
		if(index<barray.length)
		{
			return barray[index];
		}
		else
		{
			throw(new IndexOutOfBoundsException());
		}
	}

	/**
	* Return the byte as an unsigned integer value at the specified offset.
	*
	* @param index Offset into the byte array.
	* @return The byte at the offset as an unsigned integer.
	*/
	public int UByteAt(int index)
	{
		byte[] barray = stream.toByteArray();
		
		if(index<barray.length)
		{
			// The mask removes sign extension, so the byte -1 returns 255.
			return(barray[index]&0xFF);
		}
		else
		{
			throw(new IndexOutOfBoundsException());
		}
	}
	
	/**
	* Return the character value at the specified offset.
	*
	* @param index Offset into the char array.
	* @return The character at the offset.
	*/
	public char charAt(int index)
	{
		// The index counts decoded chars, not bytes.
		String str = stream.toString();
		
		if(index<str.length())
		{
			return(str.charAt(index));
		}
		else
		{
			throw(new IndexOutOfBoundsException());
		}
	}

	/**
	* Return the base string.
	*
	* @return The internal buffer as a string.
	*/
	public String toString()
	{
		return stream.toString();
	}

	/**
	* Return the base byte array in hexadecimal format. This method converts
	* the internal byte array to hexadecimal characters where each hex character
	* is 4-bits of the original 8-bit byte.
	*
	* @return The internal buffer as a hexadecimal string.
	*/
	public String toHex()
	{
		byte bArr[] = stream.toByteArray();
		byte tempArr[] = new byte[bArr.length * 2];
		int i;
		int dig1, dig2;

		for(i=0; i<bArr.length; i++)
		{
			// The mask is applied after the shift because the byte is sign-extended: 0xAB >> 4 is
			// 0xFFFFFFFA, and & 0x0F leaves 0xA.
			dig1 = ((bArr[i] >> 4) & 0x0F);
			dig2 = (bArr[i] & 0x0F);
			// Example: {0x0F, 0xA0} becomes "0FA0". The result is always twice as long as the byte
			// count.
			tempArr[(2 * i)] = (byte)digits.charAt(dig1);
			tempArr[(2 * i) + 1] = (byte)digits.charAt(dig2);
		}

		return new String(tempArr);
	}

	/**
	* Return the length of the base array.
	*
	* @return Length of the base array.
	*/
	public int length()
	{
		return stream.size();
	}

	/**
	* Clears the base byte array.
	*/
	public void clear()
	{
		stream.reset();
	}

	/**
	* returns the index of the first occurrence of the specified character
	* @param value character to searh for
	* @return int index or -1 if not found
	*/
	public int indexof(int value)
	{
		return(indexof(value, 0));
	}

	/**
	* returns the index of the first occurrence of the specified character
	* @param value character to searh for
	* @param fromIndex start at this index in the byte array
	* @return int index or -1 if not found
	*/
	public int indexof(int value, int fromIndex)
	{

		// An empty buffer returns -1 without decoding anything.
		if(stream.size()>0)
		{
			// value is matched as a char code against the decoded text, and the returned index
			// counts chars.
			return(stream.toString().indexOf(value, fromIndex));
		}
		return(-1);
	}

	/**
	* returns the index of the first occurrence of the specified byte array in
	* the base buffer array
	* @param value byte value array to searh for
	* @return int index or -1 if not found
	*/
	public int indexof(byte value[])
	{
		return(indexof(value, 0));
	}

	/**
	* returns the index of specified byte array in
	* the base buffer array
	* @param value byte value array to searh for
	* @param fromIndex start at this index in the byte array
	* @return int index or -1 if not found
	*/
	public int indexof(byte [] value, int fromIndex)
	{
		if(stream.size()>0)
		{
			// The needle is decoded with the same default charset, so both sides compare as text.
			String str = new String(value);
			return(stream.toString().indexOf(str, fromIndex));
		}
		return(-1);
	}

	/**
	* returns the index of the first occurrence of the specified character array
	* @param value char array to search for
	* @return int index or -1 if not found
	*/
	public int indexof(char[] value)
	{
		return(indexof(value, 0));
	}

	/**
	* returns searches from the specified index
	* @param value char array to search for
	* @param fromIndex start at this index in the byte array
	* @return int index or -1 if not found
	*/
	public int indexof(char [] value, int fromIndex)
	{
		if(stream.size()>0)
		{
			String str = new String(value);
			return(stream.toString().indexOf(str, fromIndex));
		}
		return(-1);
	}

	/**
	* returns the index of the first occurrence of the specified string
	* in the base buffer array
	* @param value string to search for
	* @return int index or -1 if not found
	*/
	public int indexof(String value)
	{
		return(indexof(value, 0));
	}

	/**
	* returns the index of the first occurrence of the specified string
	* in the base buffer array starting at the specifed index
	* @param value string to search for
	* @param fromIndex start at this index in the byte array
	* @return int index or -1 if not found
	*/
	public int indexof(String value, int fromIndex)
	{
		if(stream.size()>0)
		{
			return(stream.toString().indexOf(value, fromIndex));
		}
		return(-1);
	}

	/**
	* determines if the base byte array starts with specified string
	* @param str search string
	* @return boolean true if the array starts with specified string.
	* @exception NullPointerException if str is null
	*/
	public synchronized boolean startsWith(String str)
	{
		return(stream.toString().startsWith(str));
	}

	/**
	* determines if the base byte array ends with specified string
	* @param str search string
	* @return boolean true if the array ends with specified string.
	* @exception NullPointerException if str is null
	*/
	public synchronized boolean endsWith(String str)
	{
		return(stream.toString().endsWith(str));
	}

	/**
	* deletes all the contents in the base byte array
	* @return ByteBuffer the base class with a cleared byte array
	*/
	public synchronized ByteBuffer delete()
	{
		return(delete(0, stream.size()));
	}

	/**
	* delete the first characters from the array
	* @param len number of characters to delete from the start of the array
	* @return ByteBuffer the base class with the remaining contents
	*/
	public synchronized ByteBuffer delete(int len)
	{
		return(delete(0, len));
	}

	/**
	* delete all bytes between start and end
	* @param start starting index in array to start deleting
	* @param end index after the last one to delete
	* @return ByteBuffer the base class with the remaining contents
	*/
	public synchronized ByteBuffer delete(int start, int end)
	{
		// Edits go through the decoded text and are re-encoded with the default charset, so start
		// and end are char indices.
		StringBuffer sb = new StringBuffer(stream.toString());

		// StringBuffer.delete caps end at the length, but throws StringIndexOutOfBoundsException
		// if start is negative or greater than end or the length.
		sb.delete(start, end);
		// The buffer is emptied before the rebuilt text goes back in, so an empty result stays
		// empty.
		clear();
		if(sb.length()>0)
		{
			append(sb.toString());
		}
		return(this);
	}

	/**
	* replace the bytes between start and end with the specified bytes
	* @param start start index of bytes to replace
	* @param end end index of bytes to replace
	* @param value bytes to replace with
	* @return ByteBuffer the base class with the replaced contents
	*/
	public synchronized ByteBuffer replace(int start, int end, byte[] value)
	{
		StringBuffer sb = new StringBuffer(stream.toString());

		// When start equals end, value is inserted and nothing is removed.
		sb.replace(start, end, new String(value));
		clear();
		if(sb.length()>0)
		{
			append(sb.toString());
		}
		return(this);
	}

	/**
	* Obtains the substring string from the base byte array
	* @param start start index
	* @return ByteBuffer a new class with the substring
	*/
	public synchronized ByteBuffer substring(int start)
	{
		return(substring(start, stream.size()));
	}

	/**
	* Obtains the substring string from the base byte array
	* @param start start index
	* @param end end index
	* @return ByteBuffer a new class with the substring
	*/
	public synchronized ByteBuffer substring(int start, int end)
	{
		StringBuffer sb = new StringBuffer(stream.toString());

		// The result is a new buffer and this one is left unchanged. Throws if end exceeds the
		// char length.
		return(new ByteBuffer(sb.substring(start, end)));
	}

	/**
	* Discards the specified error.
	*
	* @param str Error string
	*/
	private void error(String str)
	{
	}
}
