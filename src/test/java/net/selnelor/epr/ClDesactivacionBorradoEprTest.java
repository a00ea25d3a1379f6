/*
 * Tests the deactivation and deletion screens. After identification, each screen shows either its
 * confirmation panel or a coded message. Accepting changes the stored record, which guardado reads
 * back, and discarding returns to identification with the record unchanged. The first test also
 * checks that modification offers activation for a deactivated record.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.intermediacion.clases.fecha.Fecha;
import net.selnelor.sithinlet.SiThinlet;

/** EPR.DESACTIVACION and EPR.BORRADO. */
public class ClDesactivacionBorradoEprTest extends ClientesEprBase
{
	private static String primero(SiThinlet c)
	{
		// Returns the first nine characters of the first message, the length of codes such as
		// IREPR0003, or null when there are no messages.
		return mensajes(c).isEmpty() ? null : mensajes(c).get(0).substring(0, 9);
	}

	@Test
	public void desactivacionYLuegoLaModificacionPideActivar() throws Exception
	{
		alta("12345678Z", "Desactivable SL");
		ClDesactivacionEpr c = (ClDesactivacionEpr) abre("EPR.DESACTIVACION");
		identifica(c, "12345678Z");
		assertTrue(c.existe("pnl_desactivEPR"));
		enPantalla(c::aceptarDesactivacionEpr);
		assertTrue(c.existe("pnl_consEPR"));
		assertTrue(visible(c, "CAM_EPR_FEC_DES"));
		// The deactivation date shown is today's date in short form.
		assertEquals(new Fecha().getFechaCorta(), c.recupera("CAM_EPR_FEC_DES"));

		ClModificacionEpr mod = (ClModificacionEpr) abre("EPR.MODIFICACION");
		identifica(mod, "12345678Z");
		assertTrue(mod.existe("pnl_activEPR"));
		enPantalla(mod::descartarActivacionEpr);
		assertTrue(mod.existe("pnl_consEPR"));
		assertTrue(aviso(mod).startsWith("IREPR0007"));

		// The record is still deactivated because activation was discarded, so identifying it
		// again for deactivation gives IREPR0003.
		enPantalla(c::aceptarConsultaEpr);
		identifica(c, "12345678Z");
		assertEquals("IREPR0003", primero(c));
	}

	@Test
	public void desactivacionQueNoSeOfrece() throws Exception
	{
		ClDesactivacionEpr c = (ClDesactivacionEpr) abre("EPR.DESACTIVACION");
		// B07000052 is not stored by this test. It still reaches the consultation panel, with
		// IREPR0004 and no action combo.
		identifica(c, "B07000052");
		assertTrue(c.existe("pnl_consEPR"));
		assertEquals("IREPR0004", primero(c));
		assertFalse(visible(c, "cbl0_CAM_CNV_ACCION"));

		enPantalla(c::aceptarConsultaEpr);
		// Ids starting with "+" and the PT id below are refused with their own codes, without
		// reaching confirmation.
		alta("+IT", "Eures Roma");
		identifica(c, "+IT");
		assertEquals("EREPR0043", primero(c));

		identifica(c, "PT501234567");
		assertEquals("EREPR0001", primero(c));

		alta("22222222J", "Se Queda SL");
		identifica(c, "22222222J");
		// Discarding returns to identification, and the record stays active.
		enPantalla(c::descartarDesactivacionEpr);
		assertTrue(c.existe("pnl_idenEPR"));
		assertTrue(guardado("22222222J").getActivada());
	}

	@Test
	public void borrado() throws Exception
	{
		alta("11111111H", "Borrable SL");
		ClBorradoEpr c = (ClBorradoEpr) abre("EPR.BORRADO");
		identifica(c, "11111111H");
		assertTrue(c.existe("pnl_borradoEPR"));
		enPantalla(c::aceptarBorradoEpr);
		assertTrue(c.existe("pnl_idenEPR"));
		assertTrue(aviso(c).startsWith("IREPR0008"));
		// After deletion the record no longer exists, so identifying it again gives IREPR0005.
		assertFalse(guardado("11111111H").getExiste());

		identifica(c, "11111111H");
		assertEquals("IREPR0005", primero(c));
		identifica(c, "B07000060");
		assertEquals("IREPR0003", primero(c));

		alta("33333333P", "Se Queda SL");
		identifica(c, "33333333P");
		enPantalla(c::descartarBorradoEpr);
		assertTrue(c.existe("pnl_idenEPR"));
		assertTrue(guardado("33333333P").getExiste());
	}
}
