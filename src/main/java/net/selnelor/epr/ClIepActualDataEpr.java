/*
 * Controller for the data consultation screen: it registers two delegates, asks both for their
 * panels, runs the base init and then starts the identification delegate's process. Unlike ClEpr
 * it loads no dialogs, and both of its buttons forward to the identification delegate.
 */
package net.selnelor.epr;

import java.util.HashMap;

import net.selnelor.epr.delegados.DelConsDataEpr;
import net.selnelor.epr.delegados.DelConsDataIdenEpr;
import net.selnelor.sithinlet.SiThinlet;

public class ClIepActualDataEpr extends SiThinlet
{
	// PROCEDIMIENTOS DE INICIO
	@Override
	public void init()
	{
		cargaDelegados();
		cargaPaneles();
		// The identification process starts only after this base initialisation has run.
		super.init();
		((DelConsDataIdenEpr) misDelegados.get("DelConsDataIdenEpr")).iniciaProceso();
	}
	
	protected void cargaDelegados() 
	{
	    misDelegados = new HashMap<>();
	    misDelegados.put("DelConsDataIdenEpr", new DelConsDataIdenEpr(this));
	    misDelegados.put("DelConsDataEpr", new DelConsDataEpr(this));
	}

	protected void cargaPaneles() 
	{
	    misPaneles = new HashMap<>();
	    ((DelConsDataIdenEpr) misDelegados.get("DelConsDataIdenEpr"))
				.getPaneles();
	    ((DelConsDataEpr) misDelegados.get("DelConsDataEpr")).getPaneles();
	}

	// BOTONES DE PANTALLA
	public void limpiarConsDataEpr() 
	{
	    ((DelConsDataIdenEpr) misDelegados.get("DelConsDataIdenEpr")).limpiar();
	}
	
	public void aceptarConsData() 
	{
	    ((DelConsDataIdenEpr) misDelegados.get("DelConsDataIdenEpr")).aceptar();
	}

}
// FIN CLAS.
