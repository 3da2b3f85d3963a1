/*
 * Runs GeekTool inside this JVM against a local HTTP server that plays the game server, then works
 * its tray icon, menus and dialogs. demarrer writes config.xml and two WAV files, points the JVM's
 * HTTP proxy at the server and starts the program once. Every test shares that one running
 * program, its icon and config.xml, so the methods run in name order and each one starts from the
 * state the previous ones leave. The helpers poll instead of sleeping a fixed time.
 */
package com.ralrevia.geektool;

import static com.ralrevia.sound.wav.SoundTest.JOUE;
import static com.ralrevia.sound.wav.SoundTest.ecrireWav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * Les travaux du programme, lancé par GeekTool.main dans le dossier target/essai
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GeekToolTest
{
	/**
	 * Tooltip shown when nothing is new; b_sondage waits for it again to see an alert end.
	 */
	static final String INFOBULLE = "Ralrevia Eye (v.1.4)";
	/**
	 * Body served to every poll. It is volatile because the test thread writes it while the
	 * server's handler thread reads it.
	 */
	static volatile String evenements = "<eye></eye>";
	/**
	 * Only the first request's query is kept, so b_sondage checks what the program sends on its
	 * first poll.
	 */
	static volatile String premiereRequete = null;
	static TrayIcon icone;
	static Image monde;

	public static void attendre(BooleanSupplier condition) throws InterruptedException
	{
		// Checks up to 150 times with 100 ms pauses, about 15 seconds in all, and returns at the
		// first check that holds.
		for (int i = 0; i < 150; i++)
		{
			if (condition.getAsBoolean()) return;
			Thread.sleep(100);
		}
		fail("Condition non atteinte");
	}

	@BeforeClass
	public static void demarrer() throws Exception
	{
		// lastscan 100 is the start timestamp: only events dated after it count as new in
		// b_sondage.
		Files.writeString(Path.of("config.xml"), "<config><username>joueur</username><password>code</password>"
				+ "<sndnew>nouveau.wav</sndnew><sndalert>alerte.wav</sndalert><lastscan>100</lastscan></config>");
		// The sounds differ only in length, 1600 and 800 bytes of samples, so the size of JOUE
		// tells which one was played.
		ecrireWav("nouveau.wav", 1600);
		ecrireWav("alerte.wav", 800);
		//Le serveur du jeu, atteint par le proxy de la JVM
		HttpServer serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/ext/eye.php", echange -> {
			if (premiereRequete == null) premiereRequete = echange.getRequestURI().getQuery();
			byte[] reponse = evenements.getBytes("UTF-8");
			echange.sendResponseHeaders(200, reponse.length);
			try (OutputStream sortie = echange.getResponseBody()) { sortie.write(reponse); }
		});
		serveur.start();
		// Set before GeekTool.main so the program's plain HTTP requests go to this server, on the
		// port the system picked for port 0.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(serveur.getAddress().getPort()));

		GeekTool.main(new String[0]);
		// The icon's image at startup, monde, is the idle image b_sondage compares against.
		icone = SystemTray.getSystemTray().getTrayIcons()[0];
		monde = icone.getImage();
	}

	/**
	 * Fires the action on the event thread with invokeLater and returns at once, so a dialog it
	 * opens cannot hold up the test; callers wait with fenetre or attendre.
	 */
	static void choisir(String libelle)
	{
		PopupMenu menu = icone.getPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getLabel().equals(libelle))
				EventQueue.invokeLater(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
		}
	}

	/** Le composant de ce type, au rang donné, parmi les enfants du conteneur */
	static <T extends Component> T trouver(Container c, Class<T> type, int rang)
	{
		// Only direct children count, and rang drops only for matching types: children JLabel,
		// JTextField, JLabel, JTextField with rang 1 give the second text field. Null when there
		// are fewer matches.
		for (Component enfant : c.getComponents())
			if (type.isInstance(enfant) && rang-- == 0) return type.cast(enfant);
		return null;
	}

	static JDialog fenetre(String titre) throws InterruptedException
	{
		// One-element array so the lambda can return the dialog; with several matches the last one
		// listed by Window.getWindows is kept.
		JDialog[] trouvee = new JDialog[1];
		attendre(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(titre)) trouvee[0] = (JDialog) w;
			return trouvee[0] != null;
		});
		return trouvee[0];
	}

	static String[] champs(JDialog d)
	{
		String[] valeurs = new String[4];
		// Fields in layout order: login, password, new-event sound, alert sound. Fewer than four
		// gives a NullPointerException.
		for (int i = 0; i < 4; i++) valeurs[i] = trouver(d.getContentPane(), JTextField.class, i).getText();
		return valeurs;
	}

	/** Relève les images de l'icone pendant 1,5 seconde */
	static Set<Image> images() throws InterruptedException
	{
		// A set of two images means the icon is alternating; a set holding only monde means it is
		// steady.
		Set<Image> vues = new HashSet<>();
		for (int i = 0; i < 15; i++)
		{
			vues.add(icone.getImage());
			Thread.sleep(100);
		}
		return vues;
	}

	@Test
	public void a_demarrage()
	{
		assertEquals(INFOBULLE, icone.getToolTip());
		PopupMenu menu = icone.getPopupMenu();
		String[] libelles = new String[menu.getItemCount()];
		for (int i = 0; i < libelles.length; i++) libelles[i] = menu.getItem(i).getLabel();
		assertArrayEquals(new String[] {"Ralrevia", "Configurer", "-", "Quitter"}, libelles);
	}

	@Test
	public void b_sondage() throws Exception
	{
		String evt = "<event><HistoriqueDate>%d</HistoriqueDate><HistoriqueTexte>%s</HistoriqueTexte></event>";
		// With lastscan 100, dates 150, 120 and 200 are all new, listed out of order; the latest,
		// 200, must be shown.
		String base = String.format(evt + evt + evt, 150, "Un orc arrive", 120, "Un elfe part", 200, "Un troll arrive");
		JOUE.delete();
		evenements = "<eye>" + base + "</eye>";
		attendre(() -> icone.getToolTip().equals("Nouveau : Un troll arrive"));
		// u, p and t come from config.xml.
		assertEquals("v=1.4&u=joueur&p=code&t=100&q=5", premiereRequete);
		assertEquals(2, images().size());
		attendre(() -> JOUE.length() == 1600);
		// The newest date handled, 200, becomes the next start timestamp.
		assertTrue(Files.readString(Path.of("config.xml")).contains("<lastscan>200</lastscan>"));

		JOUE.delete();
		// An event dated 300 whose text is a warning: the "Attention:" tooltip and the 800-byte
		// sound follow.
		evenements = "<eye>" + base + String.format(evt, 300, "Jet de critique de l'orc") + "</eye>";
		attendre(() -> icone.getToolTip().equals("Attention: Jet de critique de l'orc"));
		attendre(() -> JOUE.length() == 800);

		//Rien de plus récent : fin du clignotement
		attendre(() -> icone.getToolTip().equals(INFOBULLE));
		// The reply is unchanged, so with lastscan 300 nothing is newer and the icon must stay on
		// its startup image.
		assertEquals(Set.of(monde), images());
	}

	@Test
	public void c_configurer() throws Exception
	{
		choisir("Configurer");
		JDialog d = fenetre("Configuration");
		assertArrayEquals(new String[] {"joueur", "code", "nouveau.wav", "alerte.wav"}, champs(d));
		// invokeAndWait lets the dialog finish handling the click before the checks below.
		EventQueue.invokeAndWait(() -> {
			trouver(d.getContentPane(), JTextField.class, 0).setText("autre");
			trouver(d.getContentPane(), JTextField.class, 1).setText("secret");
			trouver(d.getContentPane(), JButton.class, 0).doClick();
		});
		assertTrue(!d.isVisible());
		String config = Files.readString(Path.of("config.xml"));
		assertTrue(config.contains("<username>autre</username>") && config.contains("<password>secret</password>"));

		choisir("Configurer");
		// Reopening shows the saved values, not those read at startup.
		assertArrayEquals(new String[] {"autre", "secret", "nouveau.wav", "alerte.wav"}, champs(fenetre("Configuration")));
	}

	@Test
	public void d_aide() throws Exception
	{
		choisir("Configurer");
		JDialog d = fenetre("Configuration");
		// invokeLater because the help is a modal message dialog that would block the caller;
		// "Message" is JOptionPane's default title.
		EventQueue.invokeLater(() -> d.getJMenuBar().getMenu(0).getItem(0).doClick());
		JOptionPane aide = trouver(fenetre("Message").getContentPane(), JOptionPane.class, 0);
		assertTrue(((String) aide.getMessage()).startsWith("Login: Votre nom de compte pour vous connecter au jeu"));
		// Setting the value closes the option pane's dialog.
		EventQueue.invokeAndWait(() -> aide.setValue(JOptionPane.OK_OPTION));
	}

	@Test
	public void e_navigateur() throws Exception
	{
		//xdg-open lance le programme nommé par $BROWSER (voir pom.xml)
		Path script = Path.of("navigateur.sh");
		Files.writeString(script, "#!/bin/sh\necho \"$1\" > navigateur.txt\n");
		script.toFile().setExecutable(true);
		Path ouvert = Path.of("navigateur.txt");
		Files.deleteIfExists(ouvert);
		choisir("Ralrevia");
		attendre(() -> {
			// echo adds a newline after the URL; reading throws until the script has made the
			// file, which counts as not yet.
			try { return Files.readString(ouvert).equals("http://www.jeu-web.example/jeu/\n"); }
			catch (Exception e) { return false; }
		});
	}
}
