/*
 * Forwards every action event it receives to the owning users window's
 * user_new_buttonActionPerformed method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_user_new_button_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.user_new_buttonActionPerformed(e);
    }

    users_user_new_button_listener(users users_window)
    {
        owner = users_window;
    }
}
