package com.cyrirex.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of cache values. A null value serializes to the bytes of a null, so a cached
 * null is still an entry.
 */
public class SerializableUtil {

	public static byte[] serialize(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot serialize " + object.getClass().getName(), e);
		}
		return bytes.toByteArray();
	}

	/**
	 * Bytes that do not deserialize give null.
	 */
	public static Object deserialize(byte[] bytes) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
