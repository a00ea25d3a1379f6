package net.obj;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceTV;

/**
 * Mensajes por código: cada código lleva su texto de la tabla ERRORES. Las tablas no viajan con
 * la petición; sin ellas el texto queda pendiente y lo pone quien muestra el mensaje.
 */
public class InfoError extends LinkedHashMap<String, String>
{
	private static final long serialVersionUID = 1L;

	private transient InterfaceTV tv;

	public InfoError(InterfaceTV tv)
	{
		this.tv = tv;
	}

	public void setInterfaceTV(InterfaceTV tv)
	{
		this.tv = tv;
		for (Map.Entry<String, String> e : entrySet())
			if (e.getValue() == null && tv != null)
				e.setValue(tv.getElemento("ERRORES", e.getKey(), null));
	}

	public void addError(String codigo)
	{
		put(codigo, tv == null ? null : tv.getElemento("ERRORES", codigo, null));
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : entrySet())
			sb.append(e.getKey()).append(" - ").append(e.getValue() == null ? "" : e.getValue()).append('\n');
		return sb.toString();
	}

	/**
	 * Posición del código en la lista de códigos, o -1 cuando no está (o no hay lista).
	 */
	public static int contieneMensajesAdvertencia(List codigos, String codigo)
	{
		return codigos == null ? -1 : codigos.indexOf(codigo);
	}
}
