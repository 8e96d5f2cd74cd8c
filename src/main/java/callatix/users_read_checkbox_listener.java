/*
 * Forwards every action event it receives to the owning users window's
 * read_checkboxActionPerformed method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_read_checkbox_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.read_checkboxActionPerformed(e);
    }

    users_read_checkbox_listener(users users_window)
    {
        owner = users_window;
    }
}
