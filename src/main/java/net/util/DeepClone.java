/*
 * Deep-copies an object graph by writing it to an in-memory object stream and reading it back.
 * Every object reached must be Serializable; otherwise the failure is rethrown as
 * IllegalArgumentException.
 */
package net.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copia profunda por serialización.
 */
public final class DeepClone
{
	private DeepClone()
	{
	}

	public static Object clone(Object original)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Closing the output stream here flushes it, so toByteArray below sees the whole
			// serialized graph.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(original);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())))
			{
				return in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new IllegalArgumentException("No se puede copiar " + original, e);
		}
	}
}
