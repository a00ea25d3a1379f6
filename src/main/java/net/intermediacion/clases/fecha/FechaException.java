/*
 * Checked error that Fecha raises for a null or invalid date text.
 */
package net.intermediacion.clases.fecha;

public class FechaException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FechaException(String mensaje)
	{
		super(mensaje);
	}
}
