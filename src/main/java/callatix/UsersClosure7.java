package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the new-user button's action events to users.user_new_buttonActionPerformed, unchanged.
 */
final class UsersClosure7 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.user_new_buttonActionPerformed(actionevent);
    }

    UsersClosure7(users users1)
    {
        owner = users1;
    }
}
