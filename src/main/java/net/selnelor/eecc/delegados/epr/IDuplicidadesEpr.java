package net.selnelor.eecc.delegados.epr;

import java.util.Map;

/**
 * What the duplicates dialog hands back to the screen that opened it.
 */
public interface IDuplicidadesEpr
{
	/** The user discards the duplicates: the save goes on. */
	void continuar();

	/** The user picks one of the duplicates to work on it instead. */
	void modificar(Map fila);
}
