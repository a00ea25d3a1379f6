/*
 * Identifier-change screen built on DelModEpr. It substitutes the "eprcamid" screen, blanks the
 * new-identifier input, and reuses the field conditioning and SEPE hiding rules. It supplies an
 * InfoProceso for CAMBIO_ID under MODIFICACION_EPR. After finishing, it hands the record to the
 * consultation delegate and shows IREPR0009.
 */
package net.selnelor.epr.delegados;

import net.selnelor.comunes.UtilesClienteReglas;
import net.selnelor.eecc.delegados.epr.DelCondicionaEpr;
import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoProceso;

public class DelCambioIdEpr extends DelModEpr {

	public DelCambioIdEpr(SiThinlet st) {
		super(st);
	}


	protected String getPantalla(){
		return "eprcamid";
	}

	protected void setContenidoComponentes(){
		// The new identifier input starts blank, whatever it held before.
		sithinlet.rellenaInput("CAM_EPR_IDE_NUE", "");
	}

	protected void setEstadoComponentes(){
		if(oInfoEpr.get("CAM_EPR_FEC_DES")!=null){
			sithinlet.mostrarComp("CAM_EPR_FEC_DES");
		}
		if(oInfoEpr.get("CAM_EPR_FEC_CAM_IDE")!=null){
			sithinlet.mostrarComp("pnl0_DAT_CAM_IDE");
		}

		DelCondicionaEpr delCondEpr = 
			(DelCondicionaEpr) sithinlet.misDelegados.get("DelCondicionaEpr");
		delCondEpr.condicionaCampos("CAM_EPR_ETT");

		if(oInfoEpr.getProcedencia().equals("PROCEDENCIA_SEPE")&&oInfoEpr.getActivada()){
			((DelUtilesEpr) sithinlet.misDelegados.get("DelUtilesEpr")).ocultarControlesPropiosEpr();
		}

		// Focus moves to the new identifier only after every visibility change has been made.
		sithinlet.iraComponente("CAM_EPR_IDE_NUE");
	}

	protected InfoProceso getInfoProceso(){
		// A new InfoProceso is built on each call, carrying the current value tables from
		// sithinlet.
		return new InfoProceso("EPR","CAMBIO_ID","","MODIFICACION_EPR",sithinlet.getTablasValores());
	}

	protected void finalizar(){
		((DelConsEpr) sithinlet.misDelegados.get("DelConsEpr")).iniciaProceso(oInfoEpr);
		UtilesClienteReglas.verMsjInformativo (sithinlet, "IREPR0009");
	}
}
