/*
 * Carries one request to the server and its answer in a single serializable object. The caller
 * sets the module, process, subprocess and command key, appends data entries in order and sends
 * the object. Messages are read back from the reply's three InfoError maps: errors, warnings and
 * informatives. The value table given to the constructor fills each message's text, but InfoError
 * keeps it transient, so it does not travel with the object.
 */
package net.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.interfaces.InterfaceInfoProceso;
import net.interfaces.InterfaceTV;

/**
 * Petición al servidor y su respuesta: módulo, proceso, subproceso, clave (el comando), los datos
 * y los mensajes de errores, advertencias e informativos.
 */
public class InfoProceso implements InterfaceInfoProceso, Serializable
{
	private static final long serialVersionUID = 1L;

	private String modulo;
	private String proceso;
	private final String subproceso;
	private String clave;
	private String fechaServidor;
	/**
	 * Kept in insertion order, and getDatos(i) reads by position, so sender and reader must agree
	 * on the order; ClienteInformes, for example, reads its answer at index 0.
	 */
	private final ArrayList<Object> datos = new ArrayList<>();
	private final InfoError errores;
	private final InfoError advertencias;
	private final InfoError informativos;

	public InfoProceso(String modulo, String proceso, String subproceso, String clave, InterfaceTV tv)
	{
		this.modulo = modulo;
		this.proceso = proceso;
		this.subproceso = subproceso;
		this.clave = clave;
		// With a null tv, message texts stay null until setInterfaceTV fills them.
		errores = new InfoError(tv);
		advertencias = new InfoError(tv);
		informativos = new InfoError(tv);
	}

	public String getModulo()
	{
		return modulo;
	}

	public void setModulo(String modulo)
	{
		this.modulo = modulo;
	}

	public String getProceso()
	{
		return proceso;
	}

	public void setProceso(String proceso)
	{
		this.proceso = proceso;
	}

	public String getClave()
	{
		return clave;
	}

	public void setClave(String clave)
	{
		this.clave = clave;
	}

	public void setFechaServidor(String fechaServidor)
	{
		this.fechaServidor = fechaServidor;
	}

	public void addDatos(Object dato)
	{
		datos.add(dato);
	}

	public Object getDatos(int i)
	{
		return datos.get(i);
	}

	/**
	 * Returns the internal list, not a copy, so changes made through it alter this request.
	 */
	public List getDatos()
	{
		return datos;
	}

	public InfoError getMapaMsgErrores()
	{
		return errores;
	}

	public InfoError getMapaMsgAdvertencias()
	{
		return advertencias;
	}

	public InfoError getMapaMsgInformativos()
	{
		return informativos;
	}

	@Override
	public String toString()
	{
		return modulo + "." + proceso + "/" + subproceso + " " + clave + " (" + fechaServidor + ") " + datos;
	}
}
