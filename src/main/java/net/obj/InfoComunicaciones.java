package net.obj;

import java.util.HashMap;

/**
 * Datos de un empleador (EPL) comunicado por SEPE-e, por nombre de campo.
 */
public class InfoComunicaciones extends HashMap
{
	private static final long serialVersionUID = 1L;
}
