package net.util;

/**
 * El mismo registro que net.selnelor.sithinlet.util.Debug, bajo el nombre que usan otras partes.
 */
public class Debug extends net.selnelor.sithinlet.util.Debug
{
}
