package net.selnelor.eecc.delegados.epr;

import net.selnelor.sithinlet.SiThinlet;

public class DelUtilesEpr
{
	private final SiThinlet sithinlet;

	public DelUtilesEpr(SiThinlet st)
	{
		sithinlet = st;
	}

	/**
	 * An activated SEPE record cannot be changed here: every control the screen marks as its own
	 * (property propio=true) is hidden.
	 */
	public void ocultarControlesPropiosEpr()
	{
		ocultaPropios(sithinlet.getDesktop());
	}

	private void ocultaPropios(Object componente)
	{
		for (Object hijo : sithinlet.getItems(componente))
		{
			if ("true".equals(sithinlet.getProperty(hijo, "propio")))
				sithinlet.setBoolean(hijo, "visible", false);
			ocultaPropios(hijo);
		}
	}
}
