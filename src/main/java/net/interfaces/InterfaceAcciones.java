package net.interfaces;

/**
 * Marca los delegados que llevan las acciones de una pantalla.
 */
public interface InterfaceAcciones
{
}
