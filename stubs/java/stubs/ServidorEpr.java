package stubs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

	private ServidorEpr(int puerto) throws IOException
	{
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
				return responde(ip, "infoEpr", busca(infoEpr(ip)));
			case "Intermediacion/CONSULTA_EPR":
				return responde(ip, "infoEpr", busca(infoEpr(ip)));
			case "Intermediacion/ALTA_MANUAL":
				return altaManual(ip, infoEpr(ip));
			case "Intermediacion/DUPLICIDADES_EPR":
				return responde(ip, "infoEpr", duplicidades(infoEpr(ip)));
			default:
				throw new IllegalArgumentException("Comando desconocido: " + comando);
		}
	}

	// ------------------------------------------------------------------ EPR

	/** The stored record (EXISTE true) or, when the id is unknown, the request as it came. */
	private InfoEpr busca(InfoEpr pedido)
	{
		String id = clave(pedido.get("CAM_EPR_IDE"));
		InfoEpr registro = eprs.get(id);
		if (registro == null)
		{
			pedido.put(InfoEpr.EXISTE, Boolean.FALSE);
			return pedido;
		}
		InfoEpr copia = (InfoEpr) DeepClone.clone(registro);
		copia.put(InfoEpr.EXISTE, Boolean.TRUE);
		return copia;
	}

	/** Stores a new EPR as a regional (CCAA) record, activated. */
	private InfoProceso altaManual(InfoProceso ip, InfoEpr nuevo)
	{
		String id = clave(nuevo.get("CAM_EPR_IDE"));
		if (eprs.containsKey(id))
			return error(ip, "EREPR0016");
		nuevo.remove("AGR_EPR_DAT_DUP");
		nuevo.getErrores().clear();
		nuevo.put(InfoEpr.PROCEDENCIA, "PROCEDENCIA_CCAA");
		nuevo.put(InfoEpr.ACTIVADA, Boolean.TRUE);
		nuevo.putIfAbsent("CAM_EPR_FEC_CAL_IME", hoy());
		guarda(id, nuevo);
		return responde(ip, "infoEpr", busca(nuevo));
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

	private void guarda(String id, InfoEpr registro)
	{
		registro.put("CAM_EPR_FEC_ULT_MOD", hoy());
		eprs.put(id, registro);
	}

	// ------------------------------------------------------------------ utilities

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

	private InfoProceso error(InfoProceso ip, String codigo)
	{
		ip.getMapaMsgErrores().setInterfaceTV(tablas);
		ip.getMapaMsgErrores().addError(codigo);
		return ip;
	}
}
