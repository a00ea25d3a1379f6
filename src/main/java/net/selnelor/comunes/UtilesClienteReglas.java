package net.selnelor.comunes;

import net.selnelor.sithinlet.SiThinlet;

public final class UtilesClienteReglas
{
	private UtilesClienteReglas()
	{
	}

	/** Aviso emergente con el código y su texto de la tabla ERRORES. */
	public static void verMsjInformativo(SiThinlet st, String codigo)
	{
		st.verMsjEmergente(codigo + " - " + st.getTablasValores().getElemento("ERRORES", codigo, ""));
	}
}
