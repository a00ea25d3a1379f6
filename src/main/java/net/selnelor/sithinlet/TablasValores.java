package net.selnelor.sithinlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.interfaces.InterfaceTV;

/**
 * Las tablas de valores, leídas del fichero de datos tablas/tablasValores.txt del classpath. Cada
 * línea es "TABLA.CODIGO=texto"; el código va hasta el signo igual y puede llevar puntos.
 */
public class TablasValores implements InterfaceTV
{
	private final Map<String, LinkedHashMap<String, String>> tablas = new HashMap<>();

	public TablasValores(String recurso)
	{
		try (InputStream in = TablasValores.class.getResourceAsStream(recurso))
		{
			if (in == null)
				throw new IllegalStateException("No se encuentra " + recurso);
			BufferedReader lector = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String linea = lector.readLine(); linea != null; linea = lector.readLine())
			{
				int punto = linea.indexOf('.');
				int igual = linea.indexOf('=');
				if (linea.startsWith("#") || punto < 1 || igual < punto)
					continue;
				tablas.computeIfAbsent(linea.substring(0, punto), t -> new LinkedHashMap<>())
						.put(linea.substring(punto + 1, igual).trim(), linea.substring(igual + 1).trim());
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("No se puede leer " + recurso, e);
		}
	}

	public String getElemento(String tabla, String codigo, String defecto)
	{
		String texto = getTabla(tabla).get(codigo);
		return texto == null ? defecto : texto;
	}

	/** Los códigos de la tabla con sus textos, en el orden del fichero. */
	public Map<String, String> getTabla(String tabla)
	{
		Map<String, String> t = tablas.get(tabla);
		return t == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(t);
	}
}
