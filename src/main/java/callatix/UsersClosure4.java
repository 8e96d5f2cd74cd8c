package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the cancel button's action events to users.cancel_buttonActionPerformed, unchanged.
 */
final class UsersClosure4 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.cancel_buttonActionPerformed(actionevent);
    }

    UsersClosure4(users users1)
    {
        owner = users1;
    }
}
