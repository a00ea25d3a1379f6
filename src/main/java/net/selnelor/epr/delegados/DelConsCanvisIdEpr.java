/*
 * Result screen for identifier changes. iniciaProceso clears the UI, formats the screen and copies
 * the record into a fresh map. It sets CAM_DATA_FI to today's short date when no end date was
 * given, fills the panel, and pages the TAULA_CONSULTA_CANVIS_ID_EPR list from that map.
 */
package net.selnelor.epr.delegados;

import java.util.HashMap;
import java.util.List;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoEpr;

public class DelConsCanvisIdEpr extends DelEpr {

	private static final String pantalla = "eprconscanvisid";
	
	public DelConsCanvisIdEpr(SiThinlet st) {
		super(st);
	}

	public void iniciaProceso(InfoEpr oInfoEpr, String dataIni, String dataFi){
		sithinlet.removeAll();
		sithinlet.formatearPantalla(getPantalla());
		HashMap hPantalla = new HashMap();
		// The copy lets CAM_DATA_FI be added for the panel without touching the record itself.
		hPantalla.putAll(oInfoEpr);
		
		// When an end date is given, the panel's CAM_DATA_FI comes only from entries already in
		// the record.
		if(dataFi==null || dataFi.isEmpty()){
			try {
				dataFi = new Fecha().getFechaCorta();
				hPantalla.put("CAM_DATA_FI", dataFi);
			} catch (FechaException e) {
				e.printStackTrace();
			}
		}
		
		sithinlet.rellenaPanel(getPanel(), hPantalla);
		sithinlet.paginado("TAULA_CONSULTA_CANVIS_ID_EPR",
				"pnl_pag_TAULA_CONSULTA_CANVIS_ID_EPR", (List) hPantalla.get("TAULA_CONSULTA_CANVIS_ID_EPR"));
		setContenidoComponentes();
		setEstadoComponentes();
	}

	public void limpiar(){
		iniciaProceso();
	}
	

	protected String getPanel(){
		return "pnl_consCanvisIdEPR";
	}

	protected String getPantalla(){
		return DelConsCanvisIdEpr.pantalla;
	}

	protected void setContenidoComponentes(){
	}

	protected void setEstadoComponentes(){
	}
	
	protected boolean validaDatos(InterfaceInfoProceso ip){
		return false;
	}
	
	public void ordenarTabla(String tabla) {
		// Sorting is handed to the inherited ordenar with the table name unchanged.
		System.out.println("Entra a ordenarTabla");
		ordenar(tabla);
	}
}
