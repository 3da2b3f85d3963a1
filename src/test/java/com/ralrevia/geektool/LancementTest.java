/*
 * Starts GeekTool as a separate JVM with this classpath and works its windows through xdotool,
 * which needs a display. One instance, started before the tests, is shared: a_secondLancement
 * expects a second launch to show a message, exit 0 and leave the first running; b_quitter ends
 * the first through its tray menu; c_configurationAbsente expects exit code 1 in an empty
 * directory. Name order matters because b_quitter ends the shared instance.
 */
package com.ralrevia.geektool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Le programme lancé comme par l'utilisateur (un processus à part), piloté à l'écran par xdotool
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LancementTest
{
	static Process premier;

	static Process lancer(String journal, File dossier) throws Exception
	{
		// Output and errors go to a log file, so the child never blocks on an unread pipe; the
		// working directory decides which config.xml it sees.
		return new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), GeekTool.class.getName())
				.directory(dossier).redirectErrorStream(true).redirectOutput(new File(journal)).start();
	}

	static String xdotool(String... args) throws Exception
	{
		String[] commande = new String[args.length + 1];
		commande[0] = "xdotool";
		System.arraycopy(args, 0, commande, 1, args.length);
		Process p = new ProcessBuilder(commande).start();
		// Waits up to 20 seconds; output such as the window id found by search is returned
		// trimmed.
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		return new String(p.getInputStream().readAllBytes()).trim();
	}

	@BeforeClass
	public static void demarrer() throws Exception
	{
		// The --sync search below waits until the tray icon's embedded frame exists.
		premier = lancer("premier.log", new File("."));
		//Attend l'icone dans la barre des taches
		xdotool("search", "--sync", "--name", "^JavaEmbeddedFrame$");
	}

	@AfterClass
	public static void arreter()
	{
		// Still needed when b_quitter fails before ending the first instance.
		premier.destroy();
	}

	@Test
	public void a_secondLancement() throws Exception
	{
		Process second = lancer("second.log", new File("."));
		String message = xdotool("search", "--sync", "--name", "^Message$");
		// The click gives the message focus so Return dismisses it.
		xdotool("mousemove", "--window", message, "10", "10", "click", "1");
		xdotool("key", "Return");
		assertTrue(second.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		assertTrue(premier.isAlive());
	}

	@Test
	public void b_quitter() throws Exception
	{
		String icone = xdotool("search", "--name", "^JavaEmbeddedFrame$");
		// Button 3 opens the tray menu; the pause lets it appear before the keys.
		xdotool("mousemove", "--window", icone, "8", "8", "click", "3");
		Thread.sleep(1000);
		xdotool("key", "Up", "Return"); //Dernier élément du menu : Quitter
		assertTrue(premier.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, premier.exitValue());
	}

	@Test
	public void c_configurationAbsente() throws Exception
	{
		// An empty temporary directory has no config.xml.
		Process p = lancer("sansconfig.log", Files.createTempDirectory("sansconfig").toFile());
		String message = xdotool("search", "--sync", "--name", "^Message$");
		xdotool("mousemove", "--window", message, "10", "10", "click", "1");
		xdotool("key", "Return");
		assertTrue(p.waitFor(10, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue());
	}
}
