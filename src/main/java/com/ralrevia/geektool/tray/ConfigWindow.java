/*
 * Dialog for editing the four settings the tray program uses: account login, RSS code, and the
 * sound files played on normal and on critical events. afficher() copies the current values from
 * the shared ParameterTool table owned by GeekTool into the text fields and shows the dialog. The
 * Valider button writes the edited values back into that table, saves them to the XML file, makes
 * GeekTool reload its own table, and hides the dialog. Components are built lazily, once, so the
 * tray menu can reuse the same window.
 */
package com.ralrevia.geektool.tray;

import com.ralrevia.geektool.GeekTool;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigWindow extends JDialog {

	private JPanel jContentPane = null;
	private JButton btnFermer = null;
	/**
	 * Gives access to parent.parametres, whose table dest is both the source read by afficher()
	 * and the target written by sauvegarder().
	 */
	private GeekTool parent=null;
	private JLabel lblUserName = null;
	private JLabel lblCode = null;
	private JLabel lblSons = null;
	private JLabel lblEvent = null;
	private JLabel lblCritique = null;
	private JTextField txtLogin = null;
	private JTextField txtCode = null;
	private JTextField txtEvent = null;
	private JTextField txtCritique = null;
	private JLabel lblJoueur = null;
	private JMenuBar mnuBar = null;
	private JMenu mnuHelp = null;
	private JMenuItem mnuiAide = null;
	
	/**
	 * This method initializes btnFermer	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBtnFermer() {
		if (btnFermer == null) {
			btnFermer = new JButton();
			// Absolute position, because the content pane has no layout manager; the button sits
			// below the last field row (y 130 + 20).
			btnFermer.setBounds(new Rectangle(218, 165, 108, 30));
			btnFermer.setText("Valider");
			btnFermer.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					// Only Valider saves; closing from the title bar skips sauvegarder(), and the
					// next afficher() refills the fields from the stored values.
					sauvegarder();
				}
			});
		}
		return btnFermer;
	}
	/**
	 * This method initializes txtLogin	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtLogin() {
		if (txtLogin == null) {
			txtLogin = new JTextField();
			// The field column starts at x 133, just right of the 120-wide labels at x 8, and
			// shares its row with its label (Login at y 32).
			txtLogin.setBounds(new Rectangle(133, 32, 194, 20));
		}
		return txtLogin;
	}
	/**
	 * This method initializes txtCode	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtCode() {
		if (txtCode == null) {
			txtCode = new JTextField();
			txtCode.setBounds(new Rectangle(133, 54, 194, 20));
		}
		return txtCode;
	}
	/**
	 * This method initializes txtEvent	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtEvent() {
		if (txtEvent == null) {
			txtEvent = new JTextField();
			txtEvent.setBounds(new Rectangle(133, 109, 194, 20));
		}
		return txtEvent;
	}
	/**
	 * This method initializes txtCritique	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTxtCritique() {
		if (txtCritique == null) {
			txtCritique = new JTextField();
			txtCritique.setBounds(new Rectangle(133, 130, 194, 20));
		}
		return txtCritique;
	}
	public ConfigWindow(GeekTool gt) {
		super();
		// initialize() runs before parent is assigned, which works only because no component
		// builder reads parent; only the later event handlers do.
		initialize();
		this.parent=gt;
		
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */	
	private void initialize() {
        this.setSize(347, 259);
        this.setJMenuBar(getMnuBar());
        this.setContentPane(getJContentPane());
        this.setTitle("Configuration");
        // Title-bar closing disposes the dialog, whereas Valider only hides it through
        // fermerFenetre().
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

	}
	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			lblJoueur = new JLabel();
			lblJoueur.setBounds(new Rectangle(8, 15, 89, 16));
			lblJoueur.setText("Joueur");
			lblJoueur.setForeground(Color.BLUE);
			lblCritique = new JLabel();
			lblCritique.setBounds(new Rectangle(8, 130, 120, 20));
			lblCritique.setText("Evenement critique:");
			lblEvent = new JLabel();
			lblEvent.setBounds(new Rectangle(8, 109, 120, 20));
			lblEvent.setText("Evenement normal:");
			lblSons = new JLabel();
			lblSons.setBounds(new Rectangle(8, 92, 120, 16));
			lblSons.setText("Sons");
			lblSons.setForeground(Color.BLUE);
			lblCode = new JLabel();
			lblCode.setBounds(new Rectangle(8, 54, 120, 20));
			lblCode.setText("Code RSS:");
			lblUserName = new JLabel();
			lblUserName.setBounds(new Rectangle(8, 32, 120, 20));
			lblUserName.setText("Login:");
			jContentPane = new JPanel();
			// With a null layout every component is placed by its own setBounds call, so moving a
			// field means editing its Rectangle and its label's.
			jContentPane.setLayout(null);
			jContentPane.add(getBtnFermer(), null);
			jContentPane.add(lblUserName, null);
			jContentPane.add(lblCode, null);
			jContentPane.add(lblSons, null);
			jContentPane.add(lblEvent, null);
			jContentPane.add(lblCritique, null);
			jContentPane.add(lblJoueur, null);
			jContentPane.add(getTxtLogin(), null);
			jContentPane.add(getTxtCode(), null);
			jContentPane.add(getTxtEvent(), null);
			jContentPane.add(getTxtCritique(), null);
		}
		return jContentPane;
	}
	
	/**
	 * Sauvegarde les nouvelles valeur (modifiées par l'utilisateur) dans le fichier de configuration
	 * 
	 *
	 */
	private void sauvegarder()
	{
		
		// The RSS code field is stored under the key password, which GeekTool sends as the p
		// parameter of each polling request.
		parent.parametres.updateParameter("username",txtLogin.getText()); 
		parent.parametres.updateParameter("password",txtCode.getText()); 
		parent.parametres.updateParameter("sndnew",txtEvent.getText()); 
		parent.parametres.updateParameter("sndalert",txtCritique.getText());
		
        // Writes the whole table, not only these four keys, so lastscan and the other loaded
        // entries stay in the file.
        parent.parametres.writeParameters();
        // Refreshes GeekTool's paramTable, which the polling timer reads to build its next request
        // and to pick the sounds to play.
        parent.reloadParameter();
        fermerFenetre();
	}
	
	
	/**
	 * Cahce la fenêtre (NON PAS la détruit !)
	 * 
	 *
	 */
	private void fermerFenetre()
	{
		// Hiding keeps the dialog and its fields alive, so TrayManager can show the same instance
		// again through afficher().
		setVisible(false);
	}
	
	/**
	 * Renseigne tous les champs sur la base des valeurs existantes dans la Table de Hash contenue dans GeekTool
	 * Affiche la fenêtre
	 * 
	 *
	 */
	public void afficher()
	{
		//Afin de pouvoir modifier la fenêtre, j'extrais les données de la HashTable (préchargées par GeekTool.java)
		txtLogin.setText((String)parent.parametres.dest.get("username"));
		// Fields are refilled from dest on every opening, so abandoned edits never carry over to
		// the next display.
		txtCode.setText((String)parent.parametres.dest.get("password"));
		txtEvent.setText((String)parent.parametres.dest.get("sndnew"));
		txtCritique.setText((String)parent.parametres.dest.get("sndalert"));
		this.setVisible(true);
	}
	/**
	 * This method initializes mnuBar	
	 * 	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getMnuBar() {
		// The menu bar holds a single Aide menu whose only item opens showHelp().
		if (mnuBar == null) {
			mnuBar = new JMenuBar();
			mnuBar.add(getMnuHelp());
		}
		return mnuBar;
	}
	/**
	 * This method initializes mnuHelp	
	 * 	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getMnuHelp() {
		if (mnuHelp == null) {
			mnuHelp = new JMenu();
			mnuHelp.setText("Aide");
			mnuHelp.add(getMnuiAide());
		}
		return mnuHelp;
	}
	/**
	 * This method initializes mnuiAide	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getMnuiAide() {
		if (mnuiAide == null) {
			mnuiAide = new JMenuItem();
			mnuiAide.setText("Aide ...");
			mnuiAide.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showHelp();
				}
			});
		}
		return mnuiAide;
	}
	
	/**
	 * Affiche la fenêtre d'aide (description des champ de la fenêtre de configuration)
	 * 
	 *
	 */
	private void showHelp()
	{
		String message="Login: Votre nom de compte pour vous connecter au jeu\nCode RSS: Votre code pour accéder au service RSS (activez le depuis l'onglet \"Configuration\")\nSons - Evénement normal: Son joué quand un nouvel événement se produit dans votre historique (hors combat)\nSons - Evénement critique: Son joué quand un événement critique (de combat) se produit dans votre historique";
		// Parented to this dialog so the help box appears over the configuration window.
		JOptionPane.showMessageDialog(this,message);
	}

	
}
