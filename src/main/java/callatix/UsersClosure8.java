package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the delete-user button's action events to users.user_delete_buttonActionPerformed,
 * unchanged.
 */
final class UsersClosure8 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.user_delete_buttonActionPerformed(actionevent);
    }

    UsersClosure8(users users1)
    {
        owner = users1;
    }
}
