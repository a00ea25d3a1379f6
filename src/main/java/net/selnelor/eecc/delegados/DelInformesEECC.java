package net.selnelor.eecc.delegados;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;

/**
 * Base of the report screens of an entity (EPR): the screen is the report's panel, named after
 * the entity's folder of screens.
 */
public abstract class DelInformesEECC
{
	protected SiThinlet sithinlet = null;

	public DelInformesEECC(SiThinlet st)
	{
		sithinlet = st;
	}

	public void iniciaProceso()
	{
		sithinlet.removeAll();
		sithinlet.formatearPantalla(getPanel());
		setContenidoComponentes();
		setEstadoComponentes();
	}

	public void limpiar()
	{
		iniciaProceso();
	}

	public void getPaneles()
	{
		sithinlet.misPaneles.put(getPanel(), getEntidad().toLowerCase() + "/" + getPanel());
	}

	public String getNombrePanelPrincipal()
	{
		return getPanel();
	}

	/**
	 * The entity's identifier typed on the screen must be a valid one; the errors go to ip.
	 */
	protected boolean validaDatos(InfoProceso ip, HashMap hPantalla)
	{
		return ValidaClienteEpr.validaIdEpr(ip, (String) hPantalla.get("CAM_" + getEntidad() + "_IDE"), true);
	}

	/** "code - description" of the coded field, from the value table; null without a code. */
	protected String getDescripcionCampo(Map datos, String campo, String tabla)
	{
		Object codigo = datos.get(campo);
		return codigo == null ? null : codigo + " - " + getSoloDescripcionCampo(datos, campo, tabla);
	}

	/** The description of the coded field, from the value table; null without a code. */
	protected String getSoloDescripcionCampo(Map datos, String campo, String tabla)
	{
		Object codigo = datos.get(campo);
		return codigo == null ? null : sithinlet.getTablasValores().getElemento(tabla, codigo.toString(), "");
	}

	/** The date of the field as dd/MM/yyyy; a value that is no date is returned as it is. */
	protected String getFechaCorta(Map datos, String campo)
	{
		Object valor = datos.get(campo);
		if (valor == null)
			return null;
		try
		{
			return new Fecha(valor.toString()).getFechaCorta();
		}
		catch (FechaException e)
		{
			return valor.toString();
		}
	}

	protected abstract String getEntidad();

	protected abstract String getCodigoErrorInforme();

	protected abstract String getCodigoErrorDatos();

	protected abstract String getPanel();

	protected abstract String getInforme();

	protected abstract String getProceso();

	protected abstract String getComando();

	protected abstract Collection getDatos();

	protected abstract Collection getParametros();

	protected abstract boolean completarFlujo(HashMap hDatos);

	protected abstract void setContenidoComponentes();

	protected abstract void setEstadoComponentes();
}
