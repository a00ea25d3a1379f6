package net.obj;

import java.util.HashMap;

/**
 * Datos de un convenio por nombre de campo.
 */
public class InfoConvenio extends HashMap
{
	private static final long serialVersionUID = 1L;
}
