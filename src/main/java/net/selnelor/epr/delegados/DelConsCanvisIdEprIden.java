/*
 * Entry form for the identifier-change query. aceptar runs CONSULTA_CANVIS_ID_EPR. When that
 * completes with no errors, it reads the start and end dates from its own panel and opens
 * DelConsCanvisIdEpr with the resulting record. When errors were collected, it offers the error
 * button and message instead.
 */
package net.selnelor.epr.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;

public class DelConsCanvisIdEprIden extends DelEpr {

	private static final String pantalla = "eprconscanvisididen";
	
	public DelConsCanvisIdEprIden(SiThinlet st) {
		super(st);
	}

	public void iniciaProceso(){
		cargar();
	}

	public void limpiar(){
		iniciaProceso();
	}
	

	protected String getPanel(){
		return "pnl_consCanvisIdIden";
	}

	protected String getPantalla(){
		return DelConsCanvisIdEprIden.pantalla;
	}

	protected void setContenidoComponentes(){
	}

	protected void setEstadoComponentes(){
	}
	
	protected boolean validaDatos(InterfaceInfoProceso ip){
		return true;
	}

	public void aceptar(){
		boolean completo = realizaAccion("CONSULTA_CANVIS_ID_EPR", "CONSULTA_CANVIS_ID_EPR");
		if (completo){
			if (oInfoError.isEmpty()){
				DelConsCanvisIdEpr delCons = 
						(DelConsCanvisIdEpr) sithinlet.misDelegados.
														get("DelConsCanvisIdEpr");
				// The dates are read back from this form after the action and passed on, so an
				// empty end date is defaulted by the result screen.
				HashMap hPantalla = sithinlet.recuperaPanel(getPanel());
				String dataIni = (String) hPantalla.get("CAM_DATA_INI");
				String dataFi = (String) hPantalla.get("CAM_DATA_FI");
				
				delCons.iniciaProceso(oInfoEpr, dataIni, dataFi);
			}else{
				// The message opens only when verBotonErrores returns true; an incomplete action
				// shows nothing here.
				if (sithinlet.verBotonErrores("bt_error", oInfoError , false)){
					sithinlet.verMsjError();
				}
			}
		}
	}
}
