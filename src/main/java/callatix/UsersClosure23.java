package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events from the access flags list grouper to
 * users.access_flags_list_grouperActionPerformed, passing each event unchanged.
 */
final class UsersClosure23 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.access_flags_list_grouperActionPerformed(actionevent);
    }

    UsersClosure23(users users1)
    {
        owner = users1;
    }
}
