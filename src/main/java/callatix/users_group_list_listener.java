/*
 * Forwards each mouse-release event to the owning users window's group_listMouseReleased method;
 * other mouse events fall to MouseAdapter's empty methods.
 */
package callatix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class users_group_list_listener extends MouseAdapter
{
    private final users owner;

    public void mouseReleased(MouseEvent e)
    {
        owner.group_listMouseReleased(e);
    }

    users_group_list_listener(users users_window)
    {
        owner = users_window;
    }
}
