/*
 * Agency search screen "eprcercaagn". iniciaProceso loads the screen and fills the action combo
 * with whatever filtraListaAcciones keeps of three fixed action names. cerca runs CERCA_AGENCIES
 * and copies the AGR_GEST_CVN list from oInfoEpr into the table, but only when realizaAccion
 * reports completion.
 */
package net.selnelor.epr.delegados;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.dem.UtilesClienteDem;
import net.interfaces.InterfaceInfoProceso;

public class DelCercaAgnEpr extends DelEpr {

	private static final String pantalla="eprcercaagn";
	
	public DelCercaAgnEpr(SiThinlet st) {
		super(st);
	}
	
	public void iniciaProceso(){
		cargar();
		cargaAcciones();
	}

	public void limpiar(){
		// Clearing reloads the screen and the action combo from scratch.
		iniciaProceso();
	}
	
	public void cerca(){
		boolean esCompleto= realizaAccion("CERCA_AGENCIES","CERCA_AGENCIES_ERP");
		// On an incomplete action, the table keeps the rows it already had.
		if (esCompleto){
			sithinlet.rellenaTabla("AGR_GEST_CVN", (List) oInfoEpr.get("AGR_GEST_CVN"));
		}
	}
	
	

	protected String getPanel(){
		return "pnl_cercaAgnEPR";
	}

	protected String getPantalla(){
		return pantalla;
	}

	protected void setContenidoComponentes(){
	}

	protected void setEstadoComponentes(){
	}
	
	protected boolean validaDatos(InterfaceInfoProceso ip){
		return true;
	}
	
	protected void cargaAcciones(){
		ArrayList acciones = new ArrayList();
		acciones.add("ADM.GESTION_CONVENIOS");
		acciones.add("EPR.MODIFICACION");
		acciones.add("DEM.GESTIO_RELACIO_DEM_CONVENI");
		HashMap procesos = UtilesClienteDem.
									filtraListaAcciones(sithinlet,acciones);
		// A null or empty result leaves the combo as it was.
		if(procesos != null && !procesos.isEmpty()){
			sithinlet.rellena("cbl0_CAM_CNV_ACCION", procesos);
		}

	}
}
