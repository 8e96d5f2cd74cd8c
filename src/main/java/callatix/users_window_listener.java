/*
 * Forwards only the window-closing event to the owning users window's thisWindowClosing method;
 * other window events fall to WindowAdapter's empty methods.
 */
package callatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class users_window_listener extends WindowAdapter
{
    private final users owner;

    public void windowClosing(WindowEvent e)
    {
        owner.thisWindowClosing(e);
    }

    users_window_listener(users users_window)
    {
        owner = users_window;
    }
}
