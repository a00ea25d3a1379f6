package stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoComunicaciones;
import net.obj.InfoConvenio;
import net.obj.InfoEpr;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.TablasValores;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.util.DeepClone;

/**
 * STAND-IN for the server of the EPR register, which cannot be had. It is not the real server: it
 * listens on localhost, keeps the EPRs in memory (nothing survives a restart) and answers the
 * commands the clients send (the InfoProceso's clave, read with its proceso) doing the work itself.
 * Services: Intermediacion, Administracion (agreements), Informes (makes a plain-text report from its data). Start: java stubs.ServidorEpr [port] (8080 by default).
 */
public class ServidorEpr
{
	private final HttpServer http;
	private final TablasValores tablas = new TablasValores("/tablas/tablasValores.txt");

	/** The stored EPRs by id (without the blanks that pad EURES ids). */
	private final Map<String, InfoEpr> eprs = new LinkedHashMap<>();
	/** The national (SEPE) list: ids only there (ALTA) or withdrawn there (BAJA). */
	private final Map<String, Map<String, String>> sepe = new HashMap<>();
	/** Old id -> the id the EPR has now. */
	private final Map<String, String> idsCambiados = new HashMap<>();
	/** The id changes, oldest first: date, old id, new id, business name. */
	private final List<HashMap> cambiosId = new ArrayList<>();
	/** The copy of each save, by id, oldest first; CAM_EPR_CAF holds when it was saved. */
	private final Map<String, List<InfoEpr>> copias = new HashMap<>();
	/** The employers (EPL) of each EPR, from stubs/datos/epls.txt. */
	private final Map<String, List<Map<String, String>>> epls = new HashMap<>();
	/** The agreements of the placement agencies, by agency id, from stubs/datos/convenios.txt. */
	private final Map<String, Map<String, String>> convenios = new HashMap<>();
	/** The SEPE-e queries of employers: each a row of the list, its file in carpetaSepe. */
	private final List<HashMap> consultasSepe = new ArrayList<>();
	/** The queries already listed once: the next list shows them ready. */
	private final Set<Object> consultasListadas = new HashSet<>();
	private final Path carpetaSepe = Files.createTempDirectory("sepe-e");
	private int numConsultas;
	private int numInformes;

	/** The value table of each coded field that the reports describe. */
	private static final String[][] TABLAS_CAMPOS = { { "CAM_EPR_SIS_REF", "PROCEDEN" }, { "CAM_EPR_PAI", "TBXCPAIS" },
			{ "CAM_EPR_FOR_JUR", "FORMJURI" }, { "CAM_EPR_TIP_VIA", "TDGTPVIA" }, { "CAM_EPR_BIS_DUP", "TAGBISDU" },
			{ "CAM_EPR_PRO", "TCGPROVI" }, { "CAM_EPR_ISL", "TBLISLAS" }, { "CAM_EPR_MUN", "TDPMUNIC" },
			{ "CAM_EPR_LOC", "SLOCALTC" }, { "CAM_EPR_ENT_SIN", "SENTISTC" }, { "CAM_EPR_IDI_COM", "TBFIDIOM" },
			{ "CAM_EPR_AMB_ACT", "TFFAUETT" }, { "CAM_CEN_TRE_EG_REL", "ENTIGEST" }, { "CAM_CEN_TRE_TIP_VIA", "TDGTPVIA" },
			{ "CAM_CEN_TRE_MUN", "TDPMUNIC" }, { "CAM_EPL_SIS_REF", "PROCEDEN" }, { "CAM_EPL_TIP_VIA_PUB", "TDGTPVIA" },
			{ "CAM_EPL_PRO", "TCGPROVI" }, { "CAM_EPL_MUN", "TDPMUNIC" } };

	private ServidorEpr(int puerto) throws IOException
	{
		for (Map<String, String> linea : datos("sepe.txt"))
		{
			String estado = linea.get("ESTADO");
			if (estado.equals("ALTA") || estado.equals("BAJA"))
				sepe.put(linea.get("CAM_EPR_IDE"), linea);
			else
			{
				InfoEpr registro = new InfoEpr();
				registro.putAll(linea);
				registro.remove("ESTADO");
				registro.put(InfoEpr.PROCEDENCIA, "PROCEDENCIA_SEPE");
				registro.put(InfoEpr.ACTIVADA, "ACTIVADO".equals(estado));
				eprs.put(linea.get("CAM_EPR_IDE"), registro);
			}
		}
		for (Map<String, String> epl : datos("epls.txt"))
			epls.computeIfAbsent(epl.get("CAM_EPR_IDE"), k -> new ArrayList<>()).add(epl);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext("/Intermediacion", ex -> atiende(ex, "Intermediacion"));
		for (Map<String, String> convenio : datos("convenios.txt"))
			convenios.put(convenio.get("CAM_EPR_IDE"), convenio);
		http.createContext("/Informes", ex -> atiende(ex, "Informes"));
		http.createContext("/Administracion", ex -> atiende(ex, "Administracion"));
		http.start();
	}

	/** Starts the server on the port (0: a free one). */
	public static ServidorEpr arrancar(int puerto) throws IOException
	{
		return new ServidorEpr(puerto);
	}

	public int getPuerto()
	{
		return http.getAddress().getPort();
	}

	public void parar()
	{
		http.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		ServidorEpr servidor = arrancar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Servidor EPR (sustituto) en http://localhost:" + servidor.getPuerto() + "/");
	}

	private void atiende(HttpExchange ex, String servicio) throws IOException
	{
		try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody()))
		{
			InfoProceso ip = (InfoProceso) in.readObject();
			InfoProceso respuesta = procesa(servicio, ip);
			ex.sendResponseHeaders(200, 0);
			try (ObjectOutputStream out = new ObjectOutputStream(ex.getResponseBody()))
			{
				out.writeObject(respuesta);
			}
		}
		catch (ClassNotFoundException | RuntimeException e)
		{
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		finally
		{
			ex.close();
		}
	}

	private synchronized InfoProceso procesa(String servicio, InfoProceso ip)
	{
		String comando = servicio + "/" + ip.getClave();
		switch (comando)
		{
			case "Intermediacion/EXISTE_EPR":
				InfoEpr encontrado = busca(infoEpr(ip));
				if (encontrado.getErrores().contains("NO_EXISTE_EPR_CODE_RETORNO_5"))
					informativo(ip, "IREPR0013");
				return responde(ip, "infoEpr", encontrado);
			case "Intermediacion/CONSULTA_EPR":
				return "EPR_IEP_ACTUAL_EN_DATA".equals(ip.getProceso()) ? enFecha(ip, infoEpr(ip))
						: responde(ip, "infoEpr", busca(infoEpr(ip)));
			case "Intermediacion/CONSULTA_CANVIS_ID_EPR":
				return cambiosEntre(ip, infoEpr(ip));
			case "Intermediacion/ALTA_MANUAL":
				return altaManual(ip, infoEpr(ip));
			case "Intermediacion/MODIFICACION_EPR":
				return "CAMBIO_ID".equals(ip.getProceso()) ? cambioId(ip, infoEpr(ip)) : modificacion(ip, infoEpr(ip));
			case "Intermediacion/ACTIVACION_EPR":
				return activacion(ip, infoEpr(ip));
			case "Intermediacion/DESACTIVACION_EPR":
				return desactivacion(ip, infoEpr(ip));
			case "Intermediacion/BORRADO_EPR":
				return borrado(ip, infoEpr(ip));
			case "Intermediacion/INFORME_POR_ID":
				return informeEpr(ip, infoEpr(ip), "informe_epr_cons_por_id", false);
			case "Intermediacion/INFORME_EPLS_EPR":
				return "1".equals(infoEpr(ip).get("CAM_EPR_SIS_REF")) ? registraConsultaSepe(ip, infoEpr(ip))
						: informeEpr(ip, infoEpr(ip), "EmpresarioEmpleadoresAsociados", true);
			case "Intermediacion/INFORME_EPLS_EPR_LLI":
				return listaConsultasSepe(ip);
			case "Intermediacion/INFORME_EPL_EPR_LEER_FICHERO":
				return leeConsultaSepe(ip);
			case "Intermediacion/BORRADO_INFORME_EPL_EPR_SEPE":
				return borraConsultaSepe(ip);
			case "Informes/GENERA_INFORME":
				Map peticion = (Map) ip.getDatos(0);
				return conInforme(ip, informe((String) peticion.get("INFORME"), (List) peticion.get("PARAMETROS"),
						(List) peticion.get("DATOS")));
			case "Intermediacion/CERCA_AGENCIES_ERP":
				return responde(ip, "infoEpr", agencias(infoEpr(ip)));
			case "Intermediacion/RELACIO_AGENCIA_COLOCACIO_DEMANDA_CONVENI":
				return relacionDemandaConvenio(ip, (Map) ip.getDatos(0));
			case "Administracion/MANTEN_CONVENIO":
				return convenios(ip, (InfoConvenio) ((Map) ip.getDatos(0)).get("infoConvenio"));
			case "Intermediacion/DUPLICIDADES_EPR":
				return responde(ip, "infoEpr", duplicidades(infoEpr(ip)));
			default:
				throw new IllegalArgumentException("Comando desconocido: " + comando);
		}
	}

	// ------------------------------------------------------------------ EPR

	/**
	 * The stored record (EXISTE true; found by an old id, EXISTE_CON_ID_NUEVO too; deactivated,
	 * IREPR0007 among its codes); else the national data with return code 4 or 5; else the request
	 * as it came, EXISTE false.
	 */
	private InfoEpr busca(InfoEpr pedido)
	{
		String id = clave(pedido.get("CAM_EPR_IDE"));
		InfoEpr registro = eprs.get(id);
		boolean conIdNuevo = registro == null && idsCambiados.containsKey(id);
		if (conIdNuevo)
			registro = eprs.get(idsCambiados.get(id));
		if (registro != null)
		{
			InfoEpr copia = (InfoEpr) DeepClone.clone(registro);
			copia.put(InfoEpr.EXISTE, Boolean.TRUE);
			copia.put(InfoEpr.EXISTE_CON_ID_NUEVO, conIdNuevo);
			if (!copia.getActivada() && copia.get("CAM_EPR_FEC_DES") != null)
				copia.getErrores().add("IREPR0007");
			return copia;
		}
		pedido.put(InfoEpr.EXISTE, Boolean.FALSE);
		if (!sepe.containsKey(id))
			return pedido;
		InfoEpr estatal = new InfoEpr();
		estatal.putAll(sepe.get(id));
		estatal.remove("ESTADO");
		estatal.put(InfoEpr.EXISTE, Boolean.FALSE);
		estatal.put(InfoEpr.PROCEDENCIA, "PROCEDENCIA_SEPE");
		estatal.getErrores().add(esBaja(id) ? "NO_EXISTE_EPR_CODE_RETORNO_5" : "NO_EXISTE_EPR_CODE_RETORNO_4");
		return estatal;
	}

	private boolean esBaja(String id)
	{
		return sepe.containsKey(id) && "BAJA".equals(sepe.get(id).get("ESTADO"));
	}

	/** The stored EPR takes the sent data; its origin and state stay as stored. */
	private InfoProceso modificacion(InfoProceso ip, InfoEpr datos)
	{
		String id = clave(datos.get("CAM_EPR_IDE"));
		InfoEpr actual = eprs.get(id);
		if (actual == null)
			return error(ip, "IREPR0005");
		datos.put(InfoEpr.PROCEDENCIA, actual.get(InfoEpr.PROCEDENCIA));
		datos.put(InfoEpr.ACTIVADA, actual.get(InfoEpr.ACTIVADA));
		guarda(id, datos);
		return responde(ip, "infoEpr", busca(datos));
	}

	/**
	 * The EPR moves to CAM_EPR_IDE_NUE: the change is recorded (history, old id -> new id) and
	 * CAM_EPR_FEC_CAM_IDE set. A new id that is not valid or already stored changes nothing.
	 */
	private InfoProceso cambioId(InfoProceso ip, InfoEpr datos)
	{
		String anterior = clave(datos.get("CAM_EPR_IDE"));
		String nuevo = clave(datos.get("CAM_EPR_IDE_NUE"));
		InfoEpr actual = eprs.get(anterior);
		if (actual == null)
			return error(ip, "IREPR0005");
		ip.getMapaMsgErrores().setInterfaceTV(tablas);
		if (!ValidaClienteEpr.validaIdEpr(ip, nuevo, false))
			return ip;
		if (eprs.containsKey(nuevo))
			return error(ip, "EREPR0016");
		eprs.remove(anterior);
		datos.put(InfoEpr.PROCEDENCIA, actual.get(InfoEpr.PROCEDENCIA));
		datos.put(InfoEpr.ACTIVADA, actual.get(InfoEpr.ACTIVADA));
		datos.put("CAM_EPR_IDE", nuevo);
		datos.put("CAM_EPR_IDE_ANT", anterior);
		datos.put("CAM_EPR_FEC_CAM_IDE", hoy());
		idsCambiados.replaceAll((viejo, actualId) -> actualId.equals(anterior) ? nuevo : actualId);
		idsCambiados.put(anterior, nuevo);
		idsCambiados.remove(nuevo);
		HashMap cambio = new HashMap();
		cambio.put("CAM_FEC_CAM_IDE", new Fecha().fechaAString());
		cambio.put("CAM_EPR_IDE_ANT", anterior);
		cambio.put("CAM_EPR_IDE_NUE", nuevo);
		cambio.put("CAM_EPR_RAZ_SOC", datos.get("CAM_EPR_RAZ_SOC"));
		cambiosId.add(cambio);
		guarda(nuevo, datos);
		return responde(ip, "infoEpr", busca(datos));
	}

	/**
	 * The EPR, stored or from the national list (code 4), is activated in the regional register as
	 * its own (CCAA); IREPR0006 among the codes of the answer.
	 */
	private InfoProceso activacion(InfoProceso ip, InfoEpr datos)
	{
		String id = clave(datos.get("CAM_EPR_IDE"));
		if (!eprs.containsKey(id) && (!sepe.containsKey(id) || esBaja(id)))
			return error(ip, "IREPR0005");
		datos.remove("CAM_EPR_FEC_DES");
		datos.put(InfoEpr.PROCEDENCIA, "PROCEDENCIA_CCAA");
		datos.put(InfoEpr.ACTIVADA, Boolean.TRUE);
		guarda(id, datos);
		InfoEpr respuesta = busca(datos);
		respuesta.getErrores().add("IREPR0006");
		return responde(ip, "infoEpr", respuesta);
	}

	/** Stores a new EPR as a regional (CCAA) record, activated. */
	private InfoProceso altaManual(InfoProceso ip, InfoEpr nuevo)
	{
		String id = clave(nuevo.get("CAM_EPR_IDE"));
		if (eprs.containsKey(id))
			return error(ip, "EREPR0016");
		nuevo.put(InfoEpr.PROCEDENCIA, "PROCEDENCIA_CCAA");
		nuevo.put(InfoEpr.ACTIVADA, Boolean.TRUE);
		nuevo.putIfAbsent("CAM_EPR_FEC_CAL_IME", hoy());
		guarda(id, nuevo);
		return responde(ip, "infoEpr", busca(nuevo));
	}

	/** The copy of the EPR in force on CAM_FEC_CONS (the last saved that day or before), or EXISTE false. */
	private InfoProceso enFecha(InfoProceso ip, InfoEpr pedido)
	{
		Fecha fecha = fecha(pedido.get("CAM_FEC_CONS"));
		if (fecha == null)
			return error(ip, "EREPR0018");
		InfoEpr vigente = null;
		for (InfoEpr copia : copias.getOrDefault(clave(pedido.get("CAM_EPR_IDE")), new ArrayList<>()))
			if (fecha(dia(copia.get("CAM_EPR_CAF"))).comparaFechas(fecha) <= 0)
				vigente = copia;
		if (vigente == null)
		{
			pedido.put(InfoEpr.EXISTE, Boolean.FALSE);
			return responde(ip, "infoEpr", pedido);
		}
		InfoEpr respuesta = (InfoEpr) DeepClone.clone(vigente);
		respuesta.put(InfoEpr.EXISTE, Boolean.TRUE);
		return responde(ip, "infoEpr", respuesta);
	}

	/** TAULA_CONSULTA_CANVIS_ID_EPR: the id changes from CAM_DATA_INI to CAM_DATA_FI (today if empty). */
	private InfoProceso cambiosEntre(InfoProceso ip, InfoEpr pedido)
	{
		Fecha desde = fecha(pedido.get("CAM_DATA_INI"));
		Fecha hasta = fecha(pedido.get("CAM_DATA_FI") == null ? hoy() : pedido.get("CAM_DATA_FI"));
		if (desde == null || hasta == null)
			return error(ip, "EREPR0018");
		ArrayList<HashMap> filas = new ArrayList<>();
		for (HashMap cambio : cambiosId)
		{
			Fecha dia = fecha(dia(cambio.get("CAM_FEC_CAM_IDE")));
			if (dia.comparaFechas(desde) >= 0 && dia.comparaFechas(hasta) <= 0)
				filas.add(cambio);
		}
		pedido.put("TAULA_CONSULTA_CANVIS_ID_EPR", filas);
		return responde(ip, "infoEpr", pedido);
	}

	/** The date of the text, or null when it is none. */
	private static Fecha fecha(Object texto)
	{
		try
		{
			return new Fecha(String.valueOf(texto));
		}
		catch (FechaException e)
		{
			return null;
		}
	}

	/** The day of a date and time "dd/MM/yyyy HH:mm:ss". */
	private static String dia(Object fechaHora)
	{
		return fechaHora.toString().substring(0, 10);
	}

	// ------------------------------------------------------------------ agencies and agreements

	/**
	 * AGR_GEST_CVN: the stored placement agencies (CAM_EPR_AGN_COL S) whose business name contains
	 * CAM_EPR_RAZ_SOC and whose id and province are those given (when given), each with its agreement.
	 */
	private InfoEpr agencias(InfoEpr criterios)
	{
		ArrayList<HashMap> filas = new ArrayList<>();
		for (InfoEpr epr : eprs.values())
			if ("S".equals(epr.get("CAM_EPR_AGN_COL"))
					&& normaliza(epr.get("CAM_EPR_RAZ_SOC")).contains(normaliza(criterios.get("CAM_EPR_RAZ_SOC")))
					&& coincide(criterios.get("CAM_EPR_IDE"), epr.get("CAM_EPR_IDE"))
					&& coincide(criterios.get("CAM_EPR_PRO"), epr.get("CAM_EPR_PRO")))
			{
				HashMap fila = new HashMap();
				for (String campo : new String[] { "CAM_EPR_IDE", "CAM_EPR_RAZ_SOC", "CAM_EPR_PRO", "CAM_EPR_MUN" })
					fila.put(campo, epr.get(campo));
				fila.putAll(convenios.getOrDefault(clave(epr.get("CAM_EPR_IDE")), new HashMap<>()));
				filas.add(fila);
			}
		criterios.put("AGR_GEST_CVN", filas);
		return criterios;
	}

	private static boolean coincide(Object criterio, Object valor)
	{
		return criterio == null || clave(criterio).equals(clave(valor));
	}

	/** The agency's row with its agreement; IRDEM0097 when the agency has none. */
	private InfoProceso relacionDemandaConvenio(InfoProceso ip, Map fila)
	{
		Map<String, String> convenio = convenios.get(clave(fila.get("CAM_EPR_IDE")));
		if (convenio == null)
			return error(ip, "IRDEM0097");
		fila.putAll(convenio);
		return ip;
	}

	/** AGR_CONVENIOS of the agreement data: the agreements of the agency in AGR_CERCA_CNV. */
	private InfoProceso convenios(InfoProceso ip, InfoConvenio infoConvenio)
	{
		Map agencia = (Map) infoConvenio.get("AGR_CERCA_CNV");
		ArrayList<Map<String, String>> lista = new ArrayList<>();
		if (convenios.containsKey(clave(agencia.get("CAM_EPR_IDE"))))
			lista.add(convenios.get(clave(agencia.get("CAM_EPR_IDE"))));
		infoConvenio.put("AGR_CONVENIOS", lista);
		return ip;
	}

	// ------------------------------------------------------------------ reports

	/** A report of the EPR (and, with empleadores, of its employers); IREPR0005 when it does not exist. */
	private InfoProceso informeEpr(InfoProceso ip, InfoEpr pedido, String nombre, boolean empleadores)
	{
		InfoEpr epr = busca(pedido);
		if (!epr.getExiste())
			return error(ip, "IREPR0005");
		epr.put("CAM_EPR_SIS_REF", pedido.get("CAM_EPR_SIS_REF"));
		HashMap datos = describe(epr);
		if (empleadores)
		{
			ArrayList<HashMap> lista = new ArrayList<>();
			for (Map<String, String> epl : epls.getOrDefault(clave(epr.get("CAM_EPR_IDE")), new ArrayList<>()))
				lista.add(describe(epl));
			datos.put("EMPLEADORES", lista);
		}
		return conInforme(ip, informe(nombre, new ArrayList(), Collections.singletonList(datos)));
	}

	/** The fields of a record, the coded ones as "code - text", without the flags of an answer. */
	private HashMap describe(Map registro)
	{
		HashMap descrito = sinBanderas(registro);
		for (Object o : descrito.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			Object valor = e.getValue();
			if (valor instanceof List)
			{
				ArrayList filas = new ArrayList();
				for (Object fila : (List) valor)
					filas.add(describe((Map) fila));
				valor = filas;
			}
			for (String[] campo : TABLAS_CAMPOS)
				if (campo[0].equals(e.getKey()) && valor != null)
					valor = valor + " - " + tablas.getElemento(campo[1], valor.toString(), "");
			e.setValue(valor);
		}
		return descrito;
	}

	/** The record without the flags of an answer. */
	private static HashMap sinBanderas(Map registro)
	{
		HashMap campos = new HashMap(registro);
		for (String bandera : new String[] { InfoEpr.ERRORES, InfoEpr.EXISTE, InfoEpr.EXISTE_CON_ID_NUEVO, InfoEpr.PROCEDENCIA })
			campos.remove(bandera);
		return campos;
	}

	/** A plain-text report: its name, the parameters, then each map of data (lists of rows indented). */
	private HashMap informe(String nombre, List parametros, List datos)
	{
		String titulo = nombre.substring(nombre.lastIndexOf('/') + 1);
		StringBuilder texto = new StringBuilder(titulo).append('\n').append("=".repeat(titulo.length())).append('\n');
		for (Object parametro : parametros)
			escribe(texto, (Map) parametro, "");
		for (Object dato : datos)
			escribe(texto.append('\n'), (Map) dato, "");
		HashMap informe = new HashMap();
		informe.put("NOMBRE", titulo + "-" + new Fecha().fechaAString().replaceAll("\\D", "") + "-" + ++numInformes + ".txt");
		informe.put("CONTENIDO", texto.toString());
		return informe;
	}

	private static void escribe(StringBuilder texto, Map datos, String sangria)
	{
		for (Object o : new TreeMap(datos).entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			if (e.getValue() instanceof List)
			{
				texto.append(sangria).append(e.getKey()).append(":\n");
				for (Object fila : (List) e.getValue())
				{
					escribe(texto, (Map) fila, sangria + "    ");
					texto.append(sangria).append("    --\n");
				}
			}
			else
				texto.append(sangria).append(e.getKey()).append(": ").append(e.getValue() == null ? "" : e.getValue()).append('\n');
		}
	}

	/** The answer that carries a report: datos(0) is a list whose first element is the list of reports. */
	private static InfoProceso conInforme(InfoProceso ip, HashMap informe)
	{
		ArrayList informes = new ArrayList();
		informes.add(informe);
		ArrayList datos = new ArrayList();
		datos.add(informes);
		ip.getDatos().clear();
		ip.addDatos(datos);
		return ip;
	}

	/**
	 * The employers of the EPR are asked of SEPE-e: the query is registered, pending, with a file
	 * that holds the EPR (first line) and its employers; IREPR0011 tells the user so.
	 */
	private InfoProceso registraConsultaSepe(InfoProceso ip, InfoEpr pedido)
	{
		InfoEpr epr = busca(pedido);
		String id = clave(pedido.get("CAM_EPR_IDE"));
		if (!epr.getExiste() && !sepe.containsKey(id))
			return error(ip, "IREPR0005");
		StringBuilder contenido = new StringBuilder(linea(sinBanderas(epr)));
		for (Map<String, String> epl : epls.getOrDefault(id, new ArrayList<>()))
			contenido.append(linea(epl));
		Path fichero = carpetaSepe.resolve("sepe-e-" + ++numConsultas + ".txt");
		try
		{
			Files.writeString(fichero, contenido, StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		HashMap consulta = new HashMap();
		consulta.put("CAM_TRA_ID_LLI", String.valueOf(numConsultas));
		consulta.put("CAM_RUT_FIC_LLI", fichero.toString());
		consulta.put("CAM_AUD_FEC_LLI", new Fecha().fechaAString());
		consulta.put("CAM_EST_LLI", "0");
		consulta.put("CAM_EPR_IDE_LLI", id);
		consultasSepe.add(consulta);
		ip.getDatos().clear();
		ip.getMapaMsgAdvertencias().setInterfaceTV(tablas);
		ip.getMapaMsgAdvertencias().addError("IREPR0011");
		return ip;
	}

	/** aInfoEprParam: the SEPE-e queries (null when there are none); one listed before is ready ("1"). */
	private InfoProceso listaConsultasSepe(InfoProceso ip)
	{
		ArrayList<HashMap> lista = consultasSepe.isEmpty() ? null : new ArrayList<>();
		for (HashMap consulta : consultasSepe)
		{
			if (!consultasListadas.add(consulta.get("CAM_TRA_ID_LLI")))
				consulta.put("CAM_EST_LLI", "1");
			lista.add(new HashMap(consulta));
		}
		return responde(ip, "aInfoEprParam", lista);
	}

	/** infoEpr of the query's file: the EPR, with LISTA_NCC holding each employer. */
	private InfoProceso leeConsultaSepe(InfoProceso ip)
	{
		String fichero = (String) consultaPedida(ip).get("CAM_RUT_FIC_LLI");
		List<Map<String, String>> lineas;
		try
		{
			lineas = lineas(Files.readString(Path.of(fichero), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		InfoEpr epr = new InfoEpr();
		epr.putAll(lineas.get(0));
		ArrayList ncc = new ArrayList();
		for (Map<String, String> epl : lineas.subList(1, lineas.size()))
		{
			InfoComunicaciones comunicacion = new InfoComunicaciones();
			comunicacion.putAll(epl);
			ncc.add(comunicacion);
		}
		epr.put("LISTA_NCC", ncc);
		return responde(ip, "infoEpr", epr);
	}

	private InfoProceso borraConsultaSepe(InfoProceso ip)
	{
		Object numero = consultaPedida(ip).get("CAM_TRA_ID_LLI");
		for (HashMap consulta : new ArrayList<>(consultasSepe))
			if (consulta.get("CAM_TRA_ID_LLI").equals(numero))
			{
				consultasSepe.remove(consulta);
				new File((String) consulta.get("CAM_RUT_FIC_LLI")).delete();
			}
		return ip;
	}

	private static Map consultaPedida(InfoProceso ip)
	{
		return (Map) ((List) ((Map) ip.getDatos(0)).get("aParametresConsulta")).get(0);
	}

	/** A record as a line of a data file: CAMPO=valor;CAMPO=valor (lists left out). */
	private static String linea(Map registro)
	{
		StringBuilder linea = new StringBuilder();
		for (Object o : registro.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			if (e.getValue() != null && !(e.getValue() instanceof List))
				linea.append(linea.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
		}
		return linea.append('\n').toString();
	}

	// ------------------------------------------------------------------ EPR (continued)

	/** The stored EPR is no longer activated, from today (CAM_EPR_FEC_DES). */
	private InfoProceso desactivacion(InfoProceso ip, InfoEpr datos)
	{
		String id = clave(datos.get("CAM_EPR_IDE"));
		InfoEpr actual = eprs.get(id);
		if (actual == null)
			return error(ip, "IREPR0005");
		actual.put(InfoEpr.ACTIVADA, Boolean.FALSE);
		actual.put("CAM_EPR_FEC_DES", hoy());
		guarda(id, actual);
		return responde(ip, "infoEpr", busca(datos));
	}

	/** The stored EPR is removed; the answer carries it with IREPR0008 among its codes. */
	private InfoProceso borrado(InfoProceso ip, InfoEpr datos)
	{
		InfoEpr borrado = eprs.remove(clave(datos.get("CAM_EPR_IDE")));
		if (borrado == null)
			return error(ip, "IREPR0005");
		borrado.getErrores().add("IREPR0008");
		return responde(ip, "infoEpr", borrado);
	}

	/** AGR_EPR_DAT_DUP: the other stored EPRs with the same business name (case and blanks aside). */
	private InfoEpr duplicidades(InfoEpr nuevo)
	{
		ArrayList<HashMap> parecidos = new ArrayList<>();
		String razon = normaliza(nuevo.get("CAM_EPR_RAZ_SOC"));
		for (Map.Entry<String, InfoEpr> e : eprs.entrySet())
			if (!e.getKey().equals(clave(nuevo.get("CAM_EPR_IDE"))) && normaliza(e.getValue().get("CAM_EPR_RAZ_SOC")).equals(razon))
			{
				HashMap fila = new HashMap();
				for (String campo : new String[] { "CAM_EPR_IDE", "CAM_EPR_RAZ_SOC", "CAM_EPR_MUN" })
					fila.put(campo, e.getValue().get(campo));
				parecidos.add(fila);
			}
		nuevo.put("AGR_EPR_DAT_DUP", parecidos);
		return nuevo;
	}

	private static String normaliza(Object texto)
	{
		return texto == null ? "" : texto.toString().trim().replaceAll("\\s+", " ").toLowerCase();
	}

	/** Stores the record without the flags of an answer, and keeps a dated copy of it. */
	private void guarda(String id, InfoEpr registro)
	{
		for (String respuesta : new String[] { InfoEpr.ERRORES, InfoEpr.EXISTE, InfoEpr.EXISTE_CON_ID_NUEVO,
				"AGR_EPR_DAT_DUP", "CAM_EPR_IDE_NUE", "CAM_EPR_CAF" })
			registro.remove(respuesta);
		registro.put("CAM_EPR_FEC_ULT_MOD", hoy());
		eprs.put(id, registro);
		InfoEpr copia = (InfoEpr) DeepClone.clone(registro);
		copia.put("CAM_EPR_CAF", new Fecha().fechaAString());
		copias.computeIfAbsent(id, k -> new ArrayList<>()).add(copia);
	}

	// ------------------------------------------------------------------ utilities

	/** The lines of a data file of stubs/datos. */
	private static List<Map<String, String>> datos(String fichero) throws IOException
	{
		try (InputStream in = ServidorEpr.class.getResourceAsStream("/stubs/" + fichero))
		{
			return lineas(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Lines "CAMPO=valor;CAMPO=valor", # for comments. */
	private static List<Map<String, String>> lineas(String texto)
	{
		List<Map<String, String>> lineas = new ArrayList<>();
		for (String linea : texto.split("\n"))
			if (!linea.isBlank() && !linea.startsWith("#"))
			{
				Map<String, String> campos = new LinkedHashMap<>();
				for (String campo : linea.trim().split(";"))
					campos.put(campo.substring(0, campo.indexOf('=')), campo.substring(campo.indexOf('=') + 1));
				lineas.add(campos);
			}
		return lineas;
	}

	private static InfoEpr infoEpr(InfoProceso ip)
	{
		return (InfoEpr) ((Map) ip.getDatos(0)).get("infoEpr");
	}

	/** The id as the store keys it: without surrounding blanks. */
	private static String clave(Object id)
	{
		return id == null ? "" : id.toString().trim();
	}

	private static String hoy()
	{
		try
		{
			return new Fecha().getFechaCorta();
		}
		catch (FechaException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The answer: the request with its data replaced by one map {clave: valor}. */
	private static InfoProceso responde(InfoProceso ip, String clave, Object valor)
	{
		HashMap datos = new HashMap();
		datos.put(clave, valor);
		ip.getDatos().clear();
		ip.addDatos(datos);
		return ip;
	}

	private void informativo(InfoProceso ip, String codigo)
	{
		ip.getMapaMsgInformativos().setInterfaceTV(tablas);
		ip.getMapaMsgInformativos().addError(codigo);
	}

	private InfoProceso error(InfoProceso ip, String codigo)
	{
		ip.getMapaMsgErrores().setInterfaceTV(tablas);
		ip.getMapaMsgErrores().addError(codigo);
		return ip;
	}
}
