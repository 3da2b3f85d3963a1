// Remplaçant (stand-in) de la bibliothèque systray4j, qu'aucun dépôt ne sert :
// seuls les membres appelés par TrayManager, le travail réel est fait par java.awt.SystemTray.
package snoozesoft.systray4j;

import java.util.EventObject;

public class SysTrayMenuEvent extends EventObject
{
    private final String command;

    SysTrayMenuEvent(Object source, String command)
    {
        super(source);
        this.command = command;
    }

    public String getActionCommand()
    {
        return command;
    }
}
