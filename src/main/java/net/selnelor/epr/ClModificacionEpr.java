/*
 * Modification screen built on ClEpr with two entry points. init() starts identification.
 * init(Object) takes an InfoProceso whose first data item maps infoEpr to the record, copies that
 * record into a new InfoEpr and starts modification with it. Accepting identification builds a new
 * DelIdenStr1 on each call.
 */
package net.selnelor.epr;

import java.util.HashMap;

import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenStr1;
import net.selnelor.epr.delegados.DelModEpr;
import net.selnelor.epr.interfaces.IConsultaEpr;
import net.selnelor.epr.interfaces.IIdenEpr;
import net.selnelor.epr.interfaces.IModificacionEpr;
import net.obj.InfoEpr;
import net.obj.InfoProceso;

public class ClModificacionEpr extends ClEpr implements IIdenEpr,
		IModificacionEpr, IConsultaEpr
{
	@Override
	public void init()
	{
		super.init();
		
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}
	
	public void init(Object oInicio)
	{
		// Calls ClEpr.init directly, so the identification process that this class's init() starts
		// is not started here.
		super.init();
		
		DelModEpr delMod = (DelModEpr) misDelegados.get("DelModEpr");
		
		HashMap hDatosConsulta = (HashMap) ((InfoProceso) oInicio).getDatos(0);
		InfoEpr oInfoEpr = new InfoEpr();
		oInfoEpr.putAll((HashMap) hDatosConsulta.get("infoEpr"));
		
		delMod.iniciaProceso(oInfoEpr);
	}
	
	@Override
	public void aceptarIdenEpr()
	{
		DelIdenStr1 estrategia = new DelIdenStr1(this);
		estrategia.aceptar("MODIFICACION");
	}
	
	public void completaAceptarModificacionEpr()
	{
		((DelModEpr) misDelegados.get("DelModEpr")).completaAceptar();
	}
	
}
// FIN CLAS.
