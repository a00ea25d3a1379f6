/*
 * Screen built directly on SiThinlet with two delegates: one for the identification panel (clear,
 * accept) and one for table sorting. init loads the delegates before the panels, because
 * cargaPaneles asks each delegate for its panels, and then starts the identification delegate.
 */
package net.selnelor.epr;

import java.util.HashMap;

import net.selnelor.epr.delegados.DelConsCanvisIdEpr;
import net.selnelor.epr.delegados.DelConsCanvisIdEprIden;
import net.selnelor.sithinlet.SiThinlet;

public class ClConsultaCanvisIdEpr extends SiThinlet {

	public void init() {
		cargaDelegados();
		cargaPaneles();
		super.init();				
		((DelConsCanvisIdEprIden)misDelegados.get("DelConsCanvisIdEprIden")).iniciaProceso();
	}

	protected void cargaDelegados() {
		// Built from scratch, so only these two delegates exist here.
		misDelegados = new HashMap();
		misDelegados.put("DelConsCanvisIdEprIden",new DelConsCanvisIdEprIden(this));
		misDelegados.put("DelConsCanvisIdEpr",new DelConsCanvisIdEpr(this));
	}

	protected void cargaPaneles() {
		misPaneles = new HashMap();
		((DelConsCanvisIdEprIden)misDelegados.get("DelConsCanvisIdEprIden")).getPaneles();
		((DelConsCanvisIdEpr)misDelegados.get("DelConsCanvisIdEpr")).getPaneles();
	}

	public void limpiarConsHistEpr() {
		((DelConsCanvisIdEprIden)misDelegados.get("DelConsCanvisIdEprIden")).limpiar();
	}	
	
	public void aceptarConsHist() {
		((DelConsCanvisIdEprIden)misDelegados.get("DelConsCanvisIdEprIden")).aceptar();
	}
	
	public void ordenarTabla( String tabla ) {
		((DelConsCanvisIdEpr)misDelegados.get("DelConsCanvisIdEpr")).ordenar(tabla );
	}

}
