/*
 * Forwards every action event it receives to the owning users window's
 * group_copy_buttonActionPerformed method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_group_copy_button_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.group_copy_buttonActionPerformed(e);
    }

    users_group_copy_button_listener(users users_window)
    {
        owner = users_window;
    }
}
