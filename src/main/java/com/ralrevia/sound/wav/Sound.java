package com.ralrevia.sound.wav;

import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * 
 * Joue un fichier son .wav (appelée par GeekTool lors d'un nouvel événement)
 *
 */
public class Sound
{
	/**
	 * Joue le fichier .wav indiqué, sans attendre la fin du son
	 * En cas d'erreur (fichier absent, format inconnu, pas de sortie son), affiche l'erreur et rend la main
	 * @param fichier Chemin du fichier .wav
	 */
	public void playSound(String fichier)
	{
		try
		{
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new File(fichier)));
			//Libère la sortie son une fois le son terminé
			clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
			clip.start();
		}
		catch (Exception e)
		{
			System.out.println("Impossible de jouer le son : " + fichier);
			e.printStackTrace();
		}
	}
}
