package net.selnelor.epr.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.Debug;
import net.util.eecc.UtilesEpr;

/**
 * <br>
 * <p>
 * Class: DelIdenStr1.java <br>
 * <p>
 * Description: Clase que recoge la lógica del estado
 * Stratego1: identificacion epr (alta o modificacion epr)-
 * <p>
 *
 */
public class DelIdenStr1 extends DelIdenEpr {

	public DelIdenStr1(SiThinlet sithinlet) {
		super(sithinlet);
	}

	/**
	 * Lógica subsiguiente a pulsar el botón Aceptar en el panel de
	 * identificación del Empresario.
	 */
	public void aceptar(String proceso) {

		DelAltaEpr delAlta = (DelAltaEpr) sithinlet.misDelegados
				.get("DelAltaEpr");
		DelModEpr delMod = (DelModEpr) sithinlet.misDelegados.get("DelModEpr");
		DelActivacionEpr delActiv = (DelActivacionEpr) sithinlet.misDelegados.get("DelActivacionEpr");

		// Only this value takes the EURES path. The identifier is built from the panel without
		// checking whether the employer exists; every other value, including null, goes through
		// the existence check.
		if (proceso != null && proceso.equals("ALTA_EPR_EURES")) {
			boolean esCompleto = sithinlet.estaCompleto(this.getPanel());

			if (!esCompleto) {
				String sMensajesCompleto = sithinlet.getMensajeCompleto();
				sithinlet.verMsjEmergente(sMensajesCompleto);
			} else {

				HashMap hPantalla = sithinlet.recuperaPanel(this.getPanel());

				// The identifier is "+" followed by the country-of-origin field. For example, a
				// field value of "XX" gives "+XX".
				oInfoEpr.put("CAM_EPR_IDE", "+"
						+ hPantalla.get("CAM_EPR_EUR_PAI_ORI"));

				delAlta.iniciaProceso(oInfoEpr);
			}

		} else {

			// The flow continues only when this returns true and leaves oInfoError empty. A false
			// result ends the method with nothing shown.
			boolean esCompleto = realizaAccion(proceso,
					"EXISTE_EPR");

			if (esCompleto) {
				if (oInfoError.isEmpty()) {
					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, " >INFO. DEL EMPRESARIO: \n ");

					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, " >Existe: " + oInfoEpr.getExiste());

					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, " >Procedencia: "
								+ oInfoEpr.getProcedencia());

					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, " >Activado: "
								+ oInfoEpr.getActivada());

					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, " >Datos: ", oInfoEpr);

					// Return codes 4 and 5 both mean the employer was not found. This branch
					// handles answers that carry neither code.
					if (!(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_4")) && !(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_5")))  {
						if (oInfoEpr.getExiste()) {

						    if (Debug.isMensajeEnabled())
						    	Debug.mensaje(this, "Error Lara Direc > oInfoEpr.getProcedencia(): "+ oInfoEpr.getProcedencia());

							if (Debug.isMensajeEnabled())
								Debug.mensaje(this, "Error Lara Direc > oInfoEpr.getActivada(): "+ oInfoEpr.getActivada());

						    // Only an activated employer whose origin is CCAA goes to
						    // modification. Any other origin, or a non-activated employer, goes to
						    // activation.
						    if (oInfoEpr.getProcedencia().equals( "PROCEDENCIA_CCAA" ) && oInfoEpr.getActivada() )
							{

								// The generic EURES rejection is checked before the permission
								// check, so EREPR0043 takes precedence over the access errors.
								if ( oInfoEpr.isEmprEuresGeneric() )
								{
									oInfoError.addError("EREPR0043");
									sithinlet.verBotonErrores("bt_error", oInfoError, true);
									sithinlet.verMsjError();
									return;

								}

								boolean accesoMod = sithinlet.tieneAcceso("EPR", "MODIFICACION");

								if ( !accesoMod )
								{
									oInfoError.addError("EREPR0014");
									oInfoError.addError("ERADM0289");
									sithinlet.verBotonErrores("bt_error", oInfoError, true);
									sithinlet.verMsjError();
									return;
								}

								delMod.iniciaProceso(oInfoEpr);
							}
							else
							{
								boolean accesoActiv = sithinlet.tieneAcceso("EPR", "ACTIVACION");

								if ( !accesoActiv )
								{
									oInfoError.addError("IREPR0003");
									oInfoError.addError("ERADM0289");
									sithinlet.verBotonErrores("bt_error", oInfoError, true);
									sithinlet.verMsjError();
									return;
								}

								delActiv.iniciaProceso(oInfoEpr);
							}
						} else {
							 //Recuperar oInfoEpr con los datos informados, puede haber algún campo del estado previo, en el modo alta
							 if (!oInfoEpr.containsKey("CAM_EPR_IDE")) {
								 oInfoEpr.putAll(sithinlet.recuperaPanel(this.getPanel()));
							 }
							 if (Debug.isMensajeEnabled()) Debug.mensaje(this, ">>>>> Se repite la validación de ALTA, pero ahora no se admiten Ids OTROS!!!");
							if (!"ALTA_EPR_EURES".equals(proceso)) {
								 if (oInfoEpr.isIdentificadorEmprEures()) {
									 oInfoError.addError("EREPR0043");
									 sithinlet.verBotonErrores("bt_error",oInfoError, true);
									 sithinlet.verMsjError();
									 return;
								 }
							}
							 if (!( "ALTA_EPR_EURES".equals(proceso) ) && !sithinlet.tieneAcceso("EPR", "ALTA") ) {
								 oInfoError.addError("EREPR0015");
								 oInfoError.addError("ERADM0289");
								 sithinlet.verBotonErrores("bt_error",oInfoError, true);
								 sithinlet.verMsjError();
								 return;
							 }
							 // Validar datos e iniciar el proceso de ALTA
							 if ("ALTA_EPR_EURES".equals(proceso)) {
								 delAlta.iniciaProceso(oInfoEpr);
							 } else {
								 // validaDatos replaces oInfoError, so the errors shown after a
								 // failure come from this validation.
								 if (validaDatos("ALTA","EXISTE_EPR", false)) {
									 delAlta.iniciaProceso(oInfoEpr);
								 } else {
									 if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
										 sithinlet.verMsjError();
									 }
								 }
							 }
						}

					} else { // El empresario no existe con código de retorno 4 o 5

						//Recuperar oInfoEpr con los datos informados, puede haber algún campo del estado previo, en el modo alta
						 if (!oInfoEpr.containsKey("CAM_EPR_IDE")) {
							 oInfoEpr.putAll(sithinlet.recuperaPanel(this.getPanel()));
						 }
						 if (Debug.isMensajeEnabled()) Debug.mensaje(this, ">>>>> Se repite la validación de ALTA, pero ahora no se admiten Ids OTROS!!!");
						 // In this branch the ALTA permission is checked before the EURES
						 // identifier check. In the existing-employer branch the order is
						 // reversed, which changes which error the user sees first.
						 if (!( "ALTA_EPR_EURES".equals(proceso) ) && !sithinlet.tieneAcceso("EPR", "ALTA") ) {
							 oInfoError.addError("EREPR0015");
							 oInfoError.addError("ERADM0289");
							 sithinlet.verBotonErrores("bt_error",oInfoError, true);
							 sithinlet.verMsjError();
							 return;
						 }
						 if (!"ALTA_EPR_EURES".equals(proceso)) {
							 if (oInfoEpr.isIdentificadorEmprEures()) {
								 oInfoError.addError("EREPR0043");
								 sithinlet.verBotonErrores("bt_error",oInfoError, true);
								 sithinlet.verMsjError();
								 return;
							 }
						 }

						// Activation is preferred for code 4. Registration is attempted only when
						// the activation data fail to validate, and each validaDatos call
						// overwrites oInfoError. When both fail, the registration's errors are shown.
						if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_4") != -1) {
							if ("ALTA_EPR_EURES".equals(proceso)) {
								delActiv.iniciaProceso(oInfoEpr);
							}else{
								// Validar datos e iniciar el proceso de ACTIVACION, o si no el de ALTA
								if (validaDatos("ACTIVACION","EXISTE_EPR", false)) {
									delActiv.iniciaProceso(oInfoEpr);
								}else if (validaDatos("ALTA","EXISTE_EPR", false)) {
									delAlta.iniciaProceso(oInfoEpr);
								}else if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
									sithinlet.verMsjError();
								}
							}
						}else if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_5") != -1) {
							if (Debug.isMensajeEnabled()) Debug.mensaje(this, "Lara >> 2.4.14 -> DelIdenStr3 Errores 5");

							// Code 5 shows the errors and leaves the user in the current state.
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

		// Side effect: the oInfoError field is replaced by the validation's error map, which
		// discards any errors it held before.
		boolean isOK = super.validaDatos(oInfoProceso,admiteIdOtros);

		oInfoError = oInfoProceso.getMapaMsgErrores();
		oInfoError.setInterfaceTV(sithinlet.getTablasValores());
		return isOK;
	}
}
