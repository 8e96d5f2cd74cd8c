package callatix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the window's close request to users.thisWindowClosing. That method decides what happens on
 * close.
 */
final class UsersClosure25 extends WindowAdapter
{
    private final users owner;

    public void windowClosing(WindowEvent windowevent)
    {
        owner.thisWindowClosing(windowevent);
    }

    UsersClosure25(users users1)
    {
        owner = users1;
    }
}
