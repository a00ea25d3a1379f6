package net.selnelor.epr.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.eecc.UtilesEpr;

/**
 * <br>
 * <p>
 * Class: DelIdenStr3.java <br>
 * <p>
 * Description: Clase que recoge la lógica del estado Stratego3:
 * identificacion epr (consulta epr)-
 * <p>
 *
 */
public class DelIdenStr3 extends DelIdenEpr {

	public DelIdenStr3(SiThinlet sithinlet) {
		super(sithinlet);
	}

	/**
	 * Lógica subsiguiente a pulsar el botón Aceptar en el panel de
	 * identificación del Empresario.
	 */
	public void aceptar() {
		DelConsEpr delCons = (DelConsEpr) sithinlet.misDelegados
				.get("DelConsEpr");
		boolean esCompleto = realizaAccion("CONSULTA", "EXISTE_EPR");

		if (esCompleto) {
			if(oInfoError.isEmpty()){
				if (!(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_4")) && !(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_5")))  {
					if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 NO errores");

						// An employer that exists opens consultation. A non-existing answer
						// without code 4 or 5 reports EREPR0015 through oInfoInformativo, not
						// oInfoError.
						if (oInfoEpr.getExiste()) {
							delCons.iniciaProceso(oInfoEpr);
							sithinlet.validaCaducados("pnl_consEPR", false);
						}else{
							oInfoInformativo.addError("EREPR0015");
							if (sithinlet.verBotonErrores("bt_error", oInfoInformativo,false)) {
								sithinlet.verMsjError();
							}
						}
				}	else{
					if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 Errores");
					
					// Even for a consultation, the not-found path requires ALTA permission.
					if (!sithinlet.tieneAcceso("EPR", "ALTA") ) {
						oInfoError.addError("EREPR0015");
						oInfoError.addError("ERADM0289");
						sithinlet.verBotonErrores("bt_error",oInfoError, true);
						sithinlet.verMsjError();
						return;
					}
					
					// Codes 4 and 5 both open consultation with the data that came back.
					if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_4") != -1) {
						if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 Errores 4");

						delCons.iniciaProceso(oInfoEpr);
					}else if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_5") != -1){ 
						if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 Errores 5");
					
						if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 Errores 4");
						delCons.iniciaProceso(oInfoEpr);					
					}else {						
						if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
							sithinlet.verMsjError();
						}
					}
				}
			}
		}else{
			// An incomplete panel shows whatever realizaAccion left in oInfoError.
			if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
    			sithinlet.verMsjError();
    		}
		}
	}

	/**
	 * Valida los datos introducidos para el proceso indicado.
	 *
	 * @param proceso
	 *            acción a realizar
	 * @param comando
	 *            comando de validación
	 * @param admiteIdOtros
	 *            indica si se admiten identificadores de tipo OTROS
	 * @return true si se valida correctamente
	 */
	protected boolean validaDatos(String proceso, String comando,boolean admiteIdOtros) {

		InfoProceso oInfoProceso = new InfoProceso("EPR", proceso, "", comando,
				sithinlet.getTablasValores());

		boolean isOK = super.validaDatos(oInfoProceso,admiteIdOtros);

		oInfoError = oInfoProceso.getMapaMsgErrores();
		oInfoError.setInterfaceTV(sithinlet.getTablasValores());
		return isOK;
	}
}
