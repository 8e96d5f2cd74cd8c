package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the write checkbox's action events to users.write_checkboxActionPerformed, passing each
 * event unchanged.
 */
final class UsersClosure12 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.write_checkboxActionPerformed(actionevent);
    }

    UsersClosure12(users users1)
    {
        owner = users1;
    }
}
