package net.selnelor.epr.interfaces;

/**
 * Acciones de la pantalla de borrado de un EPR.
 */
public interface IBorradoEpr
{
	void aceptarBorradoEpr();

	void descartarBorradoEpr();
}
