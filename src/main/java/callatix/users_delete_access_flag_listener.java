/*
 * Forwards every action event it receives to the owning users window's
 * delete_access_flagActionPerformed method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_delete_access_flag_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.delete_access_flagActionPerformed(e);
    }

    users_delete_access_flag_listener(users users_window)
    {
        owner = users_window;
    }
}
