package net.selnelor.epr;

import net.selnelor.epr.delegados.DelAltaEprEures;
import net.selnelor.epr.delegados.DelIdenEprEures;
import net.selnelor.epr.delegados.DelIdenStr1;
import net.selnelor.epr.delegados.DelModEpr;
import net.selnelor.epr.interfaces.IAltaEpr;
import net.selnelor.epr.interfaces.IConsultaEpr;
import net.selnelor.epr.interfaces.IIdenEpr;

/**
 * EPR-EURES registration screen. It uses its own delegates, DelIdenEprEures and DelAltaEprEures,
 * instead of DelIdenEpr. Accepting a consultation here starts identification again.
 */
public class ClAltaEprEures extends ClEpr implements IIdenEpr, IAltaEpr, IConsultaEpr {

	public void init() {
		// The key looked up is "DelIdenEprEures", not "DelIdenEpr", so the delegate map must
		// contain that entry.
		super.init();
		((DelIdenEprEures) misDelegados.get("DelIdenEprEures")).iniciaProceso();
	}

	/**
	 *  El cambio de país EURES no tiene ninguna acción asociada
	 */
	public void actionPaisEures( ) {
		
	}
	
	/**
	 * Limpia el panel de identificación del EPR-EURES
	 */
	public void limpiarIdenEpr( ) {
		((DelIdenEprEures) misDelegados.get("DelIdenEprEures")).limpiar();
	}

	/**
	 *  Método que se debe llamar para validar la información introducida en el
	 *  panel de identificacion, es decir al pulsar el boton acpetar del panel de identificación
	 */
	public void aceptarIdenEpr() {
		DelIdenStr1 estrategia = new DelIdenStr1(this);
		// Same strategy as plain registration. Only the mode string "ALTA_EPR_EURES" changes the
		// behaviour.
		estrategia.aceptar("ALTA_EPR_EURES");
	}

	/**
	 * Este metodo se debe de llamar al cancelar la alta de una entidad en el panel
	 * de alta de EPR EURES
	 */
	public void cancelarAltaEpr( ) {
		((DelAltaEprEures) misDelegados.get("DelAltaEprEures")).cancelar();
	}

	/**
	 * Este metodo se debe de llamar al aceptar la alta de una entidad en el panel
	 * de alta de EPR EURES
	 */
	public void aceptarAltaEpr( ) {
		((DelAltaEprEures) misDelegados.get("DelAltaEprEures")).aceptar();
	}

	/**
	 *  Vuelve a iniciar el proceso de identificación del EPR EURES
	 */
	public void aceptarConsultaEpr() {
		((DelIdenEprEures) misDelegados.get("DelIdenEprEures")).iniciaProceso();
	}

	/**
	 *  Completa la aceptación de la modificación del EPR
	 */
	public void completaAceptarModificacionEpr( ) {
		((DelModEpr)misDelegados.get("DelModEpr")).completaAceptar();
	}
}
