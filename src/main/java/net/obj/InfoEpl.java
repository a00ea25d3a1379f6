package net.obj;

import java.util.HashMap;

import net.interfaces.InterfaceTV;

/**
 * Un empleador (EPL) por nombre de campo, con las tablas que describen sus códigos.
 */
public class InfoEpl extends HashMap
{
	private static final long serialVersionUID = 1L;

	private transient InterfaceTV tv;

	public void setInterfaceTV(InterfaceTV tv)
	{
		this.tv = tv;
	}
}
