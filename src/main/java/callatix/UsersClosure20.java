package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events from the edit user item to users.edit_user_itemActionPerformed, unchanged.
 */
final class UsersClosure20 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.edit_user_itemActionPerformed(actionevent);
    }

    UsersClosure20(users users1)
    {
        owner = users1;
    }
}
