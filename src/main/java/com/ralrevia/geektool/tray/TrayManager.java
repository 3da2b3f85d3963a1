/*
 * Owns the system-tray icon and its menu through the systray4j library: two icon images, a menu
 * with quit, configure and browse items, and a Swing timer that makes the icon blink. GeekTool
 * drives it after each poll through clignoter() and the tooltip methods. Menu clicks come back
 * through menuItemSelected(), which exits, opens the reused ConfigWindow or launches the browser.
 */
package com.ralrevia.geektool.tray;

import com.ralrevia.geektool.BareBonesBrowserLaunch;
import com.ralrevia.geektool.GeekTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.Timer;

import snoozesoft.systray4j.SysTrayMenu;
import snoozesoft.systray4j.SysTrayMenuEvent;
import snoozesoft.systray4j.SysTrayMenuIcon;
import snoozesoft.systray4j.SysTrayMenuItem;
import snoozesoft.systray4j.SysTrayMenuListener;

public class TrayManager implements SysTrayMenuListener
{	
	public ConfigWindow conf=null;
	public JPopupMenu popmenu=null;
	public GeekTool parent=null;
	
	
	
	private SysTrayMenu menu=null;
	private Timer myTimer=null;
	private int indexIcon=0;

	
    /**
     * Shared by all instances; index 0 is the resting icon, index 1 the alternate frame shown
     * while blinking.
     */
    static final SysTrayMenuIcon icons[] =
    {
    new SysTrayMenuIcon("icons/monde"),
    new SysTrayMenuIcon("icons/blanc"),   
    };
	
	public TrayManager(GeekTool parent)
	{
		icons[0].addSysTrayMenuListener(this);
		icons[1].addSysTrayMenuListener(this);
		
		// Must be set before creerMenu(), whose default tooltip reads the version from parent.
		this.parent=parent;
		menu = new SysTrayMenu(icons[0]);
		creerMenu();
	}
	
	public void clignoter(boolean arg)
	{
		if (arg==true)
		{
			//Arrête le clignotement en cours avant d'en démarrer un nouveau
			if (myTimer!=null)
			{
				// GeekTool calls this on every poll that reports an event, so the running timer is
				// stopped first; otherwise each call would add another timer toggling the same
				// icon.
				myTimer.stop();
			}
			// Every 500 ms the index flips between 0 and 1, a one-second blink cycle that resumes
			// from the current frame.
			myTimer=new Timer(500, new ActionListener()
		    {
		            	public void actionPerformed(ActionEvent evt)
		            	{	if (indexIcon==0) indexIcon=1;
		            		else indexIcon=0;
		            		menu.setIcon(icons[indexIcon]);
		            		
		            	}
		    });
			myTimer.start();
		}
		else
		{
			if (myTimer!=null)
			{
				myTimer.stop();
				myTimer=null;
			}
			// Resetting to 0 leaves the resting image shown whatever frame the timer stopped on.
			indexIcon=0;
			menu.setIcon(icons[indexIcon]);
		}
	}

	
	private void creerMenu()
	{
		
		SysTrayMenuItem mnuQuit=new SysTrayMenuItem("Quitter", "quit");
		SysTrayMenuItem mnuConfig= new SysTrayMenuItem("Configurer","config");
		SysTrayMenuItem mnuBrowser= new SysTrayMenuItem("Ralrevia","browse");

		mnuQuit.addSysTrayMenuListener(this);
		mnuConfig.addSysTrayMenuListener(this);
		mnuBrowser.addSysTrayMenuListener(this);
				
		menu.addItem(mnuQuit);
		menu.addSeparator();
		menu.addItem(mnuConfig);
		menu.addItem(mnuBrowser);
		
		//Affiche l'infobulle par défaut de l'icone
		setDefaultToolTip();
	}


	public void setToolTip(String value)
	{
		// An empty message falls back to the default tooltip rather than a blank one.
		if (value.length()>0)
		{
			menu.setToolTip(value);
		}
		else
		{
			setDefaultToolTip();
		}
	}
	
	public void setDefaultToolTip()
	{
		menu.setToolTip("Ralrevia Eye (v."+parent.getVersion()+")");
	}
	
    public void menuItemSelected(SysTrayMenuEvent e)
    {
            //for handling menu events, use the getActionCommand() of the SysTrayMenuEvent
            //to determine the command of the MenuItem that created the event
            //you set the command in the constructor of the forementioned object

        	if( e.getActionCommand().equals("quit"))
            {
                    System.exit(0);
            }
            else if( e.getActionCommand().equals("config"))
            {
    			// Created once and kept, so later selections only refresh its fields and show it
    			// again.
    			if (conf==null) conf= new ConfigWindow(this.parent);
                this.conf.afficher();
            }
            else if( e.getActionCommand().equals("browse"))
            {
            	BareBonesBrowserLaunch.openURL("http://www.jeu-web.example/jeu/");
            }
         
    }
    
    public void iconLeftClicked(SysTrayMenuEvent e)
    {}
    
    public void iconLeftDoubleClicked(SysTrayMenuEvent e)
    {}
    
}
