/*
 * A screen delegate that lists stored SEPE-e queries about an employer (EPR) and its linked EPL
 * records, and lets the user either print one as a report or delete it. Each server call builds an
 * InfoProceso, sends it to the "Intermediacion" service and stops at the first error map returned.
 * refrescar and borrar refill the INFO_CONS table through iniciaProceso and rellenarPantalla.
 * consultar and borrar each need exactly one selected row whose CAM_EST_LLI is not "0". consultar
 * stores the returned InfoEpr through setInfoEpr, and getDatos and getParametros then read it to
 * build the rows and header values handed to ClienteInformes.
 */
package net.selnelor.epr.delegados;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import local.informes.obj.ClienteInformes;

import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoComunicaciones;
import net.obj.InfoEpl;
import net.obj.InfoEpr;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.Debug;
import net.util.comunes.UtilesReglas;

public class DelInformeEplsEprSepe extends DelInformesEpr {

	/**
	 * Key under which getParametros stores the managing-entity text shown in the report header.
	 */
	private final static String EEGG = "ENTIDAD_GESTORA";
	/**
	 * Key for the server date in the report header, in short form, or an empty string when it
	 * cannot be built.
	 */
	private final static String FECHA_SIS = "Fecha";
	
	public DelInformeEplsEprSepe(SiThinlet _sithinlet) {

		super(_sithinlet);

	}

	public void getPaneles() {

		// Registers the panel name "eprconsEplsEpr" with its resource path "epr/eprconsEplsEpr".
		sithinlet.misPaneles.put(getPanel(), "epr/" + getPanel());

	}

	/**
	 * The steps run in a fixed order: format the screen, publish the process as the "oInfoProceso"
	 * exchange value, fill the table, then set component states and contents. refrescar and borrar
	 * call this only when the returned list is non-empty.
	 */
	public void iniciaProceso(InfoProceso ip, ArrayList _aInfoEprParam) {

		sithinlet.formatearPantalla(this.getPanel());

		sithinlet.setIntercambio("oInfoProceso", ip);

		rellenarPantalla(_aInfoEprParam);
		setEstadoComponentes();
		setContenidoComponentes();

	}

	public void refrescar() {

		HashMap hDatos = new HashMap();
		ArrayList aInfoEprParam = new ArrayList();

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "Estamos en refrescar");

		try {

			// Uses the list command from getComando; the empty list sent under "aInfoEprParam" is
			// the slot the reply fills with the stored queries.
			InfoProceso ip = new InfoProceso(getEntidad(), getProceso(), "",
					getComando(), sithinlet.getTablasValores());

			hDatos.put("aInfoEprParam", aInfoEprParam);

			ip.addDatos(hDatos);

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "Voy a procesar refrescar con este m_ip: "
						+ ip);

			ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

			// Any error from the service shows the error button and stops before the reply data is
			// read.
			if (ip.getMapaMsgErrores() != null
					&& !ip.getMapaMsgErrores().isEmpty()) {
				sithinlet.verBotonErrores("btnERROR_LLI", ip, true);
				return;
			}

			HashMap hDatosConsulta = (HashMap) ip.getDatos(0);

			aInfoEprParam = (ArrayList) hDatosConsulta.get("aInfoEprParam");

			// A null list means there are no stored queries and shows a message. An empty non-null
			// list falls through with no message, and the screen stays as it was.
			if (aInfoEprParam == null) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(this
						.getPanel(), "MENSAJE_SIN_CONSULTAS_SEPEE"));
				return;

			} else if (!aInfoEprParam.isEmpty()) {

				if (Debug.isMensajeEnabled())
					Debug.mensaje(this,
							"Listado de Parametros de EPRs devuelto: "
									+ aInfoEprParam);

				iniciaProceso(ip, aInfoEprParam);
			}

		} catch (Exception e) {

			// Exceptions are only logged; the user gets no message.
			if (Debug.isErrorEnabled())
				Debug.error(this, e, "refrescar(). Excepción. ");
		}

	}

	public void consultar() {

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "Estamos en consultar de Informe");

		ArrayList listaParametros = new ArrayList();
		ArrayList listaDatos = new ArrayList();
		Collection datos = null;
		Collection parametros = null;

		try {

			ArrayList aParametresConsulta = sithinlet
					.getElementosSeleccionados("INFO_CONS");

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this,
						"Parametres Consulta Seleccionada Recuperada: ",
						aParametresConsulta);

			// Exactly one selected row is required; zero or several rows show the IREPR0010
			// message from the ERRORES table.
			if (aParametresConsulta == null || aParametresConsulta.isEmpty()
					|| aParametresConsulta.size() > 1) {

				sithinlet
						.verMsjEmergente(sithinlet.getTablasValores()
								.getElemento("ERRORES", "IREPR0010", ""));
				return;
			}

			String estado = (String) ((HashMap) aParametresConsulta.get(0))
					.get("CAM_EST_LLI");

			// State "0" blocks the action with a pending message. A null state is not "0", so it
			// passes this check.
			if ("0".equalsIgnoreCase(estado)) {

				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(this
						.getPanel(), "MENSAJE_ESTADO_PENDIENTE_SEPEE"));
				return;
			}

			InfoProceso ip = new InfoProceso(getEntidad(), getProceso(), "",
					"INFORME_EPL_EPR_LEER_FICHERO", sithinlet
							.getTablasValores());

			HashMap hDatosPantalla = new HashMap();

			hDatosPantalla.put("aParametresConsulta", aParametresConsulta);

			ip.addDatos(hDatosPantalla);

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this,
						"Voy a procesar consultar con este m_ip: " + ip);

			ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

			if (ip.getMapaMsgErrores() != null
					&& !ip.getMapaMsgErrores().isEmpty()) {
				sithinlet.verBotonErrores("btnERROR_LLI", ip, true);
				return;
			}

			HashMap hDatos = (HashMap) ip.getDatos(0);

			// The InfoEpr returned by the service replaces the one held by the delegate; getDatos
			// and getParametros read it afterwards.
			this.setInfoEpr((InfoEpr) hDatos.get("infoEpr"));

			// Sets CAM_EPR_SIS_REF to "1" before getDatos runs, so the PROCEDEN lookup for that
			// field always uses this code, whatever the server returned.
			this.putInfoEpr("CAM_EPR_SIS_REF", "1");

			datos = this.getDatos();

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, " Obteniendo los datos del informe : ",
						datos);

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this,
						" Obteniendo los parámetros del informe ... ");

			parametros = this.getParametros();

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, " Construyendo la lista de parámetros ... ");

			listaParametros.addAll(parametros);

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, " Construyendo la lista de datos ... ");

			listaDatos.addAll(datos);

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, " Antes de instanciar el cliente de informes ... ");
			ClienteInformes cli = new ClienteInformes(this.sithinlet
					.getCodeBase());

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, " Antes de llamar a generaInforme()");
			// Parameters and data are passed as one-element lists; the report name comes from
			// getInforme.
			InfoProceso ipInf = cli.generaInforme(listaParametros, listaDatos,
					this.getInforme());
			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, " Despues de llamar a generaInforme()");

			InfoError oInfoError = ipInf.getMapaMsgErrores();
			// Report errors are turned into an exception so that the catch block shows the generic
			// report error instead.
			if (oInfoError.size() > 0)
				throw new Exception();

		} catch (Exception e) {
			if (Debug.isErrorEnabled())
				Debug.error(this, e, "consultar(). Excepción. ");

			// Any failure in the try ends here, including cast errors and report errors. A new
			// InfoError holding getCodigoErrorInforme is shown on "bt_error", and the error
			// message is opened only when verBotonErrores returns true.
			InfoError oInfoError = new InfoError(sithinlet.getTablasValores());
			oInfoError.addError(getCodigoErrorInforme());
			if (sithinlet.verBotonErrores("bt_error", oInfoError, false))
				sithinlet.verMsjError();
		}

	}

	public void borrar() {

		ArrayList aInfoEprParam = new ArrayList();

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "Estamos en borrar");

		try {

			ArrayList aParametresConsulta = sithinlet
					.getElementosSeleccionados("INFO_CONS");

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this,
						"Parametres Consulta Seleccionada Recuperada: ",
						aParametresConsulta);

			if (aParametresConsulta == null || aParametresConsulta.isEmpty()
					|| aParametresConsulta.size() > 1) {

				sithinlet
						.verMsjEmergente(sithinlet.getTablasValores()
								.getElemento("ERRORES", "IREPR0010", ""));
				return;
			}

			String estado = (String) ((HashMap) aParametresConsulta.get(0))
					.get("CAM_EST_LLI");

			if ("0".equalsIgnoreCase(estado)) {
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(this
						.getPanel(), "MENSAJE_ESTADO_PENDIENTE_SEPEE_BORRAR"));
				return;
			}

			// First request: the delete command, carrying the selected row under
			// "aParametresConsulta".
			InfoProceso ip = new InfoProceso(getEntidad(), getProceso(), "",
					"BORRADO_INFORME_EPL_EPR_SEPE", sithinlet
							.getTablasValores());

			HashMap hDatosPantalla = new HashMap();

			hDatosPantalla.put("aParametresConsulta", aParametresConsulta);

			ip.addDatos(hDatosPantalla);

			if (Debug.isMensajeEnabled())
				Debug
						.mensaje(this,
								"Voy a procesar BORRAR de INFORMES con este ip: "
										+ ip);

			ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

			if (ip.getMapaMsgErrores() != null
					&& !ip.getMapaMsgErrores().isEmpty()) {
				sithinlet.verBotonErrores("btnERROR_LLI", ip, true);
				return;
			}


			// The same InfoProceso is reused for a second request. Its key is switched to the list
			// command and its data is replaced, so the request matches the one refrescar sends.
			ip.setClave("INFORME_EPLS_EPR_LLI");

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "aInfoPfsParam abans Clear: "
						+ aInfoEprParam);

			aInfoEprParam.clear();

			// Clearing the old data (the delete parameters and the reply) is needed so that the
			// new map ends up at index 0, which getDatos(0) reads below.
			ip.getDatos().clear();

			HashMap hDatos = new HashMap();

			hDatos.put("aInfoEprParam", aInfoEprParam);

			ip.addDatos(hDatos);

			if (Debug
					.isMensajeEnabled())
				Debug
						.mensaje(this,
								"Voy a procesar REFRESCAR DESDE BORRAR de INFORME con este ip: "
										+ ip);

			ip = (InfoProceso) sithinlet.procesarPeticion(ip, "Intermediacion");

			if (ip.getMapaMsgErrores() != null
					&& !ip.getMapaMsgErrores().isEmpty()) {
				sithinlet.verBotonErrores("btnERROR_LLI", ip, true);
				return;
			}

			// When no query is left, the table is emptied before the message.
			HashMap hDatosConsulta = (HashMap) ip.getDatos(0);

			aInfoEprParam = (ArrayList) hDatosConsulta.get("aInfoEprParam");

			if (aInfoEprParam == null) {
				rellenarPantalla(new ArrayList());
				sithinlet.verMsjEmergente(sithinlet.getEtiquetaPanel(this
						.getPanel(), "MENSAJE_SIN_CONSULTAS_SEPEE"));
				return;
			} else if (!aInfoEprParam.isEmpty()) {

				if (Debug.isMensajeEnabled())
					Debug.mensaje(this,
							"Listado de Parametros de EPR devuelto: "
									+ aInfoEprParam);

				iniciaProceso(ip, aInfoEprParam);
			}

		} catch (Exception e) {

			if (Debug.isErrorEnabled())
				Debug.error(this, e, "borrar(). Excepción. ");
		}
	}

	/**
	 * Sorts table pAgr by the column named in combo pCombo. Order 0 is used when the pTipoOrd
	 * component is selected, and 1 otherwise. A null or empty combo value leaves the table
	 * unsorted.
	 */
	public void ordenar(Object pAgr, Object pCombo, Object pTipoOrd) {

		if (Debug.isMensajeEnabled()) {

			Debug.mensaje(this, "START ordenar()");

			Debug.mensaje(this, "pAgr: " + pAgr);
			Debug.mensaje(this, "pCombo: " + pCombo);
			Debug.mensaje(this, "pTipoOrd: " + pTipoOrd);
		}

		String lsnombre = sithinlet.recuperaCombo(pCombo);

		if (lsnombre != null && lsnombre.length() != 0) {
			int liorden = 0;
			if (!sithinlet.getBoolean(pTipoOrd, "selected"))
				liorden = 1;

			sithinlet.ordenaTabla(pAgr, liorden, lsnombre);

			if (Debug.isMensajeEnabled())
				Debug.mensaje(this, "ORDENAT!!!");
		}

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "END ordenar()");
	}

	/**
	 * Builds one table row per query, keeping only five keys: transaction id, file path, audit
	 * date, state and EPR id. Any other keys in the input maps are not sent to the table.
	 */
	private void rellenarPantalla(ArrayList aInfoEprParam) {

		ArrayList aPantalla = new ArrayList();

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "Ordenando tabla parametros a mostrar");

		// OrdenaCampos reorders the caller's list in place; the copy only wraps the result, so the
		// list passed in also ends up reordered.
		aInfoEprParam = new ArrayList(OrdenaCampos(aInfoEprParam));

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this,
					"Ordenacion completada... procediendo al relleno de pantalla");

		for (int i = 0; i < aInfoEprParam.size(); i++) {

			HashMap hConsSepeEPR = new HashMap();
			InfoEpr infoConsEpr = new InfoEpr();

			infoConsEpr.putAll((HashMap) aInfoEprParam.get(i));

			hConsSepeEPR.put("CAM_TRA_ID_LLI", infoConsEpr
					.get("CAM_TRA_ID_LLI"));
			hConsSepeEPR.put("CAM_RUT_FIC_LLI", infoConsEpr
					.get("CAM_RUT_FIC_LLI"));
			hConsSepeEPR.put("CAM_AUD_FEC_LLI", infoConsEpr
					.get("CAM_AUD_FEC_LLI"));
			hConsSepeEPR.put("CAM_EST_LLI", infoConsEpr.get("CAM_EST_LLI"));
			hConsSepeEPR.put("CAM_EPR_IDE_LLI", infoConsEpr
					.get("CAM_EPR_IDE_LLI"));

			aPantalla.add(hConsSepeEPR);
		}

		sithinlet.rellenaTabla("INFO_CONS", aPantalla);

	}

	/**
	 * A bubble sort on CAM_AUD_FEC_LLI that makes tam - 1 passes over every adjacent pair. It
	 * swaps a pair when comparaFechas of the lower entry against the upper one is negative. A pair
	 * where either date is null is left as it is. Example: with three entries, each pass makes two
	 * comparisons, and two passes are made.
	 */
	private ArrayList OrdenaCampos(ArrayList aInfoEprParam) {

		HashMap infoAux = null;
		HashMap infoDown = null;
		HashMap infoUp = null;

		int tam = aInfoEprParam.size();

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, "tam:" + tam);

		for (int t = 1; t < tam; t++) {

			for (int i = 0; i < tam - 1; i++) {

				infoDown = (HashMap) aInfoEprParam.get(i);
				infoUp = (HashMap) aInfoEprParam.get(i + 1);

				String fecAud1 = (String) infoDown.get("CAM_AUD_FEC_LLI");
				String fecAud2 = (String) infoUp.get("CAM_AUD_FEC_LLI");

				if (fecAud1 != null && fecAud2 != null) {
					try {

						int result = new Fecha(fecAud1).comparaFechas(new Fecha(fecAud2));

						if (result < 0) {

							infoAux = infoDown;
							aInfoEprParam.set(i, infoUp);
							aInfoEprParam.set(i + 1, infoAux);
						}

					} catch (FechaException e) {
						if (Debug.isErrorEnabled()) {
							Debug.error(this, e);
						}
						// An unparseable date stops the sort at once and returns the list partly
						// sorted; the caller gets no error.
						return aInfoEprParam;
					}
				}
			}
		}
		return aInfoEprParam;
	}


	/**
	 * Builds the single data row for the report from the held InfoEpr. Some fields are copied as
	 * they are, coded fields are turned into descriptions from the named value tables, and dates
	 * are put in short form. The EPL rows are nested inside this row.
	 */
	@Override
	protected Collection getDatos() {

		Collection lDatos = new ArrayList();
		HashMap hDatosInf = new HashMap();

		hDatosInf.put("CAM_EPR_IDE", this.getInfoEpr("CAM_EPR_IDE"));
		hDatosInf.put("CAM_EPR_SIS_REF", this.getDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_SIS_REF", "PROCEDEN"));
		hDatosInf.put("CAM_EPR_RAZ_SOC", this.getInfoEpr("CAM_EPR_RAZ_SOC"));
		hDatosInf.put("CAM_EPR_ETT", this.getInfoEpr("CAM_EPR_ETT"));
		hDatosInf.put("CAM_EPR_FEC_CAL_IME", this.getFechaCorta(this
				.getInfoEpr(), "CAM_EPR_FEC_CAL_IME"));
		hDatosInf.put("CAM_EPR_PAI", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_PAI", "TBXCPAIS"));
		hDatosInf.put("CAM_EPR_DAT_CON_HAC", this
				.getInfoEpr("CAM_EPR_DAT_CON_HAC"));
		hDatosInf.put("CAM_EPR_FOR_JUR", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_FOR_JUR", "FORMJURI"));
		hDatosInf.put("CAM_EPR_IND_CON_HAC", this
				.getInfoEpr("CAM_EPR_IND_CON_HAC"));
		hDatosInf.put("CAM_EPR_FEC_DES", this.getFechaCorta(this
				.getInfoEpr(), "CAM_EPR_FEC_DES"));
		hDatosInf.put("CAM_EPR_TIP_VIA", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_TIP_VIA", "TDGTPVIA"));
		hDatosInf.put("CAM_EPR_NOM_VIA", this.getInfoEpr("CAM_EPR_NOM_VIA"));
		hDatosInf.put("CAM_EPR_NUM_VIA", this.getInfoEpr("CAM_EPR_NUM_VIA"));
		hDatosInf.put("CAM_EPR_BIS_DUP", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_BIS_DUP", "TAGBISDU"));
		hDatosInf.put("CAM_EPR_ESC", this.getInfoEpr("CAM_EPR_ESC"));
		hDatosInf.put("CAM_EPR_PIS", this.getInfoEpr("CAM_EPR_PIS"));
		hDatosInf.put("CAM_EPR_LET_NUM_PUE", this.getInfoEpr("CAM_EPR_LET_NUM_PUE"));
		hDatosInf.put("CAM_EPR_PRO", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_PRO", "TCGPROVI"));
		hDatosInf.put("CAM_EPR_ISL", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_ISL", "TBLISLAS"));
		hDatosInf.put("CAM_EPR_MUN", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_MUN", "TDPMUNIC"));
		hDatosInf.put("CAM_EPR_LOC", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_LOC", "SLOCALTC"));
		hDatosInf.put("CAM_EPR_COD_POS", this.getInfoEpr("CAM_EPR_COD_POS"));
		hDatosInf.put("CAM_EPR_ENT_SIN", this.getSoloDescripcionCampo(
				this.getInfoEpr(), "CAM_EPR_ENT_SIN", "SENTISTC"));
		hDatosInf.put("CAM_EPR_TEL", this.getInfoEpr("CAM_EPR_TEL"));
		hDatosInf.put("CAM_EPR_FAX", this.getInfoEpr("CAM_EPR_FAX"));
		hDatosInf.put("CAM_EPR_COR_ELE", this.getInfoEpr("CAM_EPR_COR_ELE"));
		hDatosInf.put("CAM_EPR_IDI_COM", this.getSoloDescripcionCampo(this
				.getInfoEpr(), "CAM_EPR_IDI_COM", "TBFIDIOM"));
		hDatosInf.put("CAM_EPR_URL", this.getInfoEpr("CAM_EPR_URL"));

		String sFDesactEpr = (String) hDatosInf.get("CAM_EPR_FEC_DES");

		// The last-modification date is shown only while the employer has no deactivation date;
		// otherwise it is set to null.
		if (sFDesactEpr == null || sFDesactEpr.equals(""))
			hDatosInf.put("CAM_EPR_FEC_ULT_MOD", this.getFechaCorta(this
					.getInfoEpr(), "CAM_EPR_FEC_ULT_MOD"));
		else
			hDatosInf.put("CAM_EPR_FEC_ULT_MOD", null);

		// Each LISTA_NCC element is cast to InfoComunicaciones and copied into an InfoEpl with the
		// value tables attached, so that getDatosEpl can look up descriptions.
		ArrayList alEpls = (ArrayList) this.getInfoEpr().get("LISTA_NCC");
		ArrayList alEpls_informe = new ArrayList();

		for (int i = 0; i < alEpls.size(); i++) {
			InfoEpl hDatosInfEpl = new InfoEpl();
			hDatosInfEpl.setInterfaceTV(sithinlet.getTablasValores());
			hDatosInfEpl.putAll(((InfoComunicaciones) alEpls.get(i)));
			HashMap hmEpl = getDatosEpl(hDatosInfEpl);

			String sFDesact = (String) hmEpl.get("CAM_EPL_FEC_DES");

			// Applies the same rule per EPL: a deactivation date hides the last-modification date.
			if (sFDesact != null && !sFDesact.equals(""))
				hmEpl.put("CAM_EPL_FEC_ULT_MOD", null);

			alEpls_informe.add(hmEpl);
		}

		// The EPL rows are nested under TXT_AGR_EPL_EST as a list of maps.
		hDatosInf.put("TXT_AGR_EPL_EST", alEpls_informe);

		lDatos.add(hDatosInf);

		return lDatos;

	}

	/**
	 * Fills the map in four groups: plain fields that default to "", coded fields turned into
	 * descriptions that also default to "", address details copied even when null, and dates in
	 * short form. An exception in any group is logged and the map is returned holding only the
	 * entries filled so far.
	 */
	private HashMap getDatosEpl(InfoEpl oInfoEpl) {

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, " getDatosEpl, oInfoEpl = " + oInfoEpl);

		HashMap mapa = new HashMap();

		try {
			Object clave = null;
			Object valor = null;

			String[] cams = new String[] { "CAM_EPR_IDE", "CAM_EPR_RAZ_SOC",
					"CAM_EPL_NOM_COM", "CAM_EPL_REG_COT", "CAM_EPL_PRO_COT",
					"CAM_EPL_NUM_SEC", "CAM_EPL_NOM_VIA_PUB",
					"CAM_EPL_NUM_VIA_PUB", "CAM_EPL_COD_POS",
					"CAM_EPL_CEN_ESP_EMP" };
			for (int i = 0; i < cams.length; i++) {
				// A value that is not a String throws ClassCastException here, which leaves a
				// partial map.
				valor = (String) oInfoEpl.get(cams[i]);
				if (valor == null)
					valor = "";
				mapa.put(cams[i], valor);
			}

			HashMap hCams = new HashMap();
			hCams.put("CAM_EPL_SIS_REF", "PROCEDEN");
			hCams.put("CAM_EPL_TIP_VIA_PUB", "TDGTPVIA");
			hCams.put("CAM_EPL_BIS_DUP", "TAGBISDU");
			hCams.put("CAM_EPL_PRO", "TCGPROVI");
			hCams.put("CAM_EPL_ISL", "TBLISLAS");
			hCams.put("CAM_EPL_MUN", "TDPMUNIC");
			hCams.put("CAM_EPL_LOC", "SLOCALTC");
			hCams.put("CAM_EPL_ENT_SIN", "SENTISTC");
			// Iteration order of the HashMap does not matter, because each key is written exactly
			// once.
			Iterator iterador = hCams.keySet().iterator();
			while (iterador.hasNext()) {
				clave = iterador.next();
				valor = hCams.get(clave);
				valor = getSoloDescripcionCampo(oInfoEpl,
						(String) clave, (String) valor);

				if (valor == null)
					valor = "";
				mapa.put(clave, valor);
			}

			cams = new String[] { "CAM_EPL_ESC", "CAM_EPL_PIS",
					"CAM_EPL_LET_NUM_PUE" };
			for (int i = 0; i < cams.length; i++) {
				valor = (String) oInfoEpl.get(cams[i]);
				mapa.put(cams[i], valor);
			}

			cams = new String[] { "CAM_EPL_FEC_INC_SEP", "CAM_EPL_FEC_DES",
					"CAM_EPL_FEC_ULT_MOD" };
			for (int i = 0; i < cams.length; i++) {
				valor = getFechaCorta(oInfoEpl, cams[i]);
				mapa.put(cams[i], valor);
			}

		} catch (Exception e) {
			if (Debug.isErrorEnabled()) {
				Debug.error(this, e);
			}
		}

		if (Debug.isMensajeEnabled())
			Debug.mensaje(this, " getDatosEpl, mapa = " + mapa);

		return mapa;
	}

	/**
	 * Returns a single header map: the flag that hides internal parts, the data origin "SEPE-e",
	 * the managing entity and the server date.
	 */
	@Override
	protected Collection getParametros() {

		Collection lista = new ArrayList();
		HashMap hParam = new HashMap();

		hParam.put(OCULTA_PROPIOS, Boolean.TRUE.toString());
		hParam.put("TXT_ORI_DAT", "SEPE-e");
		
		InterfaceTV oTV = sithinlet.getTablasValores();
		// When the system property is set, its code is followed by " - " and its ENTIGEST
		// description; when it is unset, an empty string is used.
		String entidadGestora = System.getProperty("sicas.usuario.entidadGestora");
		if (entidadGestora == null) {
			entidadGestora = "";
		}
		else {
			entidadGestora += " - " + oTV.getElemento("ENTIGEST", entidadGestora, null);
		}
		hParam.put(DelInformeEplsEprSepe.EEGG, entidadGestora);
		
		try {
			// Any failure while building the date from sithinlet.fechaServidor leaves the header
			// date empty instead of aborting the report.
			hParam.put(DelInformeEplsEprSepe.FECHA_SIS, new Fecha(sithinlet.fechaServidor).getFechaCorta());
		}
		catch (Exception e) {
			hParam.put(DelInformeEplsEprSepe.FECHA_SIS, "");
		}
		
		lista.add(hParam);

		return lista;

	}

	@Override
	protected void setContenidoComponentes() {

		// Without a Tuxedo connection the source field is set to "2", and setEstadoComponentes
		// also disables it.
		if (UtilesReglas.conexionTuxedo()) {
			sithinlet.rellena("CAM_EPR_SIS_REF", "1");
		} else {
			sithinlet.rellena("CAM_EPR_SIS_REF", "2");
		}
	}

	@Override
	protected void setEstadoComponentes() {

		if (!UtilesReglas.conexionTuxedo())
			sithinlet.desactivar("CAM_EPR_SIS_REF");

		// Moves to the next tab and shows the consult and delete buttons after the table is
		// filled.
		sithinlet.irTabSiguiente("tbd_SolapasInfoEplsEpr");
		sithinlet.mostrarComp("btn0_CONSULTAR_LLI");
		sithinlet.mostrarComp("btn0_BORRAR_LLI");
	}

	@Override
	protected String getPanel() {

		return "eprconsEplsEpr";

	}

	@Override
	protected String getInforme() {

		return "epr/EmpresarioEmpleadoresAsociadosPpal";

	}

	@Override
	protected String getProceso() {
	
		return "INFORME_EPLS_EPR";

	}

	@Override
	protected String getComando() {
	
		return "INFORME_EPLS_EPR_LLI";

	}

	@Override
	protected boolean completarFlujo(HashMap hDatos) {

		// Always returns false.
		return false;
		
	}
}
