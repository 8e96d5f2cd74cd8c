package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the read checkbox's action events to users.read_checkboxActionPerformed, passing each
 * event unchanged.
 */
final class UsersClosure11 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.read_checkboxActionPerformed(actionevent);
    }

    UsersClosure11(users users1)
    {
        owner = users1;
    }
}
