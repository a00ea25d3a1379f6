/*
 * Shows a record on the "eprdesactiv" screen, using the shared load and accept flow of DelEpr. The
 * only extra action, descartar, leaves the screen for identification. setEstadoComponentes applies
 * the same SEPE hiding rule and identification-change panel rule as the consultation screen.
 */
package net.selnelor.epr.delegados;

import net.selnelor.eecc.delegados.epr.DelUtilesEpr;
import net.selnelor.sithinlet.SiThinlet;
import net.interfaces.InterfaceInfoProceso;

public class DelDesactivacionEpr extends DelEpr
{
    private static final String pantalla = "eprdesactiv";

    public DelDesactivacionEpr(SiThinlet st) 
    {
        super(st);
    }
    
    /**
     * Goes back through DelIdenEpr's no-argument iniciaProceso, which rebuilds the identification
     * screen from scratch instead of reusing this record.
     */
    public void descartar()
    {
        ((DelIdenEpr) sithinlet.misDelegados.get("DelIdenEpr")).iniciaProceso();
    }
    
    /**
     * @see net.selnelor.epr.delegados.DelEpr#getPantalla()
     */
    @Override
    protected String getPantalla()
    {
        return pantalla;
    }
    
    /**
     * @see net.selnelor.epr.delegados.DelEpr#getPanel()
     */
    @Override
    protected String getPanel()
    {
        return "pnl_desactivEPR";
    }

    @Override
    protected void setContenidoComponentes()
    {
        
    }

    @Override
    protected void setEstadoComponentes()
    {
        // Si tiene una procedencia de SEPE i la EPR es activada entonces ocultamos todos los controles para 
        // que no se pueda modificar nada.
        if( oInfoEpr.getProcedencia().equals("PROCEDENCIA_SEPE") && oInfoEpr.getActivada() )
        {
            DelUtilesEpr del = (DelUtilesEpr)sithinlet.misDelegados.get("DelUtilesEpr");
            del.ocultarControlesPropiosEpr();
        }
        
        if (oInfoEpr.get("CAM_EPR_FEC_CAM_IDE") != null)
            sithinlet.mostrarComp("pnl0_DAT_CAM_IDE");
    }
    
    @Override
    protected boolean validaDatos(InterfaceInfoProceso ip)
    {
        return true;
    }
}
