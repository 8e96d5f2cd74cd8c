package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to users.delete_access_flagActionPerformed, passing the event through
 * unchanged.
 */
final class UsersClosure6 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.delete_access_flagActionPerformed(actionevent);
    }

    UsersClosure6(users users1)
    {
        owner = users1;
    }
}
