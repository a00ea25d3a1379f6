/*
 * Variant of DelAltaEpr with the same panel, screen name and dialogs. Its aceptar saves without
 * asking for duplicates, validation passes true where the parent passes false, and continuar uses
 * process ALTA_EPR_EURES. cancelar returns to the DelIdenEprEures delegate.
 */
package net.selnelor.epr.delegados;

import java.util.List;
import java.util.Map;

import net.selnelor.eecc.delegados.epr.DelDuplicidadesEpr;
import net.selnelor.eecc.delegados.epr.IDuplicidadesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;

public class DelAltaEprEures extends DelAltaEpr implements IDuplicidadesEpr{

	private static final String pantalla="epralta";

	public DelAltaEprEures(SiThinlet st) {
		super(st);
	}


	/**
	 * Cancelling restarts the EURES identification delegate with no record passed to it.
	 */
	public void cancelar(){
		((DelIdenEprEures) sithinlet.misDelegados.get("DelIdenEprEures")).iniciaProceso();
	}
	
	/**
	 * Unlike the parent, this saves without a duplicate query and decides on the error list and
	 * the value realizaAccion returns.
	 */
	public void aceptar (){
		if(sithinlet.validaCaducados(getPanel())){
			boolean validacio = realizaAccion(sithinlet.procesoActual,"ALTA_MANUAL");
			if( oInfoError.isEmpty() && validacio){
				finalizar();
			}else{
				// Clearing both lists means a failed save leaves no messages behind for the next
				// attempt.
				oInfoError.clear();
				oInfoInformativo.clear();
			}
		}	
	}
		
	protected String getPanel(){
		return "pnl_altaEPR";
	}
	protected String getPantalla(){
		return DelAltaEprEures.pantalla;
	}

	protected boolean validaDatos(InterfaceInfoProceso ip){
		// Passes true to ValidaClienteEpr.validaEpr, where DelAltaEpr passes false.
		return ValidaClienteEpr.validaEpr(ip, oInfoEpr, true);
	}
	

	public void getDialogos() {
		sithinlet.misDialogos.put("dlgambact","epr/dialogos/dlgambact");
		sithinlet.misDialogos.put("dlgdup","epr/dialogos/dlgdup"); 
		sithinlet.misDialogos.put("dlgcentreb","epr/dialogos/dlgcentreb");
	}

	private boolean hayDuplicidadesEpr(){
		realizaAccion("ALTA_EPR_EURES","DUPLICIDADES_EPR");
		List listaDup = (List)oInfoEpr.get("AGR_EPR_DAT_DUP");
		return (!listaDup.isEmpty());
	}
	
	private void mostrarDuplicidades (){
		// The delegate is stored under the same key DelAltaEpr uses, so whichever class creates it
		// first supplies the callback that it keeps.
		if(sithinlet.misDelegados.get("DelDuplicidadesEpr")==null){
			sithinlet.misDelegados.put("DelDuplicidadesEpr", new DelDuplicidadesEpr(sithinlet,this));
		}
		((DelDuplicidadesEpr)sithinlet.misDelegados.get("DelDuplicidadesEpr")).iniciaProceso((List)oInfoEpr.get("AGR_EPR_DAT_DUP"));
	}

	public void continuar(){
		// Uses process ALTA_EPR_EURES where DelAltaEpr uses ALTA; the two-argument aceptar comes
		// from DelEpr.
		super.aceptar("ALTA_EPR_EURES","ALTA_MANUAL");
	}
	
	public void modificar(Map fila){
		InfoEpr oInfoEprAux = ((DelConsEpr) sithinlet.misDelegados.get("DelConsEpr")).consultaPorId(
				(String)fila.get("CAM_EPR_IDE"));
		
		// Same routing as DelAltaEpr: an activated PROCEDENCIA_CCAA record goes to modification,
		// and every other record goes to activation.
		if(oInfoEprAux.getProcedencia().equals("PROCEDENCIA_CCAA")&&oInfoEprAux.getActivada()){
			((DelModEpr) sithinlet.misDelegados.get("DelModEpr")).iniciaProceso(oInfoEprAux);
		}else{
			((DelActivacionEpr) sithinlet.misDelegados.get("DelActivacionEpr")).iniciaProceso(oInfoEprAux);
		}
	}
}
