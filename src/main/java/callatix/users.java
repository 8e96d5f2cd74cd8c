/*
 * Edits the server's user and group records in one fixed-layout window. It works on a single
 * CRLF-separated text that get_users loads from users.dat, or from server_status's in-memory copy
 * when remote administration is on. set_user_list scans that text for record names to fill the
 * sorted user and group lists. set_user_info cuts out one record, plus the group a user inherits
 * from, and set_rest_of_user_info parses its keys into paired own and group fields that
 * refresh_items then shows. save_to_file rebuilds a record from those fields and the widgets,
 * splices it into a fresh copy of the text and passes the result to save_user_data_to_file.
 */
package callatix;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * An AWT Frame holding Swing components in a null layout. The user_data field is a shared scratch
 * buffer that most methods cut down to substrings, so each parse starts with a fresh get_users
 * call. The enable and disable methods lock both lists while one record is open, so only one user
 * or group is edited at a time.
 */
public class users extends Frame{

    JPasswordField jPassword = new JPasswordField();
    JTextField jUsername = new JTextField();
    JLabel jUsernameLabel = new JLabel();
    JLabel jPasswordLabel = new JLabel();
    JLabel jRootDirectoryLabel = new JLabel();
    JLabel jAccessFlagsLabel = new JLabel();
    JPanel jSeparator = new JPanel();
    JLabel user_list_label = new JLabel();
    JLabel jRootDirectory = new JLabel();
    JScrollPane user_list_pane = new JScrollPane();
    JList user_list = new JList();
    JScrollPane jScrollPane2 = new JScrollPane();
    JList access_flags_list = new JList();
    JButton browse_button = new JButton();
    JButton cancel_button = new JButton();
    JButton save_button = new JButton();
    JButton delete_access_flag = new JButton();
    JButton user_new_button = new JButton();
    JButton user_delete_button = new JButton();
    JButton user_copy_button = new JButton();
    JButton access_flag_browse_button = new JButton();
    JCheckBox read_checkbox = new JCheckBox();
    JCheckBox write_checkbox = new JCheckBox();
    JCheckBox view_checkbox = new JCheckBox();
    JCheckBox delete_checkbox = new JCheckBox();
    JLabel jLabel11 = new JLabel();
    /**
     * The first item is always the blank entry that set_user_list adds, so index 0 means "no
     * group". Group names follow in file order, not sorted.
     */
    Choice selected_group_list = new Choice();
    JScrollPane group_list_pane = new JScrollPane();
    JList group_list = new JList();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    JLabel object_type_label = new JLabel();
    JButton group_new_button = new JButton();
    JButton group_delete_button = new JButton();
    JButton group_copy_button = new JButton();
    JButton edit_user_item = new JButton();
    JButton edit_group_item = new JButton();
    JButton advanced_settings_button = new JButton();
    JCheckBox access_flags_list_grouper = new JCheckBox();
    /**
     * Bottom strip built in initComponents and moved by resize_update. It stays null if building
     * it throws, because that exception is swallowed.
     */
    JLabel callatix_drag_label = null;

    /**
     * Supplies the remote-admin flag and its in-memory copy of the data, the saved window
     * positions, pc_adjust and first_run for layout, and the queues used to send updated user
     * data.
     */
    server_status server_status_frame=null;
    /**
     * Scratch copy of the whole user text. set_user_list, set_user_info, the delete handlers and
     * selected_group_listItemStateChanged all overwrite it with substrings, so it holds the full
     * text only right after get_users.
     */
    String user_data;
    
    /**
     * Byte counters carried through a record only when its ratio is marked permanent ('P'). In
     * every other case save_to_file writes them as 0.
     */
    long user_bytes_sent=0;
    long user_bytes_received=0;
    /**
     * Line terminator used for every key line and for the blank line between records.
     */
    String CRLF="\r\n";

    /**
     * Helper windows built in the constructor with this window as their owner. They are reused
     * rather than rebuilt for each browse or advanced-settings request.
     */
    public folder_flag_browser folder_flag_browser_frame=null;
    public advanced_settings advanced_settings_frame=null;
    
    /**
     * Names are kept sorted by insertion in set_user_list, not by the list component.
     */
    DefaultListModel user_list_model = new DefaultListModel();
    DefaultListModel group_list_model = new DefaultListModel();
    /**
     * Always ends with the "<Create New Directory / Access>" placeholder row. Every loop and index
     * check that stops at getSize()-1 relies on that last row being the placeholder and not a real
     * entry.
     */
    DefaultListModel access_flags_list_model = new DefaultListModel();

    /**
     * Effective values of the open record. After set_rest_of_user_info each holds either the
     * user's G- override or the value copied from the matching *_group field below.
     */
    String username_text="";
    String password_text="";
    String root_directory_text="";
    String access_flags_text="";
    String max_logins_text="";
    String max_logins_ip_text="";
    String max_login_time_text="";
    String max_idle_time_text="";
    String speed_limit_upload_text="";
    String speed_limit_download_text="";
    String ratio_text="0";
    String max_download_amount_text="";
    String ip_list_text="";
    String time_text="";
    String welcome_message_text="";
    String day_of_week_allow_text="";
    String admin_text="";
    String macb_on_text="";
    String user_version_text="1";
    String edit_site_text="";
    /**
     * Values read from the block that supplies the defaults: the inherited group's block, or the
     * record's own block when it has no group or is itself a group.
     */
    String access_flags_text_group="";
    String max_logins_text_group="";
    String max_logins_ip_text_group="";
    String max_login_time_text_group="";
    String max_idle_time_text_group="";
    String speed_limit_upload_text_group="";
    String speed_limit_download_text_group="";
    String ratio_text_group="";
    String max_download_amount_text_group="";
    String ip_list_text_group="";
    String time_text_group="";
    String welcome_message_text_group="";
    String day_of_week_allow_text_group="";
    String admin_text_group="";
    String macb_on_text_group="";
    String user_version_text_group="1";
    String edit_site_text_group="";
    
    /**
     * Each flag is true when the record's own block carries the G- form of that key. save_to_file
     * writes the matching key with a G- prefix again, so the override survives a save.
     */
    boolean access_flags_list_override=false;
    boolean max_logins_override=false;
    boolean max_logins_ip_override=false;
    boolean max_login_time_override=false;
    boolean max_idle_time_override=false;
    boolean speed_limit_upload_override=false;
    boolean speed_limit_download_override=false;
    boolean max_download_amount_override=false;
    boolean ratio_override=false;
    /**
     * Set when the character after the ratio value's closing colon is 'P', as in "RATIO:3:P:".
     * Only then are the byte counters loaded and saved.
     */
    boolean ratio_field_permanent=false;
    boolean ratio_field_permanent_group=false;
    boolean ip_list_override=false;
    boolean time_override=false;
    boolean welcome_message_override=false;
    boolean day_of_week_allow_override=false;
    boolean admin_override=false;
    boolean macb_on_override=false;
    boolean edit_site_override=false;
    boolean user_version_override=false;

    /**
     * Provides string_less_than for sorting the lists, and encode_pass and decode_pass for the
     * EPASS key.
     */
    common common_code=new common();


    /**
     * Builds and wires every widget. The constructor does not call it, so it must run before the
     * window is shown; otherwise no listeners exist. Most editing widgets start disabled until a
     * record is opened.
     */
    public void initComponents() throws Exception {
  jPassword.setEnabled(false);
  jPassword.setLocation(new Point(340, 50));
  jPassword.setVisible(true);
  jPassword.setFont(new Font("Dialog", Font.PLAIN, 12));
  jPassword.setSize(new Dimension(100, 20));
  jUsername.setEnabled(false);
  jUsername.setLocation(new Point(230, 50));
  jUsername.setVisible(true);
  jUsername.setFont(new Font("Dialog", Font.PLAIN, 12));
  jUsername.setSize(new Dimension(100, 20));
  jUsernameLabel.setText("Username:");
  jUsernameLabel.setLocation(new Point(230, 30));
  jUsernameLabel.setVisible(true);
  jUsernameLabel.setHorizontalAlignment(SwingConstants.LEFT);
  jUsernameLabel.setSize(new Dimension(100, 20));
  jUsernameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
  jPasswordLabel.setText("Password:");
  jPasswordLabel.setLocation(new Point(340, 30));
  jPasswordLabel.setVisible(true);
  jPasswordLabel.setHorizontalAlignment(SwingConstants.LEFT);
  jPasswordLabel.setSize(new Dimension(100, 20));
  jPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
  jRootDirectoryLabel.setText("Root Directory:");
  jRootDirectoryLabel.setLocation(new Point(230, 80));
  jRootDirectoryLabel.setVisible(true);
  jRootDirectoryLabel.setHorizontalAlignment(SwingConstants.LEFT);
  jRootDirectoryLabel.setSize(new Dimension(100, 20));
  jRootDirectoryLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
  jAccessFlagsLabel.setText("Access Flags & Dir:");
  jAccessFlagsLabel.setLocation(new Point(230, 130));
  jAccessFlagsLabel.setVisible(true);
  jAccessFlagsLabel.setHorizontalAlignment(SwingConstants.LEFT);
  jAccessFlagsLabel.setSize(new Dimension(120, 20));
  jAccessFlagsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
  jSeparator.setLocation(new Point(220, 0));
  jSeparator.setVisible(true);
  jSeparator.setBackground(new Color(64, 64, 64));
  jSeparator.setSize(new Dimension(1, 380));
  user_list_label.setText("User List :");
  user_list_label.setLocation(new Point(10, 120));
  user_list_label.setVisible(true);
  user_list_label.setHorizontalAlignment(SwingConstants.LEFT);
  user_list_label.setSize(new Dimension(100, 20));
  user_list_label.setHorizontalTextPosition(SwingConstants.RIGHT);
  jRootDirectory.setEnabled(false);
  jRootDirectory.setLocation(new Point(230, 100));
  jRootDirectory.setVisible(true);
  jRootDirectory.setBackground(new Color(255, 255, 255));
  jRootDirectory.setFont(new Font("Dialog", Font.PLAIN, 10));
  jRootDirectory.setHorizontalAlignment(SwingConstants.LEFT);
  jRootDirectory.setOpaque(true);
  jRootDirectory.setSize(new Dimension(320, 20));
  jRootDirectory.setHorizontalTextPosition(SwingConstants.RIGHT);
  user_list_pane.setLocation(new Point(10, 140));
  user_list_pane.setVisible(true);
  user_list_pane.setSize(new Dimension(200, 200));
  user_list_pane.getViewport().add(user_list);
  user_list.setVisible(true);
  jScrollPane2.setLocation(new Point(230, 170));
  jScrollPane2.setVisible(true);
  jScrollPane2.setSize(new Dimension(320, 130));
  jScrollPane2.getViewport().add(access_flags_list);
  // Stays disabled until a record is opened or the group override checkbox is ticked.
  // update_permission_checks does nothing while the list is disabled.
  access_flags_list.setEnabled(false);
  access_flags_list.setVisible(true);
  browse_button.setEnabled(false);
  browse_button.setText("Browse...");
  browse_button.setLocation(new Point(460, 80));
  browse_button.setVisible(true);
  browse_button.setAlignmentY( (float) 0.0);
  browse_button.setSize(new Dimension(90, 20));
  browse_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  cancel_button.setEnabled(false);
  cancel_button.setText("Cancel");
  cancel_button.setLocation(new Point(380, 340));
  cancel_button.setVisible(true);
  cancel_button.setAlignmentY( (float) 0.0);
  cancel_button.setSize(new Dimension(80, 20));
  cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  save_button.setEnabled(false);
  save_button.setText("Save");
  save_button.setLocation(new Point(470, 340));
  save_button.setVisible(true);
  save_button.setAlignmentY( (float) 0.0);
  save_button.setSize(new Dimension(80, 20));
  save_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  delete_access_flag.setEnabled(false);
  delete_access_flag.setText("Delete Item");
  delete_access_flag.setLocation(new Point(230, 300));
  delete_access_flag.setVisible(true);
  delete_access_flag.setAlignmentY( (float) 0.0);
  delete_access_flag.setSize(new Dimension(100, 20));
  delete_access_flag.setHorizontalTextPosition(SwingConstants.RIGHT);
  user_new_button.setText("New");
  user_new_button.setLocation(new Point(10, 340));
  user_new_button.setVisible(true);
  user_new_button.setAlignmentY( (float) 0.0);
  user_new_button.setSize(new Dimension(60, 20));
  user_new_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  user_delete_button.setEnabled(false);
  user_delete_button.setText("Delete");
  user_delete_button.setLocation(new Point(70, 340));
  user_delete_button.setVisible(true);
  user_delete_button.setAlignmentY( (float) 0.0);
  user_delete_button.setSize(new Dimension(70, 20));
  user_delete_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  user_copy_button.setEnabled(false);
  user_copy_button.setText("Copy");
  user_copy_button.setLocation(new Point(140, 340));
  user_copy_button.setVisible(true);
  user_copy_button.setAlignmentY( (float) 0.0);
  user_copy_button.setSize(new Dimension(70, 20));
  user_copy_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  access_flag_browse_button.setEnabled(false);
  access_flag_browse_button.setText("Browse...");
  access_flag_browse_button.setLocation(new Point(460, 150));
  access_flag_browse_button.setVisible(true);
  access_flag_browse_button.setAlignmentY( (float) 0.0);
  access_flag_browse_button.setSize(new Dimension(90, 20));
  access_flag_browse_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  read_checkbox.setEnabled(false);
  read_checkbox.setText("Read");
  read_checkbox.setLocation(new Point(230, 150));
  read_checkbox.setVisible(true);
  read_checkbox.setBackground(new Color(192, 192, 192));
  read_checkbox.setSize(new Dimension(50, 20));
  write_checkbox.setEnabled(false);
  write_checkbox.setText("Write");
  write_checkbox.setLocation(new Point(280, 150));
  write_checkbox.setVisible(true);
  write_checkbox.setBackground(new Color(192, 192, 192));
  write_checkbox.setSize(new Dimension(60, 20));
  view_checkbox.setEnabled(false);
  view_checkbox.setText("View");
  view_checkbox.setLocation(new Point(400, 150));
  view_checkbox.setVisible(true);
  view_checkbox.setBackground(new Color(192, 192, 192));
  view_checkbox.setSize(new Dimension(50, 20));
  delete_checkbox.setEnabled(false);
  delete_checkbox.setText("Delete");
  delete_checkbox.setLocation(new Point(340, 150));
  delete_checkbox.setVisible(true);
  delete_checkbox.setBackground(new Color(192, 192, 192));
  delete_checkbox.setSize(new Dimension(60, 20));
  jLabel11.setText("Group:");
  jLabel11.setLocation(new Point(450, 30));
  jLabel11.setVisible(true);
  jLabel11.setHorizontalAlignment(SwingConstants.LEFT);
  jLabel11.setSize(new Dimension(60, 20));
  jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);
  selected_group_list.setEnabled(false);
  selected_group_list.setLocation(new Point(450, 50));
  selected_group_list.setVisible(true);
  selected_group_list.setSize(new Dimension(100, 20));
  group_list_pane.setLocation(new Point(10, 20));
  group_list_pane.setVisible(true);
  group_list_pane.setSize(new Dimension(200, 70));
  group_list_pane.getViewport().add(group_list);
  group_list.setVisible(true);
  jLabel13.setText("Group List :");
  jLabel13.setLocation(new Point(10, 0));
  jLabel13.setVisible(true);
  jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
  jLabel13.setSize(new Dimension(90, 20));
  jLabel13.setHorizontalTextPosition(SwingConstants.RIGHT);
  jLabel14.setText("Object Type:");
  jLabel14.setLocation(new Point(230, 0));
  jLabel14.setVisible(true);
  jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
  jLabel14.setSize(new Dimension(80, 20));
  jLabel14.setHorizontalTextPosition(SwingConstants.RIGHT);
  // save_buttonActionPerformed decides between group and user mode by comparing this text with
  // "<GROUP>".
  object_type_label.setText("<NONE>");
  object_type_label.setLocation(new Point(310, 0));
  object_type_label.setVisible(true);
  object_type_label.setHorizontalAlignment(SwingConstants.LEFT);
  object_type_label.setToolTipText("Object type is either \"<GROUP>\" or \"<USER>\".");
  object_type_label.setSize(new Dimension(80, 20));
  object_type_label.setHorizontalTextPosition(SwingConstants.RIGHT);
  group_new_button.setText("New");
  group_new_button.setLocation(new Point(10, 90));
  group_new_button.setVisible(true);
  group_new_button.setAlignmentY( (float) 0.0);
  group_new_button.setSize(new Dimension(60, 20));
  group_new_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  group_delete_button.setEnabled(false);
  group_delete_button.setText("Delete");
  group_delete_button.setLocation(new Point(70, 90));
  group_delete_button.setVisible(true);
  group_delete_button.setAlignmentY( (float) 0.0);
  group_delete_button.setSize(new Dimension(70, 20));
  group_delete_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  group_copy_button.setEnabled(false);
  group_copy_button.setText("Copy");
  group_copy_button.setLocation(new Point(140, 90));
  group_copy_button.setVisible(true);
  group_copy_button.setAlignmentY( (float) 0.0);
  group_copy_button.setSize(new Dimension(70, 20));
  group_copy_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  edit_user_item.setEnabled(false);
  edit_user_item.setText("Edit");
  edit_user_item.setLocation(new Point(150, 120));
  edit_user_item.setVisible(true);
  edit_user_item.setAlignmentY( (float) 0.0);
  edit_user_item.setSize(new Dimension(60, 20));
  edit_user_item.setHorizontalTextPosition(SwingConstants.RIGHT);
  edit_group_item.setEnabled(false);
  edit_group_item.setText("Edit");
  edit_group_item.setLocation(new Point(150, 0));
  edit_group_item.setVisible(true);
  edit_group_item.setAlignmentY( (float) 0.0);
  edit_group_item.setSize(new Dimension(60, 20));
  edit_group_item.setHorizontalTextPosition(SwingConstants.RIGHT);
  advanced_settings_button.setEnabled(false);
  advanced_settings_button.setText("Advanced Settings");
  advanced_settings_button.setLocation(new Point(410, 0));
  advanced_settings_button.setVisible(true);
  advanced_settings_button.setAlignmentY( (float) 0.0);
  advanced_settings_button.setSize(new Dimension(140, 20));
  advanced_settings_button.setHorizontalTextPosition(SwingConstants.RIGHT);
  access_flags_list_grouper.setEnabled(false);
  access_flags_list_grouper.setText("Override Group Settings:");
  access_flags_list_grouper.setLocation(new Point(380, 300));
  access_flags_list_grouper.setVisible(true);
  access_flags_list_grouper.setBackground(new Color(192, 192, 192));
  access_flags_list_grouper.setHorizontalAlignment(SwingConstants.RIGHT);
  access_flags_list_grouper.setSize(new Dimension(170, 20));
  access_flags_list_grouper.setHorizontalTextPosition(SwingConstants.LEFT);

  this.setLocation(new Point(0, 0));
  this.setTitle("CrushFTP User Manager");
  this.setResizable(false);
  this.setBackground(new Color(192, 192, 192));
  // With a null layout, every setLocation and setSize call above is final. addNotify later shifts
  // all of them down by the title-bar inset.
  this.setLayout(null);
  this.setSize(new Dimension(560, 390));
  this.add(jPassword);
  this.add(jUsername);
  this.add(jUsernameLabel);
  this.add(jPasswordLabel);
  this.add(jRootDirectoryLabel);
  this.add(jAccessFlagsLabel);
  this.add(jSeparator);
  this.add(user_list_label);
  this.add(jRootDirectory);
  this.add(user_list_pane);
  this.add(jScrollPane2);
  this.add(browse_button);
  this.add(cancel_button);
  this.add(save_button);
  this.add(delete_access_flag);
  this.add(user_new_button);
  this.add(user_delete_button);
  this.add(user_copy_button);
  this.add(access_flag_browse_button);
  this.add(read_checkbox);
  this.add(write_checkbox);
  this.add(view_checkbox);
  this.add(delete_checkbox);
  this.add(jLabel11);
  this.add(selected_group_list);
  this.add(group_list_pane);
  this.add(jLabel13);
  this.add(jLabel14);
  this.add(object_type_label);
  this.add(group_new_button);
  this.add(group_delete_button);
  this.add(group_copy_button);
  this.add(edit_user_item);
  this.add(edit_group_item);
  this.add(advanced_settings_button);
  this.add(access_flags_list_grouper);
  // Each listener gets this window and forwards events to the matching *ActionPerformed,
  // *MouseReleased or *ItemStateChanged method.
  user_list.addMouseListener(new users_user_list_listener(this));
  access_flags_list.addMouseListener(new users_access_flags_list_listener(this));
  browse_button.addActionListener(new users_browse_button_listener(this));
  cancel_button.addActionListener(new users_cancel_button_listener(this));
  save_button.addActionListener(new users_save_button_listener(this));
  delete_access_flag.addActionListener(new users_delete_access_flag_listener(this));
  user_new_button.addActionListener(new users_user_new_button_listener(this));
  user_delete_button.addActionListener(new users_user_delete_button_listener(this));
  user_copy_button.addActionListener(new users_user_copy_button_listener(this));
  access_flag_browse_button.addActionListener(new users_access_flag_browse_button_listener(this));
  read_checkbox.addActionListener(new users_read_checkbox_listener(this));
  write_checkbox.addActionListener(new users_write_checkbox_listener(this));
  view_checkbox.addActionListener(new users_view_checkbox_listener(this));
  delete_checkbox.addActionListener(new users_delete_checkbox_listener(this));
  selected_group_list.addItemListener(new users_selected_group_list_listener(this));
  group_list.addMouseListener(new users_group_list_listener(this));
  group_new_button.addActionListener(new users_group_new_button_listener(this));
  group_delete_button.addActionListener(new users_group_delete_button_listener(this));
  group_copy_button.addActionListener(new users_group_copy_button_listener(this));
  edit_user_item.addActionListener(new users_edit_user_item_listener(this));
  edit_group_item.addActionListener(new users_edit_group_item_listener(this));
  advanced_settings_button.addActionListener(new users_advanced_settings_button_listener(this));
  access_flags_list_grouper.addActionListener(new users_access_flags_list_grouper_listener(this));
  this.addMouseListener(new users_window_mouse_listener(this));
  this.addWindowListener(new users_window_listener(this));
  this.addMouseMotionListener(new users_window_motion_listener(this));

  // The image is loaded through the system class loader. Any exception while building the strip,
  // including one from reading server_status_frame, is swallowed, leaving the label null or not
  // added.
  try{
   callatix_drag_label = new JLabel(new ImageIcon(java.lang.ClassLoader.getSystemResource("bottom_border.jpg")));
   // Placed 10 px above the bottom edge, less twice pc_adjust. For example, a height of 390 with
   // pc_adjust 0 gives y = 380.
   callatix_drag_label.setLocation(new Point(0,this.getSize().height-10 - server_status_frame.pc_adjust*2));
   callatix_drag_label.setSize(new Dimension(1600,10));
   callatix_drag_label.setVisible(true);
   this.add(callatix_drag_label);
  }catch(Exception e){}
    }



    /**
     * Loads the lists at once, so the user text must be readable now. initComponents is still
     * needed afterwards to lay out and wire the widgets.
     */
    public users(server_status s){

  server_status_frame=s;

  // Models are attached before set_user_list runs, so its inserts show up in the lists directly.
  user_list.setModel(user_list_model);
  group_list.setModel(group_list_model);
  access_flags_list.setModel(access_flags_list_model);

  try{
   // A missing users.dat is created holding one CRLF, so later reads find a file. This check uses
   // the local file even when remote administration is on. Any exception here is swallowed and
   // leaves the lists empty.
   if(!(new File("users.dat")).exists()){
    String default_text = CRLF;
    byte[] b = default_text.getBytes();
    RandomAccessFile out=new RandomAccessFile("users.dat","rw");
    out.write(b);
    out.close();
    set_user_list();
   }else{
    set_user_list();
   }
  }catch(Exception e){}

  try{
   // The browser window is built and laid out once and reused. Its all_done, user_canceled,
   // new_dir and new_quota fields are read after each browse.
   folder_flag_browser_frame=new folder_flag_browser(this);
   folder_flag_browser_frame.initComponents();
   folder_flag_browser_frame.setLocation(new Point(server_status_frame.folder_win_x,server_status_frame.folder_win_y));
  }catch(Exception e){}
  try{
   // Built once. advanced_settings_buttonActionPerformed only refreshes and shows it.
   advanced_settings_frame=new advanced_settings(this);
   advanced_settings_frame.initComponents();
   advanced_settings_frame.setLocation(new Point(server_status_frame.advanced_user_win_x,server_status_frame.advanced_user_win_y));
  }catch(Exception e){}
    }

    
    //shift all components down by the top inset, only once
    private boolean mShown=false;
    /**
     * The frame's insets are known only after super.addNotify has created the native peer, so the
     * shift has to happen here. mShown prevents a second shift when the peer is created again.
     */
    public void addNotify(){
  super.addNotify();
  if(mShown)
   return;
  Insets i=getInsets();
  Component[] components=getComponents();
  for(int j=0; j<components.length;j++){
   Point location=components[j].getLocation();
   location.move(location.x, location.y+i.top);
   components[j].setLocation(location);
  }
  mShown=true;
    }

    /**
     * Closes any open record and hides the window without disposing it, so the next show reuses
     * the same components and data.
     */
    void thisWindowClosing(WindowEvent e) {
  disable_user_functions();
  disabled_group_checks();
  this.setVisible(false);
    }
    
    /**
     * Turns off the group controls and puts the group choice back on its blank first entry,
     * meaning "no group inherited".
     */
    public void disabled_group_checks(){
  
        access_flags_list_grouper.setEnabled(false);
        access_flags_list_grouper.setSelected(false);
        selected_group_list.setEnabled(false);
  // Safe only because set_user_list always adds the blank item, so the choice is never empty.
  selected_group_list.select(0);

    }


    /**
     * Called when the open user inherits a group. The root directory and every access-flag control
     * are locked first; the flag controls come back only if the user overrides the group's access
     * list.
     */
    public void enable_group_checks(){
  
        access_flags_list_grouper.setEnabled(true);
        selected_group_list.setEnabled(true);
        
        browse_button.setEnabled(false);
        jRootDirectory.setEnabled(false);
        
        access_flag_browse_button.setEnabled(false);
        access_flags_list.setEnabled(false);
        read_checkbox.setEnabled(false);
        view_checkbox.setEnabled(false);
        write_checkbox.setEnabled(false);
        delete_checkbox.setEnabled(false);
        
        // With the override on, the user edits their own list. Without it, the list shows the
        // group's flags read-only.
        if(access_flags_list_override){
            access_flag_browse_button.setEnabled(true);
            access_flags_list.setEnabled(true);
            read_checkbox.setEnabled(true);
            view_checkbox.setEnabled(true);
            write_checkbox.setEnabled(true);
            delete_checkbox.setEnabled(true);
        }
    
    }

    /**
     * Closes the editor: clears every value and field, disables the editing widgets and re-enables
     * the lists. The delete, copy and edit buttons follow whatever is still selected in each list.
     */
    public void disable_user_functions(){

  // Runs first so the fields hold defaults before the widgets are cleared. A later save without
  // reloading would otherwise write the previous record's values.
  reset_vars();

        jUsername.setText("");
        jUsername.setEnabled(false);

        jPassword.setText("");
        jPassword.setEnabled(false);

        jRootDirectory.setText("");
        jRootDirectory.setEnabled(false);
                
        browse_button.setEnabled(false);
        
        access_flag_browse_button.setEnabled(false);
        access_flags_list.setEnabled(false);
        access_flags_list_model.clear();
        access_flags_list.clearSelection();
        
        read_checkbox.setEnabled(false);
  read_checkbox.setSelected(false);
        view_checkbox.setEnabled(false);
  view_checkbox.setSelected(false);
        write_checkbox.setEnabled(false);
  write_checkbox.setSelected(false);
        delete_checkbox.setEnabled(false);
  delete_checkbox.setSelected(false);
                
  advanced_settings_button.setEnabled(false);
  save_button.setEnabled(false);
  cancel_button.setEnabled(false);
  delete_access_flag.setEnabled(false);
  object_type_label.setText("<NONE>");

  user_new_button.setEnabled(true);
  group_new_button.setEnabled(true);

  user_list.setEnabled(true);
  // A row can stay selected after a cancel or save, so its delete, copy and edit buttons stay
  // usable.
  if(user_list.getSelectedIndex()>=0){
            user_delete_button.setEnabled(true);
            user_copy_button.setEnabled(true);
            edit_user_item.setEnabled(true);
        }else{
            user_delete_button.setEnabled(false);
            user_copy_button.setEnabled(false);
            edit_user_item.setEnabled(false);
        }

  group_list.setEnabled(true);
        if(group_list.getSelectedIndex()>=0){
            group_delete_button.setEnabled(true);
            group_copy_button.setEnabled(true);
            edit_group_item.setEnabled(true);
        }else{
            group_delete_button.setEnabled(false);
            group_copy_button.setEnabled(false);
            edit_group_item.setEnabled(false);
        }
    }

    /**
     * Opens the editor. Every edit control is enabled, including the root directory and flag
     * controls, and both lists and their buttons are locked so the selection cannot change until
     * save or cancel.
     */
    public void enable_user_functions()
    {
          //partial user section
          jUsername.setEnabled(true);
          jPassword.setEnabled(true);
          jRootDirectory.setEnabled(true);
          access_flag_browse_button.setEnabled(true);
          access_flags_list.setEnabled(true);
          read_checkbox.setEnabled(true);
          view_checkbox.setEnabled(true);
          write_checkbox.setEnabled(true);
          delete_checkbox.setEnabled(true);
          
          advanced_settings_button.setEnabled(true);

          browse_button.setEnabled(true);
          
          save_button.setEnabled(true);
          cancel_button.setEnabled(true);
          delete_access_flag.setEnabled(true);

          //prevent selection changes while a selection is in progress (deleting list items, etc..)
          user_delete_button.setEnabled(false);
          user_new_button.setEnabled(false);
          user_copy_button.setEnabled(false);
          edit_user_item.setEnabled(false);
          user_list.setEnabled(false);

          //prevent GROUP stuff from happening also...
          group_delete_button.setEnabled(false);
          group_new_button.setEnabled(false);
          group_copy_button.setEnabled(false);
          edit_group_item.setEnabled(false);
          group_list.setEnabled(false);

    }

    /**
     * Index 0 is the blank entry, so any index above 0 means a group is inherited and its checks
     * apply.
     */
    public void check_group_status()
    {
  if(selected_group_list.getSelectedIndex()>0){
            enable_group_checks();
        }else{
            disabled_group_checks();
        }
    }


    /**
     * Reads the whole file into user_data.
     */
    public void get_users(){
  //if in remote admin mode, use the user data held in memory, otherwise read from the file directly
  if(server_status_frame.remote_admining_on){
   // In remote mode the text comes from server_status's in-memory copy. The file is not touched.
   user_data=server_status_frame.remote_user_data;
  }else{
   try{
    // Reads the whole file in one call. On any exception user_data keeps its previous contents.
    RandomAccessFile f=new RandomAccessFile("users.dat","r");
    int s=(int)f.length();
    byte [] b=new byte[s];
    f.read(b,0,s);
    f.close();
    user_data= new String(b,0,s);
    // An empty file becomes three CRLFs, so the trim and indexOf calls elsewhere work on a
    // non-empty text.
    if (s == 0) user_data=CRLF+CRLF+CRLF;
   }catch(Exception e){}
  }
    }

    /**
     * Rebuilds both lists and the group choice from the current text. It calls get_users twice
     * because the group pass consumes user_data as it goes.
     */
    public void set_user_list()
    {
        int sort_loop;
        String temp_username="";
        sort_loop=0;

        user_list_model.clear();
        group_list_model.clear();
  // The choice is refilled with the blank entry first, so index 0 keeps meaning "no group" after
  // every rebuild.
  selected_group_list.removeAll();
  selected_group_list.addItem("");

        get_users();

  //read in all the groups
  int group_index=user_data.indexOf("GROUP::");
        // Each pass reads one group name and then cuts user_data past that group's "END_GROUP:".
        // The next search therefore finds the following group's header.
        while(group_index>=0){
            // 7 is the length of "GROUP::". For "GROUP::staff:", the name is the text from there
            // up to the next colon: "staff".
            group_index=group_index+7;
            sort_loop=0;
            temp_username=user_data.substring(group_index,user_data.indexOf(":",group_index));
            try{
    // Insertion sort: walk past every name that string_less_than places before the new one, then
    // insert there. With [alpha, delta] and gamma, the walk stops at 1 and gives [alpha, gamma,
    // delta].
    while((sort_loop < group_list_model.getSize()) && common_code.string_less_than((String)group_list_model.getElementAt(sort_loop),temp_username)){
     sort_loop++;
    }
            }catch(Exception e){}
            group_list_model.insertElementAt(temp_username,sort_loop);
            // The choice gets names in file order, while the list gets them sorted.
            selected_group_list.addItem(user_data.substring(group_index,user_data.indexOf(":",group_index)));
            // 10 is the length of "END_GROUP:", so the cut starts just past the end marker.
            user_data=user_data.substring(user_data.indexOf("END_GROUP:")+10,user_data.length());
            // "GROUP:" also matches the start of the next "GROUP::" header. The +7 above assumes
            // that form.
            group_index=user_data.indexOf("GROUP:");
        }
        
        // Reload, because the group pass left user_data holding only the text after the last
        // group.
        get_users();

  //read in users
  int user_index=user_data.indexOf("USER:");
        while(user_index>=0){
            // 5 is the length of "USER:". For "USER:bob:", the name read is "bob".
            user_index=user_index+5;
            sort_loop=0;
            temp_username=user_data.substring(user_index,user_data.indexOf(":",user_index));
            try{
    while((sort_loop < user_list_model.getSize()) && common_code.string_less_than((String)user_list_model.getElementAt(sort_loop),temp_username)){
     sort_loop++;
    }
            }catch(Exception e){}
            user_list_model.insertElementAt(temp_username,sort_loop);
            // Cuts past this record's "END_USER:" (9 characters), so the next "USER:" search finds
            // the next record's header rather than this record's end marker.
            user_data=user_data.substring(user_data.indexOf("END_USER:")+9,user_data.length());
            user_index=user_data.indexOf("USER:");
        }

    }

    /**
     * Loads the selected user (group_mode false) or the selected group into the fields and
     * widgets. It does nothing visible if the selected name has no record, apart from
     * refresh_items showing the current fields.
     */
    public void set_user_info(boolean group_mode){
  int user_info_start=0;
  int root_directory_start=0;
  int access_flags_start=0;
  int group_inherit_flag=0;
  int i=0;
  String temp_data="";
  String grouper="";
        
        get_users();
        
  if(!group_mode){
      // The trailing colon makes the match exact, so "bob" does not match "bobby".
      user_info_start=user_data.indexOf("USER:"+(String)user_list.getSelectedValue()+":");
      if(user_info_start>=0){
       object_type_label.setText("<USER>");
       user_info_start=user_info_start+"USER:".length();
       int end_user_append_index=user_data.indexOf("END_USER:",user_info_start);
       // Inheritance counts only when the key sits inside this record, before its END_USER:, and
       // is not the empty form "GROUP_INHERIT::" that save_to_file writes for no group.
       int group_inherit_flag_index=user_data.indexOf("GROUP_INHERIT:",user_info_start);
       if(group_inherit_flag_index>0 && group_inherit_flag_index<end_user_append_index && user_data.indexOf("GROUP_INHERIT::",user_info_start)!=group_inherit_flag_index)
        group_inherit_flag=1;

       // The choice starts on the blank entry. It is only moved when an inherited group name
       // matches one of its items.
       selected_group_list.select(0);
       int temp_info_start=user_data.indexOf("GROUP_INHERIT:",group_inherit_flag_index);
       if(group_inherit_flag==1){
        temp_info_start=temp_info_start+"GROUP_INHERIT:".length();
        i=0;
        grouper=user_data.substring(temp_info_start,user_data.indexOf(":",temp_info_start));
        // Scans items from 1, skipping the blank entry. On a match, i is set to the item count so
        // the next check breaks out. If no item matches, the choice stays on blank.
        while(true){
         i++;
         if(i>=selected_group_list.countItems())
          break;
         if(selected_group_list.getItem(i).equals(grouper)){
          selected_group_list.select(i);
          i=selected_group_list.countItems();
         }
        }
       }
       username_text=user_data.substring(user_info_start,user_data.indexOf(":",user_info_start));
       // Current records store the password encoded under EPASS and decoded here. The PASS branch
       // reads an unencoded value as-is.
       int pass_start=user_data.indexOf("EPASS:",user_info_start);
       if(pass_start>=0){
        pass_start=pass_start+"EPASS:".length();
        password_text=common_code.decode_pass(user_data.substring(pass_start,user_data.indexOf(":",pass_start)));
       }else{
        pass_start=user_data.indexOf("PASS:",user_info_start);
        pass_start=pass_start+"PASS:".length();
        password_text=user_data.substring(pass_start,user_data.indexOf(":",pass_start));
       }
       // Without inheritance, user_data becomes this record's body from the name to just before
       // END_USER:. All values are then read from it, with temp_data left empty.
       if(group_inherit_flag==0)
        user_data=user_data.substring(user_info_start,user_data.indexOf("END_USER:",user_info_start));
       else{
        // With an existing inherited group, temp_data keeps the user's own body, where only G-
        // keys are read as overrides. user_data becomes the group's block, which supplies every
        // other value. If the group is gone, this falls back to the user's own body.
        i=user_data.indexOf("GROUP::"+grouper+":");
        if(i>=0){
         temp_data=user_data.substring(user_info_start,user_data.indexOf("END_USER:",user_info_start));
         user_data=user_data.substring(i,user_data.indexOf("END_GROUP:",i));
        }else{
         user_data=user_data.substring(user_info_start,user_data.indexOf("END_USER:",user_info_start));
        }
       }
       set_rest_of_user_info(group_mode,temp_data);
      }

  }else{ //we are in group mode

      user_info_start=user_data.indexOf("GROUP::"+(String)group_list.getSelectedValue()+":");
      if(user_info_start>=0){
       object_type_label.setText("<GROUP>");
       user_info_start=user_info_start+"GROUP::".length();
       // A group has no password or inheritance. Its body from the name to just before END_GROUP:
       // is parsed with no overrides.
       user_data=user_data.substring(user_info_start,user_data.indexOf("END_GROUP:",user_info_start));
       username_text=user_data.substring(0,user_data.indexOf(":"));
       // Groups carry no password, so the field is cleared and locked.
       jPassword.setText("");
       jPassword.setEnabled(false);
       set_rest_of_user_info(group_mode,"");
      }
  }

  refresh_items();
    }



    //This method stuffs all the user info into vars and then out to the UI
    public void set_rest_of_user_info(boolean mode,String temp){
        int start_index=0;
  // The root directory value runs up to the "::" that closes it, as in "ROOT_DIR:/home/bob::", and
  // is trimmed.
  start_index=user_data.indexOf("ROOT_DIR:");
        start_index=start_index+"ROOT_DIR:".length();
        root_directory_text=user_data.substring(start_index,user_data.indexOf("::",start_index)).trim();
  
  // Each setting follows the same pattern. Its override flag is reset, and a G- key found in temp
  // sets the own value and the flag. The plain key in user_data sets the *_group value, with a
  // default when the key is missing. The block at the end then merges the two.
  access_flags_list_override=false;
  start_index=temp.indexOf("G-START_ACCESS_FLAGS:");
  // temp starts with the record's name, so a real match is never at index 0. A test for >0
  // therefore only rules out -1, meaning absent.
  if(start_index>0){
            start_index=start_index+"G-START_ACCESS_FLAGS:".length();
            access_flags_text=temp.substring(start_index,temp.indexOf("END_ACCESS_FLAGS:",start_index)).trim();
            access_flags_list_override=true;
  }
        // The access list is the multi-line text between "START_ACCESS_FLAGS:" and
        // "END_ACCESS_FLAGS:", one entry per line, trimmed as a whole.
        start_index=user_data.indexOf("START_ACCESS_FLAGS:");
  start_index=start_index+"START_ACCESS_FLAGS:".length();
        access_flags_text_group=user_data.substring(start_index,user_data.indexOf("END_ACCESS_FLAGS:",start_index)).trim();

        max_logins_override=false;
  start_index=temp.indexOf("G-MAX_LOGIN:");
  if(start_index>0){
   start_index=start_index+"G-MAX_LOGIN:".length();
   try{
          // Parsing through Integer normalises the text, so "007" becomes "7". A non-numeric value
          // falls back to a per-field default, here -1.
          max_logins_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
         }catch(Exception e){
          max_logins_text="-1";
         }
         max_logins_override=true;
  }
  // "MAX_LOGIN:" does not match "MAX_LOGIN_TIME:", because an underscore follows "LOGIN" there
  // instead of a colon.
  start_index=user_data.indexOf("MAX_LOGIN:");
        if (start_index < 0){
         // A record with no MAX_LOGIN key gets 5. Most of the other numeric settings default to 0
         // when absent.
         max_logins_text_group="5";
        }else{
         start_index=start_index+"MAX_LOGIN:".length();
         try{
          max_logins_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
         }catch(Exception e){
          max_logins_text_group="-1";
         }
        }


        max_logins_ip_override=false;
  start_index=temp.indexOf("G-MAX_LOGINS_IP:");
  if(start_index>0){
            start_index=start_index+"G-MAX_LOGINS_IP:".length();
      try{
       max_logins_ip_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
              max_logins_ip_text="0";
      }
      max_logins_ip_override=true;
  }
        start_index=user_data.indexOf("MAX_LOGINS_IP:");
        if(start_index < 0)  max_logins_ip_text_group="0";
        else
        {
                start_index=start_index+"MAX_LOGINS_IP:".length();
                try{
                 max_logins_ip_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        max_logins_ip_text_group="0";
                }
        }


        max_login_time_override=false;
  start_index=temp.indexOf("G-MAX_LOGIN_TIME:");
  if(start_index>0){
            start_index=start_index+"G-MAX_LOGIN_TIME:".length();
      try{
       max_login_time_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
              max_login_time_text="0";
      }
      max_login_time_override=true;
  }
        start_index=user_data.indexOf("MAX_LOGIN_TIME:");
        if(start_index < 0)  max_login_time_text_group="0";
        else
        {
                start_index=start_index+"MAX_LOGIN_TIME:".length();
                try{
                 max_login_time_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        max_login_time_text_group="-1";
                }
        }

        max_idle_time_override=false;
  start_index=temp.indexOf("G-MAX_IDLE_TIME:");
  if(start_index>0){
            start_index=start_index+"G-MAX_IDLE_TIME:".length();
      try{
       max_idle_time_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
              max_idle_time_text="-1";
      }
      max_idle_time_override=true;
  }
        start_index=user_data.indexOf("MAX_IDLE_TIME:");
        if(start_index < 0)  max_idle_time_text_group="0";
        else
        {
                start_index=start_index+"MAX_IDLE_TIME:".length();
                try{
                 max_idle_time_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        max_idle_time_text_group="0";
                }
        }

        speed_limit_upload_override=false;
  start_index=temp.indexOf("G-SPEED_LIMIT_UP:");
  if(start_index>0){
            start_index=start_index+"G-SPEED_LIMIT_UP:".length();
      try{
       speed_limit_upload_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
              speed_limit_upload_text="-1";
      }
      speed_limit_upload_override=true;
  }
        start_index=user_data.indexOf("SPEED_LIMIT_UP:");
        if(start_index < 0)  speed_limit_upload_text_group="0";
        else
        {
                start_index=start_index+"SPEED_LIMIT_UP:".length();
                try{
                 speed_limit_upload_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        speed_limit_upload_text_group="0";
                }
        }


  speed_limit_download_override=false;
  start_index=temp.indexOf("G-SPEED_LIMIT_DOWN:");
  if(start_index>0){
          start_index=start_index+"G-SPEED_LIMIT_DOWN:".length();
      try{
       speed_limit_download_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
              speed_limit_download_text="0";
      }
      speed_limit_download_override=true;
  }
        start_index=user_data.indexOf("SPEED_LIMIT_DOWN:");
        if(start_index < 0)  speed_limit_download_text_group="0";
        else
        {
                start_index=start_index+"SPEED_LIMIT_DOWN:".length();
                try{
                 speed_limit_download_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        speed_limit_download_text_group="-1";
                }
        }

        // The ratio key carries the value and then a mode letter, as in "RATIO:3:P:" or
        // "RATIO:0:T:". Only the letter P counts as permanent.
        ratio_override=false;
        ratio_field_permanent=false;
  start_index=temp.indexOf("G-RATIO:");
        if(start_index>0)
        {
         start_index=start_index+"G-RATIO:".length();
         int temp_val=(new Integer(temp.substring(start_index,temp.indexOf(":",start_index)))).intValue();
         // Reads the character right after the value's closing colon. For "G-RATIO:3:P:" that is
         // 'P', so ratio_field_permanent becomes true.
         if(temp.charAt(temp.indexOf(":",start_index)+1)=='P')
     ratio_field_permanent=true;
         else
          ratio_field_permanent=false;
         try{
    ratio_text=String.valueOf(temp_val);
         }catch(Exception e){
    ratio_text="0";
         }
         ratio_override=true;
  }
        // The same value-plus-letter parse for the group or own block, feeding ratio_text_group
        // and ratio_field_permanent_group.
        start_index=user_data.indexOf("RATIO:");
        ratio_field_permanent_group=false;
        if(start_index < 0)  ratio_text_group="0";
        else
        {
         start_index=start_index+"RATIO:".length();
         int temp_val=(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index)))).intValue();
         if(user_data.charAt(user_data.indexOf(":",start_index)+1)=='P')
          ratio_field_permanent_group=true;
         else
          ratio_field_permanent_group=false;
                try{
                 ratio_text_group=String.valueOf(temp_val);
                }catch(Exception e){
                 ratio_text_group="0";
                }
        }
        // Byte counters are loaded only for permanent ratios, from the record's own block (temp when
        // it inherits a group). Otherwise they are zeroed, and save_to_file writes them as 0.
        if(ratio_field_permanent || ratio_field_permanent_group)
        {
         String own=temp.length()>0?temp:user_data;
         start_index=own.indexOf("BYTES_SENT:");
         // If either counter key is missing, the counter keeps whatever it held before this call,
         // not 0. Only reset_vars or the non-permanent branch zero it.
         if(start_index>0){
    start_index=start_index+"BYTES_SENT:".length();
                user_bytes_sent = Long.parseLong(own.substring(start_index,own.indexOf(":",start_index)));
         }
         start_index=own.indexOf("BYTES_RECEIVED:");
         if(start_index>0){
    start_index=start_index+"BYTES_RECEIVED:".length();
                user_bytes_received = Long.parseLong(own.substring(start_index,own.indexOf(":",start_index)));
         }
        }else{
         user_bytes_sent=0;
         user_bytes_received=0;
        }

        
        max_download_amount_override=false;
  start_index=temp.indexOf("G-MAX_DOWNLOAD_AMOUNT:");
        if(start_index>0)
        {
                start_index=start_index+"G-MAX_DOWNLOAD_AMOUNT:".length();
                try{
                 max_download_amount_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        max_download_amount_text="0";
                }
                max_download_amount_override=true;
  }
        start_index=user_data.indexOf("MAX_DOWNLOAD_AMOUNT:");
        if(start_index < 0)  max_download_amount_text_group="0";
        else
        {
         start_index=start_index+"MAX_DOWNLOAD_AMOUNT:".length();
                try{
                 max_download_amount_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        max_download_amount_text_group="0";
                }
        }


        
        ip_list_override=false;
  start_index=temp.indexOf("G-IP_RESTRICTIONS_START:");
  if(start_index>0)
  {
      start_index=start_index+"G-IP_RESTRICTIONS_START:".length();
      // The IP list is the trimmed text between the start key and the first "IP_RESTRICTIONS_END:"
      // in the text, searched from the beginning rather than from start_index.
      ip_list_text=temp.substring(start_index,temp.indexOf("IP_RESTRICTIONS_END:")).trim();
      ip_list_override=true;
  }
        start_index=user_data.indexOf("IP_RESTRICTIONS_START:");
        // The default is set before the search, so it remains when the key is absent.
        ip_list_text_group="A0.0.0.0,255.255.255.255";
        if(start_index>0)
        {
                start_index=start_index+"IP_RESTRICTIONS_START:".length();
                ip_list_text_group=user_data.substring(start_index,user_data.indexOf("IP_RESTRICTIONS_END:")).trim();
        }


        time_override=false;
  start_index=temp.indexOf("G-TIME_RESTRICTIONS_START:");
  if(start_index>0)
        {
                start_index=start_index+"G-TIME_RESTRICTIONS_START:".length();
                time_text = temp.substring(start_index,temp.indexOf("TIME_RESTRICTIONS_END:")).trim();
                time_override=true;
  }
  start_index=user_data.indexOf("TIME_RESTRICTIONS_START:");
        // Default used when the record has no time restriction block.
        time_text_group="A0:00,23:59";
        if(start_index>0)
        {
                start_index=start_index+"TIME_RESTRICTIONS_START:".length();
                time_text_group = user_data.substring(start_index,user_data.indexOf("TIME_RESTRICTIONS_END:")).trim();
        }



        welcome_message_override=false;
  start_index=temp.indexOf("G-WELCOME_MESSAGE_START:");
  if(start_index>0)
        {
                start_index=start_index+"G-WELCOME_MESSAGE_START:".length();
                welcome_message_text = temp.substring(start_index,temp.indexOf("WELCOME_MESSAGE_END:")).trim();
                welcome_message_override=true;
  }
  start_index=user_data.indexOf("WELCOME_MESSAGE_START:");
        welcome_message_text_group="";
        if(start_index>0)
        {
                start_index=start_index+"WELCOME_MESSAGE_START:".length();
                welcome_message_text_group = user_data.substring(start_index,user_data.indexOf("WELCOME_MESSAGE_END:")).trim();
        }


  day_of_week_allow_override=false;
        start_index=temp.indexOf("G-DAY_OF_WEEK_ALLOW:");
  if(start_index>0)
  {
      start_index=start_index+"G-DAY_OF_WEEK_ALLOW:".length();
      // The day string runs up to the next colon. It defaults to "1234567" below when the key is
      // absent.
      day_of_week_allow_text=temp.substring(start_index,temp.indexOf(":",start_index)).trim();
      day_of_week_allow_override=true;
  }
        start_index=user_data.indexOf("DAY_OF_WEEK_ALLOW:");
        day_of_week_allow_text_group="1234567";
        if(start_index>0)
        {
                start_index=start_index+"DAY_OF_WEEK_ALLOW:".length();
                day_of_week_allow_text_group=user_data.substring(start_index,user_data.indexOf(":",start_index)).trim();
        }

  admin_override=false;
  start_index=temp.indexOf("G-ADMIN:");
  if(start_index>0){
      start_index=start_index+"G-ADMIN:".length();
      try{
       admin_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
       admin_text="0";
      }
      admin_override=true;
  }
        start_index=user_data.indexOf("ADMIN:");
        if(start_index<0){
   admin_text_group="0";
  }else{
   start_index=start_index+"ADMIN:".length();
                try{admin_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
               
                        admin_text_group="0";
                }
  }


  macb_on_override=false;
  start_index=temp.indexOf("G-MACB_ON:");
  if(start_index>0){
      start_index=start_index+"G-MACB_ON:".length();
      try{
       macb_on_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
      }catch(Exception e){
       macb_on_text="0";
      }
      macb_on_override=true;
  }
        start_index=user_data.indexOf("MACB_ON:");
        if(start_index<0){
   macb_on_text_group="0";
  }else{
   start_index=start_index+"MACB_ON:".length();
                try{macb_on_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){

                        macb_on_text_group="0";
                }
  }


        edit_site_override=false;
        edit_site_text="";
  start_index=temp.indexOf("G-SITE_COMMANDS:");
  if(start_index>0)
        {
                start_index = start_index+"G-SITE_COMMANDS:".length();
                // Site commands run to the end of the line rather than to a colon, so the value
                // may itself contain colons. save_to_file writes it the same way.
                edit_site_text = temp.substring(start_index,temp.indexOf(CRLF,start_index));
                edit_site_override=true;
  }
        start_index = user_data.indexOf("SITE_COMMANDS:");

        if(start_index<0) edit_site_text_group="";
        else
        {
                start_index=start_index+"SITE_COMMANDS:".length();

                edit_site_text_group = user_data.substring(start_index,user_data.indexOf(CRLF,start_index));
        }

        user_version_override=false;
  start_index = temp.indexOf("G-USER_VERSION:");
  if(start_index>0){
   start_index = start_index+"G-USER_VERSION:".length();
   try{
    user_version_text=String.valueOf(new Integer(temp.substring(start_index,temp.indexOf(":",start_index))).intValue());
   }catch(Exception e){
    user_version_text="0";
   }
   user_version_override=true;
  }
        start_index = user_data.indexOf("USER_VERSION:");
        if(start_index<0)
   user_version_text_group="0";
  else{
   start_index=start_index+"USER_VERSION:".length();
   try{
                 user_version_text_group=String.valueOf(new Integer(user_data.substring(start_index,user_data.indexOf(":",start_index))).intValue());
                }catch(Exception e){
                        user_version_text_group="0";

                }
  }

  //what overrides group info
        if(!access_flags_list_override) access_flags_text=access_flags_text_group;
        if(!max_logins_override) max_logins_text=max_logins_text_group;
        if(!max_logins_ip_override) max_logins_ip_text=max_logins_ip_text_group;
        if(!max_login_time_override) max_login_time_text=max_login_time_text_group;
        if(!max_idle_time_override) max_idle_time_text=max_idle_time_text_group;
        if(!speed_limit_upload_override) speed_limit_upload_text=speed_limit_upload_text_group;
        if(!speed_limit_download_override) speed_limit_download_text=speed_limit_download_text_group;
        // The permanence letter is merged together with the ratio value, so a non-overriding user
        // also takes the group's ratio mode.
        if(!ratio_override){
   ratio_text=ratio_text_group;
   ratio_field_permanent=ratio_field_permanent_group;
        }
        if(!max_download_amount_override) max_download_amount_text=max_download_amount_text_group;
        if(!ip_list_override) ip_list_text=ip_list_text_group;
        if(!time_override) time_text=time_text_group;
        if(!welcome_message_override) welcome_message_text=welcome_message_text_group;
        if(!day_of_week_allow_override) day_of_week_allow_text=day_of_week_allow_text_group;
        if(!admin_override) admin_text=admin_text_group;
        if(!macb_on_override) macb_on_text=macb_on_text_group;
        if(!edit_site_override)edit_site_text=edit_site_text_group;
        if(!user_version_override)user_version_text=user_version_text_group;
    }
    //set items onto user interface components
    public void refresh_items(){

        jUsername.setText(username_text);
        jPassword.setText(password_text);
        jRootDirectory.setText(root_directory_text);
        // The checkbox mirrors whether the open user has its own access list rather than the
        // group's.
        if(access_flags_list_override){
            access_flags_list_grouper.setSelected(true);
        }else{
      access_flags_list_grouper.setSelected(false);
        }
  refresh_access_list();
    }


    /**
     * Rebuilds the access list rows from access_flags_text, one row per non-blank line, then
     * appends the placeholder row.
     */
    public void refresh_access_list()
    {
        // A trailing CRLF guarantees that the last entry ends with "\r". Both the split loop and
        // update_access_flags_format rely on that.
        access_flags_text = access_flags_text + CRLF;

        //bring older access flag entries up to the current format
        if(!user_version_text.equals("1"))
         update_access_flags_format();

        access_flags_list_model.clear();

        int access_flags_end_index=0;
        String temp_var="init";
        // Each pass takes the trimmed text before the first "\r" as one entry. Trimming the
        // remainder also drops blank lines between entries, so the loop does not stop early. For
        // example, "/::rvwd:0:\r\n/pub::r---:0:\r\n" gives two rows.
        String temp_var2=access_flags_text;
        // The loop ends once only a CRLF is left. Each remainder is re-terminated with CRLF after
        // trimming.
        while(temp_var.length()>0){
            temp_var="";
            access_flags_end_index=temp_var2.indexOf("\r");
            if(access_flags_end_index>=0){
                temp_var=temp_var2.substring(0,access_flags_end_index).trim();
                temp_var2=temp_var2.substring(access_flags_end_index).trim() + CRLF;
                if(temp_var.length()>0) access_flags_list_model.addElement(temp_var);
            }
        }
        // The placeholder is always last, and no flag row is selected, so the checkboxes are
        // cleared to match.
        access_flags_list_model.addElement("<Create New Directory / Access>");
  read_checkbox.setSelected(false);
        view_checkbox.setSelected(false);
  write_checkbox.setSelected(false);
  delete_checkbox.setSelected(false);
        
    }

    /**
     * Converts entries written before version 1 by appending a "0:" quota field to each line. For
     * example, "/pub::r---:\r\n" becomes "/pub::r---:0:\r\n".
     */
    public void update_access_flags_format()
    {
      //update format to version 1 by appending a "0:" quota to every line
      String new_access_text = "";
      int d_index = 0;

      while(d_index>=0)
      {
        // The first pass searches from 1 and copies from 0. Later passes start at the previous
        // "\r"; the "\r\n" left at the front of each copied slice is removed by trim.
        d_index = d_index + 1;
        int temp_index = access_flags_text.indexOf("\r",d_index);
        if(temp_index>=0)
          new_access_text = new_access_text + access_flags_text.substring(d_index - 1,temp_index).trim() + "0:" + CRLF;
        d_index = temp_index;
      }

      access_flags_text = new_access_text;
      // Marks the converted text as the current format, so save_to_file writes USER_VERSION:1 and
      // the conversion is not repeated.
      user_version_text = "1";

    }

  /**
   * Loads the selected user and opens it for editing. check_group_status then relocks the root
   * directory and flag controls when a group is inherited.
   */
  public void open_user(){

   //both lists can't be selected at once!
   group_list.clearSelection();

   set_user_info(false);
   enable_user_functions();
   check_group_status();
   // The group choice is enabled again even when no group is inherited, so one can be picked while
   // editing.
   selected_group_list.setEnabled(true);
  }

  /**
   * Groups cannot inherit, so the group choice and its checks are left off.
   */
  public void open_group(){

   //both lists can't be selected at once!
   user_list.clearSelection();

   set_user_info(true);
   enable_user_functions();
  }

    public void edit_user_itemActionPerformed(ActionEvent e){
  open_user();
    }
    public void edit_group_itemActionPerformed(ActionEvent e){
  open_group();
    }
    
    /**
     * Clears every field to its default. The next load or save then cannot pick up values left
     * over from the previously opened record.
     */
    public void reset_vars()
    {
        user_bytes_sent=0;
        user_bytes_received=0;
        username_text="";
        password_text="";
        root_directory_text="";
        access_flags_text="";
        max_logins_text="0";
        max_logins_ip_text="0";
        max_login_time_text="0";
        max_idle_time_text="0";
        speed_limit_upload_text="0";
        speed_limit_download_text="0";
        ratio_text="0";
        max_download_amount_text="";
        ip_list_text="A0.0.0.0,255.255.255.255";
        time_text="A00:00,24:00";
        welcome_message_text="";
        day_of_week_allow_text="1234567";
        admin_text="0";
        macb_on_text="0";
        edit_site_text="";
        user_version_text="1";

        access_flags_text_group="0";
        max_logins_text_group="0";
        max_logins_ip_text_group="0";
        max_login_time_text_group="0";
        max_idle_time_text_group="0";
        speed_limit_upload_text_group="0";
        speed_limit_download_text_group="0";
        ratio_text_group="0";
        max_download_amount_text_group="0";
        ip_list_text_group="A0.0.0.0,255.255.255.255";
        time_text_group="A00:00,24:00";
        welcome_message_text_group="";
        day_of_week_allow_text_group="1234567";
        admin_text_group="0";
        macb_on_text_group="0";
        edit_site_text_group="";
        user_version_text_group="1";

        access_flags_list_override=false;
        max_logins_override=false;
        max_logins_ip_override=false;
        max_login_time_override=false;
        max_idle_time_override=false;
        speed_limit_upload_override=false;
        speed_limit_download_override=false;
        max_download_amount_override=false;
        ratio_override=false;
        ratio_field_permanent=false;
        ratio_field_permanent_group=false;
        ip_list_override=false;
        time_override=false;
        welcome_message_override=false;
        day_of_week_allow_override=false;
        admin_override=false;
        macb_on_override=false;
        edit_site_override=false;
        user_version_override=false;
    }

    /**
     * With the user list selection cleared, save_to_file treats the record as new and appends it
     * instead of replacing one.
     */
    public void user_new_buttonActionPerformed(ActionEvent e){
        user_list.clearSelection();
        disable_user_functions();
        disabled_group_checks();
        // disable_user_functions clears values and reopens the lists; enable_user_functions then
        // locks the lists and opens the editor. This order leaves a blank record open for editing.
        enable_user_functions();
        selected_group_list.setEnabled(true);
        // disable_user_functions emptied the model, so the placeholder row must be added back
        // before any flags can be created.
        access_flags_list_model.clear();
        access_flags_list_model.addElement("<Create New Directory / Access>");
  object_type_label.setText("<USER>");
    }

    /**
     * After confirmation, removes every selected user's record from the text, saves the result and
     * closes the editor. Declining changes nothing.
     */
    public void user_delete_buttonActionPerformed(ActionEvent e){
        int start_index=0;
        if(JOptionPane.showConfirmDialog(null,"Are you sure you want to delete this user?","Confirm Delete",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){

   if(!user_list.isSelectionEmpty()){
    get_users();
    
    // Removing a row from the model also drops it from the selection, so the loop visits each
    // selected user once and ends when none are left.
    while(!user_list.isSelectionEmpty()){
     user_data=user_data.trim();
     start_index=user_data.indexOf("USER:"+(String)user_list.getSelectedValue()+":");
     // The end position is the index just past this record's "END_USER:". For
     // "USER:a:...END_USER:" at index 0, that is the record's length.
     int end_user_append_index=user_data.substring(start_index,user_data.length()).indexOf("END_USER:")+start_index+"END_USER:".length();
     // A record at the very start is simply cut off. One in the middle is replaced by a single
     // blank line between its neighbours. The last one is cut, leaving the earlier text followed
     // by a blank line.
     if(start_index==0){
      user_data=user_data.substring(end_user_append_index,user_data.length()).trim();
      user_data=user_data + CRLF + CRLF;
     }else{
      if(end_user_append_index<user_data.length()){
       user_data=user_data.substring(0,start_index).trim() + CRLF + CRLF + user_data.substring(end_user_append_index,user_data.length()).trim() + CRLF + CRLF;
      }else{
       user_data=user_data.substring(0,start_index).trim() + CRLF + CRLF;
      }
     }
     user_list_model.remove(user_list.getSelectedIndex());
    } 
    // One write covers all deletions made in the loop.
    save_user_data_to_file(user_data);
   }

   if(!user_list.isSelectionEmpty()){
    set_user_info(false);
   }else{
    // Resets the editor and the buttons, since no user remains selected.
    disable_user_functions();
    disabled_group_checks();
    user_delete_button.setEnabled(false);
    user_copy_button.setEnabled(false);
    edit_user_item.setEnabled(false);
   }
      }
    }

    /**
     * Saves a copy of the user loaded by the last set_user_info under a new unique name. The copy
     * takes the fields as they stand, with the name and password taken from the text fields.
     */
    public void user_copy_buttonActionPerformed(ActionEvent e){
        if(!user_list.isSelectionEmpty()){
            int user_count=2;
            get_users();
            // Name search: "bob copy" if free, otherwise "bob copy1". Each loop pass strips the
            // old counter's digits and appends the next, giving "bob copy2", "bob copy3", and so
            // on. At 10, stripping the one-digit "9" gives "bob copy10".
            username_text=username_text+" copy";
            if(user_data.indexOf("USER:"+username_text+":")>=0) username_text=username_text+"1";
            while(user_data.indexOf("USER:"+username_text+":")>=0){
                username_text=username_text.substring(0,username_text.length()-String.valueOf(user_count-1).length()) + String.valueOf(user_count);
                user_count++;
            }
            int holder=user_list.getSelectedIndex();
            // Clearing the selection makes save_to_file append a new record instead of overwriting
            // the original.
            user_list.clearSelection();
            jUsername.setText(username_text);
            // save_to_file runs its usual checks. With no "/::" entry in the access list, it shows
            // an error and nothing is saved.
            save_to_file(false);
            // Reselects the previous row position and reloads it. Because set_user_list re-sorted
            // the list, that position holds whichever name now sorts there.
            user_list.setSelectedIndex(holder);
            set_user_info(false);
            user_delete_button.setEnabled(true);
            user_copy_button.setEnabled(true);
            edit_user_item.setEnabled(true);

        }else{
            user_delete_button.setEnabled(false);
            user_copy_button.setEnabled(false);
            edit_user_item.setEnabled(true);
        }
    }

    /**
     * Opens a blank group for editing. An empty group selection makes save_to_file append a new
     * GROUP:: record.
     */
    public void group_new_buttonActionPerformed(ActionEvent e){
        group_list.clearSelection();
        disable_user_functions();
        disabled_group_checks();
        enable_user_functions();
        // Sets the IP field to the allow-all range text that reset_vars also uses as its default.
        ip_list_text="A0.0.0.0,255.255.255.255";
        access_flags_list_model.clear();
        access_flags_list_model.addElement("<Create New Directory / Access>");
  object_type_label.setText("<GROUP>");
    }

    /**
     * After confirmation, removes every selected group's record. User records that name the group
     * in GROUP_INHERIT are left as they are; set_user_info falls back to a user's own block when
     * the group is gone.
     */
    public void group_delete_buttonActionPerformed(ActionEvent e){
        int start_index=0;
        if(JOptionPane.showConfirmDialog(null,"Are you sure you want to delete this group?","Confirm Delete",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){

   if(!group_list.isSelectionEmpty()){
    get_users();
    
    while(!group_list.isSelectionEmpty()){
     user_data=user_data.trim();
     start_index=user_data.indexOf("GROUP::"+(String)group_list.getSelectedValue()+":");
     int end_group_append_index=user_data.substring(start_index,user_data.length()).indexOf("END_GROUP:")+start_index+"END_GROUP:".length();
     if(start_index==0){
      user_data=user_data.substring(end_group_append_index,user_data.length()).trim();
      user_data=user_data + CRLF + CRLF;
     }else{
      if(end_group_append_index<user_data.length()){
       user_data=user_data.substring(0,start_index).trim() + CRLF + CRLF + user_data.substring(end_group_append_index,user_data.length()).trim() + CRLF + CRLF;
      }else{
       user_data=user_data.substring(0,start_index).trim() + CRLF + CRLF;
      }
     }
     group_list_model.remove(group_list.getSelectedIndex());
    } 
    save_user_data_to_file(user_data);
   }
   
   // set_user_list rebuilds the lists and the group choice, so the deleted names also disappear
   // from the inheritance choice.
   if(!group_list.isSelectionEmpty()){
    set_user_list();
    set_user_info(true);

   }else{
    set_user_list();
    disable_user_functions();
    disabled_group_checks();
    group_delete_button.setEnabled(false);
    group_copy_button.setEnabled(false);
    edit_group_item.setEnabled(false);

   }
      }
    }

    /**
     * Same naming scheme as user_copy_buttonActionPerformed, checked against "GROUP::" headers:
     * "staff copy", then "staff copy1", "staff copy2", and so on.
     */
    public void group_copy_buttonActionPerformed(ActionEvent e){
        if(!group_list.isSelectionEmpty()){
            int user_count=2;
            get_users();
            username_text=username_text+" copy";
            if(user_data.indexOf("GROUP::"+username_text+":")>=0) username_text=username_text+"1";
            while(user_data.indexOf("GROUP::"+username_text+":")>=0){
                username_text=username_text.substring(0,username_text.length()-String.valueOf(user_count-1).length()) + String.valueOf(user_count);
                user_count++;
            }
            int holder=group_list.getSelectedIndex();
            group_list.clearSelection();
            jUsername.setText(username_text);
            save_to_file(true);
            group_list.setSelectedIndex(holder);
            set_user_info(true);
            group_delete_button.setEnabled(true);
            group_copy_button.setEnabled(true);
            edit_group_item.setEnabled(true);
        }else{
            group_delete_button.setEnabled(false);
            group_copy_button.setEnabled(false);
            edit_group_item.setEnabled(false);
        }
    }

    /**
     * Discards unsaved edits. Nothing is written; the fields are reset and the lists unlocked.
     */
    public void cancel_buttonActionPerformed(ActionEvent e){
        user_list.clearSelection();
   group_list.clearSelection();
        disable_user_functions();
        disabled_group_checks();
    }

    /**
     * Only the exact text "<GROUP>", set by set_user_info and group_new_buttonActionPerformed,
     * saves a group. Any other label saves a user.
     */
    public void save_buttonActionPerformed(ActionEvent e){
        //decide if we have to save as a group or as a user
  if(object_type_label.getText().equals("<GROUP>"))
   save_to_file(true);
  else
   save_to_file(false);
    }

    

    /**
     * Builds the record text from the fields and widgets, checks it, then replaces the selected
     * record or appends a new one. It rewrites the whole text, reloads the lists and closes the
     * editor. If a check fails, it shows an error and writes nothing.
     */
    public void save_to_file(boolean group_mode){
        int start_index=0;
        String temp_data="start";
        String save_data="";
        int has_directory=0;
        String default_text = CRLF + CRLF;
        String temp_var="";

        // Only the name, password and root directory come from the widgets. Every other value
        // comes from the *_text fields, as loaded by set_rest_of_user_info and changed since.
        username_text=jUsername.getText();
        // The stored password is always the encoded EPASS form, never plain PASS.
        password_text=common_code.encode_pass(jPassword.getText());
        root_directory_text=jRootDirectory.getText();
        
  if(!group_mode){
   // Each record starts with a blank line, so records stay separated by an empty line in the text.
   save_data=default_text + "USER:"+username_text.trim() + ":" + CRLF;
   // A user named ANONYMOUS, in any letter case, is saved with an empty password, whatever was
   // typed.
   if(username_text.trim().toUpperCase().compareTo("ANONYMOUS")==0)
    save_data=save_data + "EPASS::" + CRLF;
   else
    save_data=save_data + "EPASS:" + password_text+":" + CRLF;

   save_data=save_data+ "ROOT_DIR:"+root_directory_text.trim() +"::" + CRLF;

   // Index 0 is the blank entry, written as the empty "GROUP_INHERIT::" that set_user_info reads
   // as no inheritance.
   if(selected_group_list.getSelectedIndex()>0)
    save_data=save_data + "GROUP_INHERIT:"+selected_group_list.getSelectedItem()+":" + CRLF;
   else
    save_data=save_data + "GROUP_INHERIT::" + CRLF;
  }else{
   save_data=default_text + "GROUP::"+username_text.trim() + ":" + CRLF;
   save_data=save_data+ "ROOT_DIR:"+root_directory_text.trim() +"::" + CRLF;
  }
   
  temp_var="";
  // The G- prefix marks the user's own override. set_rest_of_user_info looks for G- keys only in
  // the user's own block when a group is inherited.
  if(access_flags_list_override) temp_var="G-";
        save_data=save_data + temp_var+"START_ACCESS_FLAGS:" + CRLF;

        // Stops before the placeholder row, so only real entries are written.
        for(int i=0;i<access_flags_list_model.getSize()-1;i++){
            save_data=save_data + (String)access_flags_list_model.get(i) + CRLF;
            // An entry starting "/::" is the root directory's permission. At least one is required
            // before the record can be saved.
            if(((String)access_flags_list_model.get(i)).substring(0,3).equals("/::")) has_directory=1;
        }
  save_data=save_data + "END_ACCESS_FLAGS:" + CRLF;

        temp_var="";
        if(max_logins_override) temp_var="G-";
        // Blank saves as 0. Other text is normalised through Integer, so " 12 " saves as "12" and
        // a non-number saves as -1 here (0 for most other fields).
        if(max_logins_text.trim().length()==0)
   save_data=save_data + temp_var+"MAX_LOGIN:0:" + CRLF;
  else{
          try{
           max_logins_text=String.valueOf(new Integer(max_logins_text.trim()).intValue());
          }catch(Exception e){
           max_logins_text="-1";
          }
   save_data=save_data + temp_var+"MAX_LOGIN:"+max_logins_text.trim() + ":" + CRLF;
  }

        temp_var="";
        if(max_logins_ip_override) temp_var="G-";
        if(max_logins_ip_text.trim().length()==0)
   save_data=save_data + temp_var+"MAX_LOGINS_IP:0:" + CRLF;
        else
        {
                try{
                 max_logins_ip_text=String.valueOf(new Integer(max_logins_ip_text.trim()).intValue());
                }catch(Exception e){
                        max_logins_ip_text="0";
                }
   save_data=save_data + temp_var+"MAX_LOGINS_IP:"+max_logins_ip_text.trim() + ":" + CRLF;
        }

        temp_var="";
        if(max_login_time_override) temp_var="G-";
        if(max_login_time_text.trim().length()==0)
   save_data=save_data + temp_var+"MAX_LOGIN_TIME:0:" + CRLF;
        else
        {
                try{
                 max_login_time_text=String.valueOf(new Integer(max_login_time_text.trim()).intValue());
                }catch(Exception e){
                        max_login_time_text="0";
                }
   save_data=save_data + temp_var+"MAX_LOGIN_TIME:"+max_login_time_text.trim() + ":" + CRLF;
        }

        temp_var="";
        if(max_idle_time_override) temp_var="G-";
        if(max_idle_time_text.trim().length()==0)
   save_data=save_data + temp_var+"MAX_IDLE_TIME:0:" + CRLF;
        else
        {
                try{
                 max_idle_time_text=String.valueOf(new Integer(max_idle_time_text.trim()).intValue());
                }catch(Exception e){
                        max_idle_time_text="0";
                }
   save_data=save_data + temp_var+"MAX_IDLE_TIME:"+max_idle_time_text.trim() + ":" + CRLF;
        }

        temp_var="";
        if(speed_limit_upload_override) temp_var="G-";
        if(speed_limit_upload_text.trim().length()==0)
   save_data=save_data + temp_var+"SPEED_LIMIT_UP:0:" + CRLF;
        else
        {
                try{
                 speed_limit_upload_text=String.valueOf(new Integer(speed_limit_upload_text.trim()).intValue());
                }catch(Exception e){
                        speed_limit_upload_text="0";
                }
   save_data=save_data + temp_var+"SPEED_LIMIT_UP:"+speed_limit_upload_text.trim() + ":" + CRLF;
        }

        temp_var="";
        if(speed_limit_download_override) temp_var="G-";
        if(speed_limit_download_text.trim().length()==0)
   save_data=save_data + temp_var+"SPEED_LIMIT_DOWN:0:" + CRLF;
        else
        {
                try{
                 speed_limit_download_text=String.valueOf(new Integer(speed_limit_download_text.trim()).intValue());
                }catch(Exception e){
                        speed_limit_download_text="0";
                }
   save_data=save_data + temp_var+"SPEED_LIMIT_DOWN:"+speed_limit_download_text.trim() + ":" + CRLF;
        }


        temp_var="";
        if(ratio_override) temp_var="G-";
        // The ratio is always written with its mode letter and both byte counters. A blank ratio
        // becomes "RATIO:0:T:" with zero counters.
        if(ratio_text.trim().length()==0)
  {
          save_data=save_data + temp_var+"RATIO:0:T:" + CRLF;
          save_data=save_data + "BYTES_SENT:0:" + CRLF;
          save_data=save_data + "BYTES_RECEIVED:0:" + CRLF;
  }
        else
        {
                // T is the default mode; P is written only when ratio_field_permanent is set. For
                // example, ratio 3, permanent, with 1000 bytes sent gives "RATIO:3:P:" and
                // "BYTES_SENT:1000:".
                String temp_bool="T";
        
                int temp_var2=(new Integer(ratio_text.trim())).intValue();
                if(ratio_field_permanent) temp_bool="P";
                try{
                 ratio_text=String.valueOf(temp_var2);
                }catch(Exception e){
                        ratio_text="0";
                }
   save_data=save_data + temp_var+"RATIO:"+temp_var2+":"+temp_bool+":" + CRLF;
   
        // Counters are kept only for permanent ratios. A temporary ratio always resets them to 0
        // in the saved text.
        if(temp_bool.equals("P"))
   {
          save_data=save_data + "BYTES_SENT:"+user_bytes_sent+":" + CRLF;
          save_data=save_data + "BYTES_RECEIVED:"+user_bytes_received+":" + CRLF;
   }else{
          save_data=save_data + "BYTES_SENT:0:" + CRLF;
          save_data=save_data + "BYTES_RECEIVED:0:" + CRLF;
   }
        }


        temp_var="";
        if(max_download_amount_override) temp_var="G-";
        if(max_download_amount_text.trim().length()==0)
   save_data=save_data + temp_var+"MAX_DOWNLOAD_AMOUNT:0:" + CRLF;
        else
        {
                try{
                 max_download_amount_text=String.valueOf(new Integer(max_download_amount_text.trim()).intValue());
                }catch(Exception e){
                        max_download_amount_text="0";
                }
   save_data=save_data + temp_var+"MAX_DOWNLOAD_AMOUNT:"+max_download_amount_text.trim() + ":" + CRLF;
        }

        temp_var="";
        if(ip_list_override) temp_var="G-";
        save_data=save_data + temp_var+"IP_RESTRICTIONS_START:" + CRLF;
        // The IP and time lists are written as raw multi-line blocks between their start and end
        // keys, matching the trimmed block read in set_rest_of_user_info.
        save_data=save_data+ip_list_text + CRLF + "IP_RESTRICTIONS_END:" + CRLF;



        temp_var="";
        if(time_override) temp_var="G-";
        save_data=save_data + temp_var+"TIME_RESTRICTIONS_START:" + CRLF;
        save_data=save_data+time_text + CRLF + "TIME_RESTRICTIONS_END:" + CRLF;

        temp_var="";
        if(welcome_message_override) temp_var="G-";
        save_data=save_data + temp_var+"WELCOME_MESSAGE_START:" + CRLF;
        save_data=save_data+welcome_message_text + CRLF + "WELCOME_MESSAGE_END:" + CRLF;
  
        temp_var="";
        if(day_of_week_allow_override) temp_var="G-";
  save_data=save_data + temp_var+"DAY_OF_WEEK_ALLOW:"+day_of_week_allow_text.trim() + ":" + CRLF;

  temp_var="";
  if(admin_override) temp_var="G-";
  save_data=save_data + temp_var+"ADMIN:"+admin_text.trim() + ":" + CRLF;


  temp_var="";
  if(macb_on_override) temp_var="G-";
  save_data=save_data + temp_var+"MACB_ON:"+macb_on_text.trim() + ":" + CRLF;


  temp_var="";
  if(edit_site_override) temp_var="G-";
  // No closing colon: the reader takes site commands up to the CRLF.
  save_data=save_data + temp_var+"SITE_COMMANDS:"+edit_site_text.trim() + CRLF;

  temp_var="";
  if(user_version_override) temp_var="G-";
  save_data=save_data + temp_var+"USER_VERSION:"+user_version_text.trim() + ":" + CRLF;

  // The end marker is followed by a blank line that separates this record from the next.
  if(!group_mode)
   save_data=save_data+"END_USER:" + CRLF + CRLF;
  else
   save_data=save_data+"END_GROUP:" + CRLF + CRLF;

        // Reloads the full text, since earlier calls may have left user_data holding only a
        // substring.
        get_users();
        
        temp_var="";


        if(!group_mode)
         temp_var="username";
        else
         temp_var="groupname";

        // Trimming makes a record at the very start sit at index 0, which the splice below checks
        // for.
        user_data=user_data.trim();
        // Checks run in order: blank name, then a duplicate name (for a new record or a renamed
        // one only), then a colon in the name, then the missing root permission. Colons are
        // rejected because every parser ends the name at the first colon.
        if(username_text.length()==0)
         JOptionPane.showMessageDialog(this,"A "+temp_var+" cannot be blank!","Alert",JOptionPane.ERROR_MESSAGE);
        else if(!group_mode && ((user_list.isSelectionEmpty() || (!user_list.isSelectionEmpty() && username_text.compareTo(((String)user_list.getSelectedValue()))!=0)) && user_data.indexOf("USER:"+username_text+":")>=0))
         JOptionPane.showMessageDialog(this,"This "+temp_var+" already exists!","Alert",JOptionPane.ERROR_MESSAGE);
  else if(group_mode && (group_list.isSelectionEmpty() || (!group_list.isSelectionEmpty() && username_text.compareTo(((String)group_list.getSelectedValue()))!=0)) && user_data.indexOf("GROUP::"+username_text+":")>=0)
         JOptionPane.showMessageDialog(this,"This "+temp_var+" already exists!","Alert",JOptionPane.ERROR_MESSAGE);
        else if(username_text.indexOf(":")>=0)
         JOptionPane.showMessageDialog(this,"Invalid character in "+temp_var+"!","Alert",JOptionPane.ERROR_MESSAGE);
  else if(has_directory==0)
   JOptionPane.showMessageDialog(this,"You must specify at least a root directory permission!","Alert",JOptionPane.ERROR_MESSAGE);
        else{
            int end_user_append_index=0;
            // A new record is placed at the end of the text, with start and end both set to its
            // length.
            if(!group_mode && user_list.isSelectionEmpty()){
                 start_index=user_data.length();
                 end_user_append_index=user_data.length();
            }else if(group_mode && group_list.isSelectionEmpty()){
                 start_index=user_data.length();
                 end_user_append_index=user_data.length();
            }else{ 
               if(!group_mode){
                // An existing record is replaced from its header to just past its end marker,
                // using the name still selected in the list. A renamed record therefore overwrites
                // its old entry rather than adding another.
                start_index=user_data.indexOf("USER:"+(String)user_list.getSelectedValue()+":");
                end_user_append_index=user_data.indexOf("END_USER:",start_index)+"END_USER:".length();
               }else{
                start_index=user_data.indexOf("GROUP::"+(String)group_list.getSelectedValue()+":");
                end_user_append_index=user_data.indexOf("END_GROUP:",start_index)+"END_GROUP:".length();
               }
            }

          // Also taken when the text is empty and a record is appended, since the length is then
          // 0. The result is the new record followed by a blank line.
          if(start_index==0){
              user_data=save_data+user_data.substring(end_user_append_index,user_data.length()).trim();
              user_data=user_data + CRLF + CRLF;

          }else{
              // A middle record gets a blank line before it; save_data supplies its own leading
              // blank line as well. The following text comes next, then a closing blank line.
              if(end_user_append_index<user_data.length()){
                  user_data=user_data.substring(0,start_index).trim() + CRLF + CRLF + save_data+user_data.substring(end_user_append_index,user_data.length()).trim() + CRLF + CRLF;
              }else{
                  // An appended record already ends with a blank line, so nothing more is added.
                  user_data=user_data.substring(0,start_index).trim() + CRLF + CRLF + save_data;
              }
          }
          save_user_data_to_file(user_data);
          // Rebuilding the lists picks up the new or renamed name before the editor is closed.
          set_user_list();
         
          disable_user_functions();
          disabled_group_checks();
        }
    }
   
   // This method saves user data to the user data file
    public void save_user_data_to_file(String user_data){
  //if in remote admin mode, then update the text version in RAM, and send the update to the server
  if(server_status_frame.remote_admining_on){
   // Remote mode only updates the in-memory copy and queues the encoded text for the server. No
   // local file is written.
   server_status_frame.remote_user_data=user_data;
   server_status_frame.queue_line("USER_DATA_FILE:" + server_status_frame.encode(user_data).trim());
  }else{
   try{
    File temp_user_file;
    temp_user_file=new File("users.dat");
    // Deleting first matters because RandomAccessFile in "rw" mode does not truncate. A shorter
    // text written over the old file would leave the old file's tail after it.
    if(temp_user_file.exists()) temp_user_file.delete();
    byte[] b = user_data.getBytes();
    RandomAccessFile out=new RandomAccessFile("users.dat","rw");
    out.write(b);
    out.close();
   }catch(Exception e){
    JOptionPane.showMessageDialog(this,"Unable to write users.dat!","Alert",JOptionPane.ERROR_MESSAGE);
   }

   //if a remote admin session is logged in, send the updated user file to it as well
   if(server_status_frame.remote_login_in_session){
    // A logged-in remote session is sent the same encoded text, so its copy matches the file just
    // written.
    server_status_frame.queue_remote("USER_DATA_FILE:" + server_status_frame.encode(user_data).trim());
   }
  }
    }
    
    /**
     * Lets the user pick the root directory with the shared browser window. If the access list
     * holds only the placeholder, it also adds a root permission entry with no flags.
     */
    public void browse_buttonActionPerformed(ActionEvent e)
    {
        if(root_directory_text.length()!=0)
            JOptionPane.showMessageDialog(this,"Changing the root directory may invalidate all access \npermissions!!! (they are relative...not absolute)","Alert",JOptionPane.ERROR_MESSAGE);

        // The quota panel is hidden because the root directory choice carries no quota.
        folder_flag_browser_frame.quota_panel.setVisible(false);
        if(root_directory_text.length()==0){

            // With no root set yet, the browser opens at "/"; otherwise it opens at the current
            // root.
            folder_flag_browser_frame.get_a_dir("Current root directory is: \"/\"","/","/","");
        }else{
            folder_flag_browser_frame.get_a_dir("Current root directory is: \"" + root_directory_text + "\"","/",root_directory_text,"");

        }
        folder_flag_browser_frame.setVisible(true);

        // Polls every 500 ms until the browser sets all_done. The calling thread stays blocked
        // until then.
        while(!folder_flag_browser_frame.all_done)
        {
            try{
                Thread.sleep(500);
            }catch(Exception ex){}
        }

        // A cancelled browse keeps the previous root directory.
        if(!folder_flag_browser_frame.user_canceled)
            root_directory_text=folder_flag_browser_frame.new_dir;
    
        //if the access list is empty, add the root directory to it with no flags set and a quota of 0
        folder_flag_browser_frame.reset_stuff();
        jRootDirectory.setText(root_directory_text);
        // Size 1 means only the placeholder row exists. It becomes "/::----:0:", and a new
        // placeholder is added after it.
        if(access_flags_list_model.getSize()==1)
        {
            access_flags_list_model.setElementAt("/" + "::" + "----" + ":" + "0:",access_flags_list_model.getSize()-1);
            access_flags_list.setSelectedIndex(access_flags_list_model.getSize()-1);
            access_flags_list_model.addElement("<Create New Directory / Access>");
        }
       
    }

    /**
     * Sets the four checkboxes from the selected entry's flags. If the placeholder row is
     * selected, they are all left cleared.
     */
    public void update_permission_checks(){
        int perm_start_index=-1;
        String permission_string="";
        
  if(access_flags_list.isEnabled()){
            if(!access_flags_list.isSelectionEmpty())
            {
                read_checkbox.setSelected(false);
                view_checkbox.setSelected(false);
                write_checkbox.setSelected(false);
                delete_checkbox.setSelected(false);
                if(access_flags_list.getSelectedIndex()<access_flags_list_model.getSize()-1)
                {
                    // The flags are the four characters after "::", in the order read, view,
                    // write, delete. A letter at a position ticks that box and '-' leaves it
                    // clear. For example, "/pub::r-w-:0:" ticks read and write.
                    perm_start_index = access_flags_list.getSelectedValue().toString().indexOf("::")+"::".length();
                    permission_string = access_flags_list.getSelectedValue().toString().substring(perm_start_index,access_flags_list.getSelectedValue().toString().length());
                    if(permission_string.charAt(0)=='r') read_checkbox.setSelected(true);
                    if(permission_string.charAt(1)=='v') view_checkbox.setSelected(true);
                    if(permission_string.charAt(2)=='w') write_checkbox.setSelected(true);
                    if(permission_string.charAt(3)=='d') delete_checkbox.setSelected(true);
                }
            }
        }
      }


    /**
     * After confirmation, removes every selected entry except the placeholder, and clears the
     * checkboxes.
     */
    public void delete_access_flagActionPerformed(ActionEvent e)
    {
        if(JOptionPane.showConfirmDialog(null,"Are you sure you want to delete this directory permission?","Confirm Delete",JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
        {
      if(!access_flags_list.isSelectionEmpty()){
       // Each removal drops that row from the selection. The loop stops when nothing is selected,
       // or when the first selected row is the placeholder.
       while(!access_flags_list.isSelectionEmpty() && access_flags_list.getSelectedIndex()<(access_flags_list_model.getSize()-1))
       {
        access_flags_list_model.removeElementAt(access_flags_list.getSelectedIndex());
        read_checkbox.setSelected(false);
        view_checkbox.setSelected(false);
        write_checkbox.setSelected(false);
        delete_checkbox.setSelected(false);
        }
            }
        }
    }


    /**
     * Writes the checkbox state into every selected entry as a four-character flag string. If
     * nothing real is selected, it creates a root entry instead.
     */
    public void update_access_flags_list()
    {
        
    // Flags are only meaningful relative to a root directory, so without one the boxes are cleared
    // again and nothing changes.
    if(root_directory_text.length()==0){
      JOptionPane.showMessageDialog(this,"You must first choose a root directory.","Alert",JOptionPane.ERROR_MESSAGE);
      read_checkbox.setSelected(false);
      view_checkbox.setSelected(false);
      write_checkbox.setSelected(false);
      delete_checkbox.setSelected(false);
    }else{
     String permission_string=""; //rvwd
     String permission_string_new="";

     // Built in read, view, write, delete order with '-' for a cleared box. For example, read and
     // delete give "r--d".
     if(read_checkbox.isSelected())
      permission_string_new=permission_string_new+"r";
     else  permission_string_new=permission_string_new+"-";
  
     if(view_checkbox.isSelected())
      permission_string_new=permission_string_new+"v";
     else  permission_string_new=permission_string_new+"-";

     if(write_checkbox.isSelected())
      permission_string_new=permission_string_new+"w";
     else permission_string_new=permission_string_new+"-";

     if(delete_checkbox.isSelected())
      permission_string_new=permission_string_new+"d";
     else permission_string_new=permission_string_new+"-";

     // The trailing colon makes the flag part five characters long; the quota cut below depends on
     // that length.
     permission_string_new=permission_string_new+":";

     int i=0;
     int perm_end_index=0;
     String root_dir="";
     //when the new-entry row is selected, select the existing root directory entry instead if there is one
     if(access_flags_list.getSelectedIndex()==access_flags_list_model.getSize()-1)
     {
      String temp_string="";
      // If the placeholder is selected and a "/" entry exists, the selection moves to that entry,
      // so the change applies to the root permission.
      for(int j=0;j<access_flags_list_model.getSize()-1;j++)
      {
       temp_string=(String)access_flags_list_model.get(j);
       if(temp_string.substring(0,temp_string.indexOf("::")).equals("/"))
       {
        root_dir="/";
        access_flags_list.setSelectedIndex(j);
       }
      }
     }

     // Nothing selected, or the placeholder still selected with no root entry: the placeholder
     // becomes "/::" + flags + "0:", and a new placeholder is appended.
     if(access_flags_list.isSelectionEmpty() || access_flags_list.getSelectedIndex()>=access_flags_list_model.getSize()-1){
      if(root_dir.length()==0)
      {
       access_flags_list_model.setElementAt("/" + "::" + permission_string_new + "0:",access_flags_list_model.getSize()-1);
       access_flags_list.setSelectedIndex(access_flags_list_model.getSize()-1);
       access_flags_list_model.addElement("<Create New Directory / Access>");
      }
     }else{
      int[] indices=new int[0];
      indices = access_flags_list.getSelectedIndices();

      for(i=0;i<indices.length;i++)
      {
       if(indices[i]<access_flags_list_model.getSize()-1)
       {
        permission_string=access_flags_list_model.get(indices[i]).toString();
        // Keeps "dir::", including the two-character separator, as the prefix.
        perm_end_index=permission_string.indexOf("::")+2;
        permission_string=permission_string.substring(0,perm_end_index);
     
        //save quota here
        String quota = access_flags_list_model.get(indices[i]).toString();
        // Skips 7 characters past the start of "::": the 2-character separator plus the
        // 5-character flag field. For "/pub::r---:100:" with read and delete ticked, the quota
        // part is "100:" and the result is "/pub::r--d:100:".
        quota = quota.substring(quota.indexOf("::") + 7,quota.length());
      
        access_flags_list_model.setElementAt(permission_string + permission_string_new + quota,indices[i]);

       }
      }
     }
    }
    }



    public void access_flag_browse_buttonActionPerformed(ActionEvent e){
        browse_for_new_permission_folder();
    }

    /**
     * Browses for the directory of a new or selected permission entry, passing the selected
     * entry's directory and quota as starting values. The result is applied through
     * set_folder_flag_dir_and_run.
     */
    public void browse_for_new_permission_folder(){
        if(root_directory_text.length()!=0)
        {
            // With nothing or the placeholder selected, the browser opens for a new entry with no
            // starting quota.
            if(access_flags_list.isSelectionEmpty() || access_flags_list.getSelectedIndex()>=access_flags_list_model.getSize()-1){
                folder_flag_browser_frame.get_a_dir("Previous root directory was: \"" + root_directory_text + "\"",root_directory_text,"/","");
                folder_flag_browser_frame.setVisible(true);
                while(!folder_flag_browser_frame.all_done)
                {
                    try{
                        Thread.sleep(500);
                    }catch(Exception ex){}
                }


                if(!folder_flag_browser_frame.user_canceled)
                {
                    set_folder_flag_dir_and_run(folder_flag_browser_frame.new_dir,folder_flag_browser_frame.new_quota);
                }
                folder_flag_browser_frame.reset_stuff();
            }else{
                // Splits the selected entry. For "/pub::r---:100:", the directory is "/pub" and
                // the quota is "100", taken after the flags and without the trailing colon.
                String starter_folder = access_flags_list_model.get(access_flags_list.getSelectedIndex()).toString();               
    String starter_folder_copy=starter_folder;
    
    starter_folder=starter_folder.substring(0,starter_folder.indexOf("::"));
                
    //retrieve quota number from the string
    starter_folder_copy=starter_folder_copy.substring(starter_folder_copy.indexOf("::")+7,starter_folder_copy.length()-1);
                
    // Polling works as in browse_buttonActionPerformed. A cancelled browse leaves the list
    // untouched.
    folder_flag_browser_frame.get_a_dir("Previous root directory was: \"" + root_directory_text + "\"",root_directory_text,starter_folder,starter_folder_copy);

    folder_flag_browser_frame.setVisible(true);

    while(!folder_flag_browser_frame.all_done)
    {
                    try{
                        Thread.sleep(500);
                    }catch(Exception ex){}
                }


                if(!folder_flag_browser_frame.user_canceled)
                {
        //if we have flipped directories, then we should make sure to reflect this change
        set_folder_flag_dir_and_run(folder_flag_browser_frame.new_dir,folder_flag_browser_frame.new_quota);
                }
                folder_flag_browser_frame.reset_stuff();      
            }
        }else{
           JOptionPane.showMessageDialog(this,"You must first choose a root directory.","Alert",JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /**
     * Applies a browsed directory and quota to the access list. Entries already naming that
     * directory take the new quota and keep their flags; otherwise the selected entry is renamed,
     * or a new entry is added.
     */
    public void set_folder_flag_dir_and_run(String new_dir_var,String new_quota_string)
    {
      //update every entry for this directory; otherwise update the selected entry, or add a new one
               
      int search_i = 0;
      boolean done_searching = false;
      String temp_perm_string = "";
      int temp_perm_string_index = 0;

      // Every entry with a matching directory is updated. The last match stays selected, and its
      // flags refresh the checkboxes.
      while(search_i<access_flags_list_model.getSize()-1)
      {
        temp_perm_string = (String)access_flags_list_model.get(search_i);
        if(temp_perm_string.substring(0,temp_perm_string.indexOf("::")).equals(new_dir_var))
        {
          done_searching = true;
          access_flags_list.setSelectedIndex(search_i);
          temp_perm_string = access_flags_list_model.get(access_flags_list.getSelectedIndex()).toString();
          temp_perm_string_index = temp_perm_string.indexOf("::");
          // The 6 characters from the separator are "::" plus the four flags. For "/pub::r---:0:"
          // with quota 50, this gives "/pub::r---:50:".
          String extra_stuff = temp_perm_string.substring(temp_perm_string_index,temp_perm_string_index + 6);
          access_flags_list_model.setElementAt(new_dir_var + extra_stuff + ":" + new_quota_string + ":",access_flags_list.getSelectedIndex());
          update_permission_checks();
        }
        search_i++;
      }

      // No match, with a real entry selected: that entry is moved to the new directory, keeping
      // its flags.
      if(!done_searching && !access_flags_list.isSelectionEmpty() && access_flags_list.getSelectedIndex()<access_flags_list_model.getSize()-1)
      {
        temp_perm_string = access_flags_list_model.get(access_flags_list.getSelectedIndex()).toString();
        temp_perm_string_index = temp_perm_string.indexOf("::");
        String extra_stuff = temp_perm_string.substring(temp_perm_string_index,temp_perm_string_index + 6);
        access_flags_list_model.setElementAt(new_dir_var + extra_stuff + ":" + new_quota_string + ":",access_flags_list.getSelectedIndex());
      }else if(!done_searching){
        temp_perm_string = "::" + "----" + ":";
        access_flags_list_model.setElementAt(new_dir_var + temp_perm_string + new_quota_string + ":",access_flags_list_model.getSize()-1);
        access_flags_list.setSelectedIndex(access_flags_list_model.getSize()-1);
        access_flags_list_model.addElement("<Create New Directory / Access>");
      }
    }

    
    /**
     * Each of the four checkboxes rewrites the selected entries' flags on every click.
     */
    public void read_checkboxActionPerformed(ActionEvent e){
  update_access_flags_list();
 }

 public void delete_checkboxActionPerformed(ActionEvent e){
  update_access_flags_list();
 }

 public void write_checkboxActionPerformed(ActionEvent e){
  update_access_flags_list();
 }

 public void view_checkboxActionPerformed(ActionEvent e){
  update_access_flags_list();
 }

 /**
  * Ticking it keeps the list as shown, the group's flags, as the starting point for the user's own
  * list. Unticking discards any edits and shows the group's list again.
  */
 public void access_flags_list_grouperActionPerformed(ActionEvent e){
  if(access_flags_list_grouper.isSelected()){
   access_flags_list_override=true;
   access_flags_list.setEnabled(true);
   access_flag_browse_button.setEnabled(true);
   read_checkbox.setEnabled(true);
   view_checkbox.setEnabled(true);
   write_checkbox.setEnabled(true);
   delete_checkbox.setEnabled(true);
  }else{
   access_flags_list_override=false;
   access_flags_list.setEnabled(false);
   access_flag_browse_button.setEnabled(false);
   read_checkbox.setEnabled(false);
   view_checkbox.setEnabled(false);
   write_checkbox.setEnabled(false);
   delete_checkbox.setEnabled(false);
   // Restores the group's access text. refresh_access_list then rebuilds the rows, clearing the
   // selection and the checkboxes.
   access_flags_text=access_flags_text_group;
   refresh_access_list();
  }
 }

    /**
     * Previews the chosen group's settings while keeping the typed username and password, which
     * refresh_items would otherwise overwrite.
     */
    public void selected_group_listItemStateChanged(ItemEvent e)
    {
        int temp_info_start=-1;
        get_users();
        // For the blank entry this searches for "GROUP:::". save_to_file never writes that,
        // because names cannot be blank, so the blank entry takes the else branch.
        temp_info_start=user_data.indexOf("GROUP::"+selected_group_list.getSelectedItem()+":");
        if(temp_info_start>=0){
    user_data=user_data.substring(temp_info_start,user_data.indexOf("END_GROUP:",temp_info_start));
    // An empty temp clears every override flag, so every effective value, including the root
    // directory and access list, becomes the chosen group's.
    set_rest_of_user_info(true,"");
            check_group_status();
        
            String temp_username = jUsername.getText();
    String temp_pass = jPassword.getText();
    refresh_items();
    jUsername.setText(temp_username);
    jPassword.setText(temp_pass);
        }else{
            // Picking no group reopens the full editor and shows the fields as they currently
            // stand.
            enable_user_functions();
      check_group_status();
      selected_group_list.setEnabled(true);
      refresh_items();
        }
    }

    public void advanced_settings_buttonActionPerformed(ActionEvent e)
    {
        //load current (possibly partially edited) vars to the advanced settings panel
        advanced_settings_frame.refresh_items();
  
  advanced_settings_frame.setVisible(true);
    }

    /**
     * Any release refreshes the checkboxes from the selected entry. A double click also opens the
     * folder browser for it, or for a new entry when the placeholder is selected.
     */
    public void access_flags_listMouseReleased(MouseEvent e) {
        update_permission_checks();
  if(e.getClickCount()==2 && !access_flags_list.isSelectionEmpty()){
   browse_for_new_permission_folder();
  }
    }
    
    //a single click loads the selected user's info, a double click opens it for editing
    public void user_listMouseReleased(MouseEvent e) {
  // Ignored while the list is locked by enable_user_functions, so the open record cannot be
  // switched mid-edit.
  if(user_list.isEnabled()){
      if(e.getClickCount()==2 && !user_list.isSelectionEmpty()){
          open_user();
      }else{
          if(!user_list.isSelectionEmpty()){

              group_list.clearSelection();
              group_copy_button.setEnabled(false);
              group_delete_button.setEnabled(false);
        edit_group_item.setEnabled(false);

              user_copy_button.setEnabled(true);
        edit_user_item.setEnabled(true);
        user_delete_button.setEnabled(true);

              // A single click only previews the user; the editing widgets stay disabled until
              // open_user is called.
              disabled_group_checks();
              set_user_info(false);
          }else{

              group_list.clearSelection();
              group_copy_button.setEnabled(false);
              group_delete_button.setEnabled(false);
        edit_group_item.setEnabled(false);

              // A click that leaves nothing selected closes any preview.
              disable_user_functions();
        disabled_group_checks();
        user_copy_button.setEnabled(false);
        edit_user_item.setEnabled(false);
              user_delete_button.setEnabled(false);
          }
      }
  }
    }

    /**
     * Mirrors user_listMouseReleased for groups; selecting a group clears the user selection so
     * only one record is shown.
     */
    public void group_listMouseReleased(MouseEvent e) {
        if(group_list.isEnabled()){
      if(e.getClickCount()==2 && !group_list.isSelectionEmpty()){
          open_group();
      }else{
          
          if(!group_list.isSelectionEmpty()){
              
              user_list.clearSelection();
              user_copy_button.setEnabled(false);
        user_delete_button.setEnabled(false);
        edit_user_item.setEnabled(false);
        // Interim label only. set_user_info replaces it with "<GROUP>" when the group's record is
        // found.
        object_type_label.setText("GROUP");


              group_copy_button.setEnabled(true);
        edit_group_item.setEnabled(true);
              group_delete_button.setEnabled(true);

        disabled_group_checks();
              set_user_info(true);
          }else{
              
              user_list.clearSelection();
              user_copy_button.setEnabled(false);
        user_delete_button.setEnabled(false);
        edit_user_item.setEnabled(false);

              disable_user_functions();
        disabled_group_checks();
              group_copy_button.setEnabled(false);
        edit_group_item.setEnabled(false);
              group_delete_button.setEnabled(false);
          }
      }
  }
    }
    /**
     * Offsets of the last mouse press or drag step, measured from the window's top-left corner.
     */
    int start_x=0;
    int start_y=0;
    /**
     * True while a drag that began near the bottom edge is resizing the window.
     */
    boolean resizeing=false;
    public void set_start_loc(MouseEvent e){
  start_x = e.getPoint().x;
  start_y = e.getPoint().y;
    }
    public void thisMousePressed(MouseEvent e){
        set_start_loc(e);
  // Only a press within 10 px of the bottom edge starts a resize.
  if((this.getSize().height - start_y)<10)
          resizeing=true;
    }
    public void thisMouseReleased(MouseEvent e){
        // Lays the window out once more at its final height before the drag ends.
        resize_update();
        resizeing=false;
        // Asks server_status to save its settings after every mouse release on the window.
        server_status_frame.save_settings();
    }
    public void thisMouseDragged(MouseEvent e){
  int pcadj=server_status_frame.pc_adjust;
  if(resizeing){
        
   // The height grows by the mouse's offset from start_y. For example, height 400, start_y 395 and
   // mouse at y 405 give height 410. The height never drops below 390 plus pc_adjust.
   if(this.getSize().height + (e.getPoint().y-start_y) >390+pcadj){
    this.setSize(new Dimension(this.getSize().width,this.getSize().height + (e.getPoint().y-start_y)));
          // start_y is reset to the new bottom edge, so the next drag step is measured from there
          // rather than from the first press.
          start_y=this.getSize().height;
    resize_update();
   }else{
          // A drag below the minimum snaps the window back to 390 plus pc_adjust, but only if it
          // is not already there.
          if(this.getSize().height!=390+pcadj){
           this.setSize(new Dimension(this.getSize().width,390+pcadj));
           start_y=this.getSize().height;
     resize_update();
          }else{
           start_y=this.getSize().height;
          }
   }
  }
    }
    /**
     * Re-lays out the left column for the current height. The group list gets 18% of it; for
     * example, a height of 390 gives 70 px, its starting size. The user list fills the rest above
     * the bottom buttons.
     */
    public void resize_update(){
        
        int pcadj=server_status_frame.pc_adjust;
        int xx=0;
        // On first run, pc_adjust is left out of the list sizes and applied only to the drag
        // strip's position.
        if(server_status_frame.first_run){
            pcadj=0;
            xx=server_status_frame.pc_adjust;
        }
        // Keeps the drag strip 10 px above the bottom edge.
        callatix_drag_label.setLocation(0,this.getSize().height-10-xx);
      //adjust group list
      group_list_pane.setVisible(false);
   group_list_pane.setSize(group_list_pane.getSize().width,(int) ((this.getSize().height+pcadj)*.18));
   group_list_pane.setVisible(true);
     
   //group_new_button, group_copy_button and group_del buttons Y location update
   group_new_button.setLocation(group_new_button.getLocation().x,group_list_pane.getLocation().y+group_list_pane.getHeight());
   // The group buttons sit directly under the group list. With the list at y 20 and height 70,
   // they land at y 90, as in initComponents.
   group_delete_button.setLocation(group_delete_button.getLocation().x,group_list_pane.getLocation().y+group_list_pane.getHeight());
   group_copy_button.setLocation(group_copy_button.getLocation().x,group_list_pane.getLocation().y+group_list_pane.getHeight());

      //adjust user list size
      user_list_pane.setLocation(user_list_pane.getLocation().x,group_list_pane.getLocation().y+group_list_pane.getHeight()+50);
   user_list_pane.setVisible(false);
   // The user list starts 50 px below the group list and ends 50 px above the bottom. At height
   // 390, and ignoring the inset and pc_adjust, it starts at 140 with height 200, matching its
   // starting layout.
   user_list_pane.setSize(user_list_pane.getSize().width,this.getSize().height-user_list_pane.getLocation().y-50+pcadj);
   user_list_pane.setVisible(true);
   // The label and Edit button sit 30 px below the group list, at y 120 for the starting layout.
   user_list_label.setLocation(user_list_label.getLocation().x,group_list_pane.getLocation().y+group_list_pane.getHeight()+30);
   edit_user_item.setLocation(edit_user_item.getLocation().x,group_list_pane.getLocation().y+group_list_pane.getHeight()+30);

      //adjust user_new user_copy, user_delete
      user_new_button.setLocation(user_new_button.getLocation().x,this.getSize().height-50+pcadj);
      // The bottom user buttons track the window height: at height 390 they sit at y 340.
      user_delete_button.setLocation(user_delete_button.getLocation().x,this.getSize().height-50+pcadj);
      user_copy_button.setLocation(user_copy_button.getLocation().x,this.getSize().height-50+pcadj);

      //adjust seperator panjel size
      jSeparator.setVisible(false);
      // The separator spans the window height less 10 px, giving 380 at height 390 with pc_adjust
      // 0.
      jSeparator.setSize(jSeparator.getSize().width,this.getSize().height-10-pcadj);
      jSeparator.setVisible(true);

     
        
    }
}
