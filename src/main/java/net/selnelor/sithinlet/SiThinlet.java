package net.selnelor.sithinlet;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.interfaces.InterfaceTV;
import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.selnelor.sithinlet.thinlet.FrameLauncher;
import net.selnelor.sithinlet.util.Debug;
import thinlet.Thinlet;

/**
 * Base de todos los clientes. Cada cliente carga sus pantallas (Thinlet XML del classpath) por
 * nombre, mueve valores entre mapas y componentes por nombre de campo y envía sus peticiones al
 * servidor.
 *
 * Lo que las pantallas marcan con property: obligatorio=true (campo requerido), tabla=X (combo
 * o columna con los códigos de la tabla de valores X), campo=X (columna que muestra el campo X de
 * cada fila), valores=si,no (valores de una casilla; S,N por defecto), filasPagina=n (tabla
 * paginada), propio=true (control que no se ofrece para un EPR del SEPE activado),
 * incluir=recurso (panel que recibe otra pantalla; con soloLectura=true sus campos no se editan,
 * sus botones edicion=true se ocultan y sus accion=metodo(...) no se enlazan).
 *
 * Ajustes (propiedades del sistema): sicas.servidor, sicas.usuario.accesos, sicas.usuario.idioma.
 */
public class SiThinlet extends Thinlet
{
	private static final long serialVersionUID = 1L;

	/** Las ventanas abiertas, la más reciente al final. */
	public static final List arFrames = Collections.synchronizedList(new ArrayList());

	private static final TablasValores TABLAS = new TablasValores("/tablas/tablasValores.txt");
	private static final String[] MODOS_DIALOGO = { "Detalle", "Alta", "Modificación", "Baja" };
	private static final List<String> DATOS = Arrays.asList("textfield", "textarea", "passwordfield",
			"spinbox", "checkbox", "togglebutton", "combobox", "table");

	public HashMap<String, Object> misDelegados = new HashMap<>();
	public HashMap<String, String> misPaneles = new HashMap<>();
	public HashMap<String, String> misDialogos = new HashMap<>();

	/** El PROCESO para el que se abrió el cliente. */
	public String procesoActual = "";
	/** La fecha de la sesión, que va en cada petición. */
	public String fechaServidor;
	/** 0 cuando init() ha terminado bien. */
	public int inicioCorrecto = -1;

	private final HashMap<String, Object> intercambio = new HashMap<>();
	private final InfoError mensajes = new InfoError(TABLAS);
	private boolean mensajesMostrados;
	private String mensajeCompleto = "";

	// ------------------------------------------------------------------ inicio y ventanas

	public void init()
	{
		try
		{
			fechaServidor = new Fecha().getFechaCorta();
			inicioCorrecto = 0;
		}
		catch (FechaException e)
		{
			inicioCorrecto = 1;
			Debug.error(this, e, "init");
		}
	}

	public void init(Object datos)
	{
		init();
	}

	public InterfaceTV getTablasValores()
	{
		return TABLAS;
	}

	/** La dirección del servidor: ajuste sicas.servidor, por defecto http://localhost:8080/. */
	public URL getCodeBase()
	{
		try
		{
			return new URL(System.getProperty("sicas.servidor", "http://localhost:8080/"));
		}
		catch (MalformedURLException e)
		{
			throw new IllegalStateException("Ajuste sicas.servidor no válido", e);
		}
	}

	public Object procesarPeticion(Object peticion, String servicio)
	{
		return enviarPeticion(getCodeBase(), peticion, servicio);
	}

	/** Envía la petición serializada por POST a base + servicio y devuelve la respuesta. */
	public static Object enviarPeticion(URL base, Object peticion, String servicio)
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(base, servicio).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream()))
			{
				out.writeObject(peticion);
			}
			try (ObjectInputStream in = new ObjectInputStream(con.getInputStream()))
			{
				return in.readObject();
			}
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new IllegalStateException("Petición a " + servicio + " fallida", e);
		}
	}

	/**
	 * Abre en una ventana nueva el cliente registrado para MODULO.PROCESO (sithinlet/clientes.properties)
	 * y, con cierraActual, cierra la de este cliente.
	 */
	public void abrirClienteA(String modulo, String proceso, Object datos, boolean cierraActual)
	{
		abrirCliente(modulo, proceso, datos);
		if (cierraActual)
			cerrarFrame();
	}

	private static void abrirCliente(String modulo, String proceso, Object datos)
	{
		Properties clientes = new Properties();
		try (InputStream in = SiThinlet.class.getResourceAsStream("/sithinlet/clientes.properties"))
		{
			clientes.load(in);
			String clase = clientes.getProperty(modulo + "." + proceso);
			if (clase == null)
				throw new IllegalArgumentException("Ningún cliente para " + modulo + "." + proceso);
			SiThinlet cliente = (SiThinlet) Class.forName(clase).getDeclaredConstructor().newInstance();
			cliente.procesoActual = proceso;
			if (datos != null)
				cliente.init(datos);
			else
				cliente.init();
			arFrames.add(new FrameLauncher(modulo + "." + proceso, cliente, 900, 650));
		}
		catch (IOException | ReflectiveOperationException e)
		{
			throw new IllegalStateException("No se puede abrir " + modulo + "." + proceso, e);
		}
	}

	public void cerrarFrame()
	{
		synchronized (arFrames)
		{
			for (Iterator it = arFrames.iterator(); it.hasNext();)
			{
				FrameLauncher fl = (FrameLauncher) it.next();
				if (fl.content == this)
				{
					it.remove();
					fl.dispose();
				}
			}
		}
	}

	/** Arranque: abre el cliente del MODULO.PROCESO dado, por ejemplo EPR.CONSULTA. */
	public static void main(String[] args)
	{
		if (args.length != 1 || args[0].indexOf('.') < 1)
		{
			System.err.println("Uso: SiThinlet MODULO.PROCESO   (por ejemplo EPR.CONSULTA)");
			System.exit(2);
		}
		String modulo = args[0].substring(0, args[0].indexOf('.'));
		String proceso = args[0].substring(args[0].indexOf('.') + 1);
		EventQueue.invokeLater(() -> abrirCliente(modulo, proceso, null));
	}

	/** Lo que falla en una acción de la pantalla queda en el registro. */
	@Override
	protected void handleException(Throwable error)
	{
		Debug.error(this, new IllegalStateException(error), "Error en la pantalla");
	}

	// ------------------------------------------------------------------ pantallas

	/** Quita la pantalla; los diálogos abiertos se quedan. */
	@Override
	public void removeAll()
	{
		for (Object c : getItems(getDesktop()))
			if (!"dialog".equals(getClass(c)))
				remove(c);
	}

	/** Carga la pantalla como único contenido. */
	public void formatearPantalla(String pantalla)
	{
		removeAll();
		mensajes.clear();
		add(cargaXml(misPaneles.get(pantalla)));
	}

	private Object cargaXml(String recurso)
	{
		return cargaXml(recurso, false);
	}

	private Object cargaXml(String recurso, boolean soloLectura)
	{
		try (InputStream in = getClass().getResourceAsStream("/" + recurso + ".xml"))
		{
			if (in == null)
				throw new IllegalArgumentException("No se encuentra la pantalla " + recurso);
			// Thinlet lee con la codificación por defecto: lo que no es ASCII va como referencia &#n;
			StringBuilder xml = new StringBuilder();
			new String(in.readAllBytes(), StandardCharsets.UTF_8).codePoints()
					.forEach(c -> xml.append(c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
			Object raiz = parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.US_ASCII)), this);
			List<Object> propios = componentes(raiz, false);
			enlaza(raiz, propios, soloLectura);
			for (Object panel : propios)
				if (getProperty(panel, "incluir") != null)
					add(panel, cargaXml((String) getProperty(panel, "incluir"),
							soloLectura || "true".equals(getProperty(panel, "soloLectura"))));
			return raiz;
		}
		catch (IOException e)
		{
			throw new IllegalStateException("No se puede leer la pantalla " + recurso, e);
		}
	}

	/** Llena los combos con tabla y enlaza las acciones; en solo lectura, bloquea los campos. */
	private void enlaza(Object raiz, List<Object> componentes, boolean soloLectura)
	{
		for (Object c : componentes)
		{
			String clase = getClass(c);
			if ("combobox".equals(clase) && getProperty(c, "tabla") != null)
				rellena(c, TABLAS.getTabla((String) getProperty(c, "tabla")));
			if (soloLectura)
			{
				putProperty(c, "obligatorio", null);
				if ("true".equals(getProperty(c, "edicion")))
					setBoolean(c, "visible", false);
				else if (clase.startsWith("text"))
					setBoolean(c, "editable", false);
				else if (DATOS.contains(clase) && !"table".equals(clase))
					setBoolean(c, "enabled", false);
			}
			else if (getProperty(c, "accion") != null)
				setMethod(c, "action", (String) getProperty(c, "accion"), raiz, this);
		}
	}

	/** Los componentes bajo c (sin filas ni opciones); con soloActivos, solo los visibles y activos. */
	private List<Object> componentes(Object c, boolean soloActivos)
	{
		List<Object> lista = new ArrayList<>();
		if (c == null)
			return lista;
		for (Object hijo : getItems(c))
		{
			String clase = getClass(hijo);
			// Una pestaña no tiene visible: solo enabled
			if (soloActivos && (!getBoolean(hijo, "enabled") || (!"tab".equals(clase) && !getBoolean(hijo, "visible"))))
				continue;
			lista.add(hijo);
			if (!DATOS.contains(clase))
				lista.addAll(componentes(hijo, soloActivos));
		}
		return lista;
	}

	private Object componente(Object c)
	{
		return c instanceof String ? find((String) c) : c;
	}

	// ------------------------------------------------------------------ valores

	/** Cada clave del mapa rellena el componente de ese nombre dentro del panel. */
	public void rellenaPanel(String panel, Map datos)
	{
		Object p = find(panel);
		if (p == null)
			return;
		for (Object o : datos.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			Object c = find(p, e.getKey().toString());
			if (c != null && DATOS.contains(getClass(c)))
				rellena(c, e.getValue());
		}
	}

	/** Los valores de los campos del panel por nombre; las tablas, como listas de filas. */
	public HashMap recuperaPanel(String panel)
	{
		HashMap valores = new HashMap();
		for (Object c : componentes(find(panel), false))
		{
			String nombre = getString(c, "name");
			if (nombre != null && DATOS.contains(getClass(c)))
				valores.put(nombre, recupera(c));
		}
		return valores;
	}

	/**
	 * Pone el valor en el componente. Un mapa llena las opciones de un combo (código -> texto), una
	 * lista las filas de una tabla.
	 */
	public void rellena(Object comp, Object valor)
	{
		Object c = componente(comp);
		if (c == null)
			return;
		String clase = getClass(c);
		if ("combobox".equals(clase) && valor instanceof Map)
		{
			removeAll(c);
			for (Object o : ((Map) valor).entrySet())
			{
				Map.Entry e = (Map.Entry) o;
				Object choice = create("choice");
				setString(choice, "text", String.valueOf(e.getValue()));
				putProperty(choice, "codigo", e.getKey());
				add(c, choice);
			}
			setInteger(c, "selected", -1);
			setString(c, "text", "");
		}
		else if ("combobox".equals(clase))
		{
			Object[] opciones = getItems(c);
			int sel = -1;
			for (int i = 0; i < opciones.length; i++)
				if (String.valueOf(getProperty(opciones[i], "codigo")).equals(String.valueOf(valor)))
					sel = i;
			setInteger(c, "selected", sel);
			setString(c, "text", sel < 0 ? (valor == null ? "" : valor.toString()) : getString(opciones[sel], "text"));
		}
		else if ("table".equals(clase))
			rellenaTabla(c, (List) valor);
		else if ("checkbox".equals(clase) || "togglebutton".equals(clase))
			setBoolean(c, "selected", valores(c)[0].equals(String.valueOf(valor)));
		else
			setString(c, "text", valor == null ? "" : valor.toString());
	}

	public void rellenaInput(Object comp, String valor)
	{
		Object c = componente(comp);
		if (c != null)
			setString(c, "text", valor);
	}

	/** El valor del componente: texto (null si vacío), valor de casilla, código del combo o filas. */
	public Object recupera(Object comp)
	{
		Object c = componente(comp);
		if (c == null || !DATOS.contains(getClass(c)))
			return null;
		String clase = getClass(c);
		if ("combobox".equals(clase))
		{
			int sel = getInteger(c, "selected");
			if (sel >= 0)
				return getProperty(getItem(c, sel), "codigo");
			String texto = getString(c, "text");
			return texto == null || texto.isEmpty() ? null : texto;
		}
		if ("table".equals(clase))
			return filas(c);
		if ("checkbox".equals(clase) || "togglebutton".equals(clase))
			return valores(c)[getBoolean(c, "selected") ? 0 : 1];
		String texto = getString(c, "text");
		return texto == null || texto.isEmpty() ? null : texto;
	}

	private String[] valores(Object casilla)
	{
		Object v = getProperty(casilla, "valores");
		return (v == null ? "S,N" : v.toString()).split(",");
	}

	/** Vacía el componente o, si es un panel, todos los campos que contiene. */
	public void limpiar(Object comp)
	{
		Object c = componente(comp);
		if (c == null)
			return;
		List<Object> campos = DATOS.contains(getClass(c)) ? Collections.singletonList(c) : componentes(c, false);
		for (Object campo : campos)
		{
			String clase = getClass(campo);
			if ("table".equals(clase))
				rellenaTabla(campo, new ArrayList());
			else if ("checkbox".equals(clase) || "togglebutton".equals(clase))
				setBoolean(campo, "selected", false);
			else if ("combobox".equals(clase))
				rellena(campo, (Object) null);
			else if (DATOS.contains(clase))
				setString(campo, "text", "");
		}
	}

	// ------------------------------------------------------------------ tablas

	/** Una fila por mapa; cada columna muestra su campo (su texto de tabla si lo tiene). */
	public void rellenaTabla(Object tabla, List filas)
	{
		Object t = componente(tabla);
		if (t == null)
			return;
		putProperty(t, "paginas", null);
		muestraFilas(t, filas);
	}

	private void muestraFilas(Object t, List filas)
	{
		removeAll(t);
		if (filas == null)
			return;
		Object[] columnas = getItems(getWidget(t, "header"));
		for (Object f : filas)
		{
			Map datos = (Map) f;
			Object fila = create("row");
			putProperty(fila, "fila", datos);
			for (Object col : columnas)
			{
				Object valor = datos.get(getProperty(col, "campo"));
				String tablaValores = (String) getProperty(col, "tabla");
				String texto = valor == null ? "" : valor.toString();
				if (tablaValores != null && valor != null)
					texto = TABLAS.getElemento(tablaValores, texto, texto);
				Object celda = create("cell");
				setString(celda, "text", texto);
				add(fila, celda);
			}
			add(t, fila);
		}
	}

	private ArrayList filas(Object t)
	{
		Object[] paginas = (Object[]) getProperty(t, "paginas");
		if (paginas != null)
			return new ArrayList((List) paginas[0]);
		ArrayList lista = new ArrayList();
		for (Object fila : getItems(t))
			lista.add(getProperty(fila, "fila"));
		return lista;
	}

	/** Las filas marcadas de la tabla (vacío si no hay tabla o nada marcado). */
	public ArrayList getElementosSeleccionados(Object tabla)
	{
		ArrayList lista = new ArrayList();
		Object t = componente(tabla);
		if (t != null)
			for (Object fila : getSelectedItems(t))
				lista.add(getProperty(fila, "fila"));
		return lista;
	}

	/**
	 * Muestra la lista por páginas de filasPagina filas; los botones del panel de paginación llaman a
	 * paginaAnterior y paginaSiguiente, y su etiqueta lbl_pag dice la página.
	 */
	public void paginado(Object tabla, String panelPaginacion, List filas)
	{
		Object t = componente(tabla);
		if (t == null)
			return;
		putProperty(t, "paginas", new Object[] { new ArrayList(filas == null ? new ArrayList() : filas), panelPaginacion });
		muestraPagina(t, 0);
	}

	public void paginaSiguiente(String tabla)
	{
		Object t = find(tabla);
		muestraPagina(t, (Integer) getProperty(t, "pagina") + 1);
	}

	public void paginaAnterior(String tabla)
	{
		Object t = find(tabla);
		muestraPagina(t, (Integer) getProperty(t, "pagina") - 1);
	}

	private void muestraPagina(Object t, int pagina)
	{
		Object[] paginas = (Object[]) getProperty(t, "paginas");
		List todas = (List) paginas[0];
		Object filasPagina = getProperty(t, "filasPagina");
		int tam = filasPagina == null ? 10 : Integer.parseInt(filasPagina.toString());
		int total = Math.max(1, (todas.size() + tam - 1) / tam);
		int p = Math.max(0, Math.min(pagina, total - 1));
		putProperty(t, "pagina", p);
		muestraFilas(t, todas.subList(p * tam, Math.min(todas.size(), (p + 1) * tam)));
		Object panel = find((String) paginas[1]);
		Object etiqueta = find(panel, "lbl_pag");
		if (etiqueta != null)
			setString(etiqueta, "text", "Página " + (p + 1) + " de " + total);
	}

	/** Ordena las filas por la columna (modo 0 ascendente, 1 descendente); fechas como fechas. */
	public void ordenaTabla(Object tabla, int modo, String columna)
	{
		Object t = componente(tabla);
		if (t == null || columna == null)
			return;
		ArrayList lista = filas(t);
		Comparator<Object> orden = (a, b) -> comparaValores(((Map) a).get(columna), ((Map) b).get(columna));
		lista.sort(modo == 0 ? orden : orden.reversed());
		Object[] paginas = (Object[]) getProperty(t, "paginas");
		if (paginas != null)
			paginado(t, (String) paginas[1], lista);
		else
			rellenaTabla(t, lista);
	}

	private static int comparaValores(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		try
		{
			return new Fecha(a.toString()).comparaFechas(new Fecha(b.toString()));
		}
		catch (FechaException noEsFecha)
		{
			return a.toString().compareToIgnoreCase(b.toString());
		}
	}

	/** El código de la opción elegida en el combo. */
	public String recuperaCombo(Object combo)
	{
		Object valor = recupera(componente(combo));
		return valor == null ? null : valor.toString();
	}

	/** El valor de la casilla (el primero de sus valores si está marcada, el segundo si no). */
	public String recuperaCheck(String casilla)
	{
		return (String) recupera(casilla);
	}

	// ------------------------------------------------------------------ estado de los componentes

	/** Muestra el componente y su etiqueta lbl_ + nombre, si la hay. */
	public void mostrarComp(String nombre)
	{
		visible(nombre, true);
	}

	public void ocultarComp(String nombre)
	{
		visible(nombre, false);
	}

	private void visible(String nombre, boolean visible)
	{
		for (String n : new String[] { nombre, "lbl_" + nombre })
			if (find(n) != null)
				setBoolean(find(n), "visible", visible);
	}

	public void desactivar(String nombre)
	{
		if (find(nombre) != null)
			setBoolean(find(nombre), "enabled", false);
	}

	/** El componente y todos los que contiene quedan activos o no. */
	public void habilitar(Object componente, boolean activo)
	{
		setBoolean(componente, "enabled", activo);
		for (Object c : componentes(componente, false))
			setBoolean(c, "enabled", activo);
	}

	/** El campo deja de ser obligatorio. */
	public void opcional(String nombre)
	{
		if (find(nombre) != null)
			putProperty(find(nombre), "obligatorio", null);
	}

	public void iraComponente(String nombre)
	{
		if (find(nombre) != null)
			requestFocus(find(nombre));
	}

	public boolean existe(String nombre)
	{
		return find(nombre) != null;
	}

	public void irTabSiguiente(String pestanas)
	{
		Object p = find(pestanas);
		if (p != null)
			setInteger(p, "selected", Math.min(getInteger(p, "selected") + 1, getCount(p) - 1));
	}

	public int getInteger(Object comp, String clave, int defecto)
	{
		return comp == null ? defecto : getInteger(comp, clave);
	}

	/** El texto que la pantalla guarda bajo la clave (el de su componente de ese nombre). */
	public String getEtiquetaPanel(String panel, String clave)
	{
		Object p = find(panel);
		Object c = p == null ? null : find(p, clave);
		return c == null ? null : getString(c, "text");
	}

	public void setIntercambio(String clave, Object valor)
	{
		intercambio.put(clave, valor);
	}

	// ------------------------------------------------------------------ comprobaciones

	/** Los campos obligatorios visibles y activos del panel tienen valor; si no, getMensajeCompleto los nombra. */
	public boolean estaCompleto(String panel)
	{
		StringBuilder faltan = new StringBuilder();
		for (Object c : componentes(find(panel), true))
		{
			Object valor = recupera(c);
			if ("true".equals(getProperty(c, "obligatorio"))
					&& (valor == null || (valor instanceof List && ((List) valor).isEmpty())))
				faltan.append("\n - ").append(descripcion(c));
		}
		mensajeCompleto = faltan.length() == 0 ? "" : TABLAS.getElemento("TEXTOS", "COMPLETO", "") + faltan;
		return faltan.length() == 0;
	}

	private String descripcion(Object c)
	{
		String tooltip = getString(c, "tooltip");
		return tooltip != null ? tooltip : getString(c, "name");
	}

	public String getMensajeCompleto()
	{
		return mensajeCompleto;
	}

	public boolean validaCaducados(String panel)
	{
		return validaCaducados(panel, true);
	}

	/** Ningún combo del panel tiene un código que su tabla marca como caducado (tabla CADUCADOS). */
	public boolean validaCaducados(String panel, boolean mostrar)
	{
		StringBuilder caducados = new StringBuilder();
		for (Object c : componentes(find(panel), false))
		{
			Object tabla = getProperty(c, "tabla");
			Object valor = recupera(c);
			if (tabla != null && valor != null && TABLAS.getElemento("CADUCADOS", tabla + "." + valor, null) != null)
				caducados.append("\n - ").append(descripcion(c));
		}
		if (caducados.length() > 0 && mostrar)
			verMsjEmergente(TABLAS.getElemento("TEXTOS", "CADUCADO", "") + caducados);
		return caducados.length() == 0;
	}

	/** Lo escrito en un combo con tabla ha de ser uno de sus códigos. */
	public boolean evaluarSalidaComponente(String nombre)
	{
		Object c = find(nombre);
		Object tabla = c == null ? null : getProperty(c, "tabla");
		Object valor = recupera(c);
		if (tabla == null || valor == null || TABLAS.getElemento(tabla.toString(), valor.toString(), null) != null)
			return true;
		verMsjEmergente(TABLAS.getElemento("TEXTOS", "VALOR_NO_VALIDO", "") + " " + descripcion(c));
		return false;
	}

	// ------------------------------------------------------------------ mensajes

	public void verMsjEmergente(String texto)
	{
		Object dialogo = abreDialogo("sithinlet/mensaje", "dlg_msj");
		setString(find(dialogo, "txt_msj"), "text", texto);
	}

	public boolean verBotonErrores(String boton, InfoProceso ip)
	{
		return verBotonErrores(boton, ip, true);
	}

	/** Guarda los errores, advertencias e informativos de la respuesta (sustituyendo o añadiendo). */
	public boolean verBotonErrores(String boton, InfoProceso ip, boolean sustituir)
	{
		InfoError todos = new InfoError(TABLAS);
		todos.putAll(ip.getMapaMsgErrores());
		todos.putAll(ip.getMapaMsgAdvertencias());
		todos.putAll(ip.getMapaMsgInformativos());
		return verBotonErrores(boton, todos, sustituir);
	}

	/**
	 * Guarda los mensajes para verMsjError: sustituyen a los guardados o, sin sustituir, se añaden a
	 * los que aún no se han mostrado. Muestra el botón si hay algo que mostrar y devuelve si lo hay.
	 */
	public boolean verBotonErrores(String boton, InfoError errores, boolean sustituir)
	{
		if (sustituir || mensajesMostrados)
			mensajes.clear();
		mensajesMostrados = false;
		mensajes.putAll(errores);
		if (find(boton) != null)
			setBoolean(find(boton), "visible", !mensajes.isEmpty());
		return !mensajes.isEmpty();
	}

	/** Diálogo con el código y el texto de cada mensaje guardado. */
	public void verMsjError()
	{
		if (mensajes.isEmpty())
			return;
		mensajesMostrados = true;
		Object lista = find(abreDialogo("sithinlet/errores", "dlg_errores"), "lst_errores");
		for (Map.Entry<String, String> e : mensajes.entrySet())
		{
			String texto = e.getValue() != null ? e.getValue() : TABLAS.getElemento("ERRORES", e.getKey(), "");
			Object item = create("item");
			setString(item, "text", e.getKey() + " - " + texto);
			add(lista, item);
		}
	}

	// ------------------------------------------------------------------ diálogos

	/** Abre el diálogo registrado en misDialogos con ese nombre. */
	public Object abrirDialogo(String nombre)
	{
		return abreDialogo(misDialogos.get(nombre), nombre);
	}

	private Object abreDialogo(String recurso, String nombre)
	{
		cerrarDialogo(nombre);
		Object dialogo = cargaXml(recurso);
		add(dialogo);
		return dialogo;
	}

	public void cerrarDialogo(String nombre)
	{
		Object dialogo = find(nombre);
		if (dialogo != null)
			remove(dialogo);
	}

	/** Pone al título del diálogo el modo: 0 detalle, 1 alta, 2 modificación, 3 baja. */
	public void changeDialogName(String nombre, int modo)
	{
		Object dialogo = find(nombre);
		if (dialogo == null)
			return;
		if (getProperty(dialogo, "titulo") == null)
			putProperty(dialogo, "titulo", getString(dialogo, "text"));
		setString(dialogo, "text", getProperty(dialogo, "titulo") + " - " + MODOS_DIALOGO[modo]);
	}

	// ------------------------------------------------------------------ usuario

	/** El usuario puede ejecutar MODULO.PROCESO si está en su lista (ajuste sicas.usuario.accesos). */
	public boolean tieneAcceso(String modulo, String proceso)
	{
		for (String acceso : System.getProperty("sicas.usuario.accesos", "").split(","))
			if (acceso.trim().equals(modulo + "." + proceso))
				return true;
		return false;
	}

	/** El idioma del usuario (ajuste sicas.usuario.idioma, por defecto ES). */
	public String getCodigoIdioma()
	{
		return System.getProperty("sicas.usuario.idioma", "ES");
	}
}
