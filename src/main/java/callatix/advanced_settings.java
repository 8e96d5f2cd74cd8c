/*
 * Shows a modal dialog that edits one user's advanced limits and restrictions, copying values
 * between its Swing controls and fields on the owning users frame. The caller builds it with that
 * frame, calls initComponents to place each control at fixed coordinates and wire its listeners,
 * calls refresh_items to load the frame's current values, and then shows it. Each setting has a
 * grouper checkbox: ticked means this user overrides the group value and the control is editable,
 * unticked reloads the group value from the frame's *_group fields and disables the control. OK
 * writes the controls, byte counters and override flags back to the frame and hides the dialog,
 * while Cancel only hides it. Unticking the ratio or SITE grouper already writes to the frame
 * before OK is pressed.
 */
package callatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Holds every control as a field so that initComponents, refresh_items, the grouper handlers and
 * save_buttonActionPerformed all work on the same instances. The fields are created when the
 * object is built, so refresh_items can fill them even before initComponents has added them to the
 * window.
 */
public class advanced_settings extends Dialog {
    /**
     * The right-hand column repeats one pattern per numeric setting: a caption label, a text field
     * for the value, and a small italic hint label beside it that gives the unit and the meaning
     * of 0 or -1.
     */
    JLabel jLabel1 = new JLabel();
    JTextField max_logins_field = new JTextField();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField max_login_time_field = new JTextField();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JTextField max_idle_time_field = new JTextField();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JTextField speed_limit_upload_field = new JTextField();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JTextField speed_limit_download_field = new JTextField();
    JLabel jLabel10 = new JLabel();
    /**
     * Grouper checkboxes, one per overridable setting. A ticked box marks the matching value as a
     * per-user override of the group setting, and save copies that state into the frame's
     * *_override flags.
     */
    JCheckBox max_logins_field_grouper = new JCheckBox();
    JCheckBox max_login_time_field_grouper = new JCheckBox();
    JCheckBox max_idle_time_field_grouper = new JCheckBox();
    JCheckBox speed_limit_upload_field_grouper = new JCheckBox();
    JCheckBox speed_limit_download_field_grouper = new JCheckBox();
    JTextField ratio_field = new JTextField();
    JLabel jLabel15 = new JLabel();
    JLabel jLabel16 = new JLabel();
    JLabel jLabel17 = new JLabel();
    JCheckBox ratio_field_grouper = new JCheckBox();
    /**
     * When unticked by the user, this box zeroes the local byte counters in
     * ratio_field_permanentActionPerformed. Its ticked state is stored in
     * user_frame.ratio_field_permanent on OK.
     */
    JCheckBox ratio_field_permanent = new JCheckBox();
    /**
     * Clears only the dialog's local counters. The frame keeps its old counts until OK copies the
     * zeros across, so Cancel leaves them as they were.
     */
    JButton reset_perm_ratio_button = new JButton();
    JLabel jLabel12 = new JLabel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JButton cancel_button = new JButton();
    JButton save_button = new JButton();
    JLabel jLabel11 = new JLabel();
    /**
     * Show the local byte counters in whole kilobytes. The up label is fed from
     * user_bytes_received and the down label from user_bytes_sent.
     */
    JLabel bytes_up_label = new JLabel();
    JLabel bytes_down_label = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Takes free-form text shown inside jScrollPane1. Its whole text is copied to
     * user_frame.welcome_message_text on OK.
     */
    JEditorPane welcome_message_field = new JEditorPane();
    JCheckBox welcome_message_field_grouper = new JCheckBox();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    JTextField max_logins_ip_field = new JTextField();
    JLabel jLabel18 = new JLabel();
    JCheckBox max_logins_ip_field_grouper = new JCheckBox();
    JLabel jLabel19 = new JLabel();
    JTextField max_download_amount_field = new JTextField();
    JLabel jLabel20 = new JLabel();
    JCheckBox max_download_amount_field_grouper = new JCheckBox();
    JCheckBox admin_checkbox_grouper = new JCheckBox();
    JCheckBox admin_checkbox = new JCheckBox();
    /**
     * Seven day checkboxes, Sun through Sat. Checkbox n maps to character n-1 of the frame's
     * seven-character day string, which holds the digit n when that day is allowed.
     */
    JCheckBox day_of_week1 = new JCheckBox();
    JLabel jLabel22 = new JLabel();
    JCheckBox day_of_week2 = new JCheckBox();
    JCheckBox day_of_week3 = new JCheckBox();
    JCheckBox day_of_week4 = new JCheckBox();
    JCheckBox day_of_week5 = new JCheckBox();
    JCheckBox day_of_week6 = new JCheckBox();
    JCheckBox day_of_week7 = new JCheckBox();
    JCheckBox day_of_week_allow_grouper = new JCheckBox();
    /**
     * Multi-line rule lists, one rule per line, written as D or A followed by a range, as the help
     * labels show. Their text is stored in the frame without any parsing here.
     */
    JTextArea ip_list_field = new JTextArea();
    JTextArea time_field = new JTextArea();
    JLabel jLabel23 = new JLabel();
    JLabel jLabel24 = new JLabel();
    JCheckBox time_field_grouper = new JCheckBox();
    JCheckBox ip_list_grouper = new JCheckBox();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel25 = new JLabel();
    JLabel jLabel26 = new JLabel();
    JLabel jLabel27 = new JLabel();
    JLabel jLabel28 = new JLabel();
    JLabel jLabel29 = new JLabel();
    JLabel jLabel30 = new JLabel();
    JLabel jLabel31 = new JLabel();
    JLabel jLabel32 = new JLabel();
    JLabel jLabel33 = new JLabel();
    JLabel jLabel34 = new JLabel();
    JLabel jLabel35 = new JLabel();
    JLabel jLabel36 = new JLabel();
    JLabel jLabel37 = new JLabel();
    JLabel jLabel38 = new JLabel();
    /**
     * Grouper and value box for the MacBinary default. The value is stored in the frame as the
     * string "1" or "0".
     */
    JCheckBox macb_on_checkbox_grouper = new JCheckBox();
    JCheckBox macb_on_checkbox = new JCheckBox();
    /**
     * Unlike the other groupers, this one guards a button rather than a value. Its handler writes
     * edit_site_text in the frame directly.
     */
    JCheckBox edit_site_grouper = new JCheckBox();
    JPanel jPanel5 = new JPanel();
    JButton edit_site_button = new JButton();

   /**
    * Two characters, carriage return then line feed.
    */
   String CRLF=(char)13+""+(char)10;
    
    /**
     * The owning frame; every load and save goes through it. It is set only in the constructor,
     * and all handlers assume it is not null.
     */
    users user_frame =null;
    
    /**
     * Working copies of the frame's byte counters. They are reset by the dialog's buttons and
     * written back only on OK, so Cancel throws the changes away.
     */
    long user_bytes_sent=0;
    long user_bytes_received=0;

  /**
   * Builds the whole form. It sets the text, font and absolute position of each control, adds them
   * to the dialog with no layout manager, and then attaches the listeners. The constructor does
   * not call it, so it must run once before the dialog is shown. The declared Exception comes from
   * its signature only; the body shown throws nothing checked.
   */
  public void initComponents() throws Exception {
    //{{INIT_CONTROLS
    jLabel1.setText("Max Simultaneous Logins:");
    // Coordinates are measured from the dialog's outer corner before addNotify shifts them. The
    // right column starts at x=440 with groupers at x=410, and rows step by 20 pixels, pairing a
    // caption at y with its field at y+20.
    jLabel1.setLocation(new Point(440, 30));
    jLabel1.setVisible(true);
    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel1.setSize(new Dimension(160, 20));
    jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
    // Text fields are 40 pixels wide for small counts and 60 pixels for the speed limits. The hint
    // label starts where the field ends, for example at 440+40=480.
    max_logins_field.setLocation(new Point(440, 50));
    max_logins_field.setVisible(true);
    max_logins_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    max_logins_field.setSize(new Dimension(40, 20));
    // The hints only describe the accepted values. Nothing in this dialog checks that the typed
    // text is a number or in range.
    jLabel2.setText("(-1=disable, 0=infinite)");
    jLabel2.setLocation(new Point(480, 50));
    jLabel2.setVisible(true);
    jLabel2.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel2.setSize(new Dimension(120, 20));
    jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel3.setText("Max Login Time:");
    jLabel3.setLocation(new Point(440, 150));
    jLabel3.setVisible(true);
    jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel3.setSize(new Dimension(160, 20));
    jLabel3.setHorizontalTextPosition(SwingConstants.RIGHT);
    max_login_time_field.setLocation(new Point(440, 170));
    max_login_time_field.setVisible(true);
    max_login_time_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    max_login_time_field.setSize(new Dimension(40, 20));
    jLabel4.setText("(in minutes, 0=infinite)");
    jLabel4.setLocation(new Point(480, 170));
    jLabel4.setVisible(true);
    jLabel4.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel4.setSize(new Dimension(120, 20));
    jLabel4.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel5.setText("Max Idle Time:");
    jLabel5.setLocation(new Point(440, 190));
    jLabel5.setVisible(true);
    jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel5.setSize(new Dimension(160, 20));
    jLabel5.setHorizontalTextPosition(SwingConstants.RIGHT);
    max_idle_time_field.setLocation(new Point(440, 210));
    max_idle_time_field.setVisible(true);
    max_idle_time_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    max_idle_time_field.setSize(new Dimension(40, 20));
    jLabel6.setText("(in minutes, 0=infinite)");
    jLabel6.setLocation(new Point(480, 210));
    jLabel6.setVisible(true);
    jLabel6.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel6.setSize(new Dimension(120, 20));
    jLabel6.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel7.setText("Speed Limit Upload");
    jLabel7.setLocation(new Point(440, 230));
    jLabel7.setVisible(true);
    jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel7.setSize(new Dimension(160, 20));
    jLabel7.setHorizontalTextPosition(SwingConstants.RIGHT);
    speed_limit_upload_field.setLocation(new Point(440, 250));
    speed_limit_upload_field.setVisible(true);
    speed_limit_upload_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    speed_limit_upload_field.setSize(new Dimension(60, 20));
    jLabel8.setText("(k/sec, 0=infinite)");
    jLabel8.setLocation(new Point(500, 250));
    jLabel8.setVisible(true);
    jLabel8.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel8.setSize(new Dimension(100, 20));
    jLabel8.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel9.setText("Speed Limit Download");
    jLabel9.setLocation(new Point(440, 270));
    jLabel9.setVisible(true);
    jLabel9.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel9.setSize(new Dimension(160, 20));
    jLabel9.setHorizontalTextPosition(SwingConstants.RIGHT);
    speed_limit_download_field.setLocation(new Point(440, 290));
    speed_limit_download_field.setVisible(true);
    speed_limit_download_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    speed_limit_download_field.setSize(new Dimension(60, 20));
    jLabel10.setText("(k/sec, 0=infinite)");
    jLabel10.setLocation(new Point(500, 290));
    jLabel10.setVisible(true);
    jLabel10.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel10.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel10.setSize(new Dimension(100, 20));
    jLabel10.setHorizontalTextPosition(SwingConstants.RIGHT);
    // Right-column groupers show ">" pointing at the field to their right. They are 30 pixels wide
    // at x=410, so each one ends exactly where its field starts at x=440.
    max_logins_field_grouper.setText(">");
    max_logins_field_grouper.setLocation(new Point(410, 50));
    max_logins_field_grouper.setVisible(true);
    // Light grey matches the dialog background so that the checkboxes blend in. Dark grey is used
    // for the one-pixel divider panels.
    max_logins_field_grouper.setBackground(Color.lightGray);
    max_logins_field_grouper.setSize(new Dimension(30, 20));
    max_login_time_field_grouper.setText(">");
    max_login_time_field_grouper.setLocation(new Point(410, 170));
    max_login_time_field_grouper.setVisible(true);
    max_login_time_field_grouper.setBackground(Color.lightGray);
    max_login_time_field_grouper.setSize(new Dimension(30, 20));
    max_idle_time_field_grouper.setText(">");
    max_idle_time_field_grouper.setLocation(new Point(410, 210));
    max_idle_time_field_grouper.setVisible(true);
    max_idle_time_field_grouper.setBackground(Color.lightGray);
    max_idle_time_field_grouper.setSize(new Dimension(30, 20));
    speed_limit_upload_field_grouper.setText(">");
    speed_limit_upload_field_grouper.setLocation(new Point(410, 250));
    speed_limit_upload_field_grouper.setVisible(true);
    speed_limit_upload_field_grouper.setBackground(Color.lightGray);
    speed_limit_upload_field_grouper.setSize(new Dimension(30, 20));
    speed_limit_download_field_grouper.setText(">");
    speed_limit_download_field_grouper.setLocation(new Point(410, 290));
    speed_limit_download_field_grouper.setVisible(true);
    speed_limit_download_field_grouper.setBackground(Color.lightGray);
    speed_limit_download_field_grouper.setSize(new Dimension(30, 20));
    // The ratio row sits at y=330 between its caption at 310 and its hint at 350. The "to 1" label
    // at x=480 makes the field read as N-to-1.
    ratio_field.setLocation(new Point(440, 330));
    ratio_field.setVisible(true);
    ratio_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    ratio_field.setSize(new Dimension(40, 20));
    jLabel15.setText("Download to Upload Ratio");
    jLabel15.setLocation(new Point(440, 310));
    jLabel15.setVisible(true);
    jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel15.setSize(new Dimension(160, 20));
    jLabel15.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel16.setText("(0=infinite)");
    jLabel16.setLocation(new Point(440, 350));
    jLabel16.setVisible(true);
    jLabel16.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel16.setSize(new Dimension(60, 20));
    jLabel16.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel17.setText("to 1");
    jLabel17.setLocation(new Point(480, 330));
    jLabel17.setVisible(true);
    jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel17.setSize(new Dimension(30, 20));
    jLabel17.setHorizontalTextPosition(SwingConstants.RIGHT);
    ratio_field_grouper.setText(">");
    ratio_field_grouper.setLocation(new Point(410, 330));
    ratio_field_grouper.setVisible(true);
    ratio_field_grouper.setBackground(Color.lightGray);
    ratio_field_grouper.setSize(new Dimension(30, 20));
    // Text is placed to the left of the box, with the whole component right-aligned, so that the
    // tick sits at the right edge of its 80-pixel width.
    ratio_field_permanent.setText("Permanent");
    ratio_field_permanent.setLocation(new Point(510, 330));
    ratio_field_permanent.setVisible(true);
    ratio_field_permanent.setBackground(Color.lightGray);
    ratio_field_permanent.setFont(new Font("Dialog", Font.PLAIN, 10));
    ratio_field_permanent.setHorizontalAlignment(SwingConstants.RIGHT);
    ratio_field_permanent.setSize(new Dimension(80, 20));
    ratio_field_permanent.setHorizontalTextPosition(SwingConstants.LEFT);
    // The 8-point font lets the caption fit on a 110x15 button squeezed under the Permanent box.
    reset_perm_ratio_button.setText("Reset Perm bytes");
    reset_perm_ratio_button.setLocation(new Point(500, 350));
    reset_perm_ratio_button.setVisible(true);
    reset_perm_ratio_button.setFont(new Font("Dialog", Font.PLAIN, 8));
    reset_perm_ratio_button.setAlignmentY(0.0F);
    reset_perm_ratio_button.setSize(new Dimension(110, 15));
    reset_perm_ratio_button.setHorizontalTextPosition(SwingConstants.LEFT);
    // The header text and the three dark one-pixel panels that follow form a box over the grouper
    // column. It spans x=340 to x=490: jPanel4 and jPanel3 are its left and right edges, and
    // jPanel2 is its bottom line at y=20.
    jLabel12.setText("Override Group Settings");
    jLabel12.setLocation(new Point(340, 0));
    jLabel12.setVisible(true);
    jLabel12.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel12.setSize(new Dimension(150, 20));
    jLabel12.setHorizontalTextPosition(SwingConstants.RIGHT);
    jPanel2.setLocation(new Point(340, 20));
    jPanel2.setVisible(true);
    jPanel2.setBackground(Color.darkGray);
    jPanel2.setSize(new Dimension(150, 1));
    jPanel3.setLocation(new Point(490, 0));
    jPanel3.setVisible(true);
    jPanel3.setBackground(Color.darkGray);
    jPanel3.setSize(new Dimension(1, 21));
    jPanel4.setLocation(new Point(340, 0));
    jPanel4.setVisible(true);
    jPanel4.setBackground(Color.darkGray);
    jPanel4.setSize(new Dimension(1, 21));
    // OK sits to the right of Cancel on the same row at y=530, below the black rule that jPanel1
    // draws at y=520.
    cancel_button.setText("Cancel");
    cancel_button.setLocation(new Point(500, 530));
    cancel_button.setVisible(true);
    cancel_button.setAlignmentY(0.0F);
    cancel_button.setSize(new Dimension(80, 20));
    cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
    save_button.setText("OK");
    save_button.setLocation(new Point(580, 530));
    save_button.setVisible(true);
    save_button.setAlignmentY(0.0F);
    save_button.setSize(new Dimension(80, 20));
    save_button.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel11.setText("Bytes Up / Bytes Down Stats");
    jLabel11.setLocation(new Point(440, 370));
    jLabel11.setVisible(true);
    jLabel11.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel11.setSize(new Dimension(180, 20));
    jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);
    // "0k" is only the starting text. refresh_items replaces it with the real counts before the
    // dialog is shown.
    bytes_up_label.setText("0k");
    bytes_up_label.setLocation(new Point(440, 390));
    bytes_up_label.setVisible(true);
    bytes_up_label.setFont(new Font("Dialog", Font.ITALIC, 10));
    bytes_up_label.setHorizontalAlignment(SwingConstants.LEFT);
    bytes_up_label.setSize(new Dimension(60, 20));
    bytes_up_label.setHorizontalTextPosition(SwingConstants.RIGHT);
    bytes_down_label.setText("0k");
    bytes_down_label.setLocation(new Point(510, 390));
    bytes_down_label.setVisible(true);
    bytes_down_label.setFont(new Font("Dialog", Font.ITALIC, 10));
    bytes_down_label.setHorizontalAlignment(SwingConstants.LEFT);
    bytes_down_label.setSize(new Dimension(60, 20));
    bytes_down_label.setHorizontalTextPosition(SwingConstants.RIGHT);
    // The editor is put in the scroll pane's viewport, so a long welcome message scrolls inside a
    // fixed 390x110 area and does not grow the dialog.
    jScrollPane1.setLocation(new Point(10, 30));
    jScrollPane1.setVisible(true);
    jScrollPane1.setSize(new Dimension(390, 110));
    jScrollPane1.getViewport().add(welcome_message_field);
    welcome_message_field.setVisible(true);
    // Left-column groupers show "<" or an arrow pointing at the controls to their left. They still
    // line up near x=400-423, next to the divider.
    welcome_message_field_grouper.setText("<");
    welcome_message_field_grouper.setLocation(new Point(400, 70));
    welcome_message_field_grouper.setVisible(true);
    welcome_message_field_grouper.setBackground(Color.lightGray);
    welcome_message_field_grouper.setSize(new Dimension(30, 20));
    welcome_message_field_grouper.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel13.setText("Welcome Message:");
    jLabel13.setLocation(new Point(10, 10));
    jLabel13.setVisible(true);
    jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel13.setSize(new Dimension(120, 20));
    jLabel13.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel14.setText("Max Logins Per Unique IP");
    jLabel14.setLocation(new Point(440, 70));
    jLabel14.setVisible(true);
    jLabel14.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel14.setSize(new Dimension(160, 20));
    jLabel14.setHorizontalTextPosition(SwingConstants.RIGHT);
    max_logins_ip_field.setLocation(new Point(440, 90));
    max_logins_ip_field.setVisible(true);
    max_logins_ip_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    max_logins_ip_field.setSize(new Dimension(40, 20));
    jLabel18.setText("(0=infinite)");
    jLabel18.setLocation(new Point(480, 90));
    jLabel18.setVisible(true);
    jLabel18.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel18.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel18.setSize(new Dimension(70, 20));
    jLabel18.setHorizontalTextPosition(SwingConstants.RIGHT);
    max_logins_ip_field_grouper.setText(">");
    max_logins_ip_field_grouper.setLocation(new Point(410, 90));
    max_logins_ip_field_grouper.setVisible(true);
    max_logins_ip_field_grouper.setBackground(Color.lightGray);
    max_logins_ip_field_grouper.setSize(new Dimension(30, 20));
    jLabel19.setText("Max Download Amount Per Session");
    jLabel19.setLocation(new Point(440, 410));
    jLabel19.setVisible(true);
    jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel19.setSize(new Dimension(210, 20));
    jLabel19.setHorizontalTextPosition(SwingConstants.RIGHT);
    max_download_amount_field.setLocation(new Point(440, 430));
    max_download_amount_field.setVisible(true);
    max_download_amount_field.setFont(new Font("Dialog", Font.PLAIN, 12));
    max_download_amount_field.setSize(new Dimension(40, 20));
    jLabel20.setText("(in k, 0=infinite)");
    jLabel20.setLocation(new Point(480, 430));
    jLabel20.setVisible(true);
    jLabel20.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel20.setSize(new Dimension(120, 20));
    jLabel20.setHorizontalTextPosition(SwingConstants.RIGHT);
    max_download_amount_field_grouper.setText(">");
    max_download_amount_field_grouper.setLocation(new Point(410, 430));
    max_download_amount_field_grouper.setVisible(true);
    max_download_amount_field_grouper.setBackground(Color.lightGray);
    max_download_amount_field_grouper.setSize(new Dimension(30, 20));
    admin_checkbox_grouper.setText(">");
    admin_checkbox_grouper.setLocation(new Point(410, 450));
    admin_checkbox_grouper.setVisible(true);
    admin_checkbox_grouper.setBackground(Color.lightGray);
    admin_checkbox_grouper.setSize(new Dimension(30, 20));
    admin_checkbox.setText("Remote Admin Allowed?");
    admin_checkbox.setLocation(new Point(440, 450));
    admin_checkbox.setVisible(true);
    admin_checkbox.setBackground(Color.lightGray);
    admin_checkbox.setFont(new Font("Dialog", Font.PLAIN, 10));
    admin_checkbox.setSize(new Dimension(210, 20));
    admin_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
    // All seven days start ticked. refresh_items overwrites them from the frame's day string
    // before the dialog is shown.
    day_of_week1.setText("Sun");
    day_of_week1.setLocation(new Point(10, 160));
    day_of_week1.setVisible(true);
    day_of_week1.setBackground(Color.lightGray);
    day_of_week1.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week1.setAlignmentY(0.0F);
    day_of_week1.setSelected(true);
    day_of_week1.setSize(new Dimension(40, 21));
    day_of_week1.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel22.setText("Day of Week Allowed to Connect");
    jLabel22.setLocation(new Point(10, 140));
    jLabel22.setVisible(true);
    jLabel22.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel22.setSize(new Dimension(200, 20));
    jLabel22.setHorizontalTextPosition(SwingConstants.RIGHT);
    day_of_week2.setText("Mon");
    day_of_week2.setLocation(new Point(50, 160));
    day_of_week2.setVisible(true);
    day_of_week2.setBackground(Color.lightGray);
    day_of_week2.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week2.setAlignmentY(0.0F);
    day_of_week2.setSelected(true);
    day_of_week2.setSize(new Dimension(40, 20));
    day_of_week2.setHorizontalTextPosition(SwingConstants.RIGHT);
    day_of_week3.setText("Tues");
    day_of_week3.setLocation(new Point(90, 160));
    day_of_week3.setVisible(true);
    day_of_week3.setBackground(Color.lightGray);
    day_of_week3.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week3.setAlignmentY(0.0F);
    day_of_week3.setSelected(true);
    day_of_week3.setSize(new Dimension(40, 20));
    day_of_week3.setHorizontalTextPosition(SwingConstants.RIGHT);
    day_of_week4.setText("Wed");
    day_of_week4.setLocation(new Point(130, 160));
    day_of_week4.setVisible(true);
    day_of_week4.setBackground(Color.lightGray);
    day_of_week4.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week4.setAlignmentY(0.0F);
    day_of_week4.setSelected(true);
    day_of_week4.setSize(new Dimension(40, 20));
    day_of_week4.setHorizontalTextPosition(SwingConstants.RIGHT);
    day_of_week5.setText("Thu");
    day_of_week5.setLocation(new Point(170, 160));
    day_of_week5.setVisible(true);
    day_of_week5.setBackground(Color.lightGray);
    day_of_week5.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week5.setAlignmentY(0.0F);
    day_of_week5.setSelected(true);
    day_of_week5.setSize(new Dimension(40, 20));
    day_of_week5.setHorizontalTextPosition(SwingConstants.RIGHT);
    day_of_week6.setText("Fri");
    day_of_week6.setLocation(new Point(210, 160));
    day_of_week6.setVisible(true);
    day_of_week6.setBackground(Color.lightGray);
    day_of_week6.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week6.setAlignmentY(0.0F);
    day_of_week6.setSelected(true);
    day_of_week6.setSize(new Dimension(40, 20));
    day_of_week6.setHorizontalTextPosition(SwingConstants.RIGHT);
    day_of_week7.setText("Sat");
    day_of_week7.setLocation(new Point(250, 160));
    day_of_week7.setVisible(true);
    day_of_week7.setBackground(Color.lightGray);
    day_of_week7.setFont(new Font("Dialog", Font.PLAIN, 10));
    day_of_week7.setAlignmentY(0.0F);
    day_of_week7.setSelected(true);
    day_of_week7.setSize(new Dimension(40, 20));
    day_of_week7.setHorizontalTextPosition(SwingConstants.RIGHT);
    // The long arrow label makes this checkbox reach from x=200 to x=423, so its tick sits at the
    // right edge beside the other groupers while the arrow points back at the day row.
    day_of_week_allow_grouper.setText("<------------------------");
    day_of_week_allow_grouper.setLocation(new Point(200, 140));
    day_of_week_allow_grouper.setVisible(true);
    day_of_week_allow_grouper.setBackground(Color.lightGray);
    day_of_week_allow_grouper.setHorizontalAlignment(SwingConstants.RIGHT);
    day_of_week_allow_grouper.setSize(new Dimension(223, 20));
    day_of_week_allow_grouper.setHorizontalTextPosition(SwingConstants.LEFT);
    // The IP and time lists are added directly to the dialog without a scroll pane, so text beyond
    // their fixed size does not scroll into view.
    ip_list_field.setLocation(new Point(10, 370));
    ip_list_field.setVisible(true);
    ip_list_field.setFont(new Font("Dialog", Font.PLAIN, 10));
    ip_list_field.setSize(new Dimension(220, 120));
    time_field.setLocation(new Point(10, 210));
    time_field.setVisible(true);
    time_field.setFont(new Font("Dialog", Font.PLAIN, 10));
    time_field.setSize(new Dimension(220, 110));
    jLabel23.setText("Time of Day Connection Restrictions");
    jLabel23.setLocation(new Point(10, 190));
    jLabel23.setVisible(true);
    jLabel23.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel23.setSize(new Dimension(220, 20));
    jLabel23.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel24.setText("IP Restrictions");
    jLabel24.setLocation(new Point(10, 350));
    jLabel24.setVisible(true);
    jLabel24.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel24.setSize(new Dimension(100, 20));
    jLabel24.setHorizontalTextPosition(SwingConstants.RIGHT);
    time_field_grouper.setText("<--------------------");
    time_field_grouper.setLocation(new Point(230, 190));
    time_field_grouper.setVisible(true);
    time_field_grouper.setBackground(Color.lightGray);
    time_field_grouper.setHorizontalAlignment(SwingConstants.RIGHT);
    time_field_grouper.setSize(new Dimension(193, 20));
    time_field_grouper.setHorizontalTextPosition(SwingConstants.LEFT);
    ip_list_grouper.setText("<-----------------------------------");
    ip_list_grouper.setLocation(new Point(110, 350));
    ip_list_grouper.setVisible(true);
    ip_list_grouper.setBackground(Color.lightGray);
    ip_list_grouper.setHorizontalAlignment(SwingConstants.RIGHT);
    ip_list_grouper.setSize(new Dimension(313, 20));
    ip_list_grouper.setHorizontalTextPosition(SwingConstants.LEFT);
    // Black horizontal rule the full 700-pixel width, separating the settings from the OK and
    // Cancel row.
    jPanel1.setLocation(new Point(0, 520));
    jPanel1.setVisible(true);
    jPanel1.setBackground(Color.black);
    jPanel1.setSize(new Dimension(700, 1));
    // Help text for the IP list: two example rules, a deny line and then an allow line, drawn at
    // y=390 and y=400.
    jLabel25.setText("D192.168.0.1,192.168.255.255");
    jLabel25.setLocation(new Point(250, 390));
    jLabel25.setVisible(true);
    jLabel25.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel25.setSize(new Dimension(160, 20));
    jLabel25.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel26.setText("A0.0.0.0,255.255.255.255");
    jLabel26.setLocation(new Point(250, 400));
    jLabel26.setVisible(true);
    jLabel26.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel26.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel26.setSize(new Dimension(160, 20));
    jLabel26.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel27.setText("Example:");
    jLabel27.setLocation(new Point(240, 370));
    jLabel27.setVisible(true);
    jLabel27.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel27.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel27.setSize(new Dimension(160, 20));
    jLabel27.setHorizontalTextPosition(SwingConstants.RIGHT);
    // On screen the order follows y, not declaration order: jLabel28 at 420, jLabel31 at 430,
    // jLabel29 at 440, jLabel30 at 450. That makes the help read as one paragraph about rules
    // being checked in list order.
    jLabel28.setText("D=deny, A=allow.  Goes in order");
    jLabel28.setLocation(new Point(240, 420));
    jLabel28.setVisible(true);
    jLabel28.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel28.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel28.setSize(new Dimension(170, 20));
    jLabel28.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel29.setText("look for an allow, and vice versa.");
    jLabel29.setLocation(new Point(240, 440));
    jLabel29.setVisible(true);
    jLabel29.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel29.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel29.setSize(new Dimension(160, 20));
    jLabel29.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel30.setText("Separate entries by <RETURN>'s.");
    jLabel30.setLocation(new Point(240, 450));
    jLabel30.setVisible(true);
    jLabel30.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel30.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel30.setSize(new Dimension(160, 20));
    jLabel30.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel31.setText("in list.  Once denied...it doesn't");
    jLabel31.setLocation(new Point(240, 430));
    jLabel31.setVisible(true);
    jLabel31.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel31.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel31.setSize(new Dimension(160, 20));
    jLabel31.setHorizontalTextPosition(SwingConstants.RIGHT);
    // The time-of-day help repeats the IP help layout 160 pixels higher, with HH:MM ranges in
    // place of address ranges. jLabel38 at y=270 again slots between jLabel35 and jLabel36.
    jLabel32.setText("D16:00,21:00");
    jLabel32.setLocation(new Point(250, 230));
    jLabel32.setVisible(true);
    jLabel32.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel32.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel32.setSize(new Dimension(160, 20));
    jLabel32.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel33.setText("A0:00,23:59");
    jLabel33.setLocation(new Point(250, 240));
    jLabel33.setVisible(true);
    jLabel33.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel33.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel33.setSize(new Dimension(160, 20));
    jLabel33.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel34.setText("Example:");
    jLabel34.setLocation(new Point(240, 210));
    jLabel34.setVisible(true);
    jLabel34.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel34.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel34.setSize(new Dimension(160, 20));
    jLabel34.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel35.setText("D=deny, A=allow.  Goes in order");
    jLabel35.setLocation(new Point(240, 260));
    jLabel35.setVisible(true);
    jLabel35.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel35.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel35.setSize(new Dimension(170, 20));
    jLabel35.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel36.setText("look for an allow, and vice versa.");
    jLabel36.setLocation(new Point(240, 280));
    jLabel36.setVisible(true);
    jLabel36.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel36.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel36.setSize(new Dimension(160, 20));
    jLabel36.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel37.setText("Separate entries by <RETURN>'s.");
    jLabel37.setLocation(new Point(240, 290));
    jLabel37.setVisible(true);
    jLabel37.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel37.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel37.setSize(new Dimension(160, 20));
    jLabel37.setHorizontalTextPosition(SwingConstants.RIGHT);
    jLabel38.setText("in list.  Once denied...it doesn't");
    jLabel38.setLocation(new Point(240, 270));
    jLabel38.setVisible(true);
    jLabel38.setFont(new Font("Dialog", Font.ITALIC, 10));
    jLabel38.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel38.setSize(new Dimension(160, 20));
    jLabel38.setHorizontalTextPosition(SwingConstants.RIGHT);
    // The MacBinary row at y=500 sits below the SITE row at y=480, even though it is declared
    // first.
    macb_on_checkbox_grouper.setText(">");
    macb_on_checkbox_grouper.setLocation(new Point(410, 500));
    macb_on_checkbox_grouper.setVisible(true);
    macb_on_checkbox_grouper.setBackground(Color.lightGray);
    macb_on_checkbox_grouper.setSize(new Dimension(30, 20));
    macb_on_checkbox.setText("MacBinary defaults to ON");
    macb_on_checkbox.setLocation(new Point(440, 500));
    macb_on_checkbox.setVisible(true);
    macb_on_checkbox.setBackground(Color.lightGray);
    macb_on_checkbox.setFont(new Font("Dialog", Font.PLAIN, 10));
    macb_on_checkbox.setSize(new Dimension(170, 20));
    macb_on_checkbox.setHorizontalTextPosition(SwingConstants.RIGHT);
    edit_site_grouper.setText(">");
    edit_site_grouper.setLocation(new Point(410, 480));
    edit_site_grouper.setVisible(true);
    edit_site_grouper.setBackground(Color.lightGray);
    edit_site_grouper.setSize(new Dimension(30, 20));
    // Vertical divider at x=416, running from the header box down to y=500. It passes under the
    // groupers, which span x=410 to 440.
    jPanel5.setLocation(new Point(416, 20));
    jPanel5.setVisible(true);
    jPanel5.setBackground(Color.darkGray);
    jPanel5.setSize(new Dimension(1, 480));
    // Opens the site_commands dialog through edit_site_buttonActionPerformed. That dialog is
    // disabled together with its grouper when the group value applies.
    edit_site_button.setText("Edit SITE command privileges...");
    edit_site_button.setLocation(new Point(440, 480));
    edit_site_button.setVisible(true);
    edit_site_button.setFont(new Font("Dialog", Font.PLAIN, 8));
    edit_site_button.setAlignmentY(0.0F);
    edit_site_button.setSize(new Dimension(170, 20));
    edit_site_button.setHorizontalTextPosition(SwingConstants.LEFT);
    // The dialog starts at screen origin and cannot be resized, because every control has a fixed
    // position in a 670x576 window.
    setLocation(new Point(0, 0));
    setTitle("Advanced Settings");
    setResizable(false);
    setBackground(Color.lightGray);
    // With a null layout, each component keeps the exact location and size set above. That is why
    // addNotify must move them by hand below the title bar.
    setLayout(null);
    setSize(new Dimension(670, 576));
    // With absolute positioning, earlier-added components are drawn on top of later ones. The
    // groupers go in before jPanel5, so they cover the divider where the two overlap.
    add(jLabel1);
    add(max_logins_field);
    add(jLabel2);
    add(jLabel3);
    add(max_login_time_field);
    add(jLabel4);
    add(jLabel5);
    add(max_idle_time_field);
    add(jLabel6);
    add(jLabel7);
    add(speed_limit_upload_field);
    add(jLabel8);
    add(jLabel9);
    add(speed_limit_download_field);
    add(jLabel10);
    add(max_logins_field_grouper);
    add(max_login_time_field_grouper);
    add(max_idle_time_field_grouper);
    add(speed_limit_upload_field_grouper);
    add(speed_limit_download_field_grouper);
    add(ratio_field);
    add(jLabel15);
    add(jLabel16);
    add(jLabel17);
    add(ratio_field_grouper);
    add(ratio_field_permanent);
    add(reset_perm_ratio_button);
    add(jLabel12);
    add(jPanel2);
    add(jPanel3);
    add(jPanel4);
    add(cancel_button);
    add(save_button);
    add(jLabel11);
    add(bytes_up_label);
    add(bytes_down_label);
    add(jScrollPane1);
    add(welcome_message_field_grouper);
    add(jLabel13);
    add(jLabel14);
    add(max_logins_ip_field);
    add(jLabel18);
    add(max_logins_ip_field_grouper);
    add(jLabel19);
    add(max_download_amount_field);
    add(jLabel20);
    add(max_download_amount_field_grouper);
    add(admin_checkbox_grouper);
    add(admin_checkbox);
    add(day_of_week1);
    add(jLabel22);
    add(day_of_week2);
    add(day_of_week3);
    add(day_of_week4);
    add(day_of_week5);
    add(day_of_week6);
    add(day_of_week7);
    add(day_of_week_allow_grouper);
    add(ip_list_field);
    add(time_field);
    add(jLabel23);
    add(jLabel24);
    add(time_field_grouper);
    add(ip_list_grouper);
    add(jPanel1);
    add(jLabel25);
    add(jLabel26);
    add(jLabel27);
    add(jLabel28);
    add(jLabel29);
    add(jLabel30);
    add(jLabel31);
    add(jLabel32);
    add(jLabel33);
    add(jLabel34);
    add(jLabel35);
    add(jLabel36);
    add(jLabel37);
    add(jLabel38);
    add(macb_on_checkbox_grouper);
    add(macb_on_checkbox);
    add(edit_site_grouper);
    add(jPanel5);
    add(edit_site_button);
    //}}
    //{{REGISTER_LISTENERS
    max_logins_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            max_logins_grouperActionPerformed(e);
        }
    });
    max_login_time_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            max_login_time_field_grouperActionPerformed(e);
        }
    });
    max_idle_time_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            max_idle_time_field_grouperActionPerformed(e);
        }
    });
    speed_limit_upload_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            speed_limit_upload_field_grouperActionPerformed(e);
        }
    });
    speed_limit_download_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            speed_limit_download_field_grouperActionPerformed(e);
        }
    });
    ratio_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            ratio_field_grouperActionPerformed(e);
        }
    });
    ratio_field_permanent.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            ratio_field_permanentActionPerformed(e);
        }
    });
    reset_perm_ratio_button.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            reset_perm_ratio_buttonActionPerformed(e);
        }
    });
    cancel_button.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            cancel_buttonActionPerformed(e);
        }
    });
    save_button.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            save_buttonActionPerformed(e);
        }
    });
    welcome_message_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            welcome_message_field_grouperActionPerformed(e);
        }
    });
    // The handler names do not always follow the field names: this grouper calls
    // max_logins_per_ip_field_grouperActionPerformed, and the download-amount grouper calls
    // max_download_amount_per_session_field_grouperActionPerformed.
    max_logins_ip_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            max_logins_per_ip_field_grouperActionPerformed(e);
        }
    });
    max_download_amount_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            max_download_amount_per_session_field_grouperActionPerformed(e);
        }
    });
    admin_checkbox_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            admin_grouperActionPerformed(e);
        }
    });
    day_of_week_allow_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            day_of_week_allow_grouperActionPerformed(e);
        }
    });
    time_field_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            time_of_day_restrictions_field_grouperActionPerformed(e);
        }
    });
    ip_list_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            ip_list_grouperActionPerformed(e);
        }
    });
    macb_on_checkbox_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            macb_on_checkbox_grouperActionPerformed(e);
        }
    });
    edit_site_grouper.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            edit_site_grouperActionPerformed(e);
        }
    });
    edit_site_button.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            edit_site_buttonActionPerformed(e);
        }
    });
    //}}
    this.addWindowListener(new advanced_settings_window_listener(this));
  }

  /**
   * Only stores the owner frame. Controls are not laid out until initComponents runs.
   */
  public advanced_settings(users sourceFrame)
  {
    // The true flag makes the dialog modal over the users frame. A call to setVisible(true)
    // therefore blocks input to that frame until this dialog is hidden.
    super(sourceFrame, true);
    user_frame=sourceFrame;
  }

  /**
   * Set after the one-time shift in addNotify. addNotify can run again when the dialog's native
   * peer is recreated, and without this flag each run would push every control another inset
   * lower.
   */
  private boolean mShown = false;

  /**
   * Runs when the native window is created, which is the first moment real insets are known. It
   * then moves each control down by the top inset so that none sits under the title bar. For
   * example, with a 25-pixel top inset, jLabel1 moves from y=30 to y=55.
   */
  public void addNotify() {
    super.addNotify();
    if (mShown)
       return;
     // shift components down below the window's top inset
    Insets insets = getInsets();
    // Only the vertical position changes. The left inset is not applied, so controls at x=0 or
    // x=10 keep their x.
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++) {
      Point curLocation = components[i].getLocation();
      curLocation.move(curLocation.x, curLocation.y + insets.top);
      components[i].setLocation(curLocation);
    }
    mShown = true;
  }

  /**
   * Empty body: a call changes neither the controls nor user_frame.
   */
  void thisWindowClosing(WindowEvent event) {
  }

  /**
   * Ticking unlocks the field with whatever text it already holds. Unticking replaces the text
   * with the group value from max_logins_text_group and locks it, so save then stores the group
   * value as the user's text.
   */
  public void max_logins_grouperActionPerformed(ActionEvent event) {
    if(max_logins_field_grouper.isSelected())
    max_logins_field.setEnabled(true);
    else
    {
        max_logins_field.setText(user_frame.max_logins_text_group);
        max_logins_field.setEnabled(false);
    }
    
  }
  /**
   * Same pattern as max logins, for the per-IP login limit. Unticking loads
   * max_logins_ip_text_group and disables the field.
   */
  public void max_logins_per_ip_field_grouperActionPerformed(ActionEvent event) {
    if(max_logins_ip_field_grouper.isSelected())
    max_logins_ip_field.setEnabled(true);
    else
    {
        max_logins_ip_field.setText(user_frame.max_logins_ip_text_group);
        max_logins_ip_field.setEnabled(false);
    }
    
  }
  /**
   * Unticking loads max_login_time_text_group into the login-time field and disables it. Ticking
   * only enables the field.
   */
  public void max_login_time_field_grouperActionPerformed(ActionEvent event) {
    if(max_login_time_field_grouper.isSelected())
    max_login_time_field.setEnabled(true);
    else
    {
        max_login_time_field.setText(user_frame.max_login_time_text_group);
        max_login_time_field.setEnabled(false);
    }
    
  }
  /**
   * Unticking loads max_idle_time_text_group into the idle-time field and disables it.
   */
  public void max_idle_time_field_grouperActionPerformed(ActionEvent event) {
    if(max_idle_time_field_grouper.isSelected())
    max_idle_time_field.setEnabled(true);
    else
    {
        max_idle_time_field.setText(user_frame.max_idle_time_text_group);
        max_idle_time_field.setEnabled(false);
    }
  }
  /**
   * Unticking loads speed_limit_upload_text_group into the upload field and disables it.
   */
  public void speed_limit_upload_field_grouperActionPerformed(ActionEvent event) {
    if(speed_limit_upload_field_grouper.isSelected())
    speed_limit_upload_field.setEnabled(true);
    else
    {
        speed_limit_upload_field.setText(user_frame.speed_limit_upload_text_group);
        speed_limit_upload_field.setEnabled(false);
    }
  }
  /**
   * Unticking loads speed_limit_download_text_group into the download field and disables it.
   */
  public void speed_limit_download_field_grouperActionPerformed(ActionEvent event) {
    if(speed_limit_download_field_grouper.isSelected())
    speed_limit_download_field.setEnabled(true);
    else
    {
        speed_limit_download_field.setText(user_frame.speed_limit_download_text_group);
        speed_limit_download_field.setEnabled(false);
    }
  }
  /**
   * The ratio setting controls three widgets at once: the value field, the Permanent box and the
   * reset button. All three are enabled or disabled together.
   */
  public void ratio_field_grouperActionPerformed(ActionEvent event) {
    if(ratio_field_grouper.isSelected())
    {
        ratio_field.setEnabled(true);
        ratio_field_permanent.setEnabled(true);
        reset_perm_ratio_button.setEnabled(true);
    }
    else
    {
        ratio_field.setText(user_frame.ratio_text_group);
        ratio_field.setEnabled(false);
        ratio_field_permanent.setEnabled(false);
        reset_perm_ratio_button.setEnabled(false);
        // This writes the group's permanent flag into the frame at once, not on OK, so Cancel does
        // not undo it. The next line mirrors the flag into the checkbox.
        user_frame.ratio_field_permanent=user_frame.ratio_field_permanent_group;
        
        if(user_frame.ratio_field_permanent)
        ratio_field_permanent.setSelected(true);
        else
        ratio_field_permanent.setSelected(false);
        
        // Reloads the counters from the frame, which discards any reset made in the dialog before
        // the box was unticked. Integer division gives whole kilobytes, so 5000 bytes shows as
        // "4k".
        user_bytes_sent=user_frame.user_bytes_sent;
        user_bytes_received=user_frame.user_bytes_received;
        bytes_up_label.setText(""+(user_bytes_received/1024)+"k");
        bytes_down_label.setText(""+(user_bytes_sent/1024)+"k");
    }
  }
  /**
   * Unticking loads ip_list_text_group into the IP list and disables it.
   */
  public void ip_list_grouperActionPerformed(ActionEvent event) {
    if(ip_list_grouper.isSelected())
    ip_list_field.setEnabled(true);
    else
    {
        ip_list_field.setText(user_frame.ip_list_text_group);
        ip_list_field.setEnabled(false);
    }
  }
  
  /**
   * Zeroes the local counters and the labels. The frame's counters change only when save copies
   * these values across.
   */
  public void reset_perm_ratio_buttonActionPerformed(ActionEvent event) {
    user_bytes_sent=0;
    user_bytes_received=0;
    bytes_up_label.setText("0k");
    bytes_down_label.setText("0k");
  }
  
  /**
   * Unticking loads max_download_amount_text_group into the per-session download field and
   * disables it.
   */
  public void max_download_amount_per_session_field_grouperActionPerformed(ActionEvent event) {
    if(max_download_amount_field_grouper.isSelected())
    max_download_amount_field.setEnabled(true);
    else
    {
        max_download_amount_field.setText(user_frame.max_download_amount_text_group);
        max_download_amount_field.setEnabled(false);
    }
  }
  /**
   * The group stores admin as text, where "0" means off and any other value means on.
   * admin_text_group must not be null, or the equals call fails.
   */
  public void admin_grouperActionPerformed(ActionEvent event) {
    if(admin_checkbox_grouper.isSelected())
    admin_checkbox.setEnabled(true);
    else
    {
        if(user_frame.admin_text_group.equals("0"))
        admin_checkbox.setSelected(false);
        else
        admin_checkbox.setSelected(true);
        admin_checkbox.setEnabled(false);
    }
  }
  /**
   * Same "0"-means-off rule for the MacBinary default, read from macb_on_text_group, which must
   * not be null.
   */
  public void macb_on_checkbox_grouperActionPerformed(ActionEvent event) {
    if(macb_on_checkbox_grouper.isSelected())
    macb_on_checkbox.setEnabled(true);
    else
    {
        if(user_frame.macb_on_text_group.equals("0"))
        macb_on_checkbox.setSelected(false);
        else
        macb_on_checkbox.setSelected(true);
        macb_on_checkbox.setEnabled(false);
    }
  }
  /**
   * Unticking loads time_text_group into the time-of-day list and disables it.
   */
  public void time_of_day_restrictions_field_grouperActionPerformed(ActionEvent event) {
    if(time_field_grouper.isSelected())
    time_field.setEnabled(true);
    else
    {
        time_field.setText(user_frame.time_text_group);
        time_field.setEnabled(false);
    }
  }
  /**
   * Ticking enables all seven day boxes. Unticking sets each box from the group's day string and
   * then disables all seven.
   */
  public void day_of_week_allow_grouperActionPerformed(ActionEvent event) {
    if(day_of_week_allow_grouper.isSelected())
    {
        day_of_week1.setEnabled(true);
        day_of_week2.setEnabled(true);
        day_of_week3.setEnabled(true);
        day_of_week4.setEnabled(true);
        day_of_week5.setEnabled(true);
        day_of_week6.setEnabled(true);
        day_of_week7.setEnabled(true);
    }
    else
    {
        // day_of_week_allow_text_group must hold at least seven characters, or charAt throws.
        // Position n-1 must equal the digit n for day n to be ticked, so "1-----7" ticks only Sun
        // and Sat.
        if(user_frame.day_of_week_allow_text_group.charAt(0)=='1')
        day_of_week1.setSelected(true);
        else
        day_of_week1.setSelected(false);
        
        if(user_frame.day_of_week_allow_text_group.charAt(1)=='2')
        day_of_week2.setSelected(true);
        else
        day_of_week2.setSelected(false);
        
        if(user_frame.day_of_week_allow_text_group.charAt(2)=='3')
        day_of_week3.setSelected(true);
        else
        day_of_week3.setSelected(false);
        
        if(user_frame.day_of_week_allow_text_group.charAt(3)=='4')
        day_of_week4.setSelected(true);
        else
        day_of_week4.setSelected(false);
        
        if(user_frame.day_of_week_allow_text_group.charAt(4)=='5')
        day_of_week5.setSelected(true);
        else
        day_of_week5.setSelected(false);
        
        if(user_frame.day_of_week_allow_text_group.charAt(5)=='6')
        day_of_week6.setSelected(true);
        else
        day_of_week6.setSelected(false);
        
        if(user_frame.day_of_week_allow_text_group.charAt(6)=='7')
        day_of_week7.setSelected(true);
        else
        day_of_week7.setSelected(false);

        // The boxes are disabled only after their state is set, so the locked row shows the
        // group's days.
        day_of_week1.setEnabled(false);
        day_of_week2.setEnabled(false);
        day_of_week3.setEnabled(false);
        day_of_week4.setEnabled(false);
        day_of_week5.setEnabled(false);
        day_of_week6.setEnabled(false);
        day_of_week7.setEnabled(false);
    }
  }
  /**
   * Unticking copies welcome_message_text_group into the editor and disables it.
   */
  public void welcome_message_field_grouperActionPerformed(ActionEvent event) {
    if(welcome_message_field_grouper.isSelected())
    welcome_message_field.setEnabled(true);
    else
    {
        welcome_message_field.setText(user_frame.welcome_message_text_group);
        welcome_message_field.setEnabled(false);
    }
  }
  
   
  /**
   * Only the untick matters: turning Permanent off zeroes the local counters as if reset were
   * pressed. Ticking it leaves the counts alone.
   */
  public void ratio_field_permanentActionPerformed(ActionEvent event) {
    if(!ratio_field_permanent.isSelected())
    {
        user_bytes_sent=0;
        user_bytes_received=0;
        bytes_up_label.setText("0k");
        bytes_down_label.setText("0k");

    }
  }
  
  /**
   * Unticking copies the group's SITE privileges into the frame's edit_site_text straight away, so
   * Cancel does not restore the user's own list.
   */
  public void edit_site_grouperActionPerformed(ActionEvent event) {
    if(edit_site_grouper.isSelected())
    {
        edit_site_button.setEnabled(true);
    }
    else
    {
        user_frame.edit_site_text=user_frame.edit_site_text_group;
        edit_site_button.setEnabled(false);
    }

  }
  
  
  
  /**
   * Hides the dialog without copying control values back. Frame fields already changed by the
   * ratio or SITE grouper handlers stay changed.
   */
  public void cancel_buttonActionPerformed(ActionEvent event) {
    setVisible(false);
  }
  
  /**
   * First clears every override flag, then sets only those whose grouper is ticked, and only when
   * a group is chosen. Then it copies each control's value into the frame. Values are written even
   * for settings left on the group value; in that case the locked control holds the text it was
   * loaded with.
   */
  public void save_buttonActionPerformed(ActionEvent event) {
    // Clearing first means a group selection at index 0 or below always leaves every override
    // false, whatever the grouper boxes show.
    user_frame.max_logins_override=false;
    user_frame.max_logins_ip_override=false;
    user_frame.max_login_time_override=false;
    user_frame.max_idle_time_override=false;
    user_frame.speed_limit_upload_override=false;
    user_frame.speed_limit_download_override=false;
    user_frame.ratio_override=false;
    user_frame.max_download_amount_override=false;
    user_frame.ip_list_override=false;
    user_frame.time_override=false;
    user_frame.welcome_message_override=false;
    user_frame.day_of_week_allow_override=false;
    user_frame.admin_override=false;
    user_frame.macb_on_override=false;
    user_frame.edit_site_override=false;
    
    // Index 0 or below in the frame's group list is the case where refresh_items disables all
    // groupers, so overrides are recorded only for a real group entry.
    if(user_frame.selected_group_list.getSelectedIndex()>0)
    {
        if(max_logins_field_grouper.isSelected())
        user_frame.max_logins_override=true;
        
        if(max_logins_ip_field_grouper.isSelected())
        user_frame.max_logins_ip_override=true;
        
        if(max_login_time_field_grouper.isSelected())
        user_frame.max_login_time_override=true;
        
        if(max_idle_time_field_grouper.isSelected())
        user_frame.max_idle_time_override=true;
        
        if(speed_limit_upload_field_grouper.isSelected())
        user_frame.speed_limit_upload_override=true;
        
        if(speed_limit_download_field_grouper.isSelected())
        user_frame.speed_limit_download_override=true;
        
        if(ratio_field_grouper.isSelected())
        user_frame.ratio_override=true;
        
        if(max_download_amount_field_grouper.isSelected())
        user_frame.max_download_amount_override=true;
        
        if(ip_list_grouper.isSelected())
        user_frame.ip_list_override=true;
        
        if(time_field_grouper.isSelected())
        user_frame.time_override=true;
        
        if(welcome_message_field_grouper.isSelected())
        user_frame.welcome_message_override=true;
        
        if(day_of_week_allow_grouper.isSelected())
        user_frame.day_of_week_allow_override=true;
        
        if(admin_checkbox_grouper.isSelected())
        user_frame.admin_override=true;
        
        if(macb_on_checkbox_grouper.isSelected())
        user_frame.macb_on_override=true;
        
        if(edit_site_grouper.isSelected())
        user_frame.edit_site_override=true;
    }

    
    // Field text is stored exactly as typed. No trimming or number check happens here.
    user_frame.max_logins_text=max_logins_field.getText();
    user_frame.max_logins_ip_text=max_logins_ip_field.getText();
    user_frame.max_login_time_text=max_login_time_field.getText();
    user_frame.max_idle_time_text=max_idle_time_field.getText();
    user_frame.speed_limit_upload_text=speed_limit_upload_field.getText();
    user_frame.speed_limit_download_text=speed_limit_download_field.getText();
    user_frame.ratio_text=ratio_field.getText();
    // Copies back the local counters, including any zeroing from the reset button or the Permanent
    // box.
    user_frame.user_bytes_sent=user_bytes_sent;
    user_frame.user_bytes_received=user_bytes_received;
    
    if(ratio_field_permanent.isSelected())
    user_frame.ratio_field_permanent=true;
    else
    user_frame.ratio_field_permanent=false;
    
    user_frame.max_download_amount_text=max_download_amount_field.getText();
    user_frame.time_text=time_field.getText();
    user_frame.welcome_message_text=welcome_message_field.getText();
    
    // Rebuilds the seven-character day string from scratch: the day's digit if ticked, "-" if not.
    // For example, Mon through Fri ticked gives "-23456-". refresh_items and the day grouper read
    // this same layout.
    user_frame.day_of_week_allow_text="";
    if(day_of_week1.isSelected())
    user_frame.day_of_week_allow_text+="1";
    else
    user_frame.day_of_week_allow_text+="-";
    if(day_of_week2.isSelected())
    user_frame.day_of_week_allow_text+="2";
    else
    user_frame.day_of_week_allow_text+="-";
    if(day_of_week3.isSelected())
    user_frame.day_of_week_allow_text+="3";
    else
    user_frame.day_of_week_allow_text+="-";
    if(day_of_week4.isSelected())
    user_frame.day_of_week_allow_text+="4";
    else
    user_frame.day_of_week_allow_text+="-";
    if(day_of_week5.isSelected())
    user_frame.day_of_week_allow_text+="5";
    else
    user_frame.day_of_week_allow_text+="-";
    if(day_of_week6.isSelected())
    user_frame.day_of_week_allow_text+="6";
    else
    user_frame.day_of_week_allow_text+="-";
    if(day_of_week7.isSelected())
    user_frame.day_of_week_allow_text+="7";
    else
    user_frame.day_of_week_allow_text+="-";
    
    // The IP list is saved as one string with the text area's own line breaks, one rule per line.
    user_frame.ip_list_text=ip_list_field.getText();
    
    // Booleans go back as "1" or "0", the same text form refresh_items and the grouper handlers
    // read with equals("0").
    if(admin_checkbox.isSelected())
    user_frame.admin_text="1";
    else
    user_frame.admin_text="0";
    
    if(macb_on_checkbox.isSelected())
    user_frame.macb_on_text="1";
    else
    user_frame.macb_on_text="0";
    
    // Hiding, rather than disposing, ends the modal wait for the caller and keeps the dialog's
    // controls for reuse.
    setVisible(false);
  }
  
  /**
   * Loads the frame's current values into every control and sets which ones are editable. Call it
   * after initComponents and before each showing, since the dialog keeps state from its last use.
   */
  public void refresh_items() {
    // Takes fresh copies of the counters, so changes made in an earlier showing that was cancelled
    // do not carry over.
    user_bytes_sent=user_frame.user_bytes_sent;
    user_bytes_received=user_frame.user_bytes_received;
    
    // Enables every control first, because an earlier showing may have left some disabled. Only
    // the override checks further down disable them again.
    max_logins_field.setEnabled(true);
    max_logins_ip_field.setEnabled(true);
    max_login_time_field.setEnabled(true);
    max_idle_time_field.setEnabled(true);
    speed_limit_upload_field.setEnabled(true);
    speed_limit_download_field.setEnabled(true);
    ratio_field.setEnabled(true);
    ratio_field_permanent.setEnabled(true);
    max_download_amount_field.setEnabled(true);
    reset_perm_ratio_button.setEnabled(true);
    ip_list_field.setEnabled(true);
    welcome_message_field.setEnabled(true);
    time_field.setEnabled(true);
    day_of_week1.setEnabled(true);
    day_of_week2.setEnabled(true);
    day_of_week3.setEnabled(true);
    day_of_week4.setEnabled(true);
    day_of_week5.setEnabled(true);
    day_of_week6.setEnabled(true);
    day_of_week7.setEnabled(true);
    admin_checkbox.setEnabled(true);
    macb_on_checkbox.setEnabled(true);
    edit_site_button.setEnabled(true);
    
    // Groupers are re-enabled too, since the no-group branch at the end disables them all.
    max_logins_field_grouper.setEnabled(true);
    max_logins_ip_field_grouper.setEnabled(true);
    max_login_time_field_grouper.setEnabled(true);
    max_idle_time_field_grouper.setEnabled(true);
    speed_limit_upload_field_grouper.setEnabled(true);
    speed_limit_download_field_grouper.setEnabled(true);
    ratio_field_grouper.setEnabled(true);
    max_download_amount_field_grouper.setEnabled(true);
    ip_list_grouper.setEnabled(true);
    welcome_message_field_grouper.setEnabled(true);
    time_field_grouper.setEnabled(true);
    day_of_week_allow_grouper.setEnabled(true);
    admin_checkbox_grouper.setEnabled(true);
    macb_on_checkbox_grouper.setEnabled(true);
    edit_site_grouper.setEnabled(true);
 
    // Unticks all groupers before the override check ticks the ones that apply. setSelected does
    // not fire the handlers, so no group values are loaded here.
    max_logins_field_grouper.setSelected(false);
    max_logins_ip_field_grouper.setSelected(false);
    max_login_time_field_grouper.setSelected(false);
    max_idle_time_field_grouper.setSelected(false);
    speed_limit_upload_field_grouper.setSelected(false);
    speed_limit_download_field_grouper.setSelected(false);
    ratio_field_grouper.setSelected(false);
    max_download_amount_field_grouper.setSelected(false);
    ip_list_grouper.setSelected(false);
    welcome_message_field_grouper.setSelected(false);
    time_field_grouper.setSelected(false);
    day_of_week_allow_grouper.setSelected(false);
    admin_checkbox_grouper.setSelected(false);
    macb_on_checkbox_grouper.setSelected(false);
    edit_site_grouper.setSelected(false);
    
    
    // Controls show the user's own stored values, even when the group value applies. Group values
    // are loaded only when a grouper is unticked by hand.
    max_logins_field.setText(user_frame.max_logins_text);
    max_logins_ip_field.setText(user_frame.max_logins_ip_text);
    max_login_time_field.setText(user_frame.max_login_time_text);
    max_idle_time_field.setText(user_frame.max_idle_time_text);
    speed_limit_upload_field.setText(user_frame.speed_limit_upload_text);
    speed_limit_download_field.setText(user_frame.speed_limit_download_text);
    ratio_field.setText(user_frame.ratio_text);
    
    if(user_frame.ratio_field_permanent)
    ratio_field_permanent.setSelected(true);
    else
    ratio_field_permanent.setSelected(false);
    
    
    // Whole kilobytes by integer division; a count below 1024 shows as "0k".
    bytes_up_label.setText(""+(user_bytes_received/1024)+"k");
    bytes_down_label.setText(""+(user_bytes_sent/1024)+"k");
    max_download_amount_field.setText(user_frame.max_download_amount_text);
    ip_list_field.setText(user_frame.ip_list_text);
    welcome_message_field.setText(user_frame.welcome_message_text);
    time_field.setText(user_frame.time_text);
    
    // The frame's day_of_week_allow_text needs at least seven characters, each either the day's
    // digit or something else for off, as written by save.
    if(user_frame.day_of_week_allow_text.charAt(0)=='1')
    day_of_week1.setSelected(true);
    else
    day_of_week1.setSelected(false);
    
    if(user_frame.day_of_week_allow_text.charAt(1)=='2')
    day_of_week2.setSelected(true);
    else
    day_of_week2.setSelected(false);
    
    if(user_frame.day_of_week_allow_text.charAt(2)=='3')
    day_of_week3.setSelected(true);
    else
    day_of_week3.setSelected(false);
    
    if(user_frame.day_of_week_allow_text.charAt(3)=='4')
    day_of_week4.setSelected(true);
    else
    day_of_week4.setSelected(false);
    
    if(user_frame.day_of_week_allow_text.charAt(4)=='5')
    day_of_week5.setSelected(true);
    else
    day_of_week5.setSelected(false);
    
    if(user_frame.day_of_week_allow_text.charAt(5)=='6')
    day_of_week6.setSelected(true);
    else
    day_of_week6.setSelected(false);
    
    if(user_frame.day_of_week_allow_text.charAt(6)=='7')
    day_of_week7.setSelected(true);
    else
    day_of_week7.setSelected(false);
    
    // admin_text and macb_on_text must not be null. Exactly "0" unticks the box, and any other
    // text ticks it.
    if(user_frame.admin_text.equals("0"))
    admin_checkbox.setSelected(false);
    else
    admin_checkbox.setSelected(true);
    
    if(user_frame.macb_on_text.equals("0"))
    macb_on_checkbox.setSelected(false);
    else
    macb_on_checkbox.setSelected(true);
    
    
    // With a group chosen, each setting without an override keeps its grouper unticked and its
    // control disabled. Settings with an override get a ticked grouper and stay editable.
    if(user_frame.selected_group_list.getSelectedIndex()>0)
    {
        
        if(user_frame.max_logins_override)
        max_logins_field_grouper.setSelected(true);
        else
        max_logins_field.setEnabled(false);
        
        if(user_frame.max_logins_ip_override)
        max_logins_ip_field_grouper.setSelected(true);
        else
        max_logins_ip_field.setEnabled(false);
        
        if(user_frame.max_login_time_override)
        max_login_time_field_grouper.setSelected(true);
        else
        max_login_time_field.setEnabled(false);
        
        if(user_frame.max_idle_time_override)
        max_idle_time_field_grouper.setSelected(true);
        else
        max_idle_time_field.setEnabled(false);
        
        if(user_frame.speed_limit_upload_override)
        speed_limit_upload_field_grouper.setSelected(true);
        else
        speed_limit_upload_field.setEnabled(false);
        
        if(user_frame.speed_limit_download_override)
        speed_limit_download_field_grouper.setSelected(true);
        else
        speed_limit_download_field.setEnabled(false);
        
        // The ratio override governs the value field, the Permanent box and the reset button as
        // one unit.
        if(user_frame.ratio_override)
        ratio_field_grouper.setSelected(true);
        else
        {
            ratio_field.setEnabled(false);
            ratio_field_permanent.setEnabled(false);
            reset_perm_ratio_button.setEnabled(false);
        }

        if(user_frame.max_download_amount_override)
        max_download_amount_field_grouper.setSelected(true);
        else
        max_download_amount_field.setEnabled(false);
        
        if(user_frame.ip_list_override)
        ip_list_grouper.setSelected(true);
        else
        ip_list_field.setEnabled(false);
        
        if(user_frame.time_override)
        time_field_grouper.setSelected(true);
        else
        time_field.setEnabled(false);
        
        // The seven day boxes share one override flag and are locked or unlocked together.
        if(user_frame.day_of_week_allow_override)
        day_of_week_allow_grouper.setSelected(true);
        else
        {
            day_of_week1.setEnabled(false);
            day_of_week2.setEnabled(false);
            day_of_week3.setEnabled(false);
            day_of_week4.setEnabled(false);
            day_of_week5.setEnabled(false);
            day_of_week6.setEnabled(false);
            day_of_week7.setEnabled(false);
        }
        
        if(user_frame.welcome_message_override)
        welcome_message_field_grouper.setSelected(true);
        else
        welcome_message_field.setEnabled(false);
        
        if(user_frame.admin_override)
        admin_checkbox_grouper.setSelected(true);
        else
        admin_checkbox.setEnabled(false);
        
        if(user_frame.macb_on_override)
        macb_on_checkbox_grouper.setSelected(true);
        else
        macb_on_checkbox.setEnabled(false);
        
        if(user_frame.edit_site_override)
        edit_site_grouper.setSelected(true);
        else
        edit_site_button.setEnabled(false);
    }
    else
    {
        // With no group chosen there is nothing to override, so every grouper is locked unticked
        // and each value control stays editable as the user's own setting.
        max_logins_field_grouper.setEnabled(false);
        max_logins_ip_field_grouper.setEnabled(false);
        max_login_time_field_grouper.setEnabled(false);
        max_idle_time_field_grouper.setEnabled(false);
        speed_limit_upload_field_grouper.setEnabled(false);
        speed_limit_download_field_grouper.setEnabled(false);
        ratio_field_grouper.setEnabled(false);
        max_download_amount_field_grouper.setEnabled(false);
        ip_list_grouper.setEnabled(false);
        welcome_message_field_grouper.setEnabled(false);
        time_field_grouper.setEnabled(false);
        day_of_week_allow_grouper.setEnabled(false);
        admin_checkbox_grouper.setEnabled(false);
        macb_on_checkbox_grouper.setEnabled(false);
        edit_site_grouper.setEnabled(false);
    }
    
  }
  
  /**
   * Opens the SITE privilege editor for the same users frame, 20 pixels right of and below this
   * dialog. It follows the same steps as this class: build, initComponents, refresh_items, show.
   */
  public void edit_site_buttonActionPerformed(ActionEvent event) {
    site_commands my_site_commands_frame = new site_commands(user_frame);
                                   
    // Any exception from initComponents is caught and dropped, and the editor is still positioned,
    // refreshed and shown.
    try {
       my_site_commands_frame.initComponents();
    } catch (Exception e) {
    }
    // getLocation is read from this dialog, so the editor opens offset from wherever this dialog
    // has been moved.
    my_site_commands_frame.setLocation(getLocation().x+20, getLocation().y+20);
    my_site_commands_frame.refresh_items();
    my_site_commands_frame.setVisible(true);
  }
  
}
