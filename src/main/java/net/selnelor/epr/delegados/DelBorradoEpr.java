/*
 * Deletion screen "eprborrado" for an employer record. Both descartar and finalizar return to the
 * DelIdenEpr identification delegate. On finishing, IREPR0008 is shown and removed if the error
 * list holds it; otherwise IREPR0009 is shown. setEstadoComponentes hides the record's own
 * controls for an activated PROCEDENCIA_SEPE record and reveals the identifier-change panel only
 * when a change date exists.
 */
package net.selnelor.epr.delegados;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;

public class DelBorradoEpr extends DelEpr {

	private static final String pantalla="eprborrado";

	public DelBorradoEpr(SiThinlet st) {
		super(st);
	}

	public void descartar(){
		((DelIdenEpr) sithinlet.misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	protected void finalizar(){
		((DelIdenEpr) sithinlet.misDelegados.get("DelIdenEpr")).iniciaProceso();
		// The identification delegate is started before the message, whichever of the two codes is
		// shown.
		if(oInfoEpr.getErrores().contains("IREPR0008")){
			UtilesClienteReglas.verMsjInformativo (sithinlet, "IREPR0008");
			oInfoEpr.getErrores().remove("IREPR0008");
		}else{
			UtilesClienteReglas.verMsjInformativo (sithinlet, "IREPR0009");
		}
	}

	protected String getPanel(){
		return "pnl_borradoEPR";
	}

	protected String getPantalla(){
		return DelBorradoEpr.pantalla;
	}
	
	protected void setContenidoComponentes(){
		
	}
	
	protected void setEstadoComponentes(){
		if(oInfoEpr.getProcedencia().equals("PROCEDENCIA_SEPE")&&oInfoEpr.getActivada()){
			((DelUtilesEpr) sithinlet.misDelegados.get("DelUtilesEpr")).ocultarControlesPropiosEpr();
		}
		if(oInfoEpr.get("CAM_EPR_FEC_CAM_IDE")!=null){
			sithinlet.mostrarComp("pnl0_DAT_CAM_IDE");
		}
	}

	protected boolean validaDatos(InterfaceInfoProceso ip){
		return true;
	}
}
