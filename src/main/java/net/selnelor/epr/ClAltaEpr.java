package net.selnelor.epr;

import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenStr1;
import net.selnelor.epr.delegados.DelModEpr;
import net.selnelor.epr.interfaces.IAltaEpr;
import net.selnelor.epr.interfaces.IConsultaEpr;
import net.selnelor.epr.interfaces.IIdenEpr;

public class ClAltaEpr extends ClEpr implements IIdenEpr, IAltaEpr, IConsultaEpr {

	public void init() {
		// The base init runs first, so the "DelIdenEpr" entry in misDelegados has to exist before
		// it is fetched to start identification.
		super.init();
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	/**
	 *  Método que se debe llamar para validar la información introducida en el
	 *  panel de identificacion, es decir al pulsar el boton acpetar del panel de identificación
	 */
	public void aceptarIdenEpr() {
		DelIdenStr1 estrategia = new DelIdenStr1(this);
		// DelIdenStr1 is shared by the registration screens. "ALTA" is the only thing that sets
		// this plain registration apart from the EURES and restrictive variants.
		estrategia.aceptar("ALTA");
	}

	/**
	 *  Completa la aceptación de la modificación del EPR
	 */
	public void completaAceptarModificacionEpr( ) {
		((DelModEpr)misDelegados.get("DelModEpr")).completaAceptar();
	}
}
