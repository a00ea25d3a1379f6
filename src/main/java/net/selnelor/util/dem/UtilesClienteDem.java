package net.selnelor.util.dem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.selnelor.sithinlet.SiThinlet;

public final class UtilesClienteDem
{
	private UtilesClienteDem()
	{
	}

	/**
	 * De las acciones "MODULO.PROCESO" dadas, las que el usuario puede ejecutar, con su texto de la
	 * tabla ACCIONES.
	 */
	public static HashMap filtraListaAcciones(SiThinlet st, List acciones)
	{
		HashMap<String, String> permitidas = new LinkedHashMap<>();
		for (Object o : acciones)
		{
			String accion = (String) o;
			int punto = accion.indexOf('.');
			if (st.tieneAcceso(accion.substring(0, punto), accion.substring(punto + 1)))
				permitidas.put(accion, st.getTablasValores().getElemento("ACCIONES", accion, accion));
		}
		return permitidas;
	}
}
