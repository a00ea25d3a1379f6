package net.selnelor.eecc.delegados.epr;

import java.util.List;
import java.util.Map;

import net.obj.InfoEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.util.eecc.UtilesEpr;

/**
 * The row dialogs of the AGR_* tables of an EPR: a dialog shows the fields of one row; opTabla
 * puts them back in the table as a new row or in place of the row being modified.
 */
public class DelDialogoEpr
{
	private final SiThinlet sithinlet;
	private Map filaEnEdicion;

	public DelDialogoEpr(SiThinlet st)
	{
		sithinlet = st;
	}

	/**
	 * Opens the dialog empty for a new row, with its button sBoton.
	 */
	public void insertarInfoTabla(String sNombreDialogo, String sBoton)
	{
		filaEnEdicion = null;
		sithinlet.abrirDialogo(sNombreDialogo);
		sithinlet.mostrarComp(sBoton);
		sithinlet.changeDialogName(sNombreDialogo, 1);
	}

	/**
	 * As the other form, with the fields of sPanelFinal taking the values of the same fields of
	 * sPanelInicial.
	 */
	public void insertarInfoTabla(String sPanelInicial, String sPanelFinal, String sNombreDialogo, String sBoton)
	{
		Map inicial = sithinlet.recuperaPanel(sPanelInicial);
		insertarInfoTabla(sNombreDialogo, sBoton);
		sithinlet.rellenaPanel(sPanelFinal, inicial);
	}

	/**
	 * Opens the dialog with the selected row, for changing it with the button sBoton.
	 */
	public void modificarInfoTabla(String sNombreTabla, String sNombreDialogo, String sBoton)
	{
		Map fila = filaSeleccionada(sNombreTabla);
		if (fila == null)
			return;
		filaEnEdicion = fila;
		sithinlet.abrirDialogo(sNombreDialogo);
		sithinlet.rellenaPanel(sNombreDialogo, fila);
		sithinlet.mostrarComp(sBoton);
		sithinlet.changeDialogName(sNombreDialogo, 2);
	}

	/**
	 * Removes the selected rows; without a selected row IRDEM0096 is shown.
	 */
	public void eliminarInfoTabla(String sNombreTabla)
	{
		if (filaSeleccionada(sNombreTabla) == null)
			return;
		List seleccionadas = sithinlet.getElementosSeleccionados(sNombreTabla);
		List filas = (List) sithinlet.recupera(sNombreTabla);
		filas.removeIf(f -> seleccionadas.stream().anyMatch(s -> s == f));
		sithinlet.rellenaTabla(sNombreTabla, filas);
	}

	/**
	 * Opens the dialog with the selected row, its fields (panel sNombrePnlDlg) locked and its add and
	 * modify buttons hidden.
	 */
	public void verDetalleTabla(String sNombreTabla, String sNombreDialogo, String sNombrePnlDlg,
			String sBotAnadir, String sBotModificar)
	{
		Map fila = filaSeleccionada(sNombreTabla);
		if (fila == null)
			return;
		sithinlet.abrirDialogo(sNombreDialogo);
		sithinlet.rellenaPanel(sNombrePnlDlg, fila);
		sithinlet.desactivar(sNombrePnlDlg);
		sithinlet.ocultarComp(sBotAnadir);
		sithinlet.ocultarComp(sBotModificar);
		sithinlet.changeDialogName(sNombreDialogo, 0);
	}

	/**
	 * The dialog's fields become a row of the table: in place of the row being modified when
	 * sAccion is "modificacion", else a new row. A required field left empty keeps the dialog open
	 * with the message of getMensajeCompleto.
	 */
	public void opTabla(String sNombreDialogo, String sNombreTabla, String sAccion)
	{
		if (!sithinlet.estaCompleto(sNombreDialogo))
		{
			sithinlet.verMsjEmergente(sithinlet.getMensajeCompleto());
			return;
		}
		Map nueva = sithinlet.recuperaPanel(sNombreDialogo);
		List filas = (List) sithinlet.recupera(sNombreTabla);
		int posicion = -1;
		for (int i = 0; i < filas.size(); i++)
			if (filas.get(i) == filaEnEdicion)
				posicion = i;
		if ("modificacion".equals(sAccion) && posicion >= 0)
			filas.set(posicion, nueva);
		else
			filas.add(nueva);
		InfoEpr tabla = new InfoEpr();
		tabla.put(sNombreTabla, filas);
		UtilesEpr.setAdrecaCentreTreball(sithinlet.getTablasValores(), tabla);
		sithinlet.rellenaTabla(sNombreTabla, filas);
		cierraDialogo(sNombreDialogo);
	}

	public void cierraDialogo(String sDialogo)
	{
		filaEnEdicion = null;
		sithinlet.cerrarDialogo(sDialogo);
	}

	private Map filaSeleccionada(String sNombreTabla)
	{
		List seleccionadas = sithinlet.getElementosSeleccionados(sNombreTabla);
		if (seleccionadas.isEmpty())
		{
			sithinlet.verMsjEmergente(sithinlet.getTablasValores().getElemento("ERRORES", "IRDEM0096", ""));
			return null;
		}
		return (Map) seleccionadas.get(0);
	}
}
