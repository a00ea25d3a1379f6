/*
 * Writes log lines to standard error with a level tag and, when given, the simple class name of
 * the calling object. The level comes from the sicas.debug property, read again on every call, so
 * a change made at runtime takes effect at once. The writing methods never consult that level, so
 * callers check the matching isXxxEnabled first.
 */
package net.selnelor.sithinlet.util;

/**
 * Registro de la aplicación en la salida de errores. El nivel se lee del ajuste sicas.debug:
 * NINGUNO, ERROR (por defecto), WARNING o MENSAJE; cada nivel incluye los anteriores.
 */
public class Debug
{
	private static final String[] NIVELES = { "NINGUNO", "ERROR", "WARNING", "MENSAJE" };

	protected Debug()
	{
	}

	private static int nivel()
	{
		// Upper-casing makes "warning" and "WARNING" equal; with sicas.debug=warning the index is
		// 2, so isWarningEnabled is true and isMensajeEnabled is false.
		String ajuste = System.getProperty("sicas.debug", "ERROR").toUpperCase();
		for (int i = 0; i < NIVELES.length; i++)
			if (NIVELES[i].equals(ajuste))
				return i;
		// An unrecognised value falls back to ERROR, the same level as the default.
		return 1;
	}

	public static boolean isErrorEnabled()
	{
		return nivel() >= 1;
	}

	public static boolean isWarningEnabled()
	{
		return nivel() >= 2;
	}

	public static boolean isMensajeEnabled()
	{
		return nivel() >= 3;
	}

	public static void mensaje(String texto)
	{
		escribe("MENSAJE", null, texto);
	}

	public static void mensaje(Object origen, String texto)
	{
		escribe("MENSAJE", origen, texto);
	}

	public static void mensaje(Object origen, String texto, Object dato)
	{
		escribe("MENSAJE", origen, texto + dato);
	}

	public static void warning(String texto)
	{
		escribe("WARNING", null, texto);
	}

	public static void error(Exception e, String texto)
	{
		error(null, e, texto);
	}

	public static void error(Object origen, Exception e)
	{
		error(origen, e, "");
	}

	public static void error(Object origen, Exception e, String texto)
	{
		escribe("ERROR", origen, texto + " " + e);
		e.printStackTrace();
	}

	private static void escribe(String nivel, Object origen, String texto)
	{
		// For an anonymous class getSimpleName is empty, so the line carries only the colon
		// prefix.
		String quien = origen == null ? "" : origen.getClass().getSimpleName() + ": ";
		System.err.println("[" + nivel + "] " + quien + texto);
	}
}
