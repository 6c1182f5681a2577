package com.lorromex.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/** Entries of history files: a time (8 bytes), then a serialized object behind its length. */
public class ObjectStreams
{
	public static void writeLong(OutputStream out, long value) throws IOException
	{
		new DataOutputStream(out).writeLong(value);
	}

	public static void writeObject(OutputStream out, Serializable obj) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bytes))
		{
			oos.writeObject(obj);
		}
		DataOutputStream data = new DataOutputStream(out);
		data.writeInt(bytes.size());
		bytes.writeTo(data);
		data.flush();
	}

	public static Long readKey(InputStream in) throws IOException
	{
		return Long.valueOf(new DataInputStream(in).readLong());
	}

	public static Object readValue(InputStream in) throws IOException, ClassNotFoundException
	{
		DataInputStream data = new DataInputStream(in);
		byte[] bytes = new byte[data.readInt()];
		data.readFully(bytes);
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)))
		{
			return ois.readObject();
		}
	}

	/** The rest of the stream as UTF-8 text. */
	public static String readString(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return new String(out.toByteArray(), "UTF-8");
	}

	/** Fills b from the stream; EOFException when it ends first. */
	public static void readFully(InputStream in, byte[] b) throws IOException
	{
		new DataInputStream(in).readFully(b);
	}
}
