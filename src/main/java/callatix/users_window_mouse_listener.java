package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends presses and releases separately to thisMousePressed and thisMouseReleased on users. A drag
 * needs both, together with the motion events from users_window_motion_listener.
 */
final class users_window_mouse_listener extends MouseAdapter
{
    private final users owner;

    public void mousePressed(MouseEvent e)
    {
        owner.thisMousePressed(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        owner.thisMouseReleased(e);
    }

    users_window_mouse_listener(users users_window)
    {
        owner = users_window;
    }
}
