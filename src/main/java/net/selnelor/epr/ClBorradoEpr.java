package net.selnelor.epr;

import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenStr4;
import net.selnelor.epr.interfaces.IBorradoEpr;
import net.selnelor.epr.interfaces.IIdenEpr;

/**
 * Deletion screen. It shares identification with the other EPR screens but validates the entered
 * data through DelIdenStr4.
 */
public class ClBorradoEpr extends ClEpr implements IIdenEpr, IBorradoEpr {

	public void init() {
		super.init();
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	/**
	 *  Método que se debe llamar para validar la información introducida en el
	 *  panel de identificacion, es decir al pulsar el boton acpetar del panel de identificacion
	 */
	public void aceptarIdenEpr() {
		DelIdenStr4 estrategia = new DelIdenStr4(this);
		// Unlike DelIdenStr1, this strategy takes no mode string.
		estrategia.aceptar();
	}
}
