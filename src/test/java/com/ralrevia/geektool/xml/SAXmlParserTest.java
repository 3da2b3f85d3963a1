/*
 * Checks SAXmlParser on files built by analyser and read through file: URIs from a given start
 * timestamp: the status analyseXml returns, and the timestamp and message it keeps. A missing
 * server or a reply that is not XML gives STATUS_ERROR and leaves the timestamp at its start
 * value.
 */
package com.ralrevia.geektool.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

public class SAXmlParserTest
{
	/**
	 * Analyse une réponse faite des couples (date, texte) donnés, depuis le timestamp de départ
	 */
	private static SAXmlParser analyser(long depart, String... evenements) throws Exception
	{
		// Arguments alternate date and text; an odd count throws ArrayIndexOutOfBoundsException,
		// and texts go in unescaped, so & or < would make bad XML.
		StringBuilder xml = new StringBuilder("<eye>");
		for (int i = 0; i < evenements.length; i += 2)
			xml.append("<event><HistoriqueDate>" + evenements[i] + "</HistoriqueDate><HistoriqueTexte>" + evenements[i + 1] + "</HistoriqueTexte></event>");
		File fichier = File.createTempFile("eye", ".xml");
		Files.writeString(fichier.toPath(), xml + "</eye>");
		return new SAXmlParser(fichier.toURI().toString(), depart);
	}

	@Test
	public void leNouveauLePlusRecentGagneEnTousOrdres() throws Exception
	{
		// From 100, 90 is too old and 200 is the highest; two events share it and the first, "c",
		// is kept.
		SAXmlParser p = analyser(100, "150", "a", "120", "b", "200", "c", "200", "d", "90", "e");
		assertEquals(SAXmlParser.STATUS_NEW_EVENT, p.analyseXml());
		assertEquals(200, p.getLastTimestamp());
		assertEquals("c", p.getLastMessage()); //A égalité, le premier reste
	}

	@Test
	public void alertesEtMessagesDuJoueur() throws Exception
	{
		assertEquals(SAXmlParser.STATUS_WARNING, analyser(0, "1", "Jet de critique de l'orc").analyseXml());
		assertEquals(SAXmlParser.STATUS_WARNING, analyser(0, "1", "Le sort est dissipé").analyseXml());
		// Same words as the first warning, yet expected to stay CLEAR.
		assertEquals(SAXmlParser.STATUS_CLEAR, analyser(0, "1", "Vous ratez un Jet de critique").analyseXml());
	}

	@Test
	public void uneDateNonNumeriqueArreteLaLecture() throws Exception
	{
		// Reading stops at "demain", so 300 is never seen although it is newer.
		SAXmlParser p = analyser(100, "150", "a", "demain", "b", "300", "c");
		assertEquals(SAXmlParser.STATUS_NEW_EVENT, p.analyseXml());
		assertEquals(150, p.getLastTimestamp());
		assertEquals("a", p.getLastMessage());
	}

	@Test
	public void serveurAbsentOuReponseIllisible() throws Exception
	{
		int port;
		// The socket closes at once, leaving a port where nothing listens, so the connection is
		// refused.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		SAXmlParser p = new SAXmlParser("http://127.0.0.1:" + port + "/ext/eye.php", 100);
		assertEquals(SAXmlParser.STATUS_ERROR, p.analyseXml());
		assertEquals(100, p.getLastTimestamp());

		File fichier = File.createTempFile("eye", ".xml");
		Files.writeString(fichier.toPath(), "Erreur 500");
		p = new SAXmlParser(fichier.toURI().toString(), 100);
		assertEquals(SAXmlParser.STATUS_ERROR, p.analyseXml());
		assertEquals(100, p.getLastTimestamp());
	}
}
