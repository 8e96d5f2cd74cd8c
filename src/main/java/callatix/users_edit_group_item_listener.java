/*
 * Forwards every action event it receives to the owning users window's
 * edit_group_itemActionPerformed method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class users_edit_group_item_listener implements ActionListener
{
    private final users owner;

    public void actionPerformed(ActionEvent e)
    {
        owner.edit_group_itemActionPerformed(e);
    }

    users_edit_group_item_listener(users users_window)
    {
        owner = users_window;
    }
}
