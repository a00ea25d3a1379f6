package net.intermediacion.clases.fecha;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

/**
 * Fecha de las pantallas y del servidor: "dd/MM/yyyy" (corta) o "dd/MM/yyyy HH:mm:ss".
 */
public class Fecha implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final DateTimeFormatter CORTA = DateTimeFormatter.ofPattern("dd/MM/uuuu")
			.withResolverStyle(ResolverStyle.STRICT);
	private static final DateTimeFormatter LARGA = DateTimeFormatter.ofPattern("dd/MM/uuuu HH:mm:ss")
			.withResolverStyle(ResolverStyle.STRICT);

	private final LocalDateTime fecha;

	/** La fecha y hora de ahora. */
	public Fecha()
	{
		fecha = LocalDateTime.now().withNano(0);
	}

	public Fecha(String texto) throws FechaException
	{
		if (texto == null)
			throw new FechaException("Fecha vacía");
		String t = texto.trim();
		try
		{
			fecha = t.length() > 10 ? LocalDateTime.parse(t, LARGA) : LocalDate.parse(t, CORTA).atStartOfDay();
		}
		catch (DateTimeParseException e)
		{
			throw new FechaException("Fecha no válida: " + texto);
		}
	}

	public String getFechaCorta() throws FechaException
	{
		return fecha.format(CORTA);
	}

	public String fechaAString()
	{
		return fecha.format(LARGA);
	}

	/**
	 * Negativo, cero o positivo según esta fecha sea anterior, igual o posterior a la otra.
	 */
	public int comparaFechas(Fecha otra)
	{
		return fecha.compareTo(otra.fecha);
	}
}
