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
}
