package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the delete checkbox's action events to users.delete_checkboxActionPerformed, passing each
 * event unchanged.
 */
final class UsersClosure14 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.delete_checkboxActionPerformed(actionevent);
    }

    UsersClosure14(users users1)
    {
        owner = users1;
    }
}
