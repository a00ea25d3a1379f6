package net.selnelor.sithinlet.thinlet;

import java.awt.event.WindowEvent;

import net.selnelor.sithinlet.SiThinlet;

/**
 * La ventana de un cliente. Cerrarla cierra solo ese cliente; la aplicación termina con la última.
 */
public class FrameLauncher extends thinlet.FrameLauncher
{
	private static final long serialVersionUID = 1L;

	public final SiThinlet content;

	public FrameLauncher(String titulo, SiThinlet content, int ancho, int alto)
	{
		super(titulo, content, ancho, alto);
		this.content = content;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		content.cerrarFrame();
		if (SiThinlet.arFrames.isEmpty())
			System.exit(0);
	}
}
