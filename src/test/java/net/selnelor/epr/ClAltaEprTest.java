/*
 * Exercises the EPR registration screens through the ClientesEprBase helpers. Each test opens a
 * process, identifies an EPR and lands on pnl_altaEPR. It then fills fields and accepts, and
 * checks which panel follows and what guardado finds stored. Some tests set the JVM-wide
 * properties sicas.usuario.idioma and sicas.usuario.accesos, which remain set after those tests
 * finish.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.obj.InfoEpr;
import net.selnelor.sithinlet.SiThinlet;

/** EPR.ALTA, EPR.ALTA_RESTRICTIVA_EPR and EPR.ALTA_EPR_EURES, with the duplicates and row dialogs. */
public class ClAltaEprTest extends ClientesEprBase
{
	/**
	 * Only for identifiers that lead to the registration panel; the assertion fails otherwise.
	 */
	private static ClEpr formulario(String proceso, String id) throws Exception
	{
		ClEpr cliente = (ClEpr) abre(proceso);
		identifica(cliente, id);
		assertTrue(cliente.existe("pnl_altaEPR"));
		return cliente;
	}

	/**
	 * No street number is filled, so the expected address text has no number part.
	 */
	private static void anadeCentro(ClEpr c, String nombre) throws Exception
	{
		enPantalla(() -> {
			c.insertarInfoTablaEpr("dlgcentreb", "btn_dlg_centreb_alta");
			c.rellena("CAM_CEN_TRE_NOM", nombre);
			c.rellena("CAM_CEN_TRE_EG_REL", "07");
			c.rellena("CAM_CEN_TRE_TIP_VIA", "AV");
			c.rellena("CAM_CEN_TRE_NOM_VIA", "Argentina");
			c.rellena("CAM_CEN_TRE_COD_POS", "07011");
			c.rellena("CAM_CEN_TRE_MUN", "07040");
			c.opTablaEpr("dlgcentreb", "AGR_AGN_CEN_TRE", "alta");
		});
	}

	@Test
	public void altaConUnCentroDeTrabajoYLuegoSuConsulta() throws Exception
	{
		// The language set before opening is the one the communication-language field must start
		// with.
		System.setProperty("sicas.usuario.idioma", "CA");
		ClEpr c = formulario("EPR.ALTA", "11111111H");
		// 11111111H is a valid NIF: 11111111 mod 23 is 18, and position 18 of the NIF letter table
		// is H.
		assertEquals("11111111H", c.recupera("CAM_EPR_IDE"));
		assertEquals("CA", c.recupera("CAM_EPR_IDI_COM"));
		rellenaObligatorios(c, "Ocupació Llevant SL");
		enPantalla(() -> c.rellena("CAM_EPR_TEL", "971111111"));
		anadeCentro(c, "Oficina Palma");

		enPantalla(c::aceptarAltaEpr);
		assertTrue(c.existe("pnl_consEPR"));
		List centros = (List) c.recupera("AGR_AGN_CEN_TRE");
		assertEquals(1, centros.size());
		assertEquals("1007", ((Map) centros.get(0)).get("CAM_CEN_TRE_EG_REL_ID"));
		assertEquals("Avenida Argentina, 07011 Palma", ((Map) centros.get(0)).get("CAM_CEN_TRE_ADRECA"));
		InfoEpr guardado = guardado("11111111H");
		assertTrue(guardado.getActivada());
		assertEquals("PROCEDENCIA_CCAA", guardado.getProcedencia());
	}

	@Test
	public void altaRestrictivaConElIdiomaDelUsuarioFijo() throws Exception
	{
		System.setProperty("sicas.usuario.idioma", "EN");
		// 44444444 mod 23 is 3, giving A, so this NIF is valid.
		ClEpr c = formulario("EPR.ALTA_RESTRICTIVA_EPR", "44444444A");
		assertEquals("EN", c.recupera("CAM_EPR_IDI_COM"));
		// The restrictive form fixes the language to the user's and disables the field.
		assertFalse(c.getBoolean(c.find("CAM_EPR_IDI_COM"), "enabled"));
		rellenaObligatorios(c, "Restrictiva SL");
		enPantalla(() -> c.rellena("CAM_EPR_TEL", "971444444"));
		enPantalla(c::aceptarAltaEpr);
		assertTrue(c.existe("pnl_consEPR"));
		assertEquals("EN", guardado("44444444A").get("CAM_EPR_IDI_COM"));
	}

	@Test
	public void altaEuresSinPestanaDeAgenciaNiTelefono() throws Exception
	{
		// The EURES form asks for the origin country instead of an identifier; FR becomes "+FR".
		ClAltaEprEures c = (ClAltaEprEures) abre("EPR.ALTA_EPR_EURES");
		enPantalla(() -> {
			c.rellena("CAM_EPR_EUR_PAI_ORI", "FR");
			c.aceptarIdenEpr();
		});
		assertEquals("+FR", c.recupera("CAM_EPR_IDE"));
		assertFalse(c.getBoolean(c.find("tab_AGN_COL"), "enabled"));
		// The first accept must fail, with the required fields empty, and stay on the registration
		// panel.
		enPantalla(c::aceptarAltaEpr);
		assertTrue(aviso(c).startsWith("Faltan datos obligatorios:"));
		assertTrue(c.existe("pnl_altaEPR"));
		rellenaObligatorios(c, "Agence Lyon");
		enPantalla(c::aceptarAltaEpr);
		assertTrue(c.existe("pnl_consEPR"));
		// The stored identifier is padded to eight characters, three plus five spaces, yet the
		// lookup with "+FR" still finds it.
		assertEquals("+FR     ", guardado("+FR").get("CAM_EPR_IDE"));
	}

	/** The registration form of idNuevo, accepted with the business name of a stored EPR. */
	private static ClEpr conDuplicado(String idGuardado, String idNuevo, String razonSocial, String razonTecleada)
			throws Exception
	{
		// The EPR is stored first so that accepting the new one has a match to report as a
		// duplicate.
		alta(idGuardado, razonSocial);
		ClEpr c = formulario("EPR.ALTA", idNuevo);
		rellenaObligatorios(c, razonTecleada);
		enPantalla(() -> c.rellena("CAM_EPR_TEL", "971333333"));
		enPantalla(c::aceptarAltaEpr);
		return c;
	}

	@Test
	public void losDuplicadosSePuedenCerrarODescartar() throws Exception
	{
		// Both NIFs are valid (remainders 13 and 8 give J and P). The typed name differs by a
		// leading space, a double space and letter case, yet still matches.
		ClEpr c = conDuplicado("22222222J", "33333333P", "Feina Balear SL", " feina  balear sl");
		List duplicados = (List) c.recupera("AGR_EPR_DAT_DUP");
		assertEquals("22222222J", ((Map) duplicados.get(0)).get("CAM_EPR_IDE"));
		// Closing the duplicates dialog returns to the form without saving; accepting again and
		// discarding saves it.
		enPantalla(c::opDuplicidadesCerrarEpr);
		assertFalse(c.existe("dlgdup"));
		assertTrue(c.existe("pnl_altaEPR"));
		assertFalse(guardado("33333333P").getExiste());

		enPantalla(c::aceptarAltaEpr);
		enPantalla(c::opDuplicidadesDescartarEpr);
		assertTrue(c.existe("pnl_consEPR"));
		assertTrue(guardado("33333333P").getExiste());
	}

	@Test
	public void elDuplicadoSeleccionadoSeAbreEnModificacion() throws Exception
	{
		// Remainders 21 and 16 give K and Q, so both NIFs pass the letter check.
		ClEpr c = conDuplicado("55555555K", "66666666Q", "Repetida SL", "Repetida SL");
		enPantalla(c::opDuplicidadesModificarEpr);
		// Without a selected row, modifying only warns and stays put.
		assertEquals("Seleccione una fila de la tabla", aviso(c));
		seleccionaFila(c, "AGR_EPR_DAT_DUP", 0);
		enPantalla(c::opDuplicidadesModificarEpr);
		assertTrue(c.existe("pnl_modEPR"));
		assertEquals("55555555K", c.recupera("CAM_EPR_IDE"));
	}

	@Test
	public void limpiarDejaElFormularioComoAlAbrirlo() throws Exception
	{
		// The EN language must survive clearing in every form type.
		System.setProperty("sicas.usuario.idioma", "EN");
		ClEpr restrictiva = formulario("EPR.ALTA_RESTRICTIVA_EPR", "88888888Y");
		enPantalla(restrictiva::limpiarAltaEpr);
		assertEquals("EN", restrictiva.recupera("CAM_EPR_IDI_COM"));
		assertFalse(restrictiva.getBoolean(restrictiva.find("CAM_EPR_IDI_COM"), "enabled"));

		// 99999999 mod 23 is 1, giving R.
		ClEpr alta = formulario("EPR.ALTA", "99999999R");
		enPantalla(alta::limpiarAltaEpr);
		assertEquals("EN", alta.recupera("CAM_EPR_IDI_COM"));
		assertFalse(visible(alta, "pnl0_CAM_EPR_FOR_JUR"));

		ClAltaEprEures eures = (ClAltaEprEures) abre("EPR.ALTA_EPR_EURES");
		enPantalla(() -> {
			eures.rellena("CAM_EPR_EUR_PAI_ORI", "IT");
			eures.aceptarIdenEpr();
			eures.limpiarAltaEpr();
		});
		// After the clear the agency tab stays disabled, and accepting succeeds without choosing
		// the country again.
		assertFalse(eures.getBoolean(eures.find("tab_AGN_COL"), "enabled"));
		rellenaObligatorios(eures, "Agenzia Roma");
		enPantalla(eures::aceptarAltaEpr);
		assertTrue(eures.existe("pnl_consEPR"));
	}

	@Test
	public void laCasillaDeAgenciaBloqueaLosCentrosDeTrabajo() throws Exception
	{
		ClEpr c = formulario("EPR.ALTA", "10000002Q");
		// The widget is fetched once, as the first item of the panel's second child, so both
		// assertions check the same component.
		Object anadir = c.getItem(c.getItem(c.find("pnl0_AGN_COL"), 1), 0);
		enPantalla(() -> {
			// N must disable the widget and S enable it again.
			c.rellena("CAM_EPR_AGN_COL", "N");
			c.checkAgencias("CAM_EPR_AGN_COL", "pnl0_AGN_COL");
		});
		assertFalse(c.getBoolean(anadir, "enabled"));
		enPantalla(() -> {
			c.rellena("CAM_EPR_AGN_COL", "S");
			c.checkAgencias("CAM_EPR_AGN_COL", "pnl0_AGN_COL");
		});
		assertTrue(c.getBoolean(anadir, "enabled"));
	}

	@Test
	public void faltaUnObligatorioYNoSeGuarda() throws Exception
	{
		ClEpr c = formulario("EPR.ALTA", "77777777B");
		rellenaObligatorios(c, "Sin Telefono SL");
		enPantalla(c::aceptarAltaEpr);
		// Every field except the phone is filled, so the message has the header line and one " - "
		// entry.
		assertEquals("Faltan datos obligatorios:\n - Teléfono", aviso(c));
		assertTrue(c.existe("pnl_altaEPR"));
		assertFalse(guardado("77777777B").getExiste());
	}

	@Test
	public void identificacionesQueNoLlevanAlFormulario() throws Exception
	{
		ClEpr c = (ClEpr) abre("EPR.ALTA");
		// 12345678 mod 23 is 14, giving Z, so the A fails the NIF letter check with EREPR0002.
		identifica(c, "12345678A");
		assertTrue(mensajes(c).get(0).startsWith("EREPR0002"));

		identifica(c, "+FR");
		assertTrue(mensajes(c).get(0).startsWith("EREPR0043"));

		// This value fits none of the NIF, NIE or CIF forms, so it gets EREPR0001 and stays on the
		// identification panel.
		identifica(c, "PT501234567");
		assertTrue(mensajes(c).get(0).startsWith("EREPR0001"));
		assertTrue(c.existe("pnl_idenEPR"));

		// An identifier already stored leads to the modification panel instead of registration.
		alta("10000001S", "Ya Registrada SL");
		identifica(c, "10000001S");
		assertTrue(c.existe("pnl_modEPR"));

		// With only consulting access, the valid NIF 87654321X (remainder 10, X) is refused with
		// two messages, in this order.
		System.setProperty("sicas.usuario.accesos", "EPR.CONSULTA");
		SiThinlet sinPermiso = abre("EPR.ALTA");
		identifica(sinPermiso, "87654321X");
		assertEquals("EREPR0015", mensajes(sinPermiso).get(0).substring(0, 9));
		assertEquals("ERADM0289", mensajes(sinPermiso).get(1).substring(0, 9));
		assertTrue(sinPermiso.existe("pnl_idenEPR"));
	}

	@Test
	public void dialogosDeFilasDeCentrosYAmbitos() throws Exception
	{
		// A valid CIF: digits 1,3,5,7 doubled and digit-summed give 2+6+1+5, plus 2+4+6, totalling
		// 26. The control is (10-6)%10 = 4, matching the final 4.
		ClEpr c = formulario("EPR.ALTA", "B12345674");
		enPantalla(() -> c.insertarInfoTablaEpr("dlgcentreb", "btn_dlg_centreb_alta"));
		// Accepting an empty centre dialog warns and leaves the dialog open.
		enPantalla(() -> c.opTablaEpr("dlgcentreb", "AGR_AGN_CEN_TRE", "alta"));
		assertTrue(aviso(c).startsWith("Faltan datos obligatorios:\n - Nombre del centro"));
		assertTrue(c.existe("dlgcentreb"));
		enPantalla(() -> c.cierraDialogoEpr("dlgcentreb"));

		anadeCentro(c, "Primero");
		anadeCentro(c, "Segundo");
		// Row 0 is selected first, so the modify dialog loads the first centre.
		seleccionaFila(c, "AGR_AGN_CEN_TRE", 0);
		enPantalla(() -> {
			c.modificarInfoTablaEpr("AGR_AGN_CEN_TRE", "dlgcentreb", "btn_dlg_centreb_mod");
			c.rellena("CAM_CEN_TRE_NOM", "Primero cambiado");
			c.opTablaEpr("dlgcentreb", "AGR_AGN_CEN_TRE", "modificacion");
		});
		List centros = (List) c.recupera("AGR_AGN_CEN_TRE");
		// Modification replaces the row in place and keeps the list order.
		assertEquals("[Primero cambiado, Segundo]", "[" + ((Map) centros.get(0)).get("CAM_CEN_TRE_NOM") + ", "
				+ ((Map) centros.get(1)).get("CAM_CEN_TRE_NOM") + "]");

		seleccionaFila(c, "AGR_AGN_CEN_TRE", 1);
		// The delete view shows the row read-only: panel disabled, delete button visible, modify
		// button hidden, and a "Baja" title.
		enPantalla(() -> c.verEliminarCentreTreball("AGR_AGN_CEN_TRE", "dlgcentreb", "pnl_dlg_centreb",
				"btn_dlg_centreb_alta", "btn_dlg_centreb_mod", "btn_dlg_centreb_borrar"));
		assertEquals("Segundo", c.recupera("CAM_CEN_TRE_NOM"));
		assertFalse(c.getBoolean(c.find("pnl_dlg_centreb"), "enabled"));
		assertTrue(visible(c, "btn_dlg_centreb_borrar") && !visible(c, "btn_dlg_centreb_mod"));
		assertEquals("Centro de trabajo - Baja", c.getString(c.find("dlgcentreb"), "text"));
		// Deleting closes the dialog and leaves a single row.
		enPantalla(() -> c.eliminarCentreTreball("AGR_AGN_CEN_TRE", "dlgcentreb"));
		assertNull(c.find("dlgcentreb"));
		assertEquals(1, ((List) c.recupera("AGR_AGN_CEN_TRE")).size());

		enPantalla(() -> {
			// Marking the EPR as ETT must show its panel and let activity areas be added; the
			// table cell then shows the area's text rather than the code 1.
			c.rellena("CAM_EPR_ETT", "S");
			c.condicionaCamposEpr("CAM_EPR_ETT");
			c.insertarInfoTablaEpr("dlgambact", "btn_dlg_ambact_alta");
			c.rellena("CAM_EPR_AMB_ACT", "1");
			c.rellena("CAM_EPR_FEC_INI_AUT", "01/01/2026");
			c.opTablaEpr("dlgambact", "AGR_EPR_AUT_REA_CON_CES", "alta");
		});
		assertTrue(visible(c, "pnl0_CAM_EPR_ETT"));
		assertEquals("Autonómico", c.getString(c.getItem(c.getItem(c.find("AGR_EPR_AUT_REA_CON_CES"), 0), 0), "text"));
	}
}
