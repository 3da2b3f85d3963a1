package com.ralrevia.sound.wav;

import static com.ralrevia.geektool.GeekToolTest.attendre;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class SoundTest
{
	//Fichier où le périphérique son de remplacement (stubs/asound.conf) écrit ce qui est joué
	public static final File JOUE = new File("played.raw");

	/**
	 * Ecrit un .wav (8 kHz, 8 bits, mono) de la taille donnée en octets de son
	 */
	public static void ecrireWav(String nom, int octets) throws Exception
	{
		byte[] donnees = new byte[octets];
		for (int i = 0; i < octets; i++) donnees[i] = (byte) (Math.sin(i * 0.3) * 100);
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(donnees), format, octets), AudioFileFormat.Type.WAVE, new File(nom));
	}

	@Test
	public void joueLeWavEtIgnoreUnFichierAbsent() throws Exception
	{
		ecrireWav("son.wav", 1600);
		JOUE.delete();
		new Sound().playSound("son.wav");
		attendre(() -> JOUE.length() == 1600);

		new Sound().playSound("absent.wav"); //Affiche l'erreur et rend la main
	}
}
