package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the copy-group button's action events to users.group_copy_buttonActionPerformed,
 * unchanged.
 */
final class UsersClosure19 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.group_copy_buttonActionPerformed(actionevent);
    }

    UsersClosure19(users users1)
    {
        owner = users1;
    }
}
