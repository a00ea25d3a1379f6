package net.selnelor.epr.delegados;

import net.selnelor.eecc.delegados.epr.DelCondicionaEpr;
import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoProceso;

/**
 * Modification screen of an activated EPR. Saving sends the InfoProceso of getInfoProceso with the
 * panel data and then shows the stored EPR through finalizar.
 */
public class DelModEpr extends DelEpr
{
	private static final String pantalla = "eprmod";

	public DelModEpr(SiThinlet st)
	{
		super(st);
	}

	/**
	 * Checks the expired values first; completaAceptar saves.
	 */
	public void aceptar()
	{
		if (sithinlet.validaCaducados(getPanel()))
			completaAceptar();
	}

	public void completaAceptar()
	{
		InfoProceso oInfoProceso = getInfoProceso();
		aceptar(oInfoProceso.getProceso(), oInfoProceso.getClave());
	}

	protected InfoProceso getInfoProceso()
	{
		return new InfoProceso("EPR", "MODIFICACION", "", "MODIFICACION_EPR", sithinlet.getTablasValores());
	}

	@Override
	protected String getPanel()
	{
		return "pnl_modEPR";
	}

	@Override
	protected String getPantalla()
	{
		return pantalla;
	}

	@Override
	protected void setContenidoComponentes()
	{
		sithinlet.iraComponente("CAM_EPR_RAZ_SOC");
	}

	@Override
	protected void setEstadoComponentes()
	{
		if (oInfoEpr.get("CAM_EPR_FEC_DES") != null)
			sithinlet.mostrarComp("CAM_EPR_FEC_DES");
		if (oInfoEpr.get("CAM_EPR_FEC_CAM_IDE") != null)
			sithinlet.mostrarComp("pnl0_DAT_CAM_IDE");

		DelCondicionaEpr delCondEpr = (DelCondicionaEpr) sithinlet.misDelegados.get("DelCondicionaEpr");
		delCondEpr.condicionaCampos("CAM_EPR_ETT");

		if (oInfoEpr.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoEpr.getActivada())
			((DelUtilesEpr) sithinlet.misDelegados.get("DelUtilesEpr")).ocultarControlesPropiosEpr();
	}

	/**
	 * The record's data as in a registration; a new id, when there is one, must be a valid id too.
	 */
	@Override
	protected boolean validaDatos(InterfaceInfoProceso ip)
	{
		boolean valido = ValidaClienteEpr.validaEpr(ip, oInfoEpr, oInfoEpr.isEmprEures());
		if (oInfoEpr.get("CAM_EPR_IDE_NUE") != null)
			valido = ValidaClienteEpr.validaIdEpr(ip, (String) oInfoEpr.get("CAM_EPR_IDE_NUE"), false) && valido;
		return valido;
	}
}
