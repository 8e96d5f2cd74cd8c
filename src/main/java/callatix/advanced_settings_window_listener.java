package callatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the window's close request to advanced_settings.thisWindowClosing. That method decides
 * what happens on close.
 */
final class advanced_settings_window_listener extends WindowAdapter
{
    private final advanced_settings owner;

    public void windowClosing(WindowEvent e)
    {
        owner.thisWindowClosing(e);
    }

    advanced_settings_window_listener(advanced_settings settings_window)
    {
        owner = settings_window;
    }
}
