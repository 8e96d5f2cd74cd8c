package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the save button's action events to users.save_buttonActionPerformed, unchanged.
 */
final class UsersClosure5 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.save_buttonActionPerformed(actionevent);
    }

    UsersClosure5(users users1)
    {
        owner = users1;
    }
}
