/*
 * Tests the two report screens, which write their output as text files into the temporary folder
 * set before each test. The sicas.tuxedo property is cleared after each test. informe requires
 * exactly one file, whose name starts with the given prefix, and returns its UTF-8 text. In the
 * last test sicas.tuxedo is on, so the employers request is queued as SEPE-e queries in the
 * INFO_CONS table instead of being written. fila and estado find a queued query by its number and
 * read its status.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.obj.InfoEpr;

/** EPR.INFORME_POR_ID and EPR.INFORME_EPLS_EPR, with the list of SEPE-e queries. */
public class ClInformesEprTest extends ClientesEprBase
{
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Before
	public void carpetaDeInformes()
	{
		// Sending reports to the per-test folder means each test's file count starts at zero.
		System.setProperty("sicas.informes.dir", carpeta.getRoot().getPath());
	}

	@After
	public void sinTuxedo()
	{
		System.clearProperty("sicas.tuxedo");
	}

	/** The text of the only report saved, which starts with its name. */
	private String informe(String nombre) throws Exception
	{
		File[] informes = carpeta.getRoot().listFiles();
		assertEquals(1, informes.length);
		assertTrue(informes[0].getName().startsWith(nombre));
		return Files.readString(informes[0].toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void informePorIdentificador() throws Exception
	{
		alta("12345678Z", "Informe SL");
		ClInformePorIdEpr c = (ClInformePorIdEpr) abre("EPR.INFORME_POR_ID");
		// On this screen the reference-system field is fixed at 2 and disabled.
		assertEquals("2", c.recupera("CAM_EPR_SIS_REF"));
		assertFalse(c.getBoolean(c.find("CAM_EPR_SIS_REF"), "enabled"));

		enPantalla(c::aceptarConsultaPorIdEpr);
		assertEquals("Faltan datos obligatorios:\n - Identificador", aviso(c));
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "87654321X");
			c.aceptarConsultaPorIdEpr();
		});
		assertTrue(mensajes(c).get(0).startsWith("IREPR0005"));
		// An unknown id gives IREPR0005 and writes no file.
		assertEquals(0, carpeta.getRoot().list().length);

		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "12345678Z");
			c.aceptarConsultaPorIdEpr();
		});
		String texto = informe("informe_epr_cons_por_id");
		assertTrue(texto.contains("CAM_EPR_RAZ_SOC: Informe SL\n"));
		// Each report line has the form "field: value\n", and coded values are followed by " - "
		// and their description.
		assertTrue(texto.contains("CAM_EPR_PRO: 07 - Illes Balears\n"));
		assertTrue(texto.contains("CAM_EPR_SIS_REF: 2 - Registro autonómico\n"));
	}

	@Test
	public void informeDeUnEprDesactivado() throws Exception
	{
		InfoEpr epr = alta("B07000094", "Desactivada SL");
		// The record is deactivated by a direct server request, so the report must include the
		// deactivation-date line.
		peticion("DESACTIVACION", "DESACTIVACION_EPR", "infoEpr", epr);
		ClInformePorIdEpr c = (ClInformePorIdEpr) abre("EPR.INFORME_POR_ID");
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "B07000094");
			c.aceptarConsultaPorIdEpr();
		});
		assertTrue(informe("informe_epr_cons_por_id").contains("CAM_EPR_FEC_DES: "));
	}

	@Test
	public void informeDeLosEmpleadoresDeUnEpr() throws Exception
	{
		alta("B12345674", "Informada SL");
		ClInformeEplsEpr c = (ClInformeEplsEpr) abre("EPR.INFORME_EPLS_EPR");
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "B12345674");
			c.aceptarConsultaEplsEpr();
		});
		String texto = informe("EmpresarioEmpleadoresAsociados");
		assertTrue(texto.contains("CAM_EPL_NOM_COM: Hotel Sol Palma\n"));
		assertTrue(texto.contains("CAM_EPL_NOM_COM: Forn de Inca\n"));
		assertTrue(texto.contains("CAM_EPL_MUN: 07027 - Inca\n"));
	}

	/**
	 * Returns the index of the row whose CAM_TRA_ID_LLI equals numero, or -1 if there is none. In
	 * that case estado's get(-1) throws.
	 */
	private static int fila(ClInformeEplsEpr c, String numero)
	{
		List filas = (List) c.recupera("INFO_CONS");
		for (int i = 0; i < filas.size(); i++)
			if (numero.equals(((Map) filas.get(i)).get("CAM_TRA_ID_LLI")))
				return i;
		return -1;
	}

	private static String estado(ClInformeEplsEpr c, String numero)
	{
		return (String) ((Map) ((List) c.recupera("INFO_CONS")).get(fila(c, numero))).get("CAM_EST_LLI");
	}

	@Test
	public void listaDeConsultasASepeE() throws Exception
	{
		System.setProperty("sicas.tuxedo", "true");
		alta("B12345674", "Informada SL");
		ClInformeEplsEpr c = (ClInformeEplsEpr) abre("EPR.INFORME_EPLS_EPR");
		// With sicas.tuxedo on, the employers screen starts with the reference-system field at 1.
		assertEquals("1", c.recupera("CAM_EPR_SIS_REF"));
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "B12345674");
			c.aceptarConsultaEplsEpr();
		});
		// The request is only queued, with IREPR0011, and no file is written yet.
		assertTrue(mensajes(c).get(0).startsWith("IREPR0011"));
		assertEquals(0, carpeta.getRoot().list().length);

		enPantalla(c::refrescarLliConsSepeE);
		// Query 1 starts in status 0, and consulting it then gives the pending notice.
		assertEquals("0", estado(c, "1"));
		assertTrue(visible(c, "btn0_CONSULTAR_LLI") && visible(c, "btn0_BORRAR_LLI"));
		enPantalla(c::consultarLliConsSepeE);
		// Consulting needs exactly one selected row: both no selection and two selected rows give
		// this notice.
		assertEquals("Seleccione una sola consulta de la lista", aviso(c));
		seleccionaFila(c, "INFO_CONS", fila(c, "1"));
		enPantalla(c::consultarLliConsSepeE);
		assertEquals("La consulta aún está pendiente en SEPE-e", aviso(c));

		// The pause of just over a second separates the two queries in time. After it, query 1
		// reads status 1, and the newly queued query 2 reads status 0.
		Thread.sleep(1100);
		enPantalla(() -> {
			c.rellena("CAM_EPR_IDE", "B12345674");
			c.aceptarConsultaEplsEpr();
			c.refrescarLliConsSepeE();
		});
		assertEquals("1", estado(c, "1"));
		assertEquals("0", estado(c, "2"));
		seleccionaFila(c, "INFO_CONS", 0);
		seleccionaFila(c, "INFO_CONS", 1);
		enPantalla(c::consultarLliConsSepeE);
		assertEquals("Seleccione una sola consulta de la lista", aviso(c));

		enPantalla(() -> {
			c.rellena("cmb_INFO_CONS", "CAM_AUD_FEC_LLI");
			// Toggle "N" sorts by query date with the newer query 2 first, and "S" puts query 1
			// first.
			c.rellena("tgl_INFO_CONS", "N");
			c.ordenar(c.find("INFO_CONS"), c.find("cmb_INFO_CONS"), c.find("tgl_INFO_CONS"));
		});
		assertEquals(0, fila(c, "2"));
		enPantalla(() -> {
			c.rellena("tgl_INFO_CONS", "S");
			c.ordenar(c.find("INFO_CONS"), c.find("cmb_INFO_CONS"), c.find("tgl_INFO_CONS"));
		});
		assertEquals(0, fila(c, "1"));

		seleccionaFila(c, "INFO_CONS", fila(c, "1"));
		enPantalla(c::consultarLliConsSepeE);
		// Consulting a finished query writes the main report. Its origin line names SEPE-e, and
		// provinces appear by name without a code.
		String texto = informe("EmpresarioEmpleadoresAsociadosPpal");
		assertTrue(texto.contains("TXT_ORI_DAT: SEPE-e\n"));
		assertTrue(texto.contains("CAM_EPL_NOM_COM: Hotel Sol Palma\n"));
		assertTrue(texto.contains("CAM_EPL_PRO: Illes Balears\n"));
		assertTrue(texto.contains("CAM_EPR_PRO: Illes Balears\n"));

		seleccionaFila(c, "INFO_CONS", fila(c, "1"));
		// Deleting query 1 leaves one row, query 2, which now reads status 1. Deleting that last
		// row empties the list and shows the no-queries notice.
		enPantalla(c::borrarLliConsSepeE);
		assertEquals(1, ((List) c.recupera("INFO_CONS")).size());
		assertEquals("1", estado(c, "2"));
		seleccionaFila(c, "INFO_CONS", 0);
		enPantalla(c::borrarLliConsSepeE);
		assertEquals("No hay consultas a SEPE-e", aviso(c));
		assertTrue(((List) c.recupera("INFO_CONS")).isEmpty());

		enPantalla(() -> {
			// A second id is queued the same way.
			c.rellena("CAM_EPR_IDE", "B07000037");
			c.aceptarConsultaEplsEpr();
		});
		assertTrue(mensajes(c).get(0).startsWith("IREPR0011"));
	}
}
