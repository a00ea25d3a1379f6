package net.interfaces;

/**
 * Marca los delegados que trabajan sobre los datos de un empresario (EPR).
 */
public interface InterfaceEmpresario
{
}
