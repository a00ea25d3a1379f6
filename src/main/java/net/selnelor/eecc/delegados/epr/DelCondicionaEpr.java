package net.selnelor.eecc.delegados.epr;

import net.selnelor.sithinlet.SiThinlet;

/**
 * Fields whose part of the screen depends on the value of a check box.
 */
public class DelCondicionaEpr
{
	private final SiThinlet sithinlet;

	public DelCondicionaEpr(SiThinlet st)
	{
		sithinlet = st;
	}

	/**
	 * The panel pnl0_ + campo (for CAM_EPR_ETT, the ETT data) is shown only while the check box is
	 * marked. Returns whether it is shown.
	 */
	public boolean condicionaCampos(String campo)
	{
		boolean marcado = "S".equals(sithinlet.recupera(campo));
		if (marcado)
			sithinlet.mostrarComp("pnl0_" + campo);
		else
			sithinlet.ocultarComp("pnl0_" + campo);
		return marcado;
	}

	/**
	 * The placement-agency data (the component named by action, and the controls inside it) can be
	 * edited only while the agency check box campo is marked.
	 */
	public void checkAgencias(String campo, String action)
	{
		Object dependiente = sithinlet.find(action);
		if (dependiente != null)
			sithinlet.habilitar(dependiente, "S".equals(sithinlet.recupera(campo)));
	}
}
