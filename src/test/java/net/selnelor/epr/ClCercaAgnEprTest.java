/*
 * Tests the agency search screen from search to exit, and the jumps it makes to other processes.
 * busca stores three records and opens a fresh search window. Two of the records carry the
 * CAM_EPR_AGN_COL flag and one does not. Every screen action runs inside enPantalla. After each
 * jump, ultimo is read to find the window that is now last. The tests check sorting, clearing,
 * closing, and which action options appear for a given set of user accesses.
 */
package net.selnelor.epr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.selnelor.sithinlet.SiThinlet;
import stubs.ClClienteExterno;
import thinlet.Thinlet;

/** EPR.CERCA_AGENCIES and the ways out of it and of the consultation to other processes. */
public class ClCercaAgnEprTest extends ClientesEprBase
{
	/**
	 * Name of the results table. The sort combo and the direction toggle for it are found by
	 * adding the prefixes cmb_ and chk_ to this name.
	 */
	private static final String TABLA = "AGR_GEST_CVN";

	/**
	 * Each call stores the three records and opens a new search window, so a test can hold two
	 * search windows at once, as otra does below. The filter "FEINA" appears in all three names,
	 * but the first test expects two rows, so the unflagged record is left out. Lowercase filters
	 * such as "mallorca" are also expected to match.
	 */
	private static ClCercaAgnEpr busca(String parteRazonSocial) throws Exception
	{
		alta("12345678Z", "Agència Mallorca Feina", "CAM_EPR_AGN_COL", "S");
		alta("22222222J", "Feina Menorca SL", "CAM_EPR_AGN_COL", "S");
		alta("33333333P", "Feina Sense Agència SL");
		ClCercaAgnEpr c = (ClCercaAgnEpr) abre("EPR.CERCA_AGENCIES");
		enPantalla(() -> {
			c.rellena("CAM_EPR_RAZ_SOC", parteRazonSocial);
			c.cerca();
		});
		return c;
	}

	/**
	 * Reads one column of the first row of the table's model, which is a list of maps keyed by
	 * field name. If the table is empty, get(0) throws.
	 */
	private static String primera(SiThinlet c, String campo)
	{
		return (String) ((Map) ((List) c.recupera(TABLA)).get(0)).get(campo);
	}

	/** Runs the action a button holds, as a click would. */
	private static void pulsa(SiThinlet c, String boton) throws Exception
	{
		// Thinlet's invoke is not public, so it is looked up by reflection and made accessible.
		// Calling it with the component found by name and the "action" key runs that component's
		// action handler.
		Method invoke = Thinlet.class.getDeclaredMethod("invoke", Object.class, Object.class, String.class);
		invoke.setAccessible(true);
		enPantalla(() -> {
			try
			{
				invoke.invoke(c, c.find(boton), null, "action");
			}
			catch (ReflectiveOperationException e)
			{
				// Reflection failures are rethrown unchecked, so the test fails with the original
				// cause attached.
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void buscaOrdenaLimpiaYSale() throws Exception
	{
		ClCercaAgnEpr c = busca("FEINA");
		List filas = (List) c.recupera(TABLA);
		assertEquals(2, filas.size());
		enPantalla(() -> {
			// ordenar takes the column from the combo and the direction from the toggle, so both
			// must be set first. Descending puts "Feina Menorca SL" first, and ascending puts the
			// Mallorca agency first.
			c.rellena("cmb_" + TABLA, "CAM_EPR_RAZ_SOC");
			c.rellena("chk_" + TABLA, "desc");
			c.ordenar(TABLA);
		});
		assertEquals("Feina Menorca SL", primera(c, "CAM_EPR_RAZ_SOC"));
		enPantalla(() -> {
			c.rellena("chk_" + TABLA, "asc");
			c.ordenar(TABLA);
		});
		assertEquals("Agència Mallorca Feina", primera(c, "CAM_EPR_RAZ_SOC"));
		// The ascending first row also carries the convention code, which the DEM jump in the last
		// test expects to find in its data.
		assertEquals("CNV-07-2025-001", primera(c, "CAM_CNV_COD"));

		enPantalla(c::limpiarCercaAgnEpr);
		assertTrue(((List) c.recupera(TABLA)).isEmpty());
		enPantalla(c::salirAgnEpr);
		// After the screen exits, no frame in the global frame list has this screen as its
		// content.
		assertFalse(SiThinlet.arFrames.stream().anyMatch(f -> ((net.selnelor.sithinlet.thinlet.FrameLauncher) f).content == c));
	}

	@Test
	public void abreLaConsultaEnOtraVentanaYLaModificacionEnLaMisma() throws Exception
	{
		ClCercaAgnEpr c = busca("mallorca");
		enPantalla(() -> c.irAProceso("EPR.CONSULTA"));
		// With no row selected, both the consultation jump and the convention-action jump show the
		// same notice and open nothing.
		assertEquals("Seleccione una fila de la tabla", aviso(c));
		enPantalla(() -> {
			c.cerrarDialogo("dlg_msj");
			c.rellena("cbl0_CAM_CNV_ACCION", "EPR.MODIFICACION");
			c.irAProcesoCnv("cbl0_CAM_CNV_ACCION");
		});
		assertEquals("Seleccione una fila de la tabla", aviso(c));

		seleccionaFila(c, TABLA, 0);
		enPantalla(() -> c.irAProceso("EPR.CONSULTA"));
		// The consultation opens in a new window with the selected row's data. Pressing its accept
		// button closes it, and the search window becomes last again.
		SiThinlet consulta = ultimo();
		assertTrue(consulta instanceof ClConsultaEpr);
		assertEquals("Agència Mallorca Feina", consulta.recupera("CAM_EPR_RAZ_SOC"));
		pulsa(consulta, "btn1_CAM_ACP");
		assertEquals(c, ultimo());

		// Modification, in contrast, takes the place of the search: afterwards no frame holds the
		// search screen.
		enPantalla(() -> c.irAProcesoCnv("cbl0_CAM_CNV_ACCION"));
		SiThinlet modificacion = ultimo();
		assertTrue(modificacion instanceof ClModificacionEpr);
		assertEquals("12345678Z", modificacion.recupera("CAM_EPR_IDE"));
		assertTrue(modificacion.existe("pnl_modEPR"));
		assertFalse(new ArrayList(SiThinlet.arFrames).stream()
				.anyMatch(f -> ((net.selnelor.sithinlet.thinlet.FrameLauncher) f).content == c));
	}

	@Test
	public void vaALosClientesDeOtrosProgramas() throws Exception
	{
		ClCercaAgnEpr c = busca("menorca");
		seleccionaFila(c, TABLA, 0);
		enPantalla(() -> {
			c.rellena("cbl0_CAM_CNV_ACCION", "DEM.GESTIO_RELACIO_DEM_CONVENI");
			c.irAProcesoCnv("cbl0_CAM_CNV_ACCION");
		});
		// The Menorca agency has no CAM_EPR_AGN_COL convention data, so the DEM action is refused
		// with IRDEM0097. The ADM action below still opens, and its data includes the business
		// name.
		assertEquals("[IRDEM0097 - La agencia no tiene convenio]", mensajes(c).toString());
		enPantalla(() -> {
			c.rellena("cbl0_CAM_CNV_ACCION", "ADM.GESTION_CONVENIOS");
			c.irAProcesoCnv("cbl0_CAM_CNV_ACCION");
		});
		assertEquals("ADM", ultimo().recupera("CAM_MODULO"));
		assertTrue(((String) ultimo().recupera("CAM_DATOS")).contains("CAM_EPR_RAZ_SOC=Feina Menorca SL"));

		// The Mallorca record does carry a convention code, so the same DEM action opens an
		// external client whose data includes that code.
		ClCercaAgnEpr otra = busca("mallorca");
		seleccionaFila(otra, TABLA, 0);
		enPantalla(() -> {
			otra.rellena("cbl0_CAM_CNV_ACCION", "DEM.GESTIO_RELACIO_DEM_CONVENI");
			otra.irAProcesoCnv("cbl0_CAM_CNV_ACCION");
		});
		SiThinlet externo = ultimo();
		assertTrue(externo instanceof ClClienteExterno);
		assertEquals("DEM", externo.recupera("CAM_MODULO"));
		assertTrue(((String) externo.recupera("CAM_DATOS")).contains("CAM_CNV_COD=CNV-07-2025-001"));

		// The consultation screen offers the same action combo once an id is identified, and it
		// passes the process name on to the external client.
		ClConsultaEpr consulta = (ClConsultaEpr) abre("EPR.CONSULTA");
		identifica(consulta, "12345678Z");
		enPantalla(() -> {
			consulta.rellena("cbl0_CAM_CNV_ACCION", "ADM.GESTION_CONVENIOS");
			consulta.irAProcesoCnv("cbl0_CAM_CNV_ACCION");
		});
		externo = ultimo();
		assertEquals("GESTION_CONVENIOS", externo.recupera("CAM_PROCESO"));
		assertTrue(((String) externo.recupera("CAM_DATOS")).contains("CAM_EPR_RAZ_SOC=Agència Mallorca Feina"));

		// With accesses limited to consultation and modification, the combo lists only the modify
		// option, and the convention actions are left out.
		System.setProperty("sicas.usuario.accesos", "EPR.CONSULTA,EPR.MODIFICACION");
		ClCercaAgnEpr sinConvenios = (ClCercaAgnEpr) abre("EPR.CERCA_AGENCIES");
		List<String> acciones = new ArrayList<>();
		for (Object opcion : sinConvenios.getItems(sinConvenios.find("cbl0_CAM_CNV_ACCION")))
			acciones.add(sinConvenios.getString(opcion, "text"));
		assertEquals("[Modificar EPR]", acciones.toString());
	}
}
