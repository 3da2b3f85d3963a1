// Remplaçant (stand-in) de la bibliothèque systray4j, qu'aucun dépôt ne sert :
// seuls les membres appelés par TrayManager, le travail réel est fait par java.awt.SystemTray.
package snoozesoft.systray4j;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

public class SysTrayMenuIcon
{
    final Image image;
    final List<SysTrayMenuListener> listeners = new ArrayList<>();

    // L'icône est nommée sans extension : ".png" est ajouté, lu depuis le dossier courant
    public SysTrayMenuIcon(String name)
    {
        image = Toolkit.getDefaultToolkit().getImage(name + ".png");
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener)
    {
        listeners.add(listener);
    }
}
