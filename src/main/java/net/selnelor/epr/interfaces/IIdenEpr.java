package net.selnelor.epr.interfaces;

/**
 * Acciones de la pantalla de identificación de un EPR.
 */
public interface IIdenEpr
{
	void aceptarIdenEpr();

	void limpiarIdenEpr();

	void cancelarConsultaEpr();
}
