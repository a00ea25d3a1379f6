/*
 * Builds the data and parameter maps for the report that consults one EPR by identifier.
 * completarFlujo stores the request's returned InfoEpr in the static field shared with the base
 * class. getDatos and getParametros read that shared object, so it must already be set, by
 * completarFlujo or by rellenarInfoProceso, before either runs.
 */
package net.selnelor.epr.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.obj.InfoEpr;
import net.obj.InfoError;

/**
 * Esta clase representa al objeto informe-consulta por EPR.
 */

public class DelInformePorIdEpr extends DelInformesEpr {

	/**
	 * Keys of the parameter map built by getParametros; EEGG carries the managing-entity text and
	 * FECHA_SIS the server date.
	 */
	private static final String EEGG = "ENTIDAD_GESTORA";
	private static final String FECHA_SIS = "FECHA_SISTEMA";	
	
	public DelInformePorIdEpr(SiThinlet st) {
		super(st);
	}
	
	/**
	 * Maps the panel name to its path, e.g. "eprconsid" to "epr/eprconsid".
	 */
	public void getPaneles() {
		sithinlet.misPaneles.put(getPanel(), "epr/" + getPanel());
	}
	
	protected String getPanel(){
		return "eprconsid";
	}
	
	protected String getInforme(){
		return "epr/informe_epr_cons_por_id";
	}
	
	protected String getProceso(){
		return "INFORME_POR_ID";
	}
	
	protected String getComando() {
		return "INFORME_POR_ID";
	}
	
	/**
	 * Returns a collection with one map: coded fields go through getDescripcionCampo with their
	 * value-table code, dates through getFechaCorta, and the rest are copied as they are.
	 */
	protected Collection getDatos(){
		Collection lDatos = new ArrayList();
		HashMap hDatosInf = new HashMap();
		//Datos que se incluyen en la consulta
		hDatosInf.put("CAM_EPR_IDE",getInfoEpr("CAM_EPR_IDE"));
		hDatosInf.put("CAM_EPR_SIS_REF", getDescripcionCampo(getInfoEpr(), "CAM_EPR_SIS_REF", "PROCEDEN"));
		hDatosInf.put("CAM_EPR_RAZ_SOC", getInfoEpr("CAM_EPR_RAZ_SOC"));
		hDatosInf.put("CAM_EPR_ETT", getInfoEpr("CAM_EPR_ETT"));
		hDatosInf.put("CAM_EPR_FEC_CAL_IME", getFechaCorta(getInfoEpr(),"CAM_EPR_FEC_CAL_IME"));
		hDatosInf.put("CAM_EPR_PAI", getDescripcionCampo(getInfoEpr(), "CAM_EPR_PAI", "TBXCPAIS"));
		hDatosInf.put("CAM_EPR_DAT_CON_HAC", getInfoEpr("CAM_EPR_DAT_CON_HAC"));
		hDatosInf.put("CAM_EPR_FOR_JUR", getDescripcionCampo(getInfoEpr(), "CAM_EPR_FOR_JUR", "FORMJURI"));
		hDatosInf.put("CAM_EPR_IND_CON_HAC", getInfoEpr("CAM_EPR_IND_CON_HAC"));
		hDatosInf.put("CAM_EPR_FEC_ULT_MOD", getFechaCorta(getInfoEpr(),"CAM_EPR_FEC_ULT_MOD"));
		hDatosInf.put("CAM_EPR_TIP_VIA", getDescripcionCampo(getInfoEpr(), "CAM_EPR_TIP_VIA", "TDGTPVIA"));
		hDatosInf.put("CAM_EPR_NOM_VIA", getInfoEpr("CAM_EPR_NOM_VIA"));
		hDatosInf.put("CAM_EPR_NUM_VIA", getInfoEpr("CAM_EPR_NUM_VIA"));
		hDatosInf.put("CAM_EPR_BIS_DUP", getDescripcionCampo(getInfoEpr(), "CAM_EPR_BIS_DUP", "TAGBISDU"));
		hDatosInf.put("CAM_EPR_ESC", getInfoEpr("CAM_EPR_ESC"));
		hDatosInf.put("CAM_EPR_PIS", getInfoEpr("CAM_EPR_PIS"));
		hDatosInf.put("CAM_EPR_LET_NUM_PUE", getInfoEpr("CAM_EPR_LET_NUM_PUE"));
		hDatosInf.put("CAM_EPR_PRO", getDescripcionCampo(getInfoEpr(), "CAM_EPR_PRO", "TCGPROVI"));
		hDatosInf.put("CAM_EPR_ISL", getDescripcionCampo(getInfoEpr(), "CAM_EPR_ISL", "TBLISLAS"));
		hDatosInf.put("CAM_EPR_MUN", getDescripcionCampo(getInfoEpr(), "CAM_EPR_MUN", "TDPMUNIC"));
		hDatosInf.put("CAM_EPR_LOC", getDescripcionCampo(getInfoEpr(), "CAM_EPR_LOC", "SLOCALTC"));
		hDatosInf.put("CAM_EPR_COD_POS", getInfoEpr("CAM_EPR_COD_POS"));
		hDatosInf.put("CAM_EPR_ENT_SIN", getDescripcionCampo(getInfoEpr(), "CAM_EPR_ENT_SIN", "SENTISTC"));
		hDatosInf.put("CAM_EPR_TEL", getInfoEpr("CAM_EPR_TEL"));
		hDatosInf.put("CAM_EPR_FAX", getInfoEpr("CAM_EPR_FAX"));
		hDatosInf.put("CAM_EPR_COR_ELE", getInfoEpr("CAM_EPR_COR_ELE"));
		hDatosInf.put("CAM_EPR_IDI_COM", getDescripcionCampo(getInfoEpr(), "CAM_EPR_IDI_COM", "TBFIDIOM"));
		hDatosInf.put("CAM_EPR_URL", getInfoEpr("CAM_EPR_URL"));
		// The ámbitos grouping must be present in the InfoEpr, because a null list makes
		// agr.size() throw NullPointerException.
		ArrayList agr = (ArrayList) getInfoEpr().get("AGR_EPR_AUT_REA_CON_CES"); //ambitos
		// relleno de literales de la agrupación de ámbitos
		for(int i=0; i<agr.size();i++){
			// Each occurrence is rewritten in place, so the list stored under AGR_AMBITOS is the
			// same list the InfoEpr holds.
			HashMap ocurrencia = (HashMap)agr.get(i);
			ocurrencia.put("CAM_EPR_AMB_ACT", getDescripcionCampo(ocurrencia, "CAM_EPR_AMB_ACT", "TFFAUETT"));
			ocurrencia.put("CAM_EPR_FEC_INI_AUT", getFechaCorta(ocurrencia,"CAM_EPR_FEC_INI_AUT"));
			ocurrencia.put("CAM_EPR_FEC_FIN_AUT", getFechaCorta(ocurrencia,"CAM_EPR_FEC_FIN_AUT"));
		}
		hDatosInf.put("AGR_AMBITOS", agr);
		
		lDatos.add(hDatosInf);
		return lDatos;
	}
	
	protected Collection getParametros(){
		Collection lista = new ArrayList();
		HashMap hParam = new HashMap();
		hParam.put(OCULTA_PROPIOS,ocultaDatosPropios().toString());
		InterfaceTV oTV = sithinlet.getTablasValores();
		// A missing property gives an empty string; code "12" gives "12 - " followed by its
		// ENTIGEST description.
		String entidadGestora=System.getProperty("sicas.usuario.entidadGestora");
		if(entidadGestora==null)entidadGestora="";
		else entidadGestora=entidadGestora + " - " + oTV.getElemento("ENTIGEST",entidadGestora,null);
	    hParam.put(EEGG, entidadGestora);
		// If the server date cannot be formatted, the parameter is set to an empty string instead
		// of failing the report.
		try{
			hParam.put(FECHA_SIS, new Fecha(sithinlet.fechaServidor).fechaAString());
		}catch(Exception e){
			hParam.put(FECHA_SIS, "");
		}
		lista.add(hParam);
		return lista;
	}	
	
	protected boolean completarFlujo(HashMap hDatos) {
		// The screen's CAM_EPR_SIS_REF is read before the InfoEpr is replaced and then written
		// back, so ocultaDatosPropios finds it whatever the returned InfoEpr holds.
		String sis_ref = (String) sithinlet.recuperaPanel(getPanel()).get("CAM_EPR_SIS_REF");
		setInfoEpr((InfoEpr)hDatos.get("infoEpr"));
		putInfoEpr("CAM_EPR_SIS_REF", sis_ref);
		// When the EPR does not exist, error IREPR0005 is shown and false is returned.
		boolean flujoOk = getInfoEpr().getExiste();
		if (!flujoOk) {
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError("IREPR0005");
			if (sithinlet.verBotonErrores("bt_error", oInfoError, false))
				sithinlet.verMsjError();
		}
		return flujoOk;
	}
}
