package stubs;

import net.obj.InfoProceso;
import net.selnelor.sithinlet.SiThinlet;

/**
 * STAND-IN for the clients of other programs that the EPR clients open (ADM.GESTION_CONVENIOS,
 * DEM.GESTIO_RELACIO_DEM_CONVENI). It is not those programs: it only shows the module, the process
 * and the data it was opened with.
 */
public class ClClienteExterno extends SiThinlet
{
	private static final long serialVersionUID = 1L;

	@Override
	public void init()
	{
		super.init();
		misPaneles.put("externo", "stubs/externo");
		formatearPantalla("externo");
		rellena("CAM_PROCESO", procesoActual);
	}

	@Override
	public void init(Object datos)
	{
		init();
		InfoProceso ip = (InfoProceso) datos;
		rellena("CAM_MODULO", ip.getModulo());
		rellena("CAM_PROCESO", ip.getProceso());
		rellena("CAM_DATOS", ip.getDatos().toString());
	}
}
