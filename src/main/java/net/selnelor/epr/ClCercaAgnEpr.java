/*
 * Search screen whose queries run through the DelCercaAgnEpr delegate. On the EPR.CONSULTA action
 * it takes the selected AGR_GEST_CVN row and sends an EXISTE_EPR request to the server. Only if no
 * errors come back does it open the consultation client, and it then rewires that window's accept
 * buttons to close it.
 */
package net.selnelor.epr;

import java.util.ArrayList;
import java.util.HashMap;

import net.selnelor.epr.delegados.DelCercaAgnEpr;
import net.selnelor.sithinlet.thinlet.FrameLauncher;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoEpr;
import net.obj.InfoProceso;

@SuppressWarnings("unchecked")
public class ClCercaAgnEpr extends ClEpr {
	private static final long	serialVersionUID	= 1L;

	public void init() {
		super.init();
		((DelCercaAgnEpr)misDelegados.get("DelCercaAgnEpr")).iniciaProceso();
	}

	public void aceptarIdenEpr() {
	}

	/*************************************************************************
	 *** Hacemos la consulta  ***
	 ************************************************************
	 * Llamamos al metodo cerca()
	 */
	public void cerca() {
		((DelCercaAgnEpr)misDelegados.get("DelCercaAgnEpr")).cerca();
	}

	public void irAProceso( String accion ) {
		if (accion.equalsIgnoreCase("EPR.CONSULTA")) {
			try {
				ArrayList filaSelec = getElementosSeleccionados("AGR_GEST_CVN");
				// With no row selected, shows message IRDEM0096 from the ERRORES table and stops.
				if ( filaSelec == null || filaSelec.size() == 0 ) {			
					verMsjEmergente(getTablasValores().getElemento( "ERRORES","IRDEM0096", ""));
					return;
				}
				InfoEpr infoEpr = new InfoEpr();
				// Only the first selected row is used, even when several are selected.
				infoEpr.putAll( (HashMap)filaSelec.get(0));
				InfoProceso ip = new InfoProceso( "EPR","CONSULTA","","EXISTE_EPR",getTablasValores());
				HashMap hDatos = new HashMap();
				hDatos.put("infoEpr",infoEpr);
				ip.addDatos(hDatos);
				ip = (InfoProceso)procesarPeticion(ip,"Intermediacion");
				if ( ip.getMapaMsgErrores().isEmpty() ) {
					ip.setModulo( "EPR" ); ip.setProceso( "CONSULTA" );   
					abrirClienteA(ip.getModulo(),ip.getProceso(), ip, false);
					// El boton 'Cerrar', en caso de que exista, debe cerrar la ventana actual
					FrameLauncher fl = (FrameLauncher)arFrames.get( arFrames.size() - 1 );
					String button = "btn0_CAM_ACP";
					Object o1 = fl.content.find(button);
					// Each pass points one matching button at cerrarFrame and renames it, so find
					// stops returning it and the loop ends once none remain.
					while ( o1 != null ) {
						setMethod(o1,"action","cerrarFrame",null,fl.content);
						setString(o1,"name","btn1_CAM_ACP");  // Para que deje de hacerlo
						o1 = fl.content.find(button);
					}					
					
				} else {
					if ( verBotonErrores( "bt_error", ip) ) {				
						if (Debug.isWarningEnabled()) Debug.warning("Se han producido errores en consulta en servidor");
						verMsjError();
					}
				}
												
			}catch (Exception e) {
				if (Debug.isErrorEnabled()) Debug.error(e,"irAProcesoCnv. Excepción. Operacion:" + accion);	
			}
		}			
	}
}
