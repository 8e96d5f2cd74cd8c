package callatix;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Sends mouse drags to users.thisMouseDragged. Presses and releases arrive through UsersClosure24.
 */
final class UsersClosure26 extends MouseMotionAdapter
{
    private final users owner;

    public void mouseDragged(MouseEvent mouseevent)
    {
        owner.thisMouseDragged(mouseevent);
    }

    UsersClosure26(users users1)
    {
        owner = users1;
    }
}
