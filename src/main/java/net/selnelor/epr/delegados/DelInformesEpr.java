package net.selnelor.epr.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import local.informes.obj.ClienteInformes;

import net.selnelor.eecc.delegados.DelInformesEECC;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.interfaces.InterfaceEmpresario;
import net.obj.InfoEpr;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.comunes.UtilesReglas;

/**
 * Esta clase sirve de base para los delegados de informes del Empresario
 */

public abstract class DelInformesEpr extends DelInformesEECC implements InterfaceEmpresario {

	/**
	 * Static, so every delegate instance shares one InfoEpr. rellenarInfoProceso() and
	 * completarFlujo() replace it, and the accessors throw NullPointerException before the first
	 * set.
	 */
	private static InfoEpr oInfoEpr = null;
	
	// Constantes para obtener los datos del Cliente de Informes
	protected static final String OCULTA_PROPIOS = "OCULTA_PROPIOS";

	
	public DelInformesEpr(SiThinlet st){
		super(st);
	}
	
	protected static void putInfoEpr(String cod, Object valor)
	{
		// valor must be a String or null, otherwise the cast throws ClassCastException.
		oInfoEpr.put(cod, (String) valor);
	}

	protected static String getInfoEpr(String cod)
	{
		return (String)oInfoEpr.get(cod);
	}

	protected static void setInfoEpr(InfoEpr oInfoEprAux)
	{
		oInfoEpr = oInfoEprAux;
	}

	protected static InfoEpr getInfoEpr(){
		return oInfoEpr;
	}
	
	protected static void setListaEpls(ArrayList alEmpleadores)
	{
		oInfoEpr.put("LISTA_NCC",alEmpleadores);
	}

	protected static ArrayList getListaEpls()
	{
		return (ArrayList)getInfoEpr().get("LISTA_NCC");
	}

	/**
	 * Returns one value per occurrence of the grouping, with null where the field is absent. agr
	 * must exist and its entries must be HashMaps.
	 */
	public ArrayList getListaValores(String agr, String campo)
	{
		ArrayList agrupacion = (ArrayList) getInfoEpr().get(agr);
		ArrayList values = new ArrayList();

		for(int i=0;i<agrupacion.size();i++)
		{
		     values.add((String) ((HashMap) agrupacion.get(i)).get(campo));
		}
		return values;
	}
	
	/**
	 * @return 	true si se ocultan los datos propios del EPR 
	 * <br>		false <b>en otro caso</b>
	 */
	protected Boolean ocultaDatosPropios() {
		// CAM_EPR_SIS_REF must be set, or ref.equals throws NullPointerException. "1"
		// always hides; "3" hides only for an activated EPR of PROCEDENCIA_SEPE; any other value
		// shows.
		String ref = getInfoEpr("CAM_EPR_SIS_REF");
		Boolean ocultar = Boolean.FALSE;
		if(ref.equals("1"))
		{
			ocultar = Boolean.TRUE;
			
		}
		else if((ref.equals("3")) &&
				((getInfoEpr().getProcedencia().equals("PROCEDENCIA_SEPE"))&&
				 (getInfoEpr().getActivada())))
		{
			ocultar = Boolean.TRUE;
		}	
		
		return ocultar;
	}	
	protected String getEntidad() {
		return "EPR";
	}

	protected String getCodigoErrorInforme() {
		return "EREPR0019";
	}

	protected String getCodigoErrorDatos() {
		return "EREPR0017";
	}

	/**
	 * Starts a new shared InfoEpr from the screen values and sends it under "infoEpr", the key
	 * completarFlujo() reads back.
	 */
	protected InfoProceso rellenarInfoProceso(InfoProceso ip, HashMap hPantalla) {
		oInfoEpr = new InfoEpr();
		ip.setFechaServidor(sithinlet.fechaServidor);
		oInfoEpr.putAll(hPantalla);
		HashMap hDatos = new HashMap();
		hDatos.put("infoEpr", oInfoEpr);
		ip.addDatos(hDatos);
		return ip;
	}	
	
	protected abstract String getPanel();
	
	protected abstract String getInforme();
	
	protected abstract String getProceso();
	
	protected abstract String getComando();
	
	protected abstract Collection getDatos();
	
	protected abstract Collection getParametros();

	protected abstract boolean completarFlujo(HashMap hDatos);
	
	protected void setContenidoComponentes() {
		if(UtilesReglas.conexionTuxedo()){
			sithinlet.rellena("CAM_EPR_SIS_REF", "3");	
		}else{
			sithinlet.rellena("CAM_EPR_SIS_REF", "2");
		}
  	    sithinlet.iraComponente("CAM_EPR_IDE");
	}
	
	protected void setEstadoComponentes() {
		// Without Tuxedo the field is disabled; setContenidoComponentes() fills "2" in that case.
		if(!UtilesReglas.conexionTuxedo()){
			sithinlet.desactivar("CAM_EPR_SIS_REF");
		}
	}

	
	/**
	 * Método invocado al pulsar el botón de aceptar
	 */
	public void aceptar() {
	
		HashMap hPantalla;
		// Expiry is checked on the main panel, but completeness on getPanel().
		if (sithinlet.validaCaducados(getNombrePanelPrincipal())) {
		
			boolean esCompleto = sithinlet.estaCompleto(getPanel());
			if (!esCompleto) {
				String sMensajesCompleto = sithinlet.getMensajeCompleto();
				sithinlet.verMsjEmergente(sMensajesCompleto);
				return;
			}
			hPantalla = sithinlet.recuperaPanel(getPanel());

			InfoProceso ip = new InfoProceso(getEntidad(), getProceso(), "", getComando(), sithinlet.getTablasValores());

			// comprobación de que los datos introducidos son correctos, según lo 
			// requerido para los diferentes botones de la pantalla
			if (!validaDatos(ip, hPantalla)) {
				if (sithinlet.verBotonErrores("bt_error",ip))
					sithinlet.verMsjError();
				return;
			}
			
			ip = rellenarInfoProceso(ip, hPantalla);

			try {
				// se invoca al facade que genera el informe
				ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

				InfoError oInfoError = ip.getMapaMsgErrores();
				InfoError oInfoAvd = ip.getMapaMsgAdvertencias();
				// miramos si existe algún error y si es así, pintamos éste
				if (Debug.isMensajeEnabled())
					Debug.mensaje(this, " ERRORES EN EL DELEGADO DE INFORMES: ", oInfoError);
				if (oInfoError.isEmpty()) {
					oInfoAvd.setInterfaceTV(sithinlet.getTablasValores());
					// Warnings are shown but do not stop the report; only errors return early.
					if (!oInfoAvd.isEmpty() && sithinlet.verBotonErrores("bt_error",ip))
						sithinlet.verMsjError();
					
					List datos = ip.getDatos();
					List listaInformes = null;
					try{
						listaInformes = (List) ((List) datos.get(0)).get(0);
					}catch(IndexOutOfBoundsException  aie){
						//No hay informes y vamos a pintar el mensaje
						listaInformes = new ArrayList();
					}

					ClienteInformes cli = new ClienteInformes(sithinlet.getCodeBase());
					cli.procesaPeticionResult(listaInformes);
				}else{//se muestran los errores y salimos de la pantalla
					if (sithinlet.verBotonErrores("bt_error",ip))
						sithinlet.verMsjError();
					return;
				}
			} catch (Exception e) {
				if (Debug.isErrorEnabled()) {
					Debug.error(this, e, "consulta(). Excepción.");
				}
				// mostramos el mensaje de error correspondiente
				InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
				oInfoError.addError(getCodigoErrorDatos());
				if (sithinlet.verBotonErrores("bt_error", oInfoError, false))
					sithinlet.verMsjError();
				return;
			}
		}
	}
	
}
