/*
 * Shows a modal folder picker over the local disk, or over a remote server when remote
 * administration is on, and returns a directory relative to a root together with a quota string.
 * get_a_dir seeds root_dir and current_dir and splits the starting path into a breadcrumb Choice.
 * Opening a list entry appends it to both, and picking an earlier breadcrumb trims both back.
 * update_dir_list refills the sorted folder list and, during a remote login session, mirrors each
 * entry through queue_remote. Select or Cancel fills the public result fields, sets all_done and
 * hides the dialog.
 */
package callatix;

import java.awt.Choice;
import java.awt.Label;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class folder_flag_browser extends java.awt.Dialog {
    
    Label message_label = new Label();
    Choice folder_path_list = new Choice();
    Label label1 = new Label();
    Label path_label = new Label();
    JScrollPane jScrollPane1 = new JScrollPane();
    JList folder_list = new JList();
    JButton select_button = new JButton();
    JButton cancel_button = new JButton();
    JButton open_button = new JButton();    
    JPanel quota_panel = new JPanel();
    JLabel jLabel27 = new JLabel();
    JLabel jRootDirectoryLabel = new JLabel();
    JTextField quota_amount_text = new JTextField();
    JCheckBox inherit_quota_checkbox = new JCheckBox();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();    
    /**
     * Guards addNotify so the inset shift is applied once, even if the native peer is created
     * again.
     */
    private boolean mShown = false;
    users user_manager_frame = null;
    /**
     * root_dir is expected to end with '/', since get_a_dir drops its last character before
     * appending a path that starts with '/'; current_dir is kept ending in '/' so names can be
     * appended to it directly.
     */
    String root_dir = "/";
    String current_dir = "/";
    public boolean machine_is_pc = false;
    /**
     * Result fields of one browse: all_done turns true on Select or Cancel, user_canceled tells
     * which of the two, and new_dir and new_quota hold the choice; reset_stuff clears them for the
     * next use.
     */
    public boolean user_canceled = false;    
    public boolean all_done = false;
    public String new_dir = "/";
    public String new_quota = "0";
    common common_code = new common();    
    DefaultListModel folder_list_model = new DefaultListModel();
    
    /**
     * Opens as a modal dialog owned by the users frame, whose server_status_frame decides between
     * local and remote listing; any machine not reported as a Mac counts as a PC, which turns on
     * the drive-letter listing at '/'.
     */
    public folder_flag_browser(users m) {
        super(m, true);
        user_manager_frame = m;
        folder_list.setModel(folder_list_model);
        machine_is_pc = !common_code.machine_is_mac();
    }
    
    /**
     * Lays out every control at fixed pixel positions under a null layout and wires the listeners;
     * the constructor does not call it, so it must run once before the dialog is shown, and a
     * second call would register each listener again.
     */
    public void initComponents() throws Exception {//GEN-BEGIN:initComponents
        message_label.setLocation(new java.awt.Point(10, 0));
        message_label.setVisible(true);
        message_label.setBackground(new java.awt.Color(192, 192, 192));
        message_label.setFont(new java.awt.Font("Dialog", 2, 12));
        message_label.setSize(new java.awt.Dimension(310, 20));
        folder_path_list.setLocation(new java.awt.Point(10, 20));
        folder_path_list.setVisible(true);
        folder_path_list.setSize(new java.awt.Dimension(210, 20));
        label1.setText("Current Directory:");
        label1.setLocation(new java.awt.Point(10, 450));
        label1.setVisible(true);
        label1.setBackground(new java.awt.Color(192, 192, 192));
        label1.setSize(new java.awt.Dimension(280, 20));
        path_label.setLocation(new java.awt.Point(10, 470));
        path_label.setVisible(true);
        path_label.setBackground(new java.awt.Color(192, 192, 192));
        path_label.setFont(new java.awt.Font("Dialog", 0, 12));
        path_label.setSize(new java.awt.Dimension(310, 20));
        jScrollPane1.setLocation(new java.awt.Point(10, 50));
        jScrollPane1.setVisible(true);
        jScrollPane1.setSize(new java.awt.Dimension(210, 360));
        jScrollPane1.getViewport().add(folder_list);
        folder_list.setVisible(true);
        folder_list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        select_button.setText("Select Directory and Save");
        select_button.setLocation(new java.awt.Point(10, 420));
        select_button.setVisible(true);
        select_button.setSize(new java.awt.Dimension(210, 20));
        cancel_button.setText("Cancel");
        cancel_button.setLocation(new java.awt.Point(230, 360));
        cancel_button.setVisible(true);
        cancel_button.setSize(new java.awt.Dimension(90, 20));
        open_button.setEnabled(false); 
        open_button.setText("Open");
        open_button.setLocation(new java.awt.Point(230, 390));
        open_button.setVisible(true);
        open_button.setSize(new java.awt.Dimension(90, 20));
        quota_panel.setLocation(new java.awt.Point(230, 180));
        quota_panel.setVisible(true);
        quota_panel.setBackground(SystemColor.control);
        quota_panel.setLayout(null);
        quota_panel.setSize(new java.awt.Dimension(110, 90));
        quota_panel.add(jLabel27);
        quota_panel.add(jRootDirectoryLabel);
        quota_panel.add(quota_amount_text);
        quota_panel.add(inherit_quota_checkbox);
        quota_panel.add(jLabel1);
        quota_panel.add(jLabel2);
        // Per this label a number is a size in kilobytes and 0 means no limit, while an empty
        // field stands for inheriting from the parent, as set by the checkbox handler.
        jLabel27.setText("in Kbytes, 0=infinite");
        jLabel27.setLocation(new java.awt.Point(0, 65));
        jLabel27.setVisible(true);
        jLabel27.setFont(new java.awt.Font("Dialog", 2, 10));
        jLabel27.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel27.setSize(new java.awt.Dimension(100, 20));
        jLabel27.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jRootDirectoryLabel.setText("Quota Size:");
        jRootDirectoryLabel.setLocation(new java.awt.Point(0, 30));
        jRootDirectoryLabel.setVisible(true);
        jRootDirectoryLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jRootDirectoryLabel.setSize(new java.awt.Dimension(100, 20));
        jRootDirectoryLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        quota_amount_text.setText("0"); 
        quota_amount_text.setLocation(new java.awt.Point(0, 50));
        quota_amount_text.setVisible(true);
        quota_amount_text.setFont(new java.awt.Font("Dialog", 0, 12));
        quota_amount_text.setSize(new java.awt.Dimension(100, 20));
        inherit_quota_checkbox.setLocation(new java.awt.Point(0, 5));
        inherit_quota_checkbox.setVisible(true);
        inherit_quota_checkbox.setOpaque(false);
        inherit_quota_checkbox.setSize(new java.awt.Dimension(17, 21));
        jLabel1.setText("Inherit from");
        jLabel1.setLocation(new java.awt.Point(20, 0));
        jLabel1.setVisible(true);
        jLabel1.setFont(new java.awt.Font("Dialog", 2, 10));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel1.setSize(new java.awt.Dimension(80, 20));
        jLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("parent directory.");
        jLabel2.setLocation(new java.awt.Point(20, 10));
        jLabel2.setVisible(true);
        jLabel2.setFont(new java.awt.Font("Dialog", 2, 10));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel2.setSize(new java.awt.Dimension(90, 20));
        jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        setLocation(new java.awt.Point(0, 0));
        setTitle("Folder Browser");
        setResizable(false);
        setBackground(new java.awt.Color(192, 192, 192));
        setLayout(null);
        setSize(new java.awt.Dimension(350, 516));
        add(message_label);
        add(folder_path_list);
        add(label1);
        add(path_label);
        add(jScrollPane1);
        add(select_button);
        add(cancel_button);
        add(open_button);
        add(quota_panel);
        folder_path_list.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent ie) {
                folder_path_listItemStateChanged(ie);
            }
        });
        folder_list.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
                folder_listMouseClicked(mouseEvent);
            }
        });
        folder_list.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent mouseEvent) {
                folder_listMouseDragged(mouseEvent);
            }
        });
        select_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                select_buttonActionPerformed(e);
            }
        });
        cancel_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cancel_buttonActionPerformed(e);
            }
        });
        open_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                open_buttonActionPerformed(e);
            }
        });
        inherit_quota_checkbox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                inherit_quota_checkboxActionPerformed(e);
            }
        });
    }//GEN-END:initComponents
    
    /**
     * With a null layout the positions from initComponents count from the window's outer corner,
     * so each component is moved down by the top inset to sit below the title bar; mShown stops a
     * later peer creation from moving them again.
     */
    public void addNotify() {
        super.addNotify();  
        if (mShown)
            return;
        java.awt.Insets insets = getInsets();
        java.awt.Component[] c = getComponents();
        for (int i=0;i<c.length;i++) {
            java.awt.Point MyPoint=c[i].getLocation();
            MyPoint.move(MyPoint.x,MyPoint.y+insets.top);
            c[i].setLocation(MyPoint);
        }
        mShown = true;
    } 

     public void folder_path_listItemStateChanged(java.awt.event.ItemEvent ie) {
        try
        {
            // Example: with breadcrumbs "/", "pub", "incoming" and "pub" picked (index 1),
            // "incoming" is dropped and current_dir becomes root_dir + "pub/". Removal runs from
            // the end so lower indices stay valid, and the rebuild starts at 1 because index 0 is
            // the "/" entry for the root.
            int current_selection = folder_path_list.getSelectedIndex();
            int loop_start = folder_path_list.countItems();
            for (int i = loop_start - 1; i > current_selection; i--)
            {
                folder_path_list.remove(i);
            }
            current_dir = root_dir; 
            for (int i = 1; i < folder_path_list.countItems(); i++)
            {
                current_dir = current_dir + folder_path_list.getItem(i) + "/";
            }
            update_dir_list(current_dir);
        }catch(Exception e){
        }
    }//GEN-LAST:event_folder_path_listItemStateChanged

    /**
     * A double click on a selected entry opens it at once; a single click only enables Open, and
     * only while an entry is selected.
     */
    public void folder_listMouseClicked(java.awt.event.MouseEvent mouseEvent) {
        if (mouseEvent.getClickCount() == 2 && folder_list.getSelectedIndex() >= 0)
        {
            open_button.setEnabled(false);
            open_dir_and_refresh();
        }else if (folder_list.getSelectedIndex()>=0){
            open_button.setEnabled(true);
        }else{
            open_button.setEnabled(false);
        }
    }//GEN-LAST:event_folder_listMouseClicked

    /**
     * Dragging across the list changes its selection, so the same checks run to keep the Open
     * button in step.
     */
    public void folder_listMouseDragged(java.awt.event.MouseEvent mouseEvent) {
        folder_listMouseClicked(mouseEvent);
    }//GEN-LAST:event_folder_listMouseDragged

    public void cancel_buttonActionPerformed(java.awt.event.ActionEvent e) {
        // Only the flags change; new_dir and new_quota keep their previous values.
        user_canceled = true;
        all_done = true;
        setVisible(false);
    }//GEN-LAST:event_cancel_buttonActionPerformed

    public void open_buttonActionPerformed(java.awt.event.ActionEvent e) {
        if (folder_list.getSelectedIndex() >= 0)
        {
            open_dir_and_refresh();
        }else{
            open_button.setEnabled(false);
        }
    }//GEN-LAST:event_open_buttonActionPerformed

    public void select_buttonActionPerformed(java.awt.event.ActionEvent e) {
        // A highlighted but unopened entry counts as the choice, so it is appended first. new_dir
        // then strips the root prefix: root_dir "/srv/ftp/" and current_dir "/srv/ftp/pub/" give
        // "/pub/", and with no descent the remainder is empty and new_dir is "/".
        if (folder_list.getSelectedIndex() >= 0)
        {
            current_dir = current_dir + folder_list.getSelectedValue() + "/";
        }
        new_dir = "/" + current_dir.substring(root_dir.length(), current_dir.length());
        // The field text is taken as is, so an empty string left by a checked inherit box is
        // returned as the quota.
        new_quota = quota_amount_text.getText();
        user_canceled = false;
        all_done = true;
        setVisible(false);
    }//GEN-LAST:event_select_buttonActionPerformed

    public void open_dir_and_refresh()
    {
        // Both steps share one try, so a failure skips the breadcrumb update, yet the list is
        // still refreshed from current_dir afterwards.
        try
        {
            open_button.setEnabled(false);
            current_dir = current_dir + folder_list.getSelectedValue() + "/";
            folder_path_list.add((String)folder_list.getSelectedValue());
            folder_path_list.select(folder_path_list.countItems() - 1);
        }catch(Exception e){}
        update_dir_list(current_dir);
    }

    public void update_dir_list(String in_dir)
    {
        // In remote administration the directory is requested by queuing a GET_DIR_LIST line;
        // nothing is read from the local disk here, and the list is only cleared and the path
        // label updated.
        if (user_manager_frame.server_status_frame.remote_admining_on)
        {
            user_manager_frame.server_status_frame.queue_line("GET_DIR_LIST:" + in_dir);
            folder_list_model.clear();
            path_label.setText(in_dir);
        }else{
            if (user_manager_frame.server_status_frame.remote_login_in_session)
            {
                // The remote session is told to clear its copy first; each DIR_ITEM_ADD below then
                // mirrors an entry in the order it is found on disk, not in the sorted order shown
                // locally.
                user_manager_frame.server_status_frame.queue_remote("DIR_ITEM_RESET:");
            }
            String item_name = "";
            folder_list_model.clear();
            path_label.setText(in_dir);
            if (machine_is_pc == true && in_dir.equals("/"))
            {
                try
                {
                    // list the drive letters from c: onward as the roots
                    for(int i = 2 ; i <= 26 ; i++)
                    {
                        // Each candidate root is probed with exists(); absent letters are skipped,
                        // and any exception ends the scan with the entries found so far.
                        File test_file = new File("/" + (char)(i + 'a') + ":\\/");
                        if(test_file.exists())
                        {
                            if (user_manager_frame.server_status_frame.remote_login_in_session)
                            {
                                user_manager_frame.server_status_frame.queue_remote("DIR_ITEM_ADD:" + (char)(i + 'a') + ":\\");
                            }
                            folder_list_model.addElement((char)(i + 'a') + ":\\");
                        }
                    } 
                }catch(Exception E){}
            }else{
                try
                {
                    // get_real_item maps the browsed path before disk access. If it cannot be
                    // listed, File.list() returns null, the length lookup throws, and the catch
                    // leaves the list empty.
                    File dir = new File(common_code.get_real_item(in_dir));
                    String [] temp_list = new String[((dir.list()).length)];
                    temp_list = dir.list();
                    int length = (dir.list()).length;
                    for (int fill_list = 0; fill_list < length; fill_list++)
                    {
                        // Each entry goes through the same mapping, so in_dir must end with '/'
                        // for the name to form a child path.
                        File temp_file = new File(common_code.get_real_item(in_dir + temp_list[fill_list])); 
                        if (temp_file.isDirectory())
                        {
                            // Linear insertion: with "bin" and "tmp" already listed, "lib" passes
                            // "bin", stops at "tmp" and lands at slot 1, with string_less_than
                            // deciding the order.
                            int insert_slot = 0;
                            item_name = temp_list[fill_list];
                            if (user_manager_frame.server_status_frame.remote_login_in_session)
                            {
                                user_manager_frame.server_status_frame.queue_remote("DIR_ITEM_ADD:" + item_name);
                            }
                            // keep the list sorted by inserting at the first larger entry
                            for (;insert_slot < folder_list_model.getSize()
                            && common_code.string_less_than((String)folder_list_model.getElementAt(insert_slot), item_name) == true;
                            insert_slot++);
                            folder_list_model.insertElementAt(item_name, insert_slot);
                        }else{
                            // Windows shortcut files whose target is a folder are shown as
                            // folders, with the 4-character ".lnk" ending removed.
                            if (temp_list[fill_list].endsWith(".lnk"))
                            {
                                // resolve_shortcut's result must end with '/' for the shortcut to
                                // count as a folder; any other target is skipped without being
                                // mirrored.
                                if (!common_code.resolve_shortcut(common_code.get_real_item(in_dir + temp_list[fill_list])).endsWith("/")) continue;
                                int insert_slot = 0;
                                item_name = temp_list[fill_list].substring(0, temp_list[fill_list].length() - 4);
                                if (user_manager_frame.server_status_frame.remote_login_in_session)
                                {
                                    user_manager_frame.server_status_frame.queue_remote("DIR_ITEM_ADD:" + item_name);
                                }
                                for (;insert_slot < folder_list_model.getSize()
                                    && common_code.string_less_than((String)folder_list_model.getElementAt(insert_slot), item_name) == true;
                                    insert_slot++);
                                folder_list_model.insertElementAt(item_name, insert_slot);
                            }
                        }
                    }
                }catch(Exception e){}
            }
        }
    }

    /**
     * Restores the defaults for a new browse: quota 0 with inherit cleared and the field enabled,
     * and the result flags reset. get_a_dir only ever sets the inherit box, so skipping this call
     * lets a previous run's inherit state carry over.
     */
    public void reset_stuff()
    {
        new_dir = "/";
        new_quota = "0";
        quota_amount_text.setText("0");
        quota_amount_text.setEnabled(true);
        inherit_quota_checkbox.setSelected(false);
        quota_panel.setVisible(true);
        user_canceled = false;
        all_done = false;
    }

    /**
     * in_current_dir is relative to the root and must start and end with '/', such as
     * "/pub/incoming/", because the scan below reads each segment up to the next '/'.
     */
    public void get_a_dir(String in_message, String in_root_dir, String in_current_dir, String in_quota)
    {
        message_label.setText(in_message);
        root_dir = in_root_dir;
        quota_amount_text.setText(in_quota);
        // An empty quota is the inherit marker, matching what the checkbox handler writes into the
        // field.
        if (in_quota.equals(""))
        {
            inherit_quota_checkbox.setSelected(true);
            quota_amount_text.setEnabled(false);
        }
        // root_dir loses its trailing '/' because in_current_dir brings its own leading one:
        // "/srv/ftp/" with "/pub/" gives "/srv/ftp/pub/".
        current_dir = root_dir.substring(0, root_dir.length() - 1) + in_current_dir;
        // The existence check only applies locally; if the path is gone, the browse falls back to
        // the root and the breadcrumbs to "/" alone.
        if (user_manager_frame.server_status_frame.remote_admining_on == false)
        {
            File temp_file = new File(current_dir);
            if(temp_file.exists() == false)
            {
                current_dir = root_dir.substring(0, root_dir.length() - 1) + "/";
                in_current_dir = "/";
            }
        }
        folder_path_list.removeAll();
        folder_path_list.add("/");
        if (in_current_dir.compareTo("/") != 0)
        {
            int i = 1;
            String temp_string = "";
            // Trace for "/pub/incoming/": i starts at 1 and collects "pub" up to the '/' at 4,
            // skips it, collects "incoming", and stops when i reaches 14, so "pub" and "incoming"
            // follow "/".
            while (i < in_current_dir.length())
            {
                while (in_current_dir.charAt(i) != '/')
                {
                    temp_string += in_current_dir.charAt(i++);
                }
                folder_path_list.add(temp_string);
                i++;
                temp_string = "";
            }
            folder_path_list.select(folder_path_list.countItems() - 1);
        }
        update_dir_list(current_dir);
    }//GEN-LAST:event_get_a_dir

    public void inherit_quota_checkboxActionPerformed(java.awt.event.ActionEvent e) {
        // Checking blanks and locks the quota field, so the empty text that Select returns as
        // new_quota means inherit; unchecking restores 0.
        if (inherit_quota_checkbox.isSelected())
        {
            quota_amount_text.setEnabled(false);
            quota_amount_text.setText("");
        }else{
            quota_amount_text.setEnabled(true);
            quota_amount_text.setText("0");
        }
    }//GEN-LAST:event_inherit_quota_checkboxActionPerformed
    
    /**
     * On a Mac only, get_comment's result for the path is taken as the real name; if it differs,
     * the file is renamed within its own directory, so "/a/b/x" becomes "/a/b/" plus that name.
     * Failures are swallowed.
     */
    public void convert_comments_to_long_filename(String path) {
        try {
            if (common_code.machine_is_mac()) {
                String real_name = common_code.get_comment(path);
                if (real_name.equals(path)==false) {
                    File f = new File(path);
                    String the_prefix_path = path.substring(0, path.lastIndexOf("/")+1);
                    f.renameTo(new File(the_prefix_path+real_name));
                }
            }
        }catch(Exception e) {}
    }
}
