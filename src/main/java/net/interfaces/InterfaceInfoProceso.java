package net.interfaces;

import net.obj.InfoError;

/**
 * Lo que las validaciones del cliente necesitan de una petición: el mapa donde dejan sus errores.
 */
public interface InterfaceInfoProceso
{
	InfoError getMapaMsgErrores();
}
