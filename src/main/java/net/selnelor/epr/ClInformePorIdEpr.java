/*
 * Runs the full ClEpr initialisation, then starts the report-by-id delegate's process.
 */
package net.selnelor.epr;

import net.selnelor.epr.delegados.DelInformePorIdEpr;

public class ClInformePorIdEpr extends ClEpr
{
	@Override
	public void init()
	{
		super.init();
		
		((DelInformePorIdEpr) misDelegados.get("DelInformePorIdEpr")).iniciaProceso();
	}

}
// FIN CLAS.
