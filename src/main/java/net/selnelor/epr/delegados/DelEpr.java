/*
 * Base for every employer-record screen, which share one record, its snapshot and three message
 * maps. iniciaProceso renders a record and takes a deep snapshot of it; limpiar restores from that
 * snapshot. aceptar runs realizaAccion, which merges the panel into the record, lets the subclass
 * validate it, sends it to the server and replaces the record with the reply. Only a clean result
 * moves on to the consultation delegate. Subclasses supply the screen and panel names, the
 * validation and the two component hooks that run after each fill.
 */
package net.selnelor.epr.delegados;

import java.util.ArrayList;
import java.util.HashMap;

import net.selnelor.eecc.delegados.epr.DelCondicionaEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.sithinlet.util.Debug;
import net.selnelor.util.dem.UtilesClienteDem;
import net.interfaces.InterfaceAcciones;
import net.interfaces.InterfaceEmpresario;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;
import net.obj.InfoError;
import net.obj.InfoProceso;
import net.util.DeepClone;
import net.util.eecc.UtilesEpr;

public abstract class DelEpr implements InterfaceAcciones, InterfaceEmpresario
{
    protected SiThinlet sithinlet = null;

    /**
     * Current working record; realizaAccion merges panel values into it and then replaces it with
     * the server's reply.
     */
    protected InfoEpr oInfoEpr = null;
    /**
     * Deep copy taken in iniciaProceso; limpiar refills the panel from it, so it must not share
     * objects with oInfoEpr.
     */
    protected InfoEpr oInfoEprOriginal = null;
    /**
     * Error, warning and informational maps; aceptar finalizes only when the first two are empty,
     * and afterwards clears all three.
     */
    protected InfoError oInfoError = null;
    protected InfoError oInfoAvd = null;
    protected InfoError oInfoInformativo = null;

    /**
     * All maps start empty, so subclasses and aceptar can read them before any request has run.
     */
    public DelEpr(SiThinlet st)
    {
        sithinlet = st;
        oInfoEpr = new InfoEpr();
        oInfoEprOriginal = new InfoEpr();
        oInfoError = new InfoError(sithinlet.getTablasValores());
        oInfoAvd = new InfoError(sithinlet.getTablasValores());
        oInfoInformativo = new InfoError(sithinlet.getTablasValores());
    }

    public void cargar()
    {
        sithinlet.removeAll();
        sithinlet.formatearPantalla(getPantalla());
    }

    /**
     * The work-centre address is set before the snapshot is cloned, so the snapshot includes it.
     * The component hooks run only after the panel is filled, so they can read and show what was
     * just loaded.
     */
    public void iniciaProceso(InfoEpr oInfoEpr)
    {
        UtilesEpr.setAdrecaCentreTreball(sithinlet.getTablasValores(), oInfoEpr);
        
        this.oInfoEpr = oInfoEpr;
        // Guarda el infoEpr original
        oInfoEprOriginal = (InfoEpr) DeepClone.clone(oInfoEpr);
        // Borra Panel
        sithinlet.removeAll();
        // Formatea Pantalla del Panel
        sithinlet.formatearPantalla(getPantalla());

        // Rellenamos los componentes a partir de un mapa con los datos del infoEpr
        HashMap hPantalla = new HashMap();
        // rellena, afegeix tota la informació del InfoEpr al contenidor.
        hPantalla.putAll(oInfoEpr);
        sithinlet.rellenaPanel(getPanel(), hPantalla);

        setContenidoComponentes();
        setEstadoComponentes();

        // Condiciona la visibilidad de los datos ETT
        DelCondicionaEpr del = (DelCondicionaEpr) sithinlet.misDelegados.get("DelCondicionaEpr");
        del.condicionaCampos("CAM_EPR_ETT");
        
        cargaAcciones();
    }
    
    /**
     * Re-renders whatever record this delegate currently holds and takes a fresh snapshot of it.
     */
    public void iniciaProceso()
    {
        iniciaProceso(oInfoEpr);
    }

    public void getPaneles()
    {
        // Registers the screen's layout path; for example "eprcons" maps to "epr/eprcons".
        sithinlet.misPaneles.put(getPantalla(), "epr/" + getPantalla());
    }

    /**
     * Restores the values held when iniciaProceso ran, discarding later edits, and keeps the tab
     * the user was on. The tab is read before the panel is cleared so it can be set back at the
     * end. The components are set up again as iniciaProceso sets them up.
     */
    public void limpiar()
    {
        // Guardamos la solapa seleccionada para restaurarla al final
        int sel = sithinlet.getInteger(sithinlet.find("tbd_Solapas"), "selected", 0);

        // Borra todos los componentes
        sithinlet.limpiar(getPanel());
        sithinlet.formatearPantalla(getPantalla());
        // Refills from the snapshot, not from oInfoEpr, which may already hold merged edits or a
        // server reply.
        sithinlet.rellenaPanel(getPanel(), oInfoEprOriginal);
        setContenidoComponentes();
        setEstadoComponentes();
       
        DelCondicionaEpr del = (DelCondicionaEpr) sithinlet.misDelegados.get("DelCondicionaEpr");
        del.condicionaCampos("CAM_EPR_ETT");
                
        // Deja la solapa que estaba activa.
        sithinlet.ocultarComp("btnERROR");
        sithinlet.setInteger(sithinlet.find("tbd_Solapas"), "selected", sel);
    }

    public void cancelar()
    {
        ((DelIdenEpr) sithinlet.misDelegados.get("DelIdenEpr")).iniciaProceso();
    }

    /**
     * Moves on to the consultation screen only when the panel is complete and there are neither
     * errors nor warnings. Otherwise all three message maps are emptied so the next attempt starts
     * clean.
     */
    public void aceptar(String proceso, String comando)
    {
        boolean completo = realizaAccion(proceso, comando);

        if (completo && oInfoError.isEmpty() && oInfoAvd.isEmpty())
            finalizar();
        else
        {
            oInfoError.clear();
            oInfoAvd.clear();
            oInfoInformativo.clear();
        }

    }

    /**
     * The return value alone does not mean success. It is false for an incomplete panel or for
     * server errors without warnings. It stays true after a failed validation, after warnings or
     * after a failed request, and in those cases the message maps carry the outcome.
     */
    protected boolean realizaAccion(String proceso, String comando)
    {
        boolean esCompleto = sithinlet.estaCompleto(getPanel());

        if (!esCompleto)
        {
            String sMensajesCompleto = sithinlet.getMensajeCompleto();
            sithinlet.verMsjEmergente(sMensajesCompleto);
        }
        else
        {
            HashMap hPantalla = sithinlet.recuperaPanel(getPanel());
            InfoProceso oInfoProceso = new InfoProceso("EPR", proceso, "", comando, sithinlet.getTablasValores());
            oInfoProceso.setFechaServidor(sithinlet.fechaServidor);

            // Afegeix a cada centre de treball l'id de l'entitat gestora relacionada
            ArrayList centresTreb = (ArrayList) hPantalla.get("AGR_AGN_CEN_TRE");
            if (centresTreb != null)
            {
                for (int i = 0; i < centresTreb.size(); i++)
                {
                    String etg_cod = (String) ((HashMap) centresTreb.get(i)).get("CAM_CEN_TRE_EG_REL");
                    String etg_id = sithinlet.getTablasValores().getElemento("ENTIGESTIN", etg_cod, null);
                    ((HashMap) centresTreb.get(i)).put("CAM_CEN_TRE_EG_REL_ID", etg_id);
                }
            }

            // Merges over the current record, so keys that are absent from the panel keep their
            // earlier values.
            oInfoEpr.putAll(hPantalla);

            if (proceso != null && proceso.equals("ALTA_EPR_EURES"))
                if (comando != null && comando.equals("ALTA_MANUAL"))
                {
                    String ide = (String) oInfoEpr.get("CAM_EPR_IDE");
                    // Rellenamos el IDE con 5 blancos por detras
                    oInfoEpr.put("CAM_EPR_IDE", ide + "     ");
                }

            // Validation runs after the merge because subclasses read the identifier from oInfoEpr
            // rather than from the panel.
            if (!validaDatos(oInfoProceso))
            {
                oInfoError = oInfoProceso.getMapaMsgErrores();
                oInfoError.setInterfaceTV(sithinlet.getTablasValores());

                if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                    sithinlet.verMsjError();
            }
            else
            {
                HashMap hDatos = new HashMap();
                hDatos.put("infoEpr", oInfoEpr);
                oInfoProceso.addDatos(hDatos);

                try
                {

                    // The record is replaced only after a reply arrives; if the request throws,
                    // oInfoEpr keeps the merged panel values.
                    oInfoProceso = (InfoProceso) sithinlet.procesarPeticion(oInfoProceso, "Intermediacion");
                    hDatos = (HashMap) oInfoProceso.getDatos(0);
                    oInfoEpr = (InfoEpr) hDatos.get("infoEpr");

                    oInfoAvd = oInfoProceso.getMapaMsgAdvertencias();
                    oInfoAvd.setInterfaceTV(sithinlet.getTablasValores());

                    if (Debug.isMensajeEnabled())
                        Debug.mensaje("Dev >> 2.4.14 > oInfoAvd: " + oInfoAvd.toString());

                    // Warnings or informational messages force a true result, and errors are then
                    // shown only if any exist. Because warnings are present, aceptar still stays
                    // on this screen.
                    if (!oInfoAvd.isEmpty() || !oInfoProceso.getMapaMsgInformativos().isEmpty())
                    {
                        if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                            sithinlet.verMsjError();

                        if (Debug.isMensajeEnabled())
                            Debug.mensaje("Dev >> 2.4.14 > DelEpr >> oInfoEpr: " + oInfoEpr.toString());

                        esCompleto = true;

                        oInfoError = oInfoProceso.getMapaMsgErrores();
                        oInfoError.setInterfaceTV(sithinlet.getTablasValores());

                        if (!oInfoError.isEmpty())
                            if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                                sithinlet.verMsjError();
                    }
                    else
                    {

                        // Without warnings, errors alone decide: any error makes the result false.
                        oInfoError = oInfoProceso.getMapaMsgErrores();
                        oInfoError.setInterfaceTV(sithinlet.getTablasValores());

                        // Sólo mostrar error si hay errores
                        if (!oInfoError.isEmpty())
                        {
                            if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                                sithinlet.verMsjError();

                            esCompleto = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    // Error en la peticion: recuperamos los errores del proceso y añadimos el error generico
                    oInfoError = oInfoProceso.getMapaMsgErrores();
                    oInfoError.setInterfaceTV(sithinlet.getTablasValores());
                    oInfoError.addError("EREPR0017");

                    if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                        sithinlet.verMsjError();
                }
            }
        }

        return esCompleto;
    }

    /**
     * Hands the server's reply to the consultation delegate, which snapshots and renders it.
     */
    protected void finalizar()
    {
        ((DelConsEpr) sithinlet.misDelegados.get("DelConsEpr")).iniciaProceso(oInfoEpr);
    }

    public void salir()
    {
        sithinlet.cerrarFrame();
    }

    /**
     * Reads the combo cmb_<tabla> and the check chk_<tabla>; the value "asc" selects order 0 and
     * anything else selects 1.
     */
    public void ordenar(String tabla)
    {
        String combo = sithinlet.recuperaCombo("cmb_" + tabla);
        String check = sithinlet.recuperaCheck("chk_" + tabla);

        if (check.equals("asc"))
            sithinlet.ordenaTabla(tabla, 0, combo);
        else
            sithinlet.ordenaTabla(tabla, 1, combo);
    }

    /** * PENDENT: seria millor en un Delegat independent */
    protected void cargaAcciones()
    {
        ArrayList acciones = new ArrayList();
        acciones.add("ADM.GESTION_CONVENIOS");
        // Only ADM.GESTION_CONVENIOS is offered. When filtering leaves nothing, an empty map is
        // passed so the list is still filled.
        HashMap procesos = UtilesClienteDem.filtraListaAcciones(sithinlet, acciones);
        if (procesos != null && !procesos.isEmpty())
            sithinlet.rellena("cbl0_CAM_CNV_ACCION", procesos);
        else
            sithinlet.rellena("cbl0_CAM_CNV_ACCION", new HashMap());
    }

    protected abstract boolean validaDatos(InterfaceInfoProceso ip);
    protected abstract String getPanel();
    protected abstract String getPantalla();
    protected abstract void setContenidoComponentes();
    protected abstract void setEstadoComponentes();
}
