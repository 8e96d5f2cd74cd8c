package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Sends mouse releases on the user list to users.user_listMouseReleased.
 */
final class UsersClosure extends MouseAdapter
{
    private final users owner;

    public void mouseReleased(MouseEvent mouseevent)
    {
        owner.user_listMouseReleased(mouseevent);
    }

    UsersClosure(users users1)
    {
        owner = users1;
    }
}
