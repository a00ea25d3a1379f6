/*
 * Helpers over an EPR's field map: one builds a readable address for each work centre from code
 * tables, the other checks the EPR's error list for a return code.
 */
package net.util.eecc;

import java.util.List;
import java.util.Map;

import net.interfaces.InterfaceTV;
import net.obj.InfoEpr;
import net.obj.InfoError;

public final class UtilesEpr
{
	private UtilesEpr()
	{
	}

	/**
	 * Pone en cada centro de trabajo (AGR_AGN_CEN_TRE) el texto de su dirección en
	 * CAM_CEN_TRE_ADRECA: tipo de vía, vía, número, código postal y municipio.
	 */
	public static void setAdrecaCentreTreball(InterfaceTV tv, InfoEpr oInfoEpr)
	{
		Object centres = oInfoEpr.get("AGR_AGN_CEN_TRE");
		if (!(centres instanceof List))
			return;
		for (Object o : (List) centres)
		{
			// Each row is changed in place, so the new field shows up in the EPR's own list.
			Map centre = (Map) o;
			StringBuilder adreca = new StringBuilder();
			// A null default means an unknown code yields null, and afegeix then skips it. With AV
			// and 07040 mapping to Avenida and Palma, name Argentina, postcode 07011 and no
			// number, the parts give "Avenida Argentina, 07011 Palma".
			afegeix(adreca, tv.getElemento("TDGTPVIA", (String) centre.get("CAM_CEN_TRE_TIP_VIA"), null), " ");
			afegeix(adreca, (String) centre.get("CAM_CEN_TRE_NOM_VIA"), ", ");
			afegeix(adreca, (String) centre.get("CAM_CEN_TRE_NUM_VIA"), ", ");
			afegeix(adreca, (String) centre.get("CAM_CEN_TRE_COD_POS"), " ");
			afegeix(adreca, tv.getElemento("TDPMUNIC", (String) centre.get("CAM_CEN_TRE_MUN"), null), "");
			// trim removes the trailing space left when the postcode is the last part present.
			centre.put("CAM_CEN_TRE_ADRECA", adreca.toString().trim());
		}
	}

	private static void afegeix(StringBuilder adreca, String part, String separador)
	{
		if (part != null && !part.isEmpty())
			adreca.append(part).append(separador);
	}

	public static boolean isNoExisteCodeRetorno(InfoEpr oInfoEpr, String codigo)
	{
		// True whenever InfoError.contieneMensajesAdvertencia returns anything but -1 for the
		// EPR's errors and this code.
		return InfoError.contieneMensajesAdvertencia(oInfoEpr.getErrores(), codigo) != -1;
	}
}
