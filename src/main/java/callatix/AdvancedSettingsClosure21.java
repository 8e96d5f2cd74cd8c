package callatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the window's close request to advanced_settings.thisWindowClosing. That method decides
 * what happens on close.
 */
final class AdvancedSettingsClosure21 extends WindowAdapter
{
    private final advanced_settings owner;

    public void windowClosing(WindowEvent windowevent)
    {
        owner.thisWindowClosing(windowevent);
    }

    AdvancedSettingsClosure21(advanced_settings advanced_settings1)
    {
        owner = advanced_settings1;
    }
}
