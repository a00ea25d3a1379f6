package net.selnelor.epr.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import local.informes.obj.ClienteInformes;

import net.selnelor.sithinlet.SiThinlet;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.Debug;
import net.util.comunes.UtilesReglas;

/**
 * Report delegate whose accept flow always works on the fixed panel "eprconsEplsEprIden" rather
 * than on getPanel().
 */
public class DelInformeEplsEpr extends DelInformesEpr {

	private static final String EEGG = "ENTIDAD_GESTORA";
	private static final String FECHA_SIS = "Fecha";

	public DelInformeEplsEpr(SiThinlet st) {
		super(st);
	}
	
	public void getPaneles() {
		sithinlet.misPaneles.put(getPanel(), "epr/" + getPanel());
	}
	
	/**
	 * Método invocado al pulsar el botón de aceptar
	 */
	public void aceptarId() {
	
		HashMap hPantalla;
		if (sithinlet.validaCaducados("eprconsEplsEprIden")) {
		
			boolean esCompleto = sithinlet.estaCompleto("eprconsEplsEprIden");
			if (!esCompleto) {
				String sMensajesCompleto = sithinlet.getMensajeCompleto();
				sithinlet.verMsjEmergente(sMensajesCompleto);
				return;
			}
			hPantalla = sithinlet.recuperaPanel("eprconsEplsEprIden");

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
						// Expects datos to hold a list whose first element is the report list. If
						// a level is missing, ClienteInformes still receives an empty list.
						listaInformes = (List) ((List) datos.get(0)).get(0);
					}catch(IndexOutOfBoundsException  aie){
						//No hay informes y vamos a pintar el mensaje
						listaInformes = new ArrayList();
					}

					ClienteInformes cli = new ClienteInformes(sithinlet.getCodeBase());
					cli.procesaPeticionResult(listaInformes);

					if (Debug.isMensajeEnabled())
						Debug.mensaje(this, " Despues de llamar a generaInforme()");
					// comprobamos que el informe se ha generado correctamente
					oInfoError = ip.getMapaMsgErrores();
					// ClienteInformes can add errors while processing the result. Throwing sends
					// them to the catch, which shows only the generic report error code.
					if (oInfoError.size() > 0) {
						// si ha habido algún problema se notifica
						throw new Exception();
					}
				}else{//se muestran los errores y salimos de la pantalla
					if (sithinlet.verBotonErrores("bt_error",ip))
						sithinlet.verMsjError();
					return;
				}
			} catch (Exception e) {
				if (Debug.isErrorEnabled()) {
					Debug.error(this, e, "aceptar(). Excepción.");
				}
				// mostramos el mensaje de error correspondiente
				InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
				oInfoError.addError(getCodigoErrorInforme());
				if (sithinlet.verBotonErrores("bt_error", oInfoError, false))
					sithinlet.verMsjError();
				return;
			}
		}
	}
	
	protected String getPanel(){
		return "eprconsEplsEpr";
	}
	
	protected String getInforme(){
		return "epr/EmpresarioEmpleadoresAsociadosPpal";
	}
	protected String getProceso(){
		return "INFORME_EPLS_EPR";
	}
	protected String getComando() {
		return "INFORME_EPLS_EPR";
	}
	
	protected Collection getDatos(){
		return null;
	}
	
	protected Collection getParametros(){
		return null;
	}

	protected boolean completarFlujo(HashMap hDatos) {
		return false;
	}
	
	protected void setContenidoComponentes() {
		// Overrides the base default, so a Tuxedo connection preselects "1" instead of "3".
		// Without Tuxedo it stays "2".
		if(UtilesReglas.conexionTuxedo()){
			sithinlet.rellena("CAM_EPR_SIS_REF", "1");	
		}else{
			sithinlet.rellena("CAM_EPR_SIS_REF", "2");
		}
  	    sithinlet.iraComponente("CAM_EPR_IDE");
	}
	
}
