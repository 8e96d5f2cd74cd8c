package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse releases on the group list to users.group_listMouseReleased, passing the event
 * through.
 */
final class UsersClosure16 extends MouseAdapter
{
    private final users owner;

    public void mouseReleased(MouseEvent mouseevent)
    {
        owner.group_listMouseReleased(mouseevent);
    }

    UsersClosure16(users users1)
    {
        owner = users1;
    }
}
