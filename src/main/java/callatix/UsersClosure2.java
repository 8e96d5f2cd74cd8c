package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse releases on the access flags list to users.access_flags_listMouseReleased.
 */
final class UsersClosure2 extends MouseAdapter
{
    private final users owner;

    public void mouseReleased(MouseEvent mouseevent)
    {
        owner.access_flags_listMouseReleased(mouseevent);
    }

    UsersClosure2(users users1)
    {
        owner = users1;
    }
}
