/*
 * Fetches an XML feed from a URL, parses it with JDOM and walks every "event" child of the root,
 * reading its date and text. It keeps the newest timestamp above the one given at construction,
 * along with that event's message. analyseXml turns the result into one of the status codes. The
 * getters report only what the last analyseXml call found.
 */
package com.ralrevia.geektool.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SAXmlParser {
	
	private String xmlPath = "";
	
	private Document xmlDocument = null;
	
	private ArrayList events = new ArrayList();
	
	public static int STATUS_ERROR = -1;
	public static int STATUS_CLEAR = 0;
	public static int STATUS_NEW_EVENT = 1;
	public static int STATUS_WARNING = 2;
	
	private int returnStatus = STATUS_CLEAR;

	private String lastMessage = "";
	
	private long lastTimestamp = 0;
	private long initialTimestamp = 0;
	
	/**
	 * Both timestamps start at lastItemToLook, so an event counts as new only if its stamp is
	 * strictly greater.
	 */
	public SAXmlParser(String pathToXml, long lastItemToLook) {
		
		xmlPath = pathToXml;
		lastTimestamp = lastItemToLook;
		initialTimestamp = lastItemToLook;
		
	}
	
	public int analyseXml() {
		
		try
		 {   
		       URL xmlUrl = new URL(xmlPath);
		       URLConnection urlConnection = xmlUrl.openConnection();
		       // Caching is disabled so each call reads the feed fresh.
		       urlConnection.setUseCaches(false);
		       urlConnection.connect();
		       InputStream stream = urlConnection.getInputStream();
		       SAXBuilder sxb = new SAXBuilder();
		       //Do not resolve external entities or DTDs from the remote document
		       sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		       sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		       sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		       try {
		    	   xmlDocument = sxb.build(stream);
		       } 
		       catch(JDOMException e) { 
		            e.printStackTrace(); 
		       }
		       catch(IOException e) { 
		            e.printStackTrace(); 
		       } 
		       finally {
		    	   // Runs whether or not parsing succeeded, so the stream is closed on every path.
		    	   stream.close();
		       }
		       
		       Element racine = xmlDocument.getRootElement();
		       
		       
		       List listEvents = racine.getChildren("event");

		       Iterator iteratorEvents = listEvents.iterator();
			
			   while(iteratorEvents.hasNext())
			   {
				   Element event = (Element)iteratorEvents.next();
				
				   Element elementDate = event.getChild("HistoriqueDate");
				   Element elementTexte = event.getChild("HistoriqueTexte");
				   
				   // A missing date or text child, or a date that is not a whole number, throws
				   // into the outer catch. That stops the scan, but events already read keep their
				   // effect.
				   updateMessageAndTimestamp(elementTexte.getText(),elementDate.getText());
			   }
		     
		       
		 }
		 catch(Exception e) {
		       e.printStackTrace();
		       // Reported as an error, unless a newer event was read before the failure.
		       returnStatus = STATUS_ERROR;
		 }
		
		// Later checks override earlier ones: a warning text beats NEW_EVENT, and a message
		// starting with "Vous" forces CLEAR over everything.
		if(lastTimestamp>initialTimestamp)
		{
			//A newer event than the starting timestamp was found
			returnStatus = STATUS_NEW_EVENT;
		}
		
		
		if(lastMessage.contains("Jet de critique") || lastMessage.contains("dissipé"))
		{
			returnStatus = STATUS_WARNING;
		}
		
		if(lastMessage.startsWith("Vous"))
		{
			returnStatus = STATUS_CLEAR;
		}
		
		
		return returnStatus;
	}

	private void updateMessageAndTimestamp(String message, String stamp) {
		
		// With start 6 and stamps 5, 9, 7 in that order, 5 and 7 are skipped and 9 is kept,
		// whatever the document order.
		long timestamp = Long.parseLong(stamp);
		if(timestamp>lastTimestamp)
		{
			setLastTimestamp(timestamp);
			setLastMessage(message);
		}
		
	}

	private void setLastMessage(String value) {
		lastMessage = value;
		
	}

	private void setLastTimestamp(long value) {
		lastTimestamp = value;
	}
	
	public String getLastMessage()
	{
		return lastMessage;
	}

	public long getLastTimestamp() {
		return lastTimestamp;
	}
	
	
}
