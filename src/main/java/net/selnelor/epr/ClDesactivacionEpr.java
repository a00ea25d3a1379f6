package net.selnelor.epr;

import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenStr2;
import net.selnelor.epr.interfaces.IDesactivacionEpr;
import net.selnelor.epr.interfaces.IIdenEpr;

/**
 * Deactivation screen. It uses the shared identification panel and validates the entered data
 * through DelIdenStr2.
 */
public class ClDesactivacionEpr extends ClEpr implements IIdenEpr, IDesactivacionEpr {

	public void init() {
		super.init();
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	/**
	 *  Método que se debe llamar para validar la información introducida en el
	 *  panel de identificacion, es decir al pulsar el boton acpetar del panel de identificacion
	 */
	public void aceptarIdenEpr() {
		// DelIdenStr2 takes no mode string, unlike the registration strategy.
		DelIdenStr2 estrategia = new DelIdenStr2(this);
		estrategia.aceptar();
	}
}
