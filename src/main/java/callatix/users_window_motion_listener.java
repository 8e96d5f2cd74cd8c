package callatix;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Sends mouse drags to users.thisMouseDragged. Presses and releases arrive through users_window_mouse_listener.
 */
final class users_window_motion_listener extends MouseMotionAdapter
{
    private final users owner;

    public void mouseDragged(MouseEvent e)
    {
        owner.thisMouseDragged(e);
    }

    users_window_motion_listener(users users_window)
    {
        owner = users_window;
    }
}
