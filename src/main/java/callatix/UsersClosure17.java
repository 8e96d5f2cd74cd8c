package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the new-group button's action events to users.group_new_buttonActionPerformed, unchanged.
 */
final class UsersClosure17 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.group_new_buttonActionPerformed(actionevent);
    }

    UsersClosure17(users users1)
    {
        owner = users1;
    }
}
