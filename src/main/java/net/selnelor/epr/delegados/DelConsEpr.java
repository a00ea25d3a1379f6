/*
 * Shows one employer record on the "eprcons" screen; the accept flow in DelEpr reaches it through
 * finalizar, passing in the record the server returned. consultaPorId sends a CONSULTA_EPR request
 * that carries only the identifier through the "Intermediacion" channel and reads the record back
 * from the first data map. setEstadoComponentes reveals optional fields only when the record holds
 * values for them, and it hides the record's own controls for activated records whose origin is
 * SEPE.
 */
package net.selnelor.epr.delegados;

import java.util.HashMap;

import net.selnelor.eecc.delegados.epr.DelCondicionaEpr;
import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;
import net.obj.InfoProceso;

public class DelConsEpr extends DelEpr
{
    public String ID_EPR = null;

    private static final String pantalla = "eprcons";

    public DelConsEpr(SiThinlet st) 
    {
        super(st);
    }

    /**
     * On failure this returns the locally built record, which holds only the id put in at the
     * start, and adds EREPR0017 to oInfoError. Callers must check that map to tell the two
     * outcomes apart.
     */
    public InfoEpr consultaPorId(String id)
    {
        InfoEpr oInfoEpr = new InfoEpr();
        InfoProceso oInfoProceso = new InfoProceso("EPR", "CONSULTA", "", "CONSULTA_EPR", sithinlet.getTablasValores());
        oInfoProceso.setFechaServidor(sithinlet.fechaServidor);
        oInfoEpr.put("CAM_EPR_IDE", id);

        HashMap hDatos = new HashMap();
        hDatos.put("infoEpr", oInfoEpr);
        oInfoProceso.addDatos(hDatos);

        try
        {
            oInfoProceso = (InfoProceso) sithinlet.procesarPeticion(oInfoProceso, "Intermediacion");
            hDatos = (HashMap) oInfoProceso.getDatos(0);
            oInfoEpr = (InfoEpr) hDatos.get("infoEpr");
        }
        catch (Exception e)
        {
            oInfoError = oInfoProceso.getMapaMsgErrores();
            oInfoError.setInterfaceTV(sithinlet.getTablasValores());
            oInfoError.addError("EREPR0017");
        }

        return oInfoEpr;
    }
    
    @Override
    protected String getPantalla()
    {
        return pantalla;
    }
    
    @Override
    protected String getPanel()
    {
        return "pnl_consEPR";
    }

    @Override
    protected void setContenidoComponentes()
    {

    }

    @Override
    protected void setEstadoComponentes()
    {
        // OJO: Si hay fecha en CAM_EPR_FEC_DES mostramos el campo.
        if( oInfoEpr.get("CAM_EPR_FEC_DES")!=null )
            sithinlet.mostrarComp("CAM_EPR_FEC_DES");
            
        // The identification-change panel is shown only when the record has a CAM_EPR_FEC_CAM_IDE
        // value.
        if (oInfoEpr.get("CAM_EPR_FEC_CAM_IDE") != null)
            sithinlet.mostrarComp("pnl0_DAT_CAM_IDE");
        
        // Condiciona el panel de los datos ETT
        DelCondicionaEpr delCondicionaEpr = (DelCondicionaEpr) sithinlet.misDelegados.get("DelCondicionaEpr");
        delCondicionaEpr.condicionaCampos("CAM_EPR_ETT");
        
        // Si tiene una procedencia de SEPE i la EPR es activada entonces ocultamos todos los controles para 
        // que no se pueda modificar nada.
        if( oInfoEpr.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoEpr.getActivada() )
        {
            DelUtilesEpr del = (DelUtilesEpr)sithinlet.misDelegados.get("DelUtilesEpr");
            del.ocultarControlesPropiosEpr();
        }
    }
    
    @Override
    protected boolean validaDatos(InterfaceInfoProceso ip)
    {
        return true;
    }
}
