/*
 * Report screen built on ClEpr. After the full ClEpr initialisation it starts the EPLS report
 * process. Its buttons forward either to the EPLS delegate or to the SEPE list delegate, both
 * registered by ClEpr.cargaDelegados.
 */
package net.selnelor.epr;

import net.selnelor.epr.delegados.DelInformeEplsEpr;
import net.selnelor.epr.delegados.DelInformeEplsEprSepe;

public class ClInformeEplsEpr extends ClEpr
{
	@Override
	public void init()
	{
		super.init();
		
		((DelInformeEplsEpr) misDelegados.get("DelInformeEplsEpr")).iniciaProceso();
	}
	
	public void aceptarConsultaEplsEpr()
	{
		((DelInformeEplsEpr) misDelegados.get("DelInformeEplsEpr")).aceptarId();
	}
	
	public void refrescarLliConsSepeE()
	{
		((DelInformeEplsEprSepe) misDelegados.get("DelInformeEplsEprSepe"))
				.refrescar();
	}
	
	public void consultarLliConsSepeE()
	{
		((DelInformeEplsEprSepe) misDelegados.get("DelInformeEplsEprSepe"))
				.consultar();
	}
	
	public void borrarLliConsSepeE()
	{
		((DelInformeEplsEprSepe) misDelegados.get("DelInformeEplsEprSepe"))
				.borrar();
	}

	/**
	 * Overloads ClEpr.ordenar(String): the three-argument form sorts through the SEPE delegate,
	 * while the one-string form sorts through DelCercaAgnEpr.
	 */
	public void ordenar(Object pagr, Object pcombo, Object pasc)
	{
		((DelInformeEplsEprSepe) misDelegados.get("DelInformeEplsEprSepe"))
				.ordenar(pagr, pcombo, pasc);
	}

}
// FIN CLAS.
