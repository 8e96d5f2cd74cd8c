package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events from the edit group item to users.edit_group_itemActionPerformed, unchanged.
 */
final class UsersClosure21 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.edit_group_itemActionPerformed(actionevent);
    }

    UsersClosure21(users users1)
    {
        owner = users1;
    }
}
