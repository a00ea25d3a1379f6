package net.selnelor.eecc.delegados.epr;

import java.util.List;
import java.util.Map;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Dialog dlgdup: the stored EPRs that look like the one being registered.
 */
public class DelDuplicidadesEpr
{
	private static final String DIALOGO = "dlgdup";
	private static final String TABLA = "AGR_EPR_DAT_DUP";

	private final SiThinlet sithinlet;
	private final IDuplicidadesEpr pantalla;

	public DelDuplicidadesEpr(SiThinlet st, IDuplicidadesEpr pantalla)
	{
		sithinlet = st;
		this.pantalla = pantalla;
	}

	public void iniciaProceso(List duplicados)
	{
		sithinlet.abrirDialogo(DIALOGO);
		sithinlet.rellenaTabla(TABLA, duplicados);
	}

	public void opDuplicidadesDescartar()
	{
		sithinlet.cerrarDialogo(DIALOGO);
		pantalla.continuar();
	}

	/**
	 * The selected duplicate is opened instead; without a selected row IRDEM0096 is shown.
	 */
	public void opDuplicidadesModificar()
	{
		List filas = sithinlet.getElementosSeleccionados(TABLA);
		if (filas.isEmpty())
		{
			sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""));
			return;
		}
		sithinlet.cerrarDialogo(DIALOGO);
		pantalla.modificar((Map) filas.get(0));
	}

	public void opDuplicidadesCerrar()
	{
		sithinlet.cerrarDialogo(DIALOGO);
	}
}
