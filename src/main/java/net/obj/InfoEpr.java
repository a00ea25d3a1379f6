package net.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Un EPR: sus campos por nombre y, como entradas del mismo mapa, sus indicadores, para que
 * sobrevivan a putAll, a la copia profunda y al viaje al servidor.
 */
public class InfoEpr extends HashMap
{
	private static final long serialVersionUID = 1L;

	public static final String ERRORES = "ERRORES";
	public static final String PROCEDENCIA = "PROCEDENCIA";
	public static final String ACTIVADA = "ACTIVADA";
	public static final String EXISTE = "EXISTE";
	public static final String EXISTE_CON_ID_NUEVO = "EXISTE_CON_ID_NUEVO";

	/** Los códigos del registro; la lista es la del mapa, así que quitar uno lo quita del EPR. */
	public List getErrores()
	{
		if (!(get(ERRORES) instanceof List))
			put(ERRORES, new ArrayList());
		return (List) get(ERRORES);
	}

	/** PROCEDENCIA_CCAA, PROCEDENCIA_SEPE o "" cuando no se sabe. */
	public String getProcedencia()
	{
		Object p = get(PROCEDENCIA);
		return p == null ? "" : p.toString();
	}

	public boolean getActivada()
	{
		return Boolean.TRUE.equals(get(ACTIVADA));
	}

	public boolean getExiste()
	{
		return Boolean.TRUE.equals(get(EXISTE));
	}

	public boolean getExisteConIdNuevo()
	{
		return Boolean.TRUE.equals(get(EXISTE_CON_ID_NUEVO));
	}

	/** El identificador tiene la forma EURES: "+" y el país (con o sin blancos de relleno). */
	public boolean isIdentificadorEmprEures()
	{
		Object id = get("CAM_EPR_IDE");
		return id != null && id.toString().trim().startsWith("+");
	}

	/** Un EPR EURES: identificador EURES o país de origen EURES. */
	public boolean isEmprEures()
	{
		Object pais = get("CAM_EPR_EUR_PAI_ORI");
		return isIdentificadorEmprEures() || (pais != null && !pais.toString().isEmpty());
	}

	/** El EPR EURES genérico de un país: su identificador es solo "+" y el país. */
	public boolean isEmprEuresGeneric()
	{
		return isIdentificadorEmprEures() && get("CAM_EPR_IDE").toString().trim().length() == 3;
	}
}
