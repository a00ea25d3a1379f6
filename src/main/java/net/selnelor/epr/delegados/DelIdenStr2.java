package net.selnelor.epr.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.eecc.UtilesEpr;

/**
 * <br>
 * <p>
 * Class: DelIdenStr2.java <br>
 * <p>
 * Description: Clase que recoge la lógica del estado Stratego2:
 * identificacion epr (desactivacion epr)-
 * <p>
 *
 */
public class DelIdenStr2 extends DelIdenEpr {
	
	public DelIdenStr2(SiThinlet sithinlet) {
		super(sithinlet);
	}

	/**
	 * Lógica subsiguiente a pulsar el botón Aceptar en el panel de
	 * identificación del Empresario.
	 */
	public void aceptar() {

		DelDesactivacionEpr delDesactiv = (DelDesactivacionEpr) sithinlet.misDelegados
				.get("DelDesactivacionEpr");
		DelConsEpr delCons = (DelConsEpr) sithinlet.misDelegados
				.get("DelConsEpr");
		DelActivacionEpr delActiv = (DelActivacionEpr) sithinlet.misDelegados
				.get("DelActivacionEpr");

		boolean esCompleto = realizaAccion("DESACTIVACION", "EXISTE_EPR");

		if (esCompleto) {
			if (oInfoError.isEmpty()) {

				// From here on, oInfoError names a fresh local object that shadows the field.
				// validaDatos writes the field, so its errors are read from this.oInfoError.
				InfoError oInfoError = new InfoError(sithinlet.getTablasValores());

				if (!(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_4")) && !(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_5")))  {
					// EURES employers are rejected before their activation state is looked at.
					if (oInfoEpr.isEmprEures()) {
						oInfoError.addError("EREPR0043");
						sithinlet.verBotonErrores("bt_error", oInfoError, true);
						sithinlet.verMsjError();
						return;
					}
					// An employer that is not activated only gets the IREPR0003 message, and no
					// process is started.
					if (!oInfoEpr.getActivada()) {
						oInfoError.addError("IREPR0003");
						if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
							sithinlet.verMsjError();
						}
					} else if ((oInfoEpr.getProcedencia().equals( "PROCEDENCIA_SEPE" )) && oInfoEpr.getActivada() ){
						oInfoError.addError("IREPR0004");
						if (sithinlet.verBotonErrores("bt_error", oInfoError,false)) {
							sithinlet.verMsjError();
						}
						delCons.iniciaProceso(oInfoEpr);
					} else {
						delDesactiv.iniciaProceso(oInfoEpr);
						sithinlet.validaCaducados("pnl_desactivEPR", false);
					}
				} else { // El empresario no existe con código de retorno 4 o 5

					if (Debug.isMensajeEnabled()) Debug.mensaje(this, ">>>>> Se repite la validación de ALTA, pero ahora no se admiten Ids OTROS!!!");

					// When the employer is not found, ALTA permission is required before the EURES
					// identifier is checked.
					if (!sithinlet.tieneAcceso("EPR", "ALTA") ) {
						oInfoError.addError("EREPR0015");
						oInfoError.addError("ERADM0289");
						sithinlet.verBotonErrores("bt_error",oInfoError, true);
						sithinlet.verMsjError();
						return;
					}
					if (oInfoEpr.isIdentificadorEmprEures()) {
						oInfoError.addError("EREPR0043");
						sithinlet.verBotonErrores("bt_error",oInfoError, true);
						sithinlet.verMsjError();
						return;
					}

					// Code 4 leads to activation only if the activation data validate; else their
					// errors are shown.
					if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_4") != -1) {
					    // Validar datos e iniciar el proceso de ACTIVACION
						if (validaDatos("ACTIVACION","EXISTE_EPR", false)) {
							delActiv.iniciaProceso(oInfoEpr);
						} else if (sithinlet.verBotonErrores("bt_error", this.oInfoError, false)) {
							sithinlet.verMsjError();
						}
					}else if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_5") != -1) {
						if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 Errores 5");

						// Code 5 shows the errors and keeps the user in the current state.
						if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
							sithinlet.verMsjError();
							 //Tiene que quedarse en el estado actual en este caso.
    				}
					}else {
						if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
		    				sithinlet.verMsjError();
		    			}
						}
				}
			} else {
				if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
					sithinlet.verMsjError();
				}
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
