package callatix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends item selection changes on the group list to users.selected_group_listItemStateChanged,
 * unchanged.
 */
final class UsersClosure15 implements ItemListener
{
    private final users owner;

    public void itemStateChanged(ItemEvent itemevent)
    {
        owner.selected_group_listItemStateChanged(itemevent);
    }

    UsersClosure15(users users1)
    {
        owner = users1;
    }
}
