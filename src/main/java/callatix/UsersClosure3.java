package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the browse button's action events to the owning users window's handler.
 */
final class UsersClosure3 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.browse_buttonActionPerformed(actionevent);
    }

    UsersClosure3(users users1)
    {
        owner = users1;
    }
}
