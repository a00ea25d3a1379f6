/*
 * Checks the framework's form rules on a new registration form: which empty fields count as
 * missing, when expired codes raise a popup, and how error messages pile up until shown. Each test
 * builds its own form, so no state passes between tests.
 */
package net.selnelor.sithinlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import net.intermediacion.clases.fecha.Fecha;
import net.intermediacion.clases.fecha.FechaException;
import net.obj.InfoError;
import net.selnelor.epr.ClAltaEpr;

/** The rules of the framework that every screen rests on, on the registration form. */
public class SiThinletTest
{
	/**
	 * A new registration form with the epralta panel formatted and no values entered.
	 */
	private static ClAltaEpr formulario()
	{
		ClAltaEpr c = new ClAltaEpr();
		c.init();
		c.formatearPantalla("epralta");
		return c;
	}

	@Test
	public void soloCuentanLosObligatoriosVisiblesActivosYNoOpcionales()
	{
		ClAltaEpr c = formulario();
		assertFalse(c.estaCompleto("pnl_altaEPR"));
		assertEquals("Faltan datos obligatorios:\n - Razón social\n - Idioma de comunicación\n - Nombre de la vía"
				+ "\n - Código postal\n - Provincia\n - Municipio\n - Teléfono", c.getMensajeCompleto());

		// Each call takes one field off the missing list: the phone becomes optional, the language
		// is disabled and the business name is hidden. Filling the other four then makes the panel
		// complete.
		c.opcional("CAM_EPR_TEL");
		c.desactivar("CAM_EPR_IDI_COM");
		c.ocultarComp("CAM_EPR_RAZ_SOC");
		HashMap valores = new HashMap();
		valores.put("CAM_EPR_NOM_VIA", "Blanquerna");
		valores.put("CAM_EPR_COD_POS", "07003");
		valores.put("CAM_EPR_PRO", "07");
		valores.put("CAM_EPR_MUN", "07040");
		c.rellenaPanel("pnl_altaEPR", valores);
		assertTrue(c.getMensajeCompleto(), c.estaCompleto("pnl_altaEPR"));
		assertEquals("", c.getMensajeCompleto());
		assertEquals("07040", c.recuperaPanel("pnl_altaEPR").get("CAM_EPR_MUN"));
		// Fields that were never filled still come back: CAM_EPR_ETT reads "N".
		assertEquals("N", c.recuperaPanel("pnl_altaEPR").get("CAM_EPR_ETT"));
	}

	@Test
	public void unCodigoCaducadoSeAvisaSoloSiSePide()
	{
		ClAltaEpr c = formulario();
		c.rellena("CAM_EPR_PRO", "07");
		assertTrue(c.validaCaducados("pnl_altaEPR"));
		c.rellena("CAM_EPR_PRO", "99");
		// With false, the check fails without opening a popup. The one-argument call opens one and
		// lists the field in txt_msj.
		assertFalse(c.validaCaducados("pnl_altaEPR", false));
		assertNull(c.find("dlg_msj"));
		assertFalse(c.validaCaducados("pnl_altaEPR"));
		assertEquals("Hay valores caducados en:\n - Provincia", c.getString(c.find("txt_msj"), "text"));
	}

	@Test
	public void losMensajesSeAnadenHastaQueSeMuestran()
	{
		ClAltaEpr c = formulario();
		InfoError uno = new InfoError(c.getTablasValores());
		uno.addError("IREPR0003");
		InfoError otro = new InfoError(c.getTablasValores());
		otro.addError("ERADM0289");
		// With false, errors accumulate: two calls give two lines. Showing them empties the pile,
		// so the next single error gives one line.
		assertTrue(c.verBotonErrores("bt_error", uno, false));
		assertTrue(c.verBotonErrores("bt_error", otro, false));
		c.verMsjError();
		assertEquals(2, c.getItems(c.find("lst_errores")).length);

		assertTrue(c.verBotonErrores("bt_error", uno, false));
		c.verMsjError();
		assertEquals(1, c.getItems(c.find("lst_errores")).length);
		assertFalse(c.verBotonErrores("bt_error", new InfoError(null), true));
		assertFalse(c.getBoolean(c.find("bt_error"), "visible"));
	}

	@Test(expected = FechaException.class)
	public void unaFechaQueNoExisteNoSeAcepta() throws FechaException
	{
		// That year has no 29 February, so Fecha refuses the day.
		new Fecha("29/02/2026");
	}
}
