package net.interfaces;

/**
 * Tablas de valores: cada tabla asocia códigos con sus textos.
 */
public interface InterfaceTV
{
	/**
	 * Texto del código en la tabla, o defecto cuando la tabla no lo tiene.
	 */
	String getElemento(String tabla, String codigo, String defecto);
}
