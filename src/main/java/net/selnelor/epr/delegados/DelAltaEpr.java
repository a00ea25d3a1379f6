/*
 * Drives manual creation of an employer record. aceptar checks the panel with validaCaducados,
 * then runs DUPLICIDADES_EPR through realizaAccion. If duplicates come back, a DelDuplicidadesEpr
 * delegate lists them and receives this object as its IDuplicidadesEpr. Otherwise the record is
 * saved under the current process with ALTA_MANUAL. continuar saves through DelEpr's two-argument
 * aceptar, and modificar opens an existing record, found by CAM_EPR_IDE, for modification or
 * activation.
 */
package net.selnelor.epr.delegados;

import java.util.List;
import java.util.Map;

import net.selnelor.eecc.delegados.epr.DelCondicionaEpr;
import net.selnelor.eecc.delegados.epr.DelDuplicidadesEpr;
import net.selnelor.eecc.delegados.epr.IDuplicidadesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;
import net.util.Debug;

public class DelAltaEpr extends DelEpr implements IDuplicidadesEpr{

	private static final String pantalla="epralta";

	public DelAltaEpr(SiThinlet st) {
		super(st);
	}

	

	public void aceptar (){
		if(sithinlet.validaCaducados(getPanel())){
			if(!hayDuplicidadesEpr()){
				boolean validacio = realizaAccion(sithinlet.procesoActual,"ALTA_MANUAL");
				// Both must hold: realizaAccion returned true and no error was collected. On
				// failure, the error and informative lists are both emptied, so the next attempt
				// starts from empty lists.
				if( oInfoError.isEmpty() && validacio){
					finalizar();
				}else{
					oInfoError.clear();
					oInfoInformativo.clear();
				}
			}
			else{
				mostrarDuplicidades();
			}
		}	
	}

	private boolean hayDuplicidadesEpr(){
		// The action leaves its result under AGR_EPR_DAT_DUP in oInfoEpr; a missing list and an
		// empty list both count as no duplicates.
		realizaAccion("ALTA","DUPLICIDADES_EPR");
		List listaDup = (List)oInfoEpr.get("AGR_EPR_DAT_DUP");
		return ((   listaDup != null)&&(!listaDup.isEmpty()));
	}
	
	private void mostrarDuplicidades (){
		// The duplicates delegate is created once and reused from misDelegados afterwards, keeping
		// the callback it was given when it was first created.
		if(sithinlet.misDelegados.get("DelDuplicidadesEpr")==null){
			sithinlet.misDelegados.put("DelDuplicidadesEpr", new DelDuplicidadesEpr(sithinlet,this));
		}
		((DelDuplicidadesEpr)sithinlet.misDelegados.get("DelDuplicidadesEpr")).iniciaProceso((List)oInfoEpr.get("AGR_EPR_DAT_DUP"));
	}
	
	
	protected String getPanel(){
		return "pnl_altaEPR";
	}
	protected String getPantalla(){
		return DelAltaEpr.pantalla;
	}
	
	protected void setContenidoComponentes(){
        inicializaIdioma();
        sithinlet.iraComponente("CAM_EPR_RAZ_SOC");
	}
	
	protected void setEstadoComponentes(){
		DelCondicionaEpr delCondEpr = (DelCondicionaEpr) sithinlet.misDelegados.get("DelCondicionaEpr");
		delCondEpr.condicionaCampos("CAM_EPR_ETT");
		sithinlet.ocultarComp("lbl0_CAM_EPR_FOR_JUR");
		sithinlet.ocultarComp("pnl0_CAM_EPR_FOR_JUR");
		// In restrictive creation, the communication language keeps the value inicializaIdioma
		// filled in and cannot be edited. For EURES creation, the agencies tab is disabled and the
		// phone becomes optional.
		if("ALTA_RESTRICTIVA_EPR".equals(sithinlet.procesoActual)){
			sithinlet.desactivar("CAM_EPR_IDI_COM");
		}
		if (sithinlet.procesoActual.equals("ALTA_EPR_EURES")){
			sithinlet.desactivar("tab_AGN_COL");
			sithinlet.opcional("CAM_EPR_TEL");
		}
		
	}

	protected boolean validaDatos(InterfaceInfoProceso ip){
		// The false flag is what separates this from DelAltaEprEures, which passes true.
		return ValidaClienteEpr.validaEpr(ip, oInfoEpr, false);
	}
	

	/**
	 * Maps dialog names to layout paths; putting the same keys again replaces the earlier entries.
	 */
	public void getDialogos() {
		sithinlet.misDialogos.put("dlgambact","epr/dialogos/dlgambact");
		sithinlet.misDialogos.put("dlgdup","epr/dialogos/dlgdup"); 
		sithinlet.misDialogos.put("dlgcentreb","epr/dialogos/dlgcentreb");
	}

	// El idioma de comunicacion del EPR toma por defecto el idioma de la aplicacion
	private void inicializaIdioma(){
		// The guard skips building the debug message when messages are disabled.
		if(Debug.isMensajeEnabled()){
			Debug.mensaje(this, " #### IDIOMA DE COMUNICACI\u00d3N PARA EL EPR: ", sithinlet.getCodigoIdioma());
		}
		sithinlet.rellena("CAM_EPR_IDI_COM", sithinlet.getCodigoIdioma());
	}

	public void continuar(){
		// Saves with process ALTA through DelEpr's two-argument aceptar, so the duplicate query in
		// this class's aceptar is not repeated.
		super.aceptar("ALTA", "ALTA_MANUAL");
	}
	
	public void modificar(Map fila){
		InfoEpr oInfoEprAux = ((DelConsEpr) sithinlet.misDelegados.get("DelConsEpr")).consultaPorId(
				(String)fila.get("CAM_EPR_IDE"));
		
		// A record from PROCEDENCIA_CCAA that is activated goes to modification; any other record,
		// including an inactive one, goes to activation. consultaPorId must return a record with a
		// non-null procedencia.
		if(oInfoEprAux.getProcedencia().equals("PROCEDENCIA_CCAA")&&oInfoEprAux.getActivada()){
			((DelModEpr) sithinlet.misDelegados.get("DelModEpr")).iniciaProceso(oInfoEprAux);
		}else{
			((DelActivacionEpr) sithinlet.misDelegados.get("DelActivacionEpr")).iniciaProceso(oInfoEprAux);
		}
	}
}
