/*
 * Checks ValidaClienteEpr through the error codes it leaves on a new InfoProceso. The key set is
 * compared as text, so both which codes appear and their order are asserted.
 */
package net.selnelor.util.eecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import net.obj.InfoEpr;
import net.obj.InfoProceso;

public class ValidaClienteEprTest
{
	private static InfoProceso ip()
	{
		return new InfoProceso("EPR", "ALTA", "", "EXISTE_EPR", null);
	}

	/**
	 * The id is used as the assertion message. With no expected error, the error map must stay
	 * empty ("[]").
	 */
	private static boolean valida(String id, boolean admiteIdOtros, String errorEsperado)
	{
		InfoProceso ip = ip();
		boolean valido = ValidaClienteEpr.validaIdEpr(ip, id, admiteIdOtros);
		assertEquals(id, errorEsperado == null ? "[]" : "[" + errorEsperado + "]", ip.getMapaMsgErrores().keySet().toString());
		return valido;
	}

	@Test
	public void controlDeNifNieYCif()
	{
		assertTrue(valida("12345678Z", false, null));
		assertFalse(valida("12345678A", false, "EREPR0002"));
		assertTrue(valida("X1234567L", false, null));
		assertFalse(valida("X1234567T", false, "EREPR0002"));
		// For the same first eight characters, both a digit and a letter are accepted as the
		// control character, while a different digit is refused.
		assertTrue(valida("B12345674", false, null));
		assertTrue(valida("B1234567D", false, null));
		assertFalse(valida("B12345675", false, "EREPR0002"));
	}

	@Test
	public void otrasFormasSoloCuandoSeAdmiten()
	{
		// "+FR" passes only when admiteIdOtros is true. A bad NIF still fails with it, and null
		// gets the same code as a refused other form.
		assertTrue(valida("+FR", true, null));
		assertFalse(valida("+FR", false, "EREPR0001"));
		assertFalse(valida("12345678A", true, "EREPR0002"));
		assertFalse(valida(null, true, "EREPR0001"));
	}

	@Test
	public void datosDeUnAlta()
	{
		InfoEpr epr = new InfoEpr();
		epr.put("CAM_EPR_IDE", "12345678Z");
		epr.put("CAM_EPR_COR_ELE", "no es un correo");
		epr.put("CAM_EPR_ETT", "S");
		epr.put("AGR_EPR_AUT_REA_CON_CES", new ArrayList());
		InfoProceso ip = ip();
		assertFalse(ValidaClienteEpr.validaEpr(ip, epr, false));
		assertEquals("[EREPR0003, EREPR0004, EREPR0005, EREPR0006]", ip.getMapaMsgErrores().keySet().toString());

		InfoEpr eures = new InfoEpr();
		// An id padded with blanks, with only a business name and true, still validates.
		eures.put("CAM_EPR_IDE", "+FR     ");
		eures.put("CAM_EPR_RAZ_SOC", "Agence");
		assertTrue(ValidaClienteEpr.validaEpr(ip(), eures, true));
	}
}
