/*
 * Tests modification, activation and change of id through their screens, and a redirect that opens
 * modification from another client. After identification, the tests check which panel appears, the
 * coded messages, and what guardado reads back from the server. codigos reduces the message list
 * to a bracketed list of nine-character codes for short assertions. Several ids that are never
 * stored by alta here get the answers the assertions show from the test server.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.obj.InfoEpr;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/** EPR.MODIFICACION with activation, and EPR.CAMBIO_ID. */
public class ClModificacionEprTest extends ClientesEprBase
{
	@Test
	public void modificaLaRazonSocialLimpiarYCancelar() throws Exception
	{
		alta("B07000011", "Antiga SL");
		ClModificacionEpr c = (ClModificacionEpr) abre("EPR.MODIFICACION");
		identifica(c, "B07000011");
		assertTrue(c.existe("pnl_modEPR"));
		enPantalla(() -> {
			c.rellena("CAM_EPR_RAZ_SOC", "Borrador SL");
			// Clearing brings back the values last loaded, not blank fields.
			c.limpiarModificacionEpr();
		});
		assertEquals("Antiga SL", c.recupera("CAM_EPR_RAZ_SOC"));
		enPantalla(() -> {
			c.rellena("CAM_EPR_RAZ_SOC", "");
			c.rellena("CAM_EPR_TEL", "971999999");
			// With a required field missing, the modification panel stays open and keeps the other
			// values typed in.
			c.aceptarModificacionEpr();
		});
		assertTrue(aviso(c).startsWith("Faltan datos obligatorios:"));
		assertTrue(c.existe("pnl_modEPR"));
		assertEquals("971999999", c.recupera("CAM_EPR_TEL"));

		enPantalla(() -> {
			c.rellena("CAM_EPR_RAZ_SOC", "Nova SL");
			c.aceptarModificacionEpr();
		});
		assertTrue(c.existe("pnl_consEPR"));
		assertEquals("Nova SL", c.recupera("CAM_EPR_RAZ_SOC"));
		// The new business name is both shown and stored.
		assertEquals("Nova SL", guardado("B07000011").get("CAM_EPR_RAZ_SOC"));

		// ultimo returns the screen that was just opened, typed so it can be cast.
		identifica((SiThinlet) abre("EPR.MODIFICACION"), "B07000011");
		ClModificacionEpr otro = (ClModificacionEpr) ultimo();
		enPantalla(otro::cancelarModificacionEpr);
		assertTrue(otro.existe("pnl_idenEPR"));

		System.setProperty("sicas.usuario.accesos", "EPR.ALTA");
		SiThinlet sinPermiso = abre("EPR.MODIFICACION");
		identifica(sinPermiso, "B07000011");
		// With access only to EPR.ALTA, identification returns two codes.
		assertEquals("[EREPR0014, ERADM0289]", codigos(sinPermiso));
	}

	private static String codigos(SiThinlet c)
	{
		StringBuilder codigos = new StringBuilder();
		for (String linea : mensajes(c))
			codigos.append(codigos.length() == 0 ? "" : ", ").append(linea, 0, 9);
		return "[" + codigos + "]";
	}

	@Test
	public void unEprNoActivadoDelSepeSeActivaYPasaAModificacion() throws Exception
	{
		ClModificacionEpr c = (ClModificacionEpr) abre("EPR.MODIFICACION");
		// B07000060 opens on the activation panel. Accepting it activates the record, moves to
		// modification, and stores PROCEDENCIA_CCAA as its origin.
		identifica(c, "B07000060");
		assertTrue(c.existe("pnl_activEPR"));
		enPantalla(c::aceptarActivacionEpr);
		assertTrue(c.existe("pnl_modEPR"));
		assertTrue(aviso(c).startsWith("IREPR0006"));
		InfoEpr activado = guardado("B07000060");
		assertTrue(activado.getActivada());
		assertEquals("PROCEDENCIA_CCAA", activado.getProcedencia());
	}

	@Test
	public void codigosDeRetornoDelRegistroEstatal() throws Exception
	{
		ClAltaEpr alta = (ClAltaEpr) abre("EPR.ALTA");
		identifica(alta, "B07000037");
		// For this id the screen shows activation with the business name filled in. Discarding
		// goes to consultation with EREPR0034.
		assertTrue(alta.existe("pnl_activEPR"));
		assertEquals("Ocupació Estatal SL", alta.recupera("CAM_EPR_RAZ_SOC"));
		enPantalla(alta::descartarActivacionEpr);
		assertTrue(alta.existe("pnl_consEPR"));
		assertTrue(aviso(alta).startsWith("EREPR0034"));

		SiThinlet baja = abre("EPR.MODIFICACION");
		identifica(baja, "B07000045");
		assertTrue(baja.existe("pnl_idenEPR"));
		assertEquals("[IREPR0013]", codigos(baja));

		SiThinlet activadoSepe = abre("EPR.MODIFICACION");
		identifica(activadoSepe, "B07000052");
		assertTrue(activadoSepe.existe("pnl_activEPR"));
		// For B07000052, activation shows no accept button, and change of id shows neither the
		// clear nor the accept button.
		assertFalse(visible(activadoSepe, "btn_aceptar"));

		SiThinlet cambioSepe = abre("EPR.CAMBIO_ID");
		identifica(cambioSepe, "B07000052");
		assertTrue(cambioSepe.existe("pnl_modEPR"));
		assertFalse(visible(cambioSepe, "btn_limpiar") || visible(cambioSepe, "btn_aceptar"));
	}

	@Test
	public void cambioDeIdentificador() throws Exception
	{
		alta("B07000086", "Canvi SL");
		ClCambioIdEpr c = (ClCambioIdEpr) abre("EPR.CAMBIO_ID");
		identifica(c, "B07000086");
		assertTrue(c.existe("CAM_EPR_IDE_NUE"));
		// With no new id, the missing-data notice appears and the new-id field stays on screen.
		enPantalla(c::aceptarModificacionEpr);
		assertTrue(aviso(c).startsWith("Faltan datos obligatorios:"));
		assertTrue(c.existe("CAM_EPR_IDE_NUE"));
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE_NUE", "G07000078");
			c.aceptarModificacionEpr();
		});
		assertTrue(c.existe("pnl_consEPR"));
		assertTrue(aviso(c).startsWith("IREPR0009"));
		assertTrue(visible(c, "pnl0_DAT_CAM_IDE"));
		// The old id is shown in the change data, and the record is now stored under the new id.
		assertEquals("B07000086", c.recupera("CAM_EPR_IDE_ANT"));
		assertEquals("Canvi SL", guardado("G07000078").get("CAM_EPR_RAZ_SOC"));

		enPantalla(c::aceptarConsultaEpr);
		identifica(c, "B07000086");
		// Identifying by the old id finds the record under its new id, with IREPR0012, and the
		// change data stays visible even after clearing.
		assertEquals("G07000078", c.recupera("CAM_EPR_IDE"));
		assertEquals("[IREPR0012]", codigos(c));
		enPantalla(c::limpiarModificacionEpr);
		assertTrue(visible(c, "pnl0_DAT_CAM_IDE"));

		alta("B07000029", "Ocupat SL");
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE_NUE", "B07000029");
			c.aceptarModificacionEpr();
		});
		// Changing to an id that is already stored gives EREPR0016, and both records are left as
		// they were.
		assertEquals("[EREPR0016]", codigos(c));
		assertEquals("Canvi SL", guardado("G07000078").get("CAM_EPR_RAZ_SOC"));
		assertEquals("Ocupat SL", guardado("B07000029").get("CAM_EPR_RAZ_SOC"));

		enPantalla(c::cancelarModificacionEpr);
		alta("+DE", "Eures Berlin");
		identifica(c, "+DE");
		assertEquals("[EREPR0043]", codigos(c));
		identifica(c, "87654321X");
		assertEquals("[IREPR0005]", codigos(c));
	}

	@Test
	public void laRedireccionAbreLaModificacionDelEprQueLleva() throws Exception
	{
		alta("A58000001", "Redirigida SA");
		InfoEpr epr = new InfoEpr();
		epr.put("CAM_EPR_IDE", "A58000001");
		// The EXISTE_EPR request's result is passed to abrirClienteA as if another client sent it.
		// The window that opens goes straight to modification of the record carried in it.
		InfoProceso ip = peticion("MODIFICACION", "EXISTE_EPR", "infoEpr", epr);
		SiThinlet origen = abre("EPR.CONSULTA");
		enPantalla(() -> origen.abrirClienteA("EPR", "MODIFICACION", ip, false));
		SiThinlet c = ultimo();
		assertTrue(c instanceof ClModificacionEpr);
		assertTrue(c.existe("pnl_modEPR"));
		assertEquals("Redirigida SA", c.recupera("CAM_EPR_RAZ_SOC"));
	}
}
