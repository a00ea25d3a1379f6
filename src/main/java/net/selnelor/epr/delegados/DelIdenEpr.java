/*
 * Identifier-entry screen "epriden", the entry point that the cancel and discard actions of other
 * screens return to. It never renders a stored record: both iniciaProceso and limpiar reload a
 * blank screen and focus the id field. Accepting validates the identifier typed into the panel and
 * then follows DelEpr's request flow.
 */
package net.selnelor.epr.delegados;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.interfaces.InterfaceInfoProceso;

public class DelIdenEpr extends DelEpr
{
    private static final String pantalla = "epriden";

    public DelIdenEpr(SiThinlet st) 
    {
        super(st);
    }
    
    @Override
    public void iniciaProceso()
    {
        cargar();
        // Foco
        sithinlet.iraComponente("CAM_EPR_IDE");
    }

    /**
     * @see net.selnelor.epr.delegados.DelEpr#limpiar()
     */
    @Override
    public void limpiar()
    {
        iniciaProceso();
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
        return "pnl_idenEPR";
    }

    @Override
    protected void setContenidoComponentes()
    {
        
    }

    @Override
    protected void setEstadoComponentes()
    {
        
    }

    /**
     * Checks the CAM_EPR_IDE value merged in from the panel; admiteIdOtros goes straight to
     * ValidaClienteEpr.validaIdEpr.
     */
    protected boolean validaDatos(InterfaceInfoProceso ip, boolean admiteIdOtros)
    {
        return ValidaClienteEpr.validaIdEpr(ip, (String )oInfoEpr.get("CAM_EPR_IDE"), admiteIdOtros);
    }
    
    @Override
    protected boolean validaDatos(InterfaceInfoProceso ip)
    {
        // This screen always admits other kinds of identifier.
        return validaDatos(ip, true);
    }

}
