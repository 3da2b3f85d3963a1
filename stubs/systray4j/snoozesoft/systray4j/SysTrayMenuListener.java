// Remplaçant (stand-in) de la bibliothèque systray4j, qu'aucun dépôt ne sert :
// seuls les membres appelés par TrayManager, le travail réel est fait par java.awt.SystemTray.
package snoozesoft.systray4j;

public interface SysTrayMenuListener
{
    void menuItemSelected(SysTrayMenuEvent e);

    void iconLeftClicked(SysTrayMenuEvent e);

    void iconLeftDoubleClicked(SysTrayMenuEvent e);
}
