package net.selnelor.epr.interfaces;

/**
 * Acciones de la pantalla de modificación de un EPR.
 */
public interface IModificacionEpr
{
	void aceptarModificacionEpr();

	void cancelarModificacionEpr();

	void limpiarModificacionEpr();

	void completaAceptarModificacionEpr();
}
