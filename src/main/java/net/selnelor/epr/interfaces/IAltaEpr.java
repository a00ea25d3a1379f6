package net.selnelor.epr.interfaces;

/**
 * Acciones de la pantalla de alta de un EPR.
 */
public interface IAltaEpr
{
	void aceptarAltaEpr();

	void cancelarAltaEpr();

	void limpiarAltaEpr();
}
