package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends presses and releases separately to thisMousePressed and thisMouseReleased on users. A drag
 * needs both, together with the motion events from UsersClosure26.
 */
final class UsersClosure24 extends MouseAdapter
{
    private final users owner;

    public void mousePressed(MouseEvent mouseevent)
    {
        owner.thisMousePressed(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
        owner.thisMouseReleased(mouseevent);
    }

    UsersClosure24(users users1)
    {
        owner = users1;
    }
}
