/*
 * Tests the change-of-id history screen, with paging, sorting and date range, and the screen
 * showing a record's data on a date. cambiaId sends the same server request as the change screen,
 * so many id changes can be set up without driving a screen. dia builds dates relative to today in
 * dd/MM/yyyy, so results don't depend on the day the tests run.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import net.obj.InfoEpr;
import net.selnelor.sithinlet.SiThinlet;

/** EPR.CONSULTA_CANVIS_ID_EPR and EPR.EPR_IEP_ACTUAL_EN_DATA. */
public class ClConsultasHistoricasEprTest extends ClientesEprBase
{
	private static final String TABLA = "TAULA_CONSULTA_CANVIS_ID_EPR";

	/**
	 * For example, dia(-1) gives yesterday and dia(0) gives today, in the format the date fields
	 * take.
	 */
	private static String dia(int masDias)
	{
		return LocalDate.now().plusDays(masDias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/** Changes the id with the same request that the change-of-id screen sends. */
	private static void cambiaId(String anterior, String nuevo)
	{
		// guardado reads the stored record. The id change fails the test if the server returns any
		// error message.
		InfoEpr epr = guardado(anterior);
		epr.put("CAM_EPR_IDE_NUE", nuevo);
		assertTrue(peticion("CAMBIO_ID", "MODIFICACION_EPR", "infoEpr", epr).getMapaMsgErrores().isEmpty());
	}

	private static String celda(SiThinlet c, int fila, int columna)
	{
		// Reads the text shown in a cell from the table's row and cell components, so it reflects
		// the current page and sort order.
		return c.getString(c.getItem(c.getItem(c.find(TABLA), fila), columna), "text");
	}

	@Test
	public void historialDeCambiosPorPaginasYOrdenado() throws Exception
	{
		alta("20000001Y", "Canviant SL");
		// Eleven swaps alternate between the two ids. Even steps go from 20000001Y to 20000002F
		// and odd steps go back, so the record ends under 20000002F with eleven log entries.
		for (int i = 0; i < 11; i++)
			cambiaId(i % 2 == 0 ? "20000001Y" : "20000002F", i % 2 == 0 ? "20000002F" : "20000001Y");

		ClConsultaCanvisIdEpr c = (ClConsultaCanvisIdEpr) abre("EPR.CONSULTA_CANVIS_ID_EPR");
		enPantalla(() -> {
			c.rellena("CAM_DATA_INI", dia(-1));
			// Only the start date is filled in. The screen sets the end date to today, as the next
			// assert checks.
			c.aceptarConsHist();
		});
		assertTrue(c.existe("pnl_consCanvisIdEPR"));
		assertEquals(dia(0), c.recupera("CAM_DATA_FI"));
		// Eleven entries at ten per page give two pages: ten rows on page 1 and one row on page 2.
		assertEquals(10, c.getCount(c.find(TABLA)));
		assertEquals("Página 1 de 2", c.getString(c.find("lbl_pag"), "text"));
		enPantalla(() -> c.paginaSiguiente(TABLA));
		assertEquals(1, c.getCount(c.find(TABLA)));
		enPantalla(() -> c.paginaAnterior(TABLA));
		assertEquals(10, c.getCount(c.find(TABLA)));

		enPantalla(() -> {
			c.rellena("cmb_" + TABLA, "CAM_EPR_IDE_NUE");
			c.rellena("chk_" + TABLA, "desc");
			c.ordenarTabla(TABLA);
		});
		// Column 2 holds the new id. Descending puts 20000002F first, and ascending puts 20000001Y
		// first.
		assertEquals("20000002F", celda(c, 0, 2));
		enPantalla(() -> {
			c.rellena("chk_" + TABLA, "asc");
			c.ordenarTabla(TABLA);
		});
		assertEquals("20000001Y", celda(c, 0, 2));

		enPantalla(() -> {
			c.limpiarConsHistEpr();
			c.rellena("CAM_DATA_INI", "01/01/2020");
			c.rellena("CAM_DATA_FI", dia(-1));
			c.aceptarConsHist();
		});
		// A range ending yesterday leaves out every change made today, so the table is empty.
		assertEquals(0, c.getCount(c.find(TABLA)));
	}

	@Test
	public void datosDeUnEprEnUnaFecha() throws Exception
	{
		alta("20000003P", "Datada SL");
		ClIepActualDataEpr c = (ClIepActualDataEpr) abre("EPR.EPR_IEP_ACTUAL_EN_DATA");
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "20000003P");
			c.rellena("CAM_FEC_CONS", dia(0));
			c.aceptarConsData();
		});
		assertTrue(c.existe("pnl_consDataEPR"));
		assertEquals("20000003P", c.recupera("CAM_EPR_IDE_CONS"));
		assertEquals(dia(0), c.recupera("CAM_FEC_CONS"));
		assertEquals("Datada SL", c.recupera("CAM_EPR_RAZ_SOC"));
		// The CAM_EPR_CAF value starts with today's date, the day the record was stored.
		assertTrue(((String) c.recupera("CAM_EPR_CAF")).startsWith(dia(0)));

		enPantalla(() -> {
			c.limpiarConsDataEpr();
			c.rellena("CAM_EPR_IDE", "20000003P");
			c.rellena("CAM_FEC_CONS", dia(-1));
			c.aceptarConsData();
		});
		// A query for yesterday, before the record existed, gives EREPR0015.
		assertTrue(mensajes(c).get(0).startsWith("EREPR0015"));

		enPantalla(() -> {
			c.limpiarConsDataEpr();
			c.aceptarConsData();
		});
		// With both fields empty, the notice lists both missing fields, one per line.
		assertEquals("Faltan datos obligatorios:\n - Identificador\n - Fecha de la consulta", aviso(c));
	}
}
