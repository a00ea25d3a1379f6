/*
 * Form for consulting an employer record on a date. Validation checks CAM_EPR_IDE through
 * ValidaClienteEpr.validaIdEpr, and the one-argument overload passes true for admiteIdOtros.
 * aceptar runs EPR_IEP_ACTUAL_EN_DATA with CONSULTA_EPR. If the record exists, aceptar opens
 * DelConsDataEpr; if not, it adds EREPR0015 and shows the errors.
 */
package net.selnelor.epr.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.interfaces.InterfaceInfoProceso;

public class DelConsDataIdenEpr extends DelEpr {

	private static final String pantalla = "eprconsdataiden";
	
	public DelConsDataIdenEpr(SiThinlet st) {
		super(st);
	}

	public void iniciaProceso(){
		cargar();
		// Focus starts on the identifier input once the screen is loaded.
		sithinlet.iraComponente("CAM_EPR_IDE");
	}

	public void limpiar(){
		iniciaProceso();
	}
	

	protected String getPanel(){
		return "pnl_consDataIdenEPR";
	}

	protected String getPantalla(){
		return DelConsDataIdenEpr.pantalla;
	}

	protected void setContenidoComponentes(){
	}

	protected void setEstadoComponentes(){
	}
	
	protected boolean validaDatos(InterfaceInfoProceso ip, boolean admiteIdOtros){
		return ValidaClienteEpr.validaIdEpr(ip, (String)oInfoEpr.get("CAM_EPR_IDE"),admiteIdOtros);
	}
	
	protected boolean validaDatos(InterfaceInfoProceso ip){
		return validaDatos(ip, true);
	}

	public void aceptar(){
		// The date and identifier are taken from the panel before the action runs, then forwarded
		// to the result screen.
		HashMap hPantalla = sithinlet.recuperaPanel(getPanel());
		String data = (String) hPantalla.get("CAM_FEC_CONS");
		String id = (String) hPantalla.get("CAM_EPR_IDE");
		boolean completo = realizaAccion("EPR_IEP_ACTUAL_EN_DATA", "CONSULTA_EPR");
		if (completo){
			if (oInfoError.isEmpty()){
				
				DelConsDataEpr delConsData = (DelConsDataEpr) sithinlet.misDelegados.get("DelConsDataEpr");
				
				// The existence check runs only after the error list is found empty; a missing
				// record is turned into error EREPR0015 and goes through the same error display.
				if(oInfoEpr.getExiste()){
					delConsData.iniciaProceso(oInfoEpr, id, data);
				}else{
					oInfoError.addError("EREPR0015");
					if (sithinlet.verBotonErrores("bt_error", oInfoError , false)){
						sithinlet.verMsjError();
					}
				}
			}else{
				if (sithinlet.verBotonErrores("bt_error", oInfoError , false)){
					sithinlet.verMsjError();
				}
			}
		}
	}
}
