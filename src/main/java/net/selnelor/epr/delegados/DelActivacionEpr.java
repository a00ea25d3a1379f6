/*
 * Drives the activation screen "epractiv" for an employer record held in oInfoEpr.
 * setEstadoComponentes reveals optional fields only when the record carries values for them.
 * finalizar and descartar pass the same record to another delegate, looked up by name in
 * sithinlet.misDelegados, and then pick an informative message from the codes in the record's
 * error list. A code shown on the finishing path or on the IREPR0007 path is then removed from
 * that list.
 */
package net.selnelor.epr.delegados;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;

public class DelActivacionEpr extends DelEpr {

	private static final String pantalla="epractiv";

	public DelActivacionEpr(SiThinlet st) {
		super(st);
	}

	protected void finalizar () {
		((DelModEpr) sithinlet.misDelegados.get("DelModEpr")).iniciaProceso(oInfoEpr);
		if(oInfoEpr.getErrores().contains("IREPR0006")){
			UtilesClienteReglas.verMsjInformativo (sithinlet, "IREPR0006");
			oInfoEpr.getErrores().remove("IREPR0006");
		}
	}


	public void descartar () {
		// With IREPR0007 present, that code is shown and removed; otherwise EREPR0034 is shown and
		// the error list is left as it is. Both branches return to the consultation delegate
		// first.
		if(oInfoEpr.getErrores().contains("IREPR0007")){
			((DelConsEpr) sithinlet.misDelegados.get("DelConsEpr")).iniciaProceso(oInfoEpr);
			UtilesClienteReglas.verMsjInformativo (sithinlet, "IREPR0007");
			oInfoEpr.getErrores().remove("IREPR0007");
		}
		else{
			((DelConsEpr) sithinlet.misDelegados.get("DelConsEpr")).iniciaProceso(oInfoEpr);
			UtilesClienteReglas.verMsjInformativo (sithinlet, "EREPR0034");
		}
	}
	
	protected String getPanel(){
		return "pnl_activEPR";
	}
	protected String getPantalla(){
		return DelActivacionEpr.pantalla;
	}
	
	protected void setContenidoComponentes(){
	}
	
	protected void setEstadoComponentes(){
		if(oInfoEpr.get("CAM_EPR_FEC_DES")!=null){
			sithinlet.mostrarComp("CAM_EPR_FEC_DES");
		}
		if(oInfoEpr.get("CAM_EPR_FEC_CAM_IDE")!=null){
			sithinlet.mostrarComp("pnl0_DAT_CAM_IDE");
		}
		// Only a record whose procedencia is PROCEDENCIA_SEPE and which is activated has its own
		// controls hidden; getProcedencia is dereferenced, so it must not be null here.
		if(oInfoEpr.getProcedencia().equals("PROCEDENCIA_SEPE")&&oInfoEpr.getActivada()){
			((DelUtilesEpr) sithinlet.misDelegados.get("DelUtilesEpr")).ocultarControlesPropiosEpr();
		}
	}

	protected boolean validaDatos(InterfaceInfoProceso ip){
		return true;
	}
	
}
