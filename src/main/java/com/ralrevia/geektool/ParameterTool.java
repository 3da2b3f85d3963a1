package com.ralrevia.geektool;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Cette classe est instanciée par GeekTool et modifiée par ConfigWindow
 * Elle est est construite avec le nom du fichier à charger :
 * Elle analyse ensuite config.xml, le charge en méoire et peut rapatrier les valeurs dans une Hashtable operationnelle
 * Elle peut, elle aussi, réécrire les modifications vers le fichier .xml (après modification NON nécessairement synchrone)
 * Elle possède une méthode pour modifier les données de la HashTable en mémoire
 * 
 *
 */

public class ParameterTool
{
   
    private String fileName="";
    private File iniFile=null;
    private DocumentBuilderFactory fabrique = null;
    private DocumentBuilder constructeur = null;
    private Document document=null;
    
    public Hashtable dest=new Hashtable();
    
    /**
     * Constructeur : il charge le nom du fichier à traiter
     * @param configFile Nom du fichier à charger (pour analyse)
     */
    public ParameterTool(String configFile)
    {
    	fileName=configFile;
    }

    /**
     * Effectue le travail préparatoire à l'analyse du .XML
     * il lit le .XML et le charge dans un véritable document en mémoire (avec DOM et gestion d'erreur)
     * 
     *
     */
    public void prepareParsing()
    {
		
		iniFile=new File(fileName); //Charge le fichier à lire/analyser
        fabrique = DocumentBuilderFactory.newInstance(); //Crée une fabrique de document (objet)
        
        //Puis créé un constructeur à partir de l'analyseur (cela permet la gestion d'erreur (avec try/catch))
        try {
			//Refuse les DOCTYPE (entités externes)
			fabrique.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			constructeur = fabrique.newDocumentBuilder();
			try {
				document = constructeur.parse(iniFile);
				
				
			} catch (SAXException e) {
				//En cas d'erreur d'analyse et donc de création d'objet Document : gestion des déclenchements d'exceptions spécifiques
				System.out.println("Erreur de configuration du parseur DOM");
				System.out.println("lors de l'appel à Document document = constructeur.parse(iniFile);");
			} catch (IOException e) {
				//Comme ci-dessus
				System.out.println("Erreur de configuration du parseur DOM");
				System.out.println("lors de l'appel à Document document = constructeur.parse(iniFile);");
			}
		} catch (ParserConfigurationException e) {
			//Comme ci-dessus
			System.out.println("Erreur de configuration du parseur DOM");
			System.out.println("lors de l'appel à fabrique.newDocumentBuilder();");		
		}
    }

    /**
     * Lit le fichier (préalablement sans erreur chargé), et le rappatrie dans la table de hashage
     * @return Une HashTable contenant les noeuds et leur contenu (inchangée si le fichier n'a pu être chargé)
     */
    public Hashtable readParameters()
    {
    		prepareParsing(); //Lance l'étape précédente (chargement et gestion d'erreur)
    		if (document==null) //Fichier absent ou illisible : rien à lire
    			return dest;

            NodeList nodes= document.getFirstChild().getChildNodes(); //Charge les noeuds enfants de la racine
        	
            for (int i=0;i<nodes.getLength();i++) //Parcours (X fois) la collection de noeud
        	{
        		Node n=nodes.item(i);
        		if (!n.getNodeName().startsWith("#")) //Si le noeud n'est pas un noeud texte ou commentaire (nom commencant par #)
        			dest.put(n.getNodeName(),n.getTextContent()); //Il l'ajoute à la table de hashage
        	}
           		
    	return dest;
    }
    
    /**
     * Ecrit la table de hashage dans un document (différent du document chargé depuis le fichier .xml, tout en créant le fichier XML
     * prérequis : avoir effectué readParameters()
     * 
     *
     */
    public void writeParameters()
    {
	    	//Créé un document vierge
	    	Document docToWrite = constructeur.newDocument();
	    	
	    	//Remplit sa version et son statut autonome
	    	docToWrite.setXmlVersion("1.0");
	    	docToWrite.setXmlStandalone(true);

	    	
	    	//Créé la racine (sa forme importe peu)
	    	Element root = docToWrite.createElement("config");
	    	
	    	//Créée les deux pointeurs de parcours vers les valeurs et les cles de la table de hashage
	    	Enumeration valeurs = dest.elements();
	    	Enumeration cles = dest.keys();
	    	
	    	//Boucle : au premier tour le pointeur cles et le pointeur valeurs désignent respectivement les premiers éléments
	    	//de leur tables, etc.
	    	while(cles.hasMoreElements() && valeurs.hasMoreElements()){
	    		Element tmp=docToWrite.createElement((String)cles.nextElement());
	    		tmp.setTextContent((String)valeurs.nextElement());
	    		root.appendChild(tmp);
	    	}
	    	//Ajoute l'élément créé à la fin du document et le transforme en .XML
	    	docToWrite.appendChild(root);
	    	transformerXml(docToWrite, "config.xml");
	}
    public void transformerXml(Document document, String fichier)
    {

        try
        {
            //Instanciation d'une usine à transformateurs
            TransformerFactory fabrique = TransformerFactory.newInstance();
            //Initialisation de notre transformateur
            Transformer transformer = fabrique.newTransformer(); 
            //Instanciation de la source en y plaçant notre document 
            Source source = new DOMSource(document);
        //Instanciation du résultat en y plaçant le fichier résultat
            Result resultat = new StreamResult(fichier);
        //Ajout d'une indentation
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        //Configuration de l'encodage du document
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");

        //Lancement de la transformation
            transformer.transform(source, resultat);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    
    /**
     * Change une valeur dns le table de hashage
     * @param key Nom du paramètre à changer
     * @param value Nouvelle valeur du paramètre
     */
    public void updateParameter(String key,String value)
    {
    	dest.remove(key);
    	dest.put(key,value);
    }
    
    /**
     * Parcours la table de hashage dest et affiche son contenu dans la console 
     * 
     *
     */
    
    public void printKeys(String origine)
    {
    	 	Enumeration valeurs = dest.elements();
    	    Enumeration cles = dest.keys();
    	    
    	    while(cles.hasMoreElements() && valeurs.hasMoreElements()){
    	    	System.out.println(cles.nextElement()+"="+valeurs.nextElement());
    	    }
    	    System.out.println("-------("+origine+")-------");
    }   
    
}
