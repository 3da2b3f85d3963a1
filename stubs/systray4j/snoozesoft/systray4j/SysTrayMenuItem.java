// Remplaçant (stand-in) de la bibliothèque systray4j, qu'aucun dépôt ne sert :
// seuls les membres appelés par TrayManager, le travail réel est fait par java.awt.SystemTray.
package snoozesoft.systray4j;

import java.awt.MenuItem;
import java.util.ArrayList;
import java.util.List;

public class SysTrayMenuItem
{
    final MenuItem item;
    private final List<SysTrayMenuListener> listeners = new ArrayList<>();

    public SysTrayMenuItem(String label, String command)
    {
        item = new MenuItem(label);
        item.addActionListener(e -> {
            for (SysTrayMenuListener l : listeners) l.menuItemSelected(new SysTrayMenuEvent(this, command));
        });
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener)
    {
        listeners.add(listener);
    }
}
