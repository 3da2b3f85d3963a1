package com.ralrevia.geektool;

import com.ralrevia.geektool.tray.TrayManager;
import com.ralrevia.geektool.xml.SAXmlParser;
import com.ralrevia.sound.wav.Sound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * 
 * Cette classe tient lieu de programme principal 
 * Elle vérifie qu'une seule instance soit lancée, démarre l'icone dans la barre des taches ainsi que le parsing régulier du .php maître
 *
 */
public class GeekTool
{
    
	private SAXmlParser monParser= null;
	private TrayManager tray=null; //Outil : icone de la barre des taches
	private Timer rappelTimer=null; //déclencheur à 5 secondes, pour le parsing
	private long LastScan=0;
	private String lastMessage="";
	
	final int LOCKPORT=22390; //Port a bloquer
	final int refreshTime=5; //Durée entre chaque parsing
	
    private ServerSocket lockSocket=null; //Variable pour bloquer le port
    public ParameterTool parametres = null; //Variable contenant la lecture du fichier config.xml
	
	private String parameterFile="config.xml";
	private String urlFile="http://www.jeu-web.example/ext/eye.php"; //Fichier maître
	final String version="1.4"; //Version du programme actuel
	
	public Hashtable paramTable=new Hashtable(); //Table de hashage contenant les valeurs du fichier config.xml
	
	/**
	 * Créé la classe, initialise le port réseau (pour bloquage), ensuite :
	 * création de la classe gérant la barre des taches
	 * lecture des paramètres
	 * démarrage du timer
	 */
	public GeekTool()
	{
        // block port
        try {
            lockSocket = new ServerSocket(LOCKPORT); //Créé un socket réseau
        } catch (Exception e) {
        	//Message d'erreur si l'on ne peut pas créer le socket et quitte le programme
        	//(le message est explicite si l'on se rappelle que nous sommes dans le constructeur)
        	JOptionPane.showMessageDialog(null,"Ce programme est déjà en cours d'éxecution");
        	System.exit(0);
        }
        
         
	    //create a new icon in the windows tray
        tray= new TrayManager(this);
        
        //Adopte le comportement suivant : il créé la classe, charge les parametres
        //et commence le parsing
        parametres = new ParameterTool(parameterFile);
        reloadParameter();
        if (paramTable.isEmpty())
        {
        	//Fichier config.xml absent ou illisible : prévient l'utilisateur et quitte
        	JOptionPane.showMessageDialog(null,"Impossible de lire le fichier " + parameterFile);
        	System.exit(1);
        }
        commencerParsing();
 	}
		
	/**
	 * Retourne le numéro de version du programme
	 * @return version Numéro de version sous forme "1.4"
	 */
	public String getVersion()
	{
		return(version);
	}
	
	/**
	 * Recharge les paramètres depuis le fichie config.xml dans la table adéquate
	 */
	public void reloadParameter()
	{
		paramTable = parametres.readParameters();
	}
	
	/**
	 * Commence le parsing : enclenche le timer et appelle la méthode analyseXml() de la classe SAXmlParser, 
	 * quand elle a terminé, la classe demande par gestionStatus() à traiter le résultat renvoyé par le parser;
	 * elle met ensuite à jour les paramètres (dernier message lu)
	 */
	public void commencerParsing()
	{
		LastScan=Long.parseLong((String)paramTable.get("lastscan"));
		rappelTimer = new Timer(refreshTime*1000, new ActionListener()
        {
            	public void actionPerformed(ActionEvent evt)
            	{
            		//L'evenement du timer :
            		//construit l'url à traiter depuis le fichier maître et les paramètres
            		
            		String parsingUrl=urlFile + "?v=" + version + "&u=" + URLEncoder.encode((String)paramTable.get("username"),StandardCharsets.UTF_8) + "&p=" + URLEncoder.encode((String)paramTable.get("password"),StandardCharsets.UTF_8) + "&t=" + paramTable.get("lastscan") + "&q=" + refreshTime;
            		
            			monParser = new SAXmlParser(parsingUrl,LastScan);
            			int parserResult=monParser.analyseXml(); //Lance le parser, capture la réponse
    
            			//Envoi le résultat au gestionnaire de comportement
            			gestionStatus(parserResult,monParser.getLastMessage());
            			
            			//Actualise le timestamp du dernier message traité
            			//dans la variable lastscan de config.xml
            			LastScan=monParser.getLastTimestamp();
            			parametres.updateParameter("lastscan",String.valueOf(LastScan));
                		parametres.writeParameters();
                	
                		monParser=null; //Libère la référence au parser
            	}
        });

		
		rappelTimer.start();
	}
	
	/**
	 * Gère le comportement du programme en fonction des paramètres reçus (référence les traitement à effectuer):
	 * Les messages (hors erreur) sont affichés dans l'infobulle de l'icone de la barre des taches
	 * 
	 * @param status Code afin de spécifier le comportement à avoir face aux messages, prend l'une des 4 valeurs définies :
	 * STATUS_CLEAR , STATUS_ERROR , STATUS_NEW_EVENT , STATUS_WARNING
	 * @param message Variable contenant le message à afficher si status est égal à STATUS_WARNING ou STATUS_NEW_EVENT
	 *
	 */
	public void gestionStatus(int status, String message)
	{
		
		if (status==SAXmlParser.STATUS_CLEAR)
		{
			tray.clignoter(false);
			tray.setDefaultToolTip();
		}
		else if (status==SAXmlParser.STATUS_ERROR)
		{
			System.out.println("Faire clignoter: erreur");
		}
		else if (status==SAXmlParser.STATUS_NEW_EVENT)
		{
			tray.clignoter(true);
			tray.setToolTip("Nouveau : " + message);
			Sound player = new Sound();
			player.playSound((String)paramTable.get("sndnew"));
		}
		else if (status==SAXmlParser.STATUS_WARNING)
		{
			tray.clignoter(true);
			tray.setToolTip("Attention: " + message);
			Sound player = new Sound();
			player.playSound((String)paramTable.get("sndalert"));	
		}
	}
	
	/**
	 * Point d'entrée du programme
	 * @param args Paramètres passés au programme en ligne de commande
	 */
	public static void main(String[] args)
	{
		new GeekTool();
	}
}
