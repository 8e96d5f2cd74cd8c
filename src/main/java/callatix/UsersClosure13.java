package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the view checkbox's action events to users.view_checkboxActionPerformed, passing each
 * event unchanged.
 */
final class UsersClosure13 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.view_checkboxActionPerformed(actionevent);
    }

    UsersClosure13(users users1)
    {
        owner = users1;
    }
}
