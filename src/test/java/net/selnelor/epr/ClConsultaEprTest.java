/*
 * Tests the consultation screen. consulta opens it, asserts that it starts on the identification
 * panel, and submits an id. The tests then check the resulting panel and messages for a stored id,
 * an id the server lacks, an empty id, and a badly formed id.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** EPR.CONSULTA: identification, then the consultation of the stored EPR. */
public class ClConsultaEprTest extends ClientesEprBase
{
	private ClConsultaEpr consulta(String id) throws Exception
	{
		ClConsultaEpr cliente = (ClConsultaEpr) abre("EPR.CONSULTA");
		assertTrue(cliente.existe("pnl_idenEPR"));
		identifica(cliente, id);
		return cliente;
	}

	@Test
	public void unEprGuardadoSeConsultaYAceptarVuelveALaIdentificacion() throws Exception
	{
		alta("12345678Z", "Col·locacions Palma SL");
		ClConsultaEpr cliente = consulta("12345678Z");
		assertTrue(cliente.existe("pnl_consEPR"));
		assertEquals("Col·locacions Palma SL", cliente.recupera("CAM_EPR_RAZ_SOC"));
		assertEquals("07", cliente.recupera("CAM_EPR_PRO"));
		// The record here was never deactivated, so the deactivation-date field stays hidden.
		assertFalse(visible(cliente, "CAM_EPR_FEC_DES"));
		assertNull(aviso(cliente));

		// Accepting the consultation returns the screen to identification, ready for another id.
		enPantalla(cliente::aceptarConsultaEpr);
		assertTrue(cliente.existe("pnl_idenEPR"));
	}

	@Test
	public void unIdQueElServidorNoTieneDaEREPR0015() throws Exception
	{
		ClConsultaEpr cliente = consulta("87654321X");
		assertTrue(cliente.existe("pnl_idenEPR"));
		assertEquals("[EREPR0015 - El EPR no existe]", mensajes(cliente).toString());
		assertTrue(visible(cliente, "bt_error"));
	}

	@Test
	public void sinIdSoloSaleElAvisoDeCamposObligatoriosYNoSeEnviaNada() throws Exception
	{
		// Points the client at a port where no server is expected, so any request would fail. The
		// test passes only if the empty id is rejected on the client without sending anything, and
		// finally restores the shared test server's address.
		System.setProperty("sicas.servidor", "http://localhost:1/");
		try
		{
			ClConsultaEpr cliente = consulta("");
			assertEquals("Faltan datos obligatorios:\n - Identificador", aviso(cliente));
			assertTrue(mensajes(cliente).isEmpty());
		}
		finally
		{
			System.setProperty("sicas.servidor", "http://localhost:" + servidor.getPuerto() + "/");
		}
	}

	@Test
	public void unNifConLaLetraMalDaSuCodigo() throws Exception
	{
		// The digits are the same as the stored id used above, but the final letter differs, and
		// the rejection code starts with EREPR0002.
		ClConsultaEpr cliente = consulta("12345678A");
		assertTrue(cliente.existe("pnl_idenEPR"));
		assertTrue(mensajes(cliente).get(0).startsWith("EREPR0002"));
		assertTrue(visible(cliente, "bt_error"));
	}
}
