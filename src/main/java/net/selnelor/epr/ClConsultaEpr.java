package net.selnelor.epr;

import java.util.HashMap;

import net.selnelor.epr.delegados.DelConsEpr;
import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenStr3;
import net.selnelor.epr.interfaces.IConsultaEpr;
import net.selnelor.epr.interfaces.IIdenEpr;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoEpr;
import net.obj.InfoProceso;

public class ClConsultaEpr extends ClEpr implements IIdenEpr, IConsultaEpr {

	public void init() {
		super.init();
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	/**
	 * Entry point when another screen opens this consultation. oInicio is expected to be an
	 * InfoProceso whose first data map holds an "infoEpr" map.
	 */
	public void init(Object oInicio) {
		try {
			super.init();
			// Nothing is loaded when the base init reports inicioCorrecto other than 0. The
			// identification process is not started on this path.
			if ( oInicio != null && oInicio instanceof InfoProceso && super.inicioCorrecto == 0) {
				DelConsEpr delCons = (DelConsEpr)misDelegados.get("DelConsEpr");
				InfoEpr info = new InfoEpr();
				// A missing data block or "infoEpr" entry throws here, and the exception is only
				// logged below.
				HashMap aux = (HashMap)((InfoProceso)oInicio).getDatos(0);
				info.putAll((HashMap)aux.get("infoEpr"));
				delCons.iniciaProceso(info);
			}
		} catch (Exception exception) {
			if (Debug.isErrorEnabled()) Debug.error(this,exception,"Excepci\u00f3n");
		}
	}

	/**
	 *  Método que se debe llamar para validar la información introducida en el
	 *  panel de identificacion, es decir al pulsar el boton acpetar del panel de identificación
	 */
	public void aceptarIdenEpr() {
		DelIdenStr3 estrategia = new DelIdenStr3(this);
		estrategia.aceptar();
	}
}
