package local.informes.obj;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/**
 * Client of the reports: the server makes each report as plain text; this class saves it in the
 * folder of the setting sicas.informes.dir (by default informes-epr in the temporary folder) and
 * says where.
 */
public class ClienteInformes
{
	private final URL codeBase;

	public ClienteInformes(URL codeBase)
	{
		this.codeBase = codeBase;
	}

	/**
	 * Saves each report (map with NOMBRE and CONTENIDO) to a file of the reports folder.
	 */
	public void procesaPeticionResult(List informes)
	{
		File carpeta = new File(System.getProperty("sicas.informes.dir",
				new File(System.getProperty("java.io.tmpdir"), "informes-epr").getPath()));
		if (informes.isEmpty())
			System.out.println("No se ha generado ningún informe");
		for (Object o : informes)
		{
			Map informe = (Map) o;
			File fichero = new File(carpeta, (String) informe.get("NOMBRE"));
			try
			{
				Files.createDirectories(carpeta.toPath());
				Files.writeString(fichero.toPath(), (String) informe.get("CONTENIDO"), StandardCharsets.UTF_8);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("No se puede guardar el informe " + fichero, e);
			}
			System.out.println("Informe guardado en " + fichero.getAbsolutePath());
		}
	}

	/**
	 * Has the server make the report from its parameters and data, then saves it as above. The
	 * server's answer is returned with its messages.
	 */
	public InfoProceso generaInforme(List parametros, List datos, String informe)
	{
		InfoProceso ip = new InfoProceso("INF", "INFORMES", "", "GENERA_INFORME", null);
		HashMap peticion = new HashMap();
		peticion.put("INFORME", informe);
		peticion.put("PARAMETROS", parametros);
		peticion.put("DATOS", datos);
		ip.addDatos(peticion);
		InfoProceso respuesta = (InfoProceso) SiThinlet.enviarPeticion(codeBase, ip, "Informes");
		if (respuesta.getMapaMsgErrores().isEmpty())
			procesaPeticionResult((List) ((List) respuesta.getDatos(0)).get(0));
		return respuesta;
	}
}
