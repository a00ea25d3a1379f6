/*
 * Reuses the modification flow, but swaps in the DelCambioIdEpr delegate and validates the
 * identification panel with DelIdenStr5.
 */
package net.selnelor.epr;

import net.selnelor.epr.delegados.DelCambioIdEpr;
import net.selnelor.epr.delegados.DelIdenStr5;

public class ClCambioIdEpr extends ClModificacionEpr {

	protected void cargaDelegados() {
		// Must run first, so the put below replaces the inherited DelModEpr entry.
		super.cargaDelegados();
		// Se cambia el delegado de modificacion
		misDelegados.put("DelModEpr", new DelCambioIdEpr(this));
	}

	public void aceptarIdenEpr() {
		DelIdenStr5 estrategia = new DelIdenStr5(this);
		estrategia.aceptar();
	}
}
