/*
 * Identification screen "epridenEures" for EURES employers; it shares the "pnl_idenEPR" panel name
 * with DelIdenEpr but loads its own layout. Picking a country origin runs actionPaisEures, which
 * asks the server for the identifier tied to that country and writes it into CAM_EPR_IDE or clears
 * that field. Both iniciaProceso and limpiar reload a blank screen with focus on the country
 * button. Accept and validation follow DelEpr and the identifier rule of DelIdenEpr.
 */
package net.selnelor.epr.delegados;

import java.util.HashMap;

import net.selnelor.sithinlet.SiThinlet;
import net.selnelor.util.eecc.ValidaClienteEpr;
import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;
import net.obj.InfoProceso;

public class DelIdenEprEures extends DelEpr
{
    private static final String pantalla = "epridenEures";

    public DelIdenEprEures(SiThinlet st)
    {
        super(st);
    }
    
    /**
     * @see net.selnelor.epr.delegados.DelEpr#iniciaProceso()
     */
    @Override
    public void iniciaProceso()
    {
        cargar();
        // Foco
        sithinlet.iraComponente("btn0_CAM_EPR_EUR_PAI_ORI");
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
     * Every path that does not yield an identifier leaves CAM_EPR_IDE empty, so a stale id from an
     * earlier country never stays. The exception is a failed request, where the field is left as
     * it was.
     */
    public void actionPaisEures()
    {
        InfoProceso oInfoProceso=null;
        
        try
        {
            // OJO: Evaluamos los datos que entra el usuario
            if( !sithinlet.evaluarSalidaComponente("CAM_EPR_EUR_PAI_ORI"))
                return;
            // Recuperamos el pais
            String sPais = (String) sithinlet.recupera("CAM_EPR_EUR_PAI_ORI");
            // Clearing the country clears the identifier without asking the server.
            if( sPais==null || sPais.equals("") )
            {
                sithinlet.limpiar("CAM_EPR_IDE");
                return;
            }
            
            // Muntem l'infoproces d'acció.
            oInfoProceso = new InfoProceso("EPR", "ALTA_EPR_EURES", "", "CONSULTA_EPR", sithinlet.getTablasValores());

            // Mapeo los datos de la entrada.
            HashMap hDatos = new HashMap();
            hDatos.put("CAM_EPR_EUR_PAI_ORI", sPais);
            oInfoProceso.addDatos(hDatos);
            
            // Peticion al servidor
            oInfoProceso =(InfoProceso) sithinlet.procesarPeticion(oInfoProceso,"Intermediacion");
           
            // Server errors are shown as returned, with no generic error added.
            if( !oInfoProceso.getMapaMsgErrores().isEmpty() )
            {
                sithinlet.limpiar("CAM_EPR_IDE");

                if( sithinlet.verBotonErrores("bt_error", oInfoProceso) )
                    sithinlet.verMsjError();
                
                return;
            }
                    
            hDatos=(HashMap)oInfoProceso.getDatos(0);
            
            // The reply carries the result under "infoEpr_Pais", not under the "infoEpr" key used
            // by the other requests.
            InfoEpr infoEpr_Pais = (InfoEpr)hDatos.get("infoEpr_Pais");
            String nif = (String)infoEpr_Pais.get("CAM_EPR_IDE");
            
            if( nif!=null )
            {
                sithinlet.rellena("CAM_EPR_IDE", nif);
            }
            else
            {
                // A reply without errors but also without an identifier is turned into the generic
                // EREPR0017 error.
                sithinlet.limpiar("CAM_EPR_IDE");
                oInfoError = oInfoProceso.getMapaMsgErrores();
                oInfoError.setInterfaceTV(sithinlet.getTablasValores());
                oInfoError.addError("EREPR0017");

                if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                    sithinlet.verMsjError();
            }
        }
        catch( Exception e )
        {
            // Si falla la peticion, cogemos los errores del infoproceso y añadimos el error generico
            oInfoError = oInfoProceso.getMapaMsgErrores();
            oInfoError.setInterfaceTV(sithinlet.getTablasValores());
            oInfoError.addError("EREPR0017");

            if (sithinlet.verBotonErrores("bt_error", oInfoProceso))
                sithinlet.verMsjError();
        }
    }


    @Override
    protected String getPanel()
    {
        return "pnl_idenEPR";
    }

    @Override
    protected String getPantalla()
    {
        return pantalla;
    }

    @Override
    protected void setContenidoComponentes()
    {
    }

    @Override
    protected void setEstadoComponentes()
    {
    }

    protected boolean validaDatos(InterfaceInfoProceso ip, boolean admiteIdOtros)
    {
        // Same identifier rule as DelIdenEpr, applied to the CAM_EPR_IDE value merged in from the
        // panel, which actionPaisEures may have filled.
        return ValidaClienteEpr.validaIdEpr(ip, (String )oInfoEpr.get("CAM_EPR_IDE"), admiteIdOtros);
    }

    @Override
    protected boolean validaDatos(InterfaceInfoProceso ip)
    {
        return validaDatos(ip, true);
    }
}
