package com.ralrevia.geektool;

import javax.swing.JOptionPane;

/**
 * 
 * Ouvre une adresse dans le navigateur par défaut de l'utilisateur (Windows ou Linux)
 *
 */
public class BareBonesBrowserLaunch
{
	/**
	 * Lance le navigateur par défaut sur l'adresse donnée, affiche un message en cas d'échec
	 * @param url Adresse à ouvrir
	 */
	public static void openURL(String url)
	{
		try
		{
			if (System.getProperty("os.name").startsWith("Windows"))
				Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
			else
				Runtime.getRuntime().exec(new String[] {"xdg-open", url});
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Erreur au lancement du navigateur :\n" + e.getLocalizedMessage());
		}
	}
}
