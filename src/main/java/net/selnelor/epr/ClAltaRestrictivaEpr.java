package net.selnelor.epr;

import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenStr1;
import net.selnelor.epr.delegados.DelModEpr;
import net.selnelor.epr.interfaces.IAltaEpr;
import net.selnelor.epr.interfaces.IConsultaEpr;
import net.selnelor.epr.interfaces.IIdenEpr;

/**
 * Restrictive registration screen. Identification and modification work as in ClAltaEpr. Only the
 * mode passed to DelIdenStr1 differs.
 */
public class ClAltaRestrictivaEpr extends ClEpr implements IIdenEpr, IAltaEpr, IConsultaEpr {

	public void init() {
		// The base initialisation has to finish before the "DelIdenEpr" delegate is fetched from
		// misDelegados.
		super.init();
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	/**
	 *  Método que se debe llamar para validar la información introducida en el
	 *  panel de identificacion, es decir al pulsar el boton acpetar del panel de identificación
	 */
	public void aceptarIdenEpr() {
		DelIdenStr1 estrategia = new DelIdenStr1(this);
		// Mode "ALTA_RESTRICTIVA_EPR" tells this flow apart from "ALTA" inside the shared
		// strategy.
		estrategia.aceptar("ALTA_RESTRICTIVA_EPR");
	}

	/**
	 *  Completa la aceptación de la modificación del EPR
	 */
	public void completaAceptarModificacionEpr( ) {
		((DelModEpr)misDelegados.get("DelModEpr")).completaAceptar();
	}
}
