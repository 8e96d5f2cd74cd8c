/*
 * Forwards every action event it receives to the owning users window's
 * access_flags_list_grouperActionPerformed method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_access_flags_list_grouper_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.access_flags_list_grouperActionPerformed(e);
    }

    users_access_flags_list_grouper_listener(users users_window)
    {
        owner = users_window;
    }
}
