package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoEpr;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.TablasValores;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.util.DeepClone;

/**
 * STAND-IN for the server of the EPR register, which cannot be had. It is not the real server: it
 * listens on localhost, keeps the EPRs in memory (nothing survives a restart) and answers the
 * commands the clients send (the InfoProceso's clave, read with its proceso) doing the work itself.
 * Services: Intermediacion. Start: java stubs.ServidorEpr [port] (8080 by default).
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
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext("/Intermediacion", ex -> atiende(ex, "Intermediacion"));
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

	/** The lines of a data file of stubs/datos: "CAMPO=valor;CAMPO=valor", # for comments. */
	private static List<Map<String, String>> datos(String fichero) throws IOException
	{
		List<Map<String, String>> lineas = new ArrayList<>();
		try (InputStream in = ServidorEpr.class.getResourceAsStream("/stubs/" + fichero))
		{
			for (String linea : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
				if (!linea.isBlank() && !linea.startsWith("#"))
				{
					Map<String, String> campos = new LinkedHashMap<>();
					for (String campo : linea.trim().split(";"))
						campos.put(campo.substring(0, campo.indexOf('=')), campo.substring(campo.indexOf('=') + 1));
					lineas.add(campos);
				}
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
