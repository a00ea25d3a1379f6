/*
 * Shows an employer record as it stood on a queried date. iniciaProceso clears and formats
 * "eprconsdata" and fills the panel with a copy of the record. The copy also carries the queried
 * identifier under CAM_EPR_IDE_CONS and the date under CAM_FEC_CONS.
 */
package net.selnelor.epr.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;

public class DelConsDataEpr extends DelEpr {

	private static final String pantalla = "eprconsdata";
	
	public DelConsDataEpr(SiThinlet st) {
		super(st);
	}

	public void iniciaProceso(InfoEpr oInfoEpr, String id, String data){
		sithinlet.removeAll();
		sithinlet.formatearPantalla(getPantalla());
		HashMap hPantalla = new HashMap();
		hPantalla.putAll(oInfoEpr);
		hPantalla.put("CAM_EPR_CAF", oInfoEpr.get("CAM_EPR_CAF"));
		// The identifier and date come from the caller's form, so the panel shows what was asked
		// for beside the record found.
		hPantalla.put("CAM_EPR_IDE_CONS", id);
		hPantalla.put("CAM_FEC_CONS", data);
		
		sithinlet.rellenaPanel(getPanel(), hPantalla);
		setContenidoComponentes();
		setEstadoComponentes();
	}

	public void limpiar(){
		iniciaProceso();
	}
	

	protected String getPanel(){
		return "pnl_consDataEPR";
	}

	protected String getPantalla(){
		return DelConsDataEpr.pantalla;
	}

	protected void setContenidoComponentes(){
	}

	protected void setEstadoComponentes(){
	}
	
	protected boolean validaDatos(InterfaceInfoProceso ip){
		return false;
	}
}
