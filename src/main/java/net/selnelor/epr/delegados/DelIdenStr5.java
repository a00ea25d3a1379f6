/*
 * Handles Accept on the employer identification panel for identifier change. realizaAccion runs
 * the CAMBIO_ID existence check and fills oInfoEpr and the inherited oInfoError, which
 * validaEprEures and validaDatos also write. A found, non-Eures employer goes to the delegate
 * registered under DelModEpr. A not-found return code 4 leads to activation once its data
 * validate, and code 5 keeps the user on this state.
 */
package net.selnelor.epr.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.eecc.UtilesEpr;

public class DelIdenStr5 extends DelIdenEpr {

   public DelIdenStr5(SiThinlet sithinlet) {
      super(sithinlet);
   }

   public void aceptar() {

      DelCambioIdEpr delCambioId = (DelCambioIdEpr) sithinlet.misDelegados.get("DelModEpr");
      DelActivacionEpr delActiv = (DelActivacionEpr) sithinlet.misDelegados.get("DelActivacionEpr");
      boolean esCompleto = realizaAccion("CAMBIO_ID", "EXISTE_EPR");

      if (esCompleto){
         if (oInfoError.isEmpty()) {
             if (!(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_4")) && !(UtilesEpr.isNoExisteCodeRetorno(oInfoEpr, "NO_EXISTE_EPR_CODE_RETORNO_5")))  {
            	// The field oInfoError is still empty here, so a Eures employer leaves only
            	// EREPR0043 in it, which the else branch shows.
            	if (validaEprEures()){
                    // This local map shadows the field and collects only this branch's IREPR0012
                    // or IREPR0005 notices.
                    InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
                    if (oInfoEpr.getExiste()) {
                       // An employer that already exists under the new identifier still goes on to
                       // the change, and IREPR0012 is shown after the delegate starts.
                       if (oInfoEpr.getExisteConIdNuevo()){
                          oInfoError.addError("IREPR0012");
                       }

                       delCambioId.iniciaProceso(oInfoEpr);
                       if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
                          sithinlet.verMsjError();
                       }
                    }else{
                       oInfoError.addError("IREPR0005");
                       if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
                          sithinlet.verMsjError();
                       }
                    }
            	}else{
            		sithinlet.verBotonErrores("bt_error",oInfoError, true);
            		sithinlet.verMsjError();
            	}
         }else{ // El empresario no existe con código de retorno 4 o 5
				if (Debug.isMensajeEnabled())
					Debug.mensaje(this, ">>>>> Se repite la validación de ALTA, pero ahora no se admiten Ids OTROS!!!");

				// Without registration permission the flow stops here with EREPR0015 and
				// ERADM0289, whatever the return code.
				if (!sithinlet.tieneAcceso("EPR", "ALTA")) {
					oInfoError.addError("EREPR0015");
					oInfoError.addError("ERADM0289");
					sithinlet.verBotonErrores("bt_error", oInfoError, true);
					sithinlet.verMsjError();
					return;
				}

				if (!validaEprEures()) {
					sithinlet.verBotonErrores("bt_error", oInfoError, true);
					sithinlet.verMsjError();
					return;
				}
			
				if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_4") != -1) {
					
					// Validar datos e iniciar el proceso de ACTIVACION
					if (validaDatos("ACTIVACION", "EXISTE_EPR", false)) {
						// Activation starts only after validaDatos succeeds.
						delActiv.iniciaProceso(oInfoEpr);
					}					
				}else if (InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), "NO_EXISTE_EPR_CODE_RETORNO_5") != -1) {
									
					//Tiene que quedarse en el estado actual en este caso.
					if (sithinlet.verBotonErrores("bt_error",oInfoError, false)) {
						sithinlet.verMsjError();
					}
				}else {
					if (sithinlet.verBotonErrores("bt_error",oInfoError, false)) {
						sithinlet.verMsjError();
					}
				}
             }

         }else{
             // realizaAccion has already shown these errors (a failed check, a failed request, or
             // errors next to warnings); here they are only logged.
             if (Debug.isMensajeEnabled()) Debug.mensaje(">>> No es completo ....................");
         }
      }
   }
   
   /**
    * Builds an EPR InfoProceso for the given process and command and lets the parent validate it.
    * It then replaces the field oInfoError with that process's error map bound to the value
    * tables, so later reads see only this validation's messages.
    */
   protected boolean validaDatos(String proceso, String comando,boolean admiteIdOtros) {
		InfoProceso oInfoProceso = new InfoProceso(
				"EPR", proceso, "", comando,
				sithinlet.getTablasValores());

		boolean isOK = super.validaDatos(oInfoProceso,admiteIdOtros);

		oInfoError = oInfoProceso.getMapaMsgErrores();
		oInfoError.setInterfaceTV(sithinlet.getTablasValores());
		return isOK;
	}
   
   // Si es empresario Eures se añade el error EREPR0043
   protected boolean validaEprEures() {
     	// Besides returning false, this adds EREPR0043 to the field oInfoError so callers can show
     	// it directly.
     	if (oInfoEpr.isEmprEures()){
     		 oInfoError.addError("EREPR0043");
     		return false;
     	}
     	return true;
    }

}
