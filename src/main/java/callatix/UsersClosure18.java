package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the delete-group button's action events to users.group_delete_buttonActionPerformed,
 * passing each event through unchanged.
 */
final class UsersClosure18 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.group_delete_buttonActionPerformed(actionevent);
    }

    UsersClosure18(users users1)
    {
        owner = users1;
    }
}
