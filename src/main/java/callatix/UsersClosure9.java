package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the copy-user button's action events to users.user_copy_buttonActionPerformed, unchanged.
 */
final class UsersClosure9 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.user_copy_buttonActionPerformed(actionevent);
    }

    UsersClosure9(users users1)
    {
        owner = users1;
    }
}
