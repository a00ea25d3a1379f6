package net.selnelor.util.eecc;

import java.util.List;
import java.util.regex.Pattern;

import net.interfaces.InterfaceInfoProceso;
import net.obj.InfoEpr;

/**
 * Comprobaciones del cliente sobre un EPR. Cada regla que no se cumple deja su código de error en
 * la petición.
 */
public final class ValidaClienteEpr
{
	private static final Pattern NIF = Pattern.compile("\\d{8}[A-Z]");
	private static final Pattern NIE = Pattern.compile("[XYZ]\\d{7}[A-Z]");
	private static final Pattern CIF = Pattern.compile("[ABCDEFGHJNPQRSUVW]\\d{7}[0-9A-J]");
	private static final String LETRAS_NIF = "TRWAGMYFPDXBNJZSQVHLCKE";
	private static final String LETRAS_CIF = "JABCDEFGHI";

	private ValidaClienteEpr()
	{
	}

	/**
	 * Un NIF, NIE o CIF ha de llevar bien su dígito o letra de control (EREPR0002). Un identificador
	 * de otra forma solo vale cuando admiteIdOtros (si no, EREPR0001).
	 */
	public static boolean validaIdEpr(InterfaceInfoProceso ip, String id, boolean admiteIdOtros)
	{
		String v = id == null ? "" : id.trim().toUpperCase();
		boolean correcto;
		if (NIF.matcher(v).matches())
			correcto = letraNif(v.substring(0, 8)) == v.charAt(8);
		else if (NIE.matcher(v).matches())
			correcto = letraNif("XYZ".indexOf(v.charAt(0)) + v.substring(1, 8)) == v.charAt(8);
		else if (CIF.matcher(v).matches())
			correcto = controlCifCorrecto(v);
		else
		{
			if (admiteIdOtros && !v.isEmpty())
				return true;
			ip.getMapaMsgErrores().addError("EREPR0001");
			return false;
		}
		if (!correcto)
			ip.getMapaMsgErrores().addError("EREPR0002");
		return correcto;
	}

	private static char letraNif(String numero)
	{
		return LETRAS_NIF.charAt(Integer.parseInt(numero) % 23);
	}

	private static boolean controlCifCorrecto(String cif)
	{
		int suma = 0;
		for (int i = 1; i <= 7; i++)
		{
			int digito = cif.charAt(i) - '0';
			if (i % 2 == 1)
			{
				digito *= 2;
				digito = digito / 10 + digito % 10;
			}
			suma += digito;
		}
		int control = (10 - suma % 10) % 10;
		char ultimo = cif.charAt(8);
		return ultimo == (char) ('0' + control) || ultimo == LETRAS_CIF.charAt(control);
	}

	/**
	 * Los datos de un alta o modificación: identificador (EURES cuando eures), razón social,
	 * teléfono (salvo EURES), forma del correo y, en una ETT, algún ámbito autorizado.
	 */
	public static boolean validaEpr(InterfaceInfoProceso ip, InfoEpr oInfoEpr, boolean eures)
	{
		boolean correcto;
		if (eures)
		{
			correcto = oInfoEpr.isIdentificadorEmprEures();
			if (!correcto)
				ip.getMapaMsgErrores().addError("EREPR0001");
		}
		else
			correcto = validaIdEpr(ip, (String) oInfoEpr.get("CAM_EPR_IDE"), false);
		if (vacio(oInfoEpr.get("CAM_EPR_RAZ_SOC")))
			correcto = error(ip, "EREPR0003");
		if (!eures && vacio(oInfoEpr.get("CAM_EPR_TEL")))
			correcto = error(ip, "EREPR0004");
		Object correo = oInfoEpr.get("CAM_EPR_COR_ELE");
		if (!vacio(correo) && !correo.toString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			correcto = error(ip, "EREPR0005");
		Object ambitos = oInfoEpr.get("AGR_EPR_AUT_REA_CON_CES");
		if ("S".equals(oInfoEpr.get("CAM_EPR_ETT")) && (!(ambitos instanceof List) || ((List) ambitos).isEmpty()))
			correcto = error(ip, "EREPR0006");
		return correcto;
	}

	private static boolean vacio(Object valor)
	{
		return valor == null || valor.toString().trim().isEmpty();
	}

	private static boolean error(InterfaceInfoProceso ip, String codigo)
	{
		ip.getMapaMsgErrores().addError(codigo);
		return false;
	}
}
