package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events from the access flag browse button to
 * users.access_flag_browse_buttonActionPerformed, unchanged.
 */
final class UsersClosure10 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.access_flag_browse_buttonActionPerformed(actionevent);
    }

    UsersClosure10(users users1)
    {
        owner = users1;
    }
}
