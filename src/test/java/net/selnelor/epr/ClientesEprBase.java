package net.selnelor.epr;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import net.obj.InfoEpr;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.thinlet.FrameLauncher;
import stubs.ServidorEpr;

/**
 * Opens the clients as the start does, against the server stand-in started on a free port; the
 * screen actions run on the event thread, as a button's would.
 */
public abstract class ClientesEprBase
{
	protected static ServidorEpr servidor;

	@BeforeClass
	public static void arrancaServidor() throws Exception
	{
		servidor = ServidorEpr.arrancar(0);
		System.setProperty("sicas.servidor", "http://localhost:" + servidor.getPuerto() + "/");
	}

	@AfterClass
	public static void paraServidor()
	{
		servidor.parar();
	}

	@Before
	public void usuarioConTodosLosAccesos()
	{
		System.setProperty("sicas.usuario.accesos", "EPR.ALTA,EPR.MODIFICACION,EPR.ACTIVACION,EPR.CONSULTA,"
				+ "ADM.GESTION_CONVENIOS,DEM.GESTIO_RELACIO_DEM_CONVENI");
	}

	@After
	public void cierraVentanas() throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			for (Object fl : new ArrayList(SiThinlet.arFrames))
				((FrameLauncher) fl).content.cerrarFrame();
		});
	}

	/** Opens MODULO.PROCESO through the start and returns the new client. */
	protected static SiThinlet abre(String moduloProceso) throws Exception
	{
		SiThinlet.main(new String[] { moduloProceso });
		EventQueue.invokeAndWait(() -> {});
		return ultimo();
	}

	protected static SiThinlet ultimo()
	{
		return ((FrameLauncher) SiThinlet.arFrames.get(SiThinlet.arFrames.size() - 1)).content;
	}

	protected static void enPantalla(Runnable accion) throws Exception
	{
		EventQueue.invokeAndWait(accion);
	}

	/** The text of the open popup, or null. */
	protected static String aviso(SiThinlet c)
	{
		Object texto = c.find("txt_msj");
		return texto == null ? null : c.getString(texto, "text");
	}

	/** The lines of the open messages dialog (code - text), empty when it is closed. */
	protected static List<String> mensajes(SiThinlet c)
	{
		List<String> lineas = new ArrayList<>();
		Object lista = c.find("lst_errores");
		if (lista != null)
			for (Object item : c.getItems(lista))
				lineas.add(c.getString(item, "text"));
		return lineas;
	}

	/** Types an id on the identification screen and accepts it. */
	protected static void identifica(SiThinlet c, String id) throws Exception
	{
		enPantalla(() -> {
			c.rellenaInput("CAM_EPR_IDE", id);
			((net.selnelor.epr.interfaces.IIdenEpr) c).aceptarIdenEpr();
		});
	}

	/** Fills the required fields of the registration form, all but the phone. */
	protected static void rellenaObligatorios(SiThinlet c, String razonSocial) throws Exception
	{
		enPantalla(() -> {
			c.rellena("CAM_EPR_RAZ_SOC", razonSocial);
			c.rellena("CAM_EPR_NOM_VIA", "Blanquerna");
			c.rellena("CAM_EPR_COD_POS", "07003");
			c.rellena("CAM_EPR_PRO", "07");
			c.rellena("CAM_EPR_MUN", "07040");
		});
	}

	/** The record the server holds for the id, EXISTE false when there is none. */
	protected static InfoEpr guardado(String id)
	{
		InfoEpr epr = new InfoEpr();
		epr.put("CAM_EPR_IDE", id);
		return (InfoEpr) ((Map) peticion("CONSULTA", "CONSULTA_EPR", "infoEpr", epr).getDatos(0)).get("infoEpr");
	}

	protected static void seleccionaFila(SiThinlet c, String tabla, int fila) throws Exception
	{
		enPantalla(() -> c.setBoolean(c.getItem(c.find(tabla), fila), "selected", true));
	}

	protected static boolean visible(SiThinlet c, String nombre)
	{
		return c.getBoolean(c.find(nombre), "visible");
	}

	/** Stores an EPR with the same ALTA_MANUAL request that the registration screen sends. */
	protected static InfoEpr alta(String id, String razonSocial, String... camposYValores)
	{
		InfoEpr epr = new InfoEpr();
		epr.put("CAM_EPR_IDE", id);
		epr.put("CAM_EPR_RAZ_SOC", razonSocial);
		epr.put("CAM_EPR_TIP_VIA", "CL");
		epr.put("CAM_EPR_NOM_VIA", "Sant Miquel");
		epr.put("CAM_EPR_NUM_VIA", "12");
		epr.put("CAM_EPR_COD_POS", "07002");
		epr.put("CAM_EPR_PRO", "07");
		epr.put("CAM_EPR_MUN", "07040");
		epr.put("CAM_EPR_TEL", "971000000");
		epr.put("CAM_EPR_IDI_COM", "CA");
		for (int i = 0; i < camposYValores.length; i += 2)
			epr.put(camposYValores[i], camposYValores[i + 1]);
		return (InfoEpr) ((Map) peticion("ALTA", "ALTA_MANUAL", "infoEpr", epr).getDatos(0)).get("infoEpr");
	}

	protected static InfoProceso peticion(String proceso, String comando, String clave, Object dato)
	{
		SiThinlet st = new SiThinlet();
		InfoProceso ip = new InfoProceso("EPR", proceso, "", comando, st.getTablasValores());
		HashMap datos = new HashMap();
		datos.put(clave, dato);
		ip.addDatos(datos);
		return (InfoProceso) st.procesarPeticion(ip, "Intermediacion");
	}
}
