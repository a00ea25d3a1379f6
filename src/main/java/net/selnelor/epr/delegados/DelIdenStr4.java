/*
 * Handles Accept on the employer identification panel for deletion. realizaAccion runs the BORRADO
 * existence check and fills oInfoEpr and the inherited oInfoError. Only when the check is complete
 * and error-free do the employer's flags choose the path: an active SEPE-origin employer goes to
 * consultation with notice IREPR0004, other active non-Eures employers go to deletion, and
 * inactive or missing ones get IREPR0003 or IREPR0005.
 */
package net.selnelor.epr.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoError;

public class DelIdenStr4 extends DelIdenEpr {

   public DelIdenStr4(SiThinlet sithinlet) {
      super(sithinlet);
   }

   public void aceptar() {

      DelBorradoEpr delBorrado = (DelBorradoEpr) sithinlet.misDelegados.get("DelBorradoEpr");
      DelConsEpr delCons = (DelConsEpr) sithinlet.misDelegados.get("DelConsEpr");

      boolean esCompleto = realizaAccion("BORRADO", "EXISTE_EPR");

      if (esCompleto){
         if (oInfoError.isEmpty()) {

            // This local map shadows the field, so the messages below start empty and exclude the
            // lookup's errors.
            InfoError oInfoError = new InfoError(sithinlet.getTablasValores());

			if (oInfoEpr.getExiste()){
			 if (oInfoEpr.getActivada()){
                if ((oInfoEpr.getProcedencia().equals( "PROCEDENCIA_SEPE" )) && oInfoEpr.getActivada() ){
					oInfoError.addError("IREPR0004");
					if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
					       sithinlet.verMsjError();
					}
					delCons.iniciaProceso(oInfoEpr);
                }else {
                	if (validaEprEures()){
                		delBorrado.iniciaProceso(oInfoEpr);
                		sithinlet.validaCaducados("pnl_borradoEPR", false);
                	}else{
                		oInfoError.addError("EREPR0043");
                		sithinlet.verBotonErrores("bt_error",oInfoError, true);
                		sithinlet.verMsjError();
                	}
	      	   	}
			}else{
	     		oInfoError.addError("IREPR0003");
	     		if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
	   		       sithinlet.verMsjError();
	   	       }}
			}
			else{
			     		oInfoError.addError("IREPR0005");
			     		if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
			   		       sithinlet.verMsjError();
			   	       }
			}

       }else{ //DEVOLVEMOS ERROR EN Validadatos
            // The field is in scope again here, so the lookup's own errors are the ones shown.
            if (sithinlet.verBotonErrores("bt_error", oInfoError, false)) {
    			sithinlet.verMsjError();
    		}
       }
      }
   }

   // Un empresario Eures no se puede borrar
   protected boolean validaEprEures(){
     	if (oInfoEpr.isEmprEures()){
     		return false;
     	}
     	return true;
     }
}
