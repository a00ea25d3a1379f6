package net.selnelor.epr.interfaces;

/**
 * Acciones de la pantalla de desactivación de un EPR.
 */
public interface IDesactivacionEpr
{
	void aceptarDesactivacionEpr();

	void descartarDesactivacionEpr();
}
