/*
 * Forwards every item selection or deselection event to the owning users window's
 * selected_group_listItemStateChanged method, holding that window in a final field.
 */
package callatix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class users_selected_group_list_listener implements ItemListener
{
    private final users owner;

    public void itemStateChanged(ItemEvent e)
    {
        owner.selected_group_listItemStateChanged(e);
    }

    users_selected_group_list_listener(users users_window)
    {
        owner = users_window;
    }
}
