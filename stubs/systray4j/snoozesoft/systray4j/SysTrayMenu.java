// Remplaçant (stand-in) de la bibliothèque systray4j, qu'aucun dépôt ne sert :
// seuls les membres appelés par TrayManager, le travail réel est fait par java.awt.SystemTray.
package snoozesoft.systray4j;

import java.awt.AWTException;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SysTrayMenu
{
    private final PopupMenu popup = new PopupMenu();
    private final TrayIcon trayIcon;
    private SysTrayMenuIcon icon;

    public SysTrayMenu(SysTrayMenuIcon icon)
    {
        this.icon = icon;
        trayIcon = new TrayIcon(icon.image, null, popup);
        trayIcon.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getButton() != MouseEvent.BUTTON1) return;
                SysTrayMenuIcon courante = SysTrayMenu.this.icon;
                for (SysTrayMenuListener l : courante.listeners)
                {
                    SysTrayMenuEvent evt = new SysTrayMenuEvent(courante, null);
                    if (e.getClickCount() == 2) l.iconLeftDoubleClicked(evt);
                    else l.iconLeftClicked(evt);
                }
            }
        });
        try
        {
            SystemTray.getSystemTray().add(trayIcon);
        }
        catch (AWTException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void setIcon(SysTrayMenuIcon icon)
    {
        this.icon = icon;
        trayIcon.setImage(icon.image);
    }

    public void setToolTip(String tip)
    {
        trayIcon.setToolTip(tip);
    }

    // Comme la bibliothèque d'origine : ajout en haut du menu
    public void addItem(SysTrayMenuItem item)
    {
        popup.insert(item.item, 0);
    }

    public void addSeparator()
    {
        popup.insertSeparator(0);
    }
}
