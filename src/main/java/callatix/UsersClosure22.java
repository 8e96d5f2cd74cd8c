package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the advanced settings button's action events to
 * users.advanced_settings_buttonActionPerformed, passing each event through unchanged.
 */
final class UsersClosure22 implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent actionevent)
    {
        owner.advanced_settings_buttonActionPerformed(actionevent);
    }

    UsersClosure22(users users1)
    {
        owner = users1;
    }
}
