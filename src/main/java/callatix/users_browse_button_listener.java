/*
 * Forwards every action event it receives, unchanged, to browse_buttonActionPerformed on the users
 * instance passed to its constructor.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_browse_button_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.browse_buttonActionPerformed(e);
    }

    users_browse_button_listener(users users_window)
    {
        owner = users_window;
    }
}
