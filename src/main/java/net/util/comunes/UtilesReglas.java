package net.util.comunes;

/**
 * Reglas que dependen de la instalación.
 */
public final class UtilesReglas
{
	private UtilesReglas()
	{
	}

	/**
	 * Hay conexión con los sistemas estatales (SEPE-e) cuando el ajuste sicas.tuxedo vale true.
	 */
	public static boolean conexionTuxedo()
	{
		return Boolean.getBoolean("sicas.tuxedo");
	}
}
