/*
 * Screen controller for the EPR module. It registers one delegate object per task under a string
 * key, asks those delegates for their panels and dialogs, and then forwards each screen action to
 * the matching delegate by key. init must run cargaDelegados before cargaPaneles and
 * cargaDialogos, because both of those look delegates up in misDelegados. Every forwarding method
 * casts the looked-up object to a fixed type, so a key missing from cargaDelegados gives a
 * NullPointerException and a key bound to another class gives a ClassCastException. irAProcesoCnv
 * does more than forward: it sends a request to the server and, on an error-free reply, opens
 * another module's client with that reply.
 */
package net.selnelor.epr;

import java.util.ArrayList;
import java.util.HashMap;

import net.selnelor.eecc.delegados.epr.DelCondicionaEpr;
import net.selnelor.eecc.delegados.epr.DelDialogoEpr;
import net.selnelor.eecc.delegados.epr.DelDuplicidadesEpr;
import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.epr.delegados.DelActivacionEpr;
import net.selnelor.epr.delegados.DelAltaEpr;
import net.selnelor.epr.delegados.DelAltaEprEures;
import net.selnelor.epr.delegados.DelBorradoEpr;
import net.selnelor.epr.delegados.DelCercaAgnEpr;
import net.selnelor.epr.delegados.DelConsEpr;
import net.selnelor.epr.delegados.DelDesactivacionEpr;
import net.selnelor.epr.delegados.DelIdenEpr;
import net.selnelor.epr.delegados.DelIdenEprEures;
import net.selnelor.epr.delegados.DelInformeEplsEpr;
import net.selnelor.epr.delegados.DelInformeEplsEprSepe;
import net.selnelor.epr.delegados.DelInformePorIdEpr;
import net.selnelor.epr.delegados.DelModEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.obj.InfoConvenio;
import net.obj.InfoEpr;
import net.obj.InfoProceso;

public class ClEpr extends SiThinlet
{
	@Override
	public void init()
	{
		// Delegates must be loaded first, because cargaPaneles and cargaDialogos both read
		// misDelegados and would hit null lookups if these calls were swapped.
		cargaDelegados();
		cargaPaneles();
		cargaDialogos();
		
		// The base initialisation runs only after the delegate, panel and dialog maps have been
		// rebuilt.
		super.init();
	}

	public void limpiarIdenEpr()
	{
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).limpiar();
	}
	
	/**
	 * Passes a fixed pair of identifiers to the delegate's aceptar. aceptarDesactivacionEpr and
	 * aceptarBorradoEpr call their own delegates the same way, each with its own pair.
	 */
	public void aceptarActivacionEpr()
	{
		((DelActivacionEpr) misDelegados.get("DelActivacionEpr"))
				.aceptar("ACTIVACION", "ACTIVACION_EPR");
	}
	
	public void descartarActivacionEpr()
	{
		((DelActivacionEpr) misDelegados.get("DelActivacionEpr")).descartar();
	}

	public void aceptarDesactivacionEpr()
	{
		((DelDesactivacionEpr) misDelegados.get("DelDesactivacionEpr"))
				.aceptar("DESACTIVACION", "DESACTIVACION_EPR");
	}
	
	public void descartarDesactivacionEpr()
	{
		((DelDesactivacionEpr) misDelegados.get("DelDesactivacionEpr"))
				.descartar();
	}
	
	public void limpiarAltaEpr()
	{
		((DelAltaEpr) misDelegados.get("DelAltaEpr")).limpiar();
	}
	
	public void aceptarAltaEpr()
	{
		((DelAltaEpr) misDelegados.get("DelAltaEpr")).aceptar();
	}

	public void cancelarAltaEpr()
	{
		((DelAltaEpr) misDelegados.get("DelAltaEpr")).cancelar();
	}
	
	public void opDuplicidadesDescartarEpr()
	{
		((DelDuplicidadesEpr) misDelegados.get("DelDuplicidadesEpr"))
				.opDuplicidadesDescartar();
	}
	
	public void opDuplicidadesModificarEpr()
	{
		((DelDuplicidadesEpr) misDelegados.get("DelDuplicidadesEpr"))
				.opDuplicidadesModificar();
	}
	
	public void opDuplicidadesCerrarEpr()
	{
		((DelDuplicidadesEpr) misDelegados.get("DelDuplicidadesEpr"))
				.opDuplicidadesCerrar();
	}
	
	/**
	 * Accepting a consultation starts the identification delegate's process rather than a separate
	 * consultation delegate. Cancelling calls that same delegate's salir.
	 */
	public void aceptarConsultaEpr()
	{
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).iniciaProceso();
	}

	public void cancelarConsultaEpr()
	{
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).salir();
	}
	
	public void limpiarModificacionEpr()
	{
		((DelModEpr) misDelegados.get("DelModEpr")).limpiar();
	}
	
	public void aceptarModificacionEpr()
	{
		((DelModEpr) misDelegados.get("DelModEpr")).aceptar();
	}

	public void cancelarModificacionEpr()
	{
		((DelModEpr) misDelegados.get("DelModEpr")).cancelar();
	}
	
	public void aceptarBorradoEpr()
	{
		((DelBorradoEpr) misDelegados.get("DelBorradoEpr"))
				.aceptar("BORRADO", "BORRADO_EPR");
	}
	
	public void descartarBorradoEpr()
	{
		((DelBorradoEpr) misDelegados.get("DelBorradoEpr")).descartar();
	}
	
	public void limpiarConsultaPorIdEpr()
	{
		((DelInformePorIdEpr) misDelegados.get("DelInformePorIdEpr")).limpiar();
	}
	
	public void aceptarConsultaPorIdEpr()
	{
		((DelInformePorIdEpr) misDelegados.get("DelInformePorIdEpr")).aceptar();
	}
	
	public void limpiarConsultaEplsEpr()
	{
		((DelInformeEplsEpr) misDelegados.get("DelInformeEplsEpr")).limpiar();
	}
	
	public void limpiarCercaAgnEpr()
	{
		((DelCercaAgnEpr) misDelegados.get("DelCercaAgnEpr")).limpiar();
	}

	public void salirAgnEpr()
	{
		((DelCercaAgnEpr) misDelegados.get("DelCercaAgnEpr")).salir();
	}
	
	/**
	 * This one-argument form always sorts through DelCercaAgnEpr. ClInformeEplsEpr adds a
	 * three-argument overload that goes to the SEPE report delegate instead.
	 */
	public void ordenar(String tabla)
	{
		((DelCercaAgnEpr) misDelegados.get("DelCercaAgnEpr")).ordenar(tabla);
	}

	public void checkAgencias(String campo, String action)
	{
		((DelCondicionaEpr) misDelegados.get("DelCondicionaEpr"))
				.checkAgencias(campo, action);
	}
	
	public boolean condicionaCamposEpr(String campo)
	{
		return ((DelCondicionaEpr) misDelegados.get("DelCondicionaEpr"))
				.condicionaCampos(campo);
	}
	
	public void insertarInfoTablaEpr(String sNombreDialogo, String sBoton)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr"))
				.insertarInfoTabla(sNombreDialogo, sBoton);
	}
	
	/**
	 * Same delegate call as the two-argument form, but it also passes the initial and final panel
	 * names.
	 */
	public void insertarInfoTablaEpr(String sPanelInicial, String sPanelFinal,
			String sNombreDialogo, String sBoton)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr")).insertarInfoTabla(
				sPanelInicial, sPanelFinal, sNombreDialogo, sBoton);
	}
	
	public void modificarInfoTablaEpr(String sNombreTabla,
			String sNombreDialogo, String sBoton)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr"))
				.modificarInfoTabla(sNombreTabla, sNombreDialogo, sBoton);
	}
	
	public void eliminarInfoTablaEpr(String sNombreTabla)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr")).eliminarInfoTabla(sNombreTabla);
	}

	public void verDetalleTablaEpr(String sNombreTabla, String sNombreDialogo,
			String sNombrePnlDlg, String sBotAnadir, String sBotModificar)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr")).verDetalleTabla(sNombreTabla,
				sNombreDialogo, sNombrePnlDlg, sBotAnadir, sBotModificar);
	}

	public void opTablaEpr(String sNombreDialogo, String sNombreTabla,
			String sAccion)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr")).opTabla(sNombreDialogo,
				sNombreTabla, sAccion);
	}
	
	public void cierraDialogoEpr(String sDialogo)
	{
		((DelDialogoEpr) misDelegados.get("DelDialogoEpr")).cierraDialogo(sDialogo);
	}

	/**
	 * Opens the detail dialog as verDetalleTablaEpr does. It then also shows the delete button and
	 * the label lbl0_DLG_AGN_CEN_TRE, and calls changeDialogName on the dialog with 3.
	 */
	public void verEliminarCentreTreball(String sNombreTabla,
			String sNombreDialogo, String sNombrePnlDlg, String sBotAnadir,
			String sBotModificar, String sBotBorrar)
	{
		verDetalleTablaEpr(sNombreTabla, sNombreDialogo, sNombrePnlDlg, sBotAnadir, sBotModificar);
		mostrarComp(sBotBorrar);
		mostrarComp("lbl0_DLG_AGN_CEN_TRE");
		changeDialogName(sNombreDialogo, 3);
	}
	
	public void eliminarCentreTreball(String sNombreTabla,String sNombreDialogo)
	{
		// The row is removed first and the dialog closed afterwards. Closing goes through the
		// inherited cerrarDialogo, not cierraDialogoEpr.
		eliminarInfoTablaEpr(sNombreTabla);
		cerrarDialogo(sNombreDialogo);
	}
	
	/**
	 * Replaces misPaneles with a new empty map, then asks each screen delegate for its panels,
	 * including the two EURES ones. DelCondicionaEpr, DelDialogoEpr and DelUtilesEpr are not
	 * asked.
	 */
	protected void cargaPaneles()
	{
		misPaneles = new HashMap<>();
		
		((DelAltaEpr) misDelegados.get("DelAltaEpr")).getPaneles();
		((DelIdenEpr) misDelegados.get("DelIdenEpr")).getPaneles();
		((DelConsEpr) misDelegados.get("DelConsEpr")).getPaneles();
		((DelModEpr) misDelegados.get("DelModEpr")).getPaneles();
		((DelActivacionEpr) misDelegados.get("DelActivacionEpr")).getPaneles();
		((DelDesactivacionEpr) misDelegados.get("DelDesactivacionEpr"))
				.getPaneles();
		((DelBorradoEpr) misDelegados.get("DelBorradoEpr")).getPaneles();
		((DelInformePorIdEpr) misDelegados.get("DelInformePorIdEpr"))
				.getPaneles();
		((DelInformeEplsEpr) misDelegados.get("DelInformeEplsEpr"))
				.getPaneles();
		((DelInformeEplsEprSepe) misDelegados.get("DelInformeEplsEprSepe"))
				.getPaneles();
		((DelCercaAgnEpr) misDelegados.get("DelCercaAgnEpr")).getPaneles();
		//EPR-EURES
		((DelIdenEprEures) misDelegados.get("DelIdenEprEures")).getPaneles();
		((DelAltaEprEures) misDelegados.get("DelAltaEprEures")).getPaneles();
	}
	
	/**
	 * misDialogos is replaced with an empty map, and DelAltaEpr is the only delegate asked for
	 * dialogs.
	 */
	protected void cargaDialogos()
	{
		misDialogos = new HashMap<>();

		((DelAltaEpr) misDelegados.get("DelAltaEpr")).getDialogos();
	}

	
	/**
	 * Each delegate receives this controller and is keyed by its simple class name. Every lookup
	 * elsewhere uses the same literal strings, so renaming a key here means changing each matching
	 * get.
	 */
	protected void cargaDelegados()
	{
		misDelegados = new HashMap<>();
		
		misDelegados.put("DelAltaEpr", new DelAltaEpr(this));
		misDelegados.put("DelIdenEpr", new DelIdenEpr(this));
		misDelegados.put("DelConsEpr", new DelConsEpr(this));
		misDelegados.put("DelModEpr", new DelModEpr(this));
		misDelegados.put("DelCondicionaEpr", new DelCondicionaEpr(this));
		misDelegados.put("DelDialogoEpr", new DelDialogoEpr(this));
		misDelegados.put("DelActivacionEpr", new DelActivacionEpr(this));
		misDelegados.put("DelDesactivacionEpr", new DelDesactivacionEpr(this));
		misDelegados.put("DelBorradoEpr", new DelBorradoEpr(this));
		misDelegados.put("DelUtilesEpr", new DelUtilesEpr(this));
		misDelegados.put("DelInformePorIdEpr", new DelInformePorIdEpr(this));
		misDelegados.put("DelInformeEplsEpr", new DelInformeEplsEpr(this));
		misDelegados.put("DelInformeEplsEprSepe", 
				new DelInformeEplsEprSepe(this));
		misDelegados.put("DelCercaAgnEpr", new DelCercaAgnEpr(this));
		
		//EPR-EURES
		misDelegados.put("DelIdenEprEures", new DelIdenEprEures(this));
		misDelegados.put("DelAltaEprEures", new DelAltaEprEures(this));
	}
	
	/**
	 * Chooses a redirection from the operation name stored under accion, compared
	 * case-insensitively with three known values, so a stored adm.gestion_convenios still takes
	 * the first branch. A null or unknown value does nothing. Each branch catches any exception,
	 * shows EREPR0017 and logs it.
	 */
	public void irAProcesoCnv(String accion)
	{
		// This cast runs outside the try blocks, so a stored non-String value leaves the method as
		// a ClassCastException. A null value matches no branch.
		String operacion = (String) recupera(accion);
		if (operacion != null && operacion.equalsIgnoreCase("ADM.GESTION_CONVENIOS"))
		{
			try
			{
				InfoProceso ip = new InfoProceso(
						"ADM", "GESTION_CONVENIOS", 
						"CONVENIO_BUSCAR", "MANTEN_CONVENIO", getTablasValores());
				InfoConvenio infoConv = new InfoConvenio();
				HashMap aux = new HashMap();
				ArrayList filaSelec = 
						getElementosSeleccionados("AGR_GEST_CVN");
				// When the consEPR panel exists, its whole content is sent under AGR_CERCA_CNV and
				// any selected row of AGR_GEST_CVN is ignored. The first selected row is used only
				// when that panel is absent.
				if (existe("pnl_consEPR"))
				{
					HashMap hPantalla = recuperaPanel("pnl_consEPR");
					aux.put("AGR_CERCA_CNV", hPantalla);
					infoConv.putAll(aux);
					procesaRedirectConv(infoConv, ip);
				}
				else if (filaSelec != null && filaSelec.size() != 0)
				{
					// Only the first selected row is sent, even when several rows are selected.
					aux.put("AGR_CERCA_CNV", filaSelec.get(0));
					infoConv.putAll(aux);
					procesaRedirectConv(infoConv, ip);
				}
				else
				{
					// With no panel and no selection, IRDEM0096 is shown and no request is made.
					verMsjEmergente(getTablasValores().getElemento("ERRORES", 
							"IRDEM0096", ""));
				}
			}
			catch (Exception e)
			{
				// The failure is logged and shown with the generic request error EREPR0017.
				verMsjEmergente(getTablasValores().getElemento("ERRORES", "EREPR0017", ""));
				if (Debug.isErrorEnabled())
				{
					Debug.error(e, "irAProcesoCnv. Excepción. Operacion:" + operacion);
								
				}
			}			
		}
		else if (operacion != null 
				&& operacion.equalsIgnoreCase("DEM.GESTIO_RELACIO_DEM_CONVENI"))
		{
			try
			{
				ArrayList filaSelec = 
						getElementosSeleccionados("AGR_GEST_CVN");
				// Unlike the convenio branch, this branch requires a selected row, and the row
				// itself is added as the request data.
				if (filaSelec != null && filaSelec.size() != 0)
				{
					InfoProceso ip = new InfoProceso(
							"DEM", "GESTIO_RELACIO_DEM_CONVENI", 
							"CMD_CONSULTA_RELACIO_DEMANDA_CONVENI", 
							"RELACIO_AGENCIA_COLOCACIO_DEMANDA_CONVENI", 
							getTablasValores());
					ip.addDatos(filaSelec.get(0));
					// ip now refers to the reply, and the reply's error map decides between
					// opening the target client and showing errors.
					ip = (InfoProceso) procesarPeticion(ip, "Intermediacion");
					if (ip.getMapaMsgErrores().isEmpty())
					{
						// Petición OK, establecemos el proceso de destino para 
						// poder hacer la redirección
						ip.setModulo("DEM");
						ip.setProceso("GESTIO_RELACIO_DEM_CONVENI");
						abrirClienteA(ip.getModulo(), ip.getProceso(), ip, true);
					}
					else
					{
						// Errors are shown only when verBotonErrores returns true. Otherwise this
						// method shows no message for the failed request.
						if (verBotonErrores("bt_error", ip))
						{
							if (Debug.isWarningEnabled())
								Debug.warning(
										"Se han producido errores en consulta en servidor");				
							verMsjError();
						}
					}
				}
				else
				{
					verMsjEmergente(getTablasValores().getElemento("ERRORES", 
							"IRDEM0096", ""));
				}
			}
			catch (Exception e)
			{
				verMsjEmergente(getTablasValores().getElemento("ERRORES", "EREPR0017", ""));
				if (Debug.isErrorEnabled())
				{
					Debug.error(e, "irAProcesoCnv. Excepción. Operacion:" + operacion);
								
				}
			}			
		}
		// Redirección de convenio al proceso de modificación de EPRs
		else if (operacion != null
				&& operacion.equalsIgnoreCase("EPR.MODIFICACION"))
		{
			try
			{
				ArrayList filaSelec = getElementosSeleccionados("AGR_GEST_CVN");
				if (filaSelec != null && filaSelec.size() != 0)
				{
					InfoEpr infoEpr = new InfoEpr();
					// The selected row is cast to HashMap. A row of another type throws
					// ClassCastException, which is caught below, logged and shown as EREPR0017.
					infoEpr.putAll((HashMap) filaSelec.get(0));

					InfoProceso ip = new InfoProceso(
							"EPR", "MODIFICACION", "",
							"EXISTE_EPR", getTablasValores());

					// Wrapping the record under the key infoEpr produces the layout that
					// ClModificacionEpr.init(Object) reads back from the first data item.
					HashMap hDatos = new HashMap();
					hDatos.put("infoEpr", infoEpr);
					ip.addDatos(hDatos);

					ip = (InfoProceso) procesarPeticion(ip, "Intermediacion");
					if (ip.getMapaMsgErrores().isEmpty())
					{
						// Petición OK, establecemos el proceso de destino para
						// poder hacer la redirección
						ip.setModulo("EPR");
						ip.setProceso("MODIFICACION");
						abrirClienteA(ip.getModulo(), ip.getProceso(), ip, true);
					}
					else
					{
						if (verBotonErrores("bt_error", ip))
						{
							if (Debug.isWarningEnabled())
								Debug.warning("Se han producido errores en consulta en servidor");
							verMsjError();
						}
					}
				}
				else
				{
					verMsjEmergente(getTablasValores().getElemento("ERRORES",
							"IRDEM0096", ""));
				}
			}
			catch (Exception e)
			{
				verMsjEmergente(getTablasValores().getElemento("ERRORES", "EREPR0017", ""));
				if (Debug.isErrorEnabled())
				{
					Debug.error(e, "irAProcesoCnv. Excepción. Operacion:" + accion);

				}
			}
		}
	}
	
	/**
	 * Shared tail of the convenio branch. It wraps the convenio data under infoConvenio and sends
	 * it with the name Administracion rather than Intermediacion. On an error-free reply it opens
	 * ADM.GESTION_CONVENIOS with that reply. Exceptions thrown here reach the caller's catch
	 * block.
	 */
	private void procesaRedirectConv(InfoConvenio info, InfoProceso ip)
	{
		HashMap datos = new HashMap();
		datos.put("infoConvenio", info);
		ip.addDatos(datos);
		ip = (InfoProceso) procesarPeticion(ip, "Administracion");
		if (ip.getMapaMsgErrores().isEmpty())
		{
			// Petición OK, establecemos el proceso de destino para poder hacer la redirección
			ip.setModulo("ADM");
			ip.setProceso("GESTION_CONVENIOS");					
			abrirClienteA(ip.getModulo(), ip.getProceso(), ip, true);
		}
		else
		{
			if (verBotonErrores("bt_error", ip))
			{
				if (Debug.isWarningEnabled())
					Debug.warning("Se han producido errores en consulta en servidor");				
				verMsjError();
			}
		}
	
	}

}
// FIN CLAS
