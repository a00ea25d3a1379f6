package net.selnelor.epr.interfaces;

/**
 * Acciones de la pantalla de consulta de un EPR.
 */
public interface IConsultaEpr
{
	void aceptarConsultaEpr();
}
