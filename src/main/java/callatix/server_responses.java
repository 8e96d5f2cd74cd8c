/*
 * A fixed-layout AWT dialog lets the user edit the text of twenty-six numbered server replies and
 * hands the results to the owning server_status window. The constructor only records the parent. A
 * caller must then run initComponents, which places every label, field and button at absolute
 * coordinates and wires the listeners. That must happen before the dialog is shown, because
 * addNotify shifts whatever components exist at that moment down by the title-bar inset, once. OK
 * copies every field's text into the parent's matching string member and closes; Cancel and the
 * window's close box both close without copying. Nothing in this class fills the fields, so they
 * start empty unless other code sets them.
 */
package callatix;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Editor for the text of the server's numbered replies. Each row pairs a code label
 * with a text field, and OK pushes every field into matching string members of the owning
 * server_status window.
 */
public class server_responses extends Dialog {
    
    /**
     * Labels carry only the reply code shown beside each row, and their text is never read back. A
     * label is paired with a field by sharing its y coordinate in initComponents, not by its
     * number, so jLabel3 sits beside m421_max_users_field and jLabel1 beside m421_time_field.
     */
    JLabel jLabel3 = new JLabel();
    /**
     * Each text field holds the text of one reply. save_buttonActionPerformed copies it to the
     * server_status member with the same stem and an _str suffix, so adding a row means declaring
     * the field, placing and adding it in initComponents, and adding one assignment in the save
     * handler.
     */
    JTextField m421_max_users_field = new JTextField();
    JTextField m421_time_field = new JTextField();
    JLabel jLabel1 = new JLabel();
    JTextField m421_day_field = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField m421_max_simultaneous_users_field = new JTextField();
    JLabel jLabel4 = new JLabel();
    JTextField m421_max_simultaneous_ip_field = new JTextField();
    JLabel jLabel5 = new JLabel();
    JTextField m530_root_dir_field = new JTextField();
    JLabel jLabel6 = new JLabel();
    JTextField m530_field = new JTextField();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JTextField m230_field = new JTextField();
    JLabel jLabel9 = new JLabel();
    JTextField m215_field = new JTextField();
    JLabel jLabel10 = new JLabel();
    JTextField m200_field = new JTextField();
    JLabel jLabel11 = new JLabel();
    JTextField m250_field = new JTextField();
    JLabel jLabel12 = new JLabel();
    JTextField m226_field = new JTextField();
    JLabel jLabel13 = new JLabel();
    JTextField m214_pass_field = new JTextField();
    JLabel jLabel15 = new JLabel();
    JTextField m214_help_field = new JTextField();
    JTextField m214_help_pass_field = new JTextField();
    JLabel jLabel16 = new JLabel();
    JTextField m214_help_version_field = new JTextField();
    JLabel jLabel17 = new JLabel();
    JTextField m214_help_users_field = new JTextField();
    JLabel jLabel18 = new JLabel();
    JTextField m214_help_kick_field = new JTextField();
    JLabel jLabel19 = new JLabel();
    JTextField m214_help_kickban_field = new JTextField();
    JLabel jLabel20 = new JLabel();
    JTextField m214_help_quit_field = new JTextField();
    JLabel jLabel21 = new JLabel();
    JLabel jLabel22 = new JLabel();
    JTextField m214_help_invisible_field = new JTextField();
    JLabel jLabel23 = new JLabel();
    JTextField m214_help_visible_field = new JTextField();
    JLabel jLabel24 = new JLabel();
    JTextField m221_field = new JTextField();
    JLabel jLabel25 = new JLabel();
    JTextField m220_field = new JTextField();
    JLabel jLabel26 = new JLabel();
    JTextField m503_field = new JTextField();
    JLabel jLabel27 = new JLabel();
    JTextField m331_field = new JTextField();
    /**
     * Cancel only closes the dialog; the OK button, save_button, is the one path that writes to
     * the parent.
     */
    JButton cancel_button = new JButton();
    JButton save_button = new JButton();
    
    /*
     * link to parent
     */
    server_status server_status_frame = null;
    
    /**
     * Every row is 20 pixels tall, with labels at x=10 and 40 wide and fields at x=50 and 610
     * wide, so each field's right edge lands at 660 inside the 666-pixel-wide window. Rows mostly
     * step by 20 in y, from 10 for the 220 row down to 530 for the 221 row, and the buttons sit at
     * 570. The method declares Exception, so callers must catch or declare it. It must run before
     * the dialog is first shown so that addNotify can offset the components it adds.
     */
    public void initComponents() throws Exception {
        // The five 421 labels end in a hyphen while the other codes end in a space; the label text
        // is display only and does not affect what is copied.
        jLabel3.setText("421-");
        jLabel3.setLocation(new Point(10, 70));
        jLabel3.setVisible(true);
        jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel3.setSize(new Dimension(40, 20));
        jLabel3.setHorizontalTextPosition(SwingConstants.RIGHT);
        m421_max_users_field.setLocation(new Point(50, 70));
        m421_max_users_field.setVisible(true);
        m421_max_users_field.setSize(new Dimension(610, 20));
        m421_time_field.setLocation(new Point(50, 90));
        m421_time_field.setVisible(true);
        m421_time_field.setSize(new Dimension(610, 20));
        jLabel1.setText("421-");
        jLabel1.setLocation(new Point(10, 90));
        jLabel1.setVisible(true);
        jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel1.setSize(new Dimension(40, 20));
        jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
        m421_day_field.setLocation(new Point(50, 110));
        m421_day_field.setVisible(true);
        m421_day_field.setSize(new Dimension(610, 20));
        jLabel2.setText("421-");
        jLabel2.setLocation(new Point(10, 110));
        jLabel2.setVisible(true);
        jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel2.setSize(new Dimension(40, 20));
        jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
        m421_max_simultaneous_users_field.setLocation(new Point(50, 130));
        m421_max_simultaneous_users_field.setVisible(true);
        m421_max_simultaneous_users_field.setSize(new Dimension(610, 20));
        jLabel4.setText("421-");
        jLabel4.setLocation(new Point(10, 130));
        jLabel4.setVisible(true);
        jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel4.setSize(new Dimension(40, 20));
        jLabel4.setHorizontalTextPosition(SwingConstants.RIGHT);
        m421_max_simultaneous_ip_field.setLocation(new Point(50, 150));
        m421_max_simultaneous_ip_field.setVisible(true);
        m421_max_simultaneous_ip_field.setSize(new Dimension(610, 20));
        jLabel5.setText("421-");
        jLabel5.setLocation(new Point(10, 150));
        jLabel5.setVisible(true);
        jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel5.setSize(new Dimension(40, 20));
        jLabel5.setHorizontalTextPosition(SwingConstants.RIGHT);
        m530_root_dir_field.setLocation(new Point(50, 170));
        m530_root_dir_field.setVisible(true);
        m530_root_dir_field.setSize(new Dimension(610, 20));
        // Two 530 rows follow at y=170 and 190, holding the root-directory text and the general
        // 530 text.
        jLabel6.setText("530 ");
        jLabel6.setLocation(new Point(10, 170));
        jLabel6.setVisible(true);
        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setSize(new Dimension(40, 20));
        jLabel6.setHorizontalTextPosition(SwingConstants.RIGHT);
        m530_field.setLocation(new Point(50, 190));
        m530_field.setVisible(true);
        m530_field.setSize(new Dimension(610, 20));
        jLabel7.setText("530 ");
        jLabel7.setLocation(new Point(10, 190));
        jLabel7.setVisible(true);
        jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel7.setSize(new Dimension(40, 20));
        jLabel7.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabel8.setText("230 ");
        jLabel8.setLocation(new Point(10, 210));
        jLabel8.setVisible(true);
        jLabel8.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel8.setSize(new Dimension(40, 20));
        jLabel8.setHorizontalTextPosition(SwingConstants.RIGHT);
        m230_field.setLocation(new Point(50, 210));
        m230_field.setVisible(true);
        m230_field.setSize(new Dimension(610, 20));
        jLabel9.setText("215 ");
        jLabel9.setLocation(new Point(10, 230));
        jLabel9.setVisible(true);
        jLabel9.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel9.setSize(new Dimension(40, 20));
        jLabel9.setHorizontalTextPosition(SwingConstants.RIGHT);
        m215_field.setLocation(new Point(50, 230));
        m215_field.setVisible(true);
        m215_field.setSize(new Dimension(610, 20));
        jLabel10.setText("200 ");
        jLabel10.setLocation(new Point(10, 250));
        jLabel10.setVisible(true);
        jLabel10.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel10.setSize(new Dimension(40, 20));
        jLabel10.setHorizontalTextPosition(SwingConstants.RIGHT);
        m200_field.setLocation(new Point(50, 250));
        m200_field.setVisible(true);
        m200_field.setSize(new Dimension(610, 20));
        jLabel11.setText("250 ");
        jLabel11.setLocation(new Point(10, 270));
        jLabel11.setVisible(true);
        jLabel11.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel11.setSize(new Dimension(40, 20));
        jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);
        m250_field.setLocation(new Point(50, 270));
        m250_field.setVisible(true);
        m250_field.setSize(new Dimension(610, 20));
        jLabel12.setText("226 ");
        jLabel12.setLocation(new Point(10, 290));
        jLabel12.setVisible(true);
        jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel12.setSize(new Dimension(40, 20));
        jLabel12.setHorizontalTextPosition(SwingConstants.RIGHT);
        m226_field.setLocation(new Point(50, 290));
        m226_field.setVisible(true);
        m226_field.setSize(new Dimension(610, 20));
        // The 214 block starts at y=330, leaving the 310 row empty, then runs in 20-pixel steps
        // through ten rows to y=510.
        jLabel13.setText("214 ");
        jLabel13.setLocation(new Point(10, 330));
        jLabel13.setVisible(true);
        jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel13.setSize(new Dimension(40, 20));
        jLabel13.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_pass_field.setLocation(new Point(50, 330));
        m214_pass_field.setVisible(true);
        m214_pass_field.setSize(new Dimension(610, 20));
        jLabel15.setText("214 ");
        jLabel15.setLocation(new Point(10, 350));
        jLabel15.setVisible(true);
        jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel15.setSize(new Dimension(40, 20));
        jLabel15.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_field.setLocation(new Point(50, 350));
        m214_help_field.setVisible(true);
        m214_help_field.setSize(new Dimension(610, 20));
        m214_help_pass_field.setLocation(new Point(50, 370));
        m214_help_pass_field.setVisible(true);
        m214_help_pass_field.setSize(new Dimension(610, 20));
        jLabel16.setText("214 ");
        jLabel16.setLocation(new Point(10, 370));
        jLabel16.setVisible(true);
        jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel16.setSize(new Dimension(40, 20));
        jLabel16.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_version_field.setLocation(new Point(50, 390));
        m214_help_version_field.setVisible(true);
        m214_help_version_field.setSize(new Dimension(610, 20));
        jLabel17.setText("214 ");
        jLabel17.setLocation(new Point(10, 390));
        jLabel17.setVisible(true);
        jLabel17.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel17.setSize(new Dimension(40, 20));
        jLabel17.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_users_field.setLocation(new Point(50, 410));
        m214_help_users_field.setVisible(true);
        m214_help_users_field.setSize(new Dimension(610, 20));
        jLabel18.setText("214 ");
        jLabel18.setLocation(new Point(10, 410));
        jLabel18.setVisible(true);
        jLabel18.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel18.setSize(new Dimension(40, 20));
        jLabel18.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_kick_field.setLocation(new Point(50, 430));
        m214_help_kick_field.setVisible(true);
        m214_help_kick_field.setSize(new Dimension(610, 20));
        jLabel19.setText("214 ");
        jLabel19.setLocation(new Point(10, 430));
        jLabel19.setVisible(true);
        jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel19.setSize(new Dimension(40, 20));
        jLabel19.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_kickban_field.setLocation(new Point(50, 450));
        m214_help_kickban_field.setVisible(true);
        m214_help_kickban_field.setSize(new Dimension(610, 20));
        jLabel20.setText("214 ");
        jLabel20.setLocation(new Point(10, 450));
        jLabel20.setVisible(true);
        jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel20.setSize(new Dimension(40, 20));
        jLabel20.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_quit_field.setLocation(new Point(50, 470));
        m214_help_quit_field.setVisible(true);
        m214_help_quit_field.setSize(new Dimension(610, 20));
        jLabel21.setText("214 ");
        jLabel21.setLocation(new Point(10, 470));
        jLabel21.setVisible(true);
        jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel21.setSize(new Dimension(40, 20));
        jLabel21.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabel22.setText("214 ");
        jLabel22.setLocation(new Point(10, 490));
        jLabel22.setVisible(true);
        jLabel22.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel22.setSize(new Dimension(40, 20));
        jLabel22.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_invisible_field.setLocation(new Point(50, 490));
        m214_help_invisible_field.setVisible(true);
        m214_help_invisible_field.setSize(new Dimension(610, 20));
        jLabel23.setText("214 ");
        jLabel23.setLocation(new Point(10, 510));
        jLabel23.setVisible(true);
        jLabel23.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel23.setSize(new Dimension(40, 20));
        jLabel23.setHorizontalTextPosition(SwingConstants.RIGHT);
        m214_help_visible_field.setLocation(new Point(50, 510));
        m214_help_visible_field.setVisible(true);
        m214_help_visible_field.setSize(new Dimension(610, 20));
        jLabel24.setText("221 ");
        jLabel24.setLocation(new Point(10, 530));
        jLabel24.setVisible(true);
        jLabel24.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel24.setSize(new Dimension(40, 20));
        jLabel24.setHorizontalTextPosition(SwingConstants.RIGHT);
        m221_field.setLocation(new Point(50, 530));
        m221_field.setVisible(true);
        m221_field.setSize(new Dimension(610, 20));
        // Although set up late here, the 220, 503 and 331 rows take the top three slots at y=10,
        // 30 and 50. On-screen order comes only from these coordinates, not from the order of
        // these calls or of add.
        jLabel25.setText("220 ");
        jLabel25.setLocation(new Point(10, 10));
        jLabel25.setVisible(true);
        jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel25.setSize(new Dimension(40, 20));
        jLabel25.setHorizontalTextPosition(SwingConstants.RIGHT);
        m220_field.setLocation(new Point(50, 10));
        m220_field.setVisible(true);
        m220_field.setSize(new Dimension(610, 20));
        jLabel26.setText("503 ");
        jLabel26.setLocation(new Point(10, 30));
        jLabel26.setVisible(true);
        jLabel26.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel26.setSize(new Dimension(40, 20));
        jLabel26.setHorizontalTextPosition(SwingConstants.RIGHT);
        m503_field.setLocation(new Point(50, 30));
        m503_field.setVisible(true);
        m503_field.setSize(new Dimension(610, 20));
        jLabel27.setText("331 ");
        jLabel27.setLocation(new Point(10, 50));
        jLabel27.setVisible(true);
        jLabel27.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel27.setSize(new Dimension(40, 20));
        jLabel27.setHorizontalTextPosition(SwingConstants.RIGHT);
        m331_field.setLocation(new Point(50, 50));
        m331_field.setVisible(true);
        m331_field.setSize(new Dimension(610, 20));
        // Both buttons are 80 wide and 20 tall on the row at y=570: Cancel spans x=490 to 570 and
        // OK spans 580 to 660, so OK's right edge lines up with the fields.
        cancel_button.setText("Cancel");
        cancel_button.setLocation(new Point(490, 570));
        cancel_button.setVisible(true);
        cancel_button.setAlignmentY(0.0F);
        cancel_button.setSize(new Dimension(80, 20));
        cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        save_button.setText("OK");
        save_button.setLocation(new Point(580, 570));
        save_button.setVisible(true);
        save_button.setAlignmentY(0.0F);
        save_button.setSize(new Dimension(80, 20));
        save_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        // The dialog opens at the screen's top-left corner rather than at a position relative to
        // the parent.
        setLocation(new Point(0, 0));
        setTitle("Edit Server Responses");
        // Resizing is disabled because the null layout below would neither move nor stretch
        // anything to fill a larger window.
        setResizable(false);
        setBackground(new Color(192, 192, 192));
        // With a null layout the setLocation and setSize calls above are final; under Dialog's
        // default BorderLayout the layout manager would override them.
        this.setLayout(null);
        // The coordinates above are relative to the window's outer corner, title bar included,
        // which is why addNotify later pushes everything down by the top inset.
        setSize(new Dimension(666, 620));
        // Components are added in declaration order, and default focus traversal follows container
        // order. Tab therefore moves through the 421 rows first and reaches the 220, 503 and 331
        // rows at the top only after the 221 row.
        add(jLabel3);
        add(m421_max_users_field);
        add(m421_time_field);
        add(jLabel1);
        add(m421_day_field);
        add(jLabel2);
        add(m421_max_simultaneous_users_field);
        add(jLabel4);
        add(m421_max_simultaneous_ip_field);
        add(jLabel5);
        add(m530_root_dir_field);
        add(jLabel6);
        add(m530_field);
        add(jLabel7);
        add(jLabel8);
        add(m230_field);
        add(jLabel9);
        add(m215_field);
        add(jLabel10);
        add(m200_field);
        add(jLabel11);
        add(m250_field);
        add(jLabel12);
        add(m226_field);
        add(jLabel13);
        add(m214_pass_field);
        add(jLabel15);
        add(m214_help_field);
        add(m214_help_pass_field);
        add(jLabel16);
        add(m214_help_version_field);
        add(jLabel17);
        add(m214_help_users_field);
        add(jLabel18);
        add(m214_help_kick_field);
        add(jLabel19);
        add(m214_help_kickban_field);
        add(jLabel20);
        add(m214_help_quit_field);
        add(jLabel21);
        add(jLabel22);
        add(m214_help_invisible_field);
        add(jLabel23);
        add(m214_help_visible_field);
        add(jLabel24);
        add(m221_field);
        add(jLabel25);
        add(m220_field);
        add(jLabel26);
        add(m503_field);
        add(jLabel27);
        add(m331_field);
        add(cancel_button);
        add(save_button);
        // Each anonymous listener only forwards the event to a named handler below, which holds
        // the actual behaviour.
        cancel_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancel_buttonActionPerformed(event);
            }
        }
        );
        save_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                save_buttonActionPerformed(event);
            }
        }
        );
        // An AWT Dialog does nothing when its close box is pressed unless a listener handles
        // windowClosing, so this routes it to close_window, the same path Cancel takes.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                thisWindowClosing(event);
            }
        }
        );
    }
    
    
    /**
     * Set after the first inset shift so that later addNotify calls do not move the components a
     * second time, such as when the dialog is shown again after dispose has released its native
     * peer.
     */
    private boolean mShown = false;
    /**
     * Runs when the native peer is created. Insets are only known from that point, which is why
     * the offset is applied here rather than in initComponents.
     */
    public void addNotify() {
        // super.addNotify must come first, since it creates the peer whose insets getInsets reads;
        // before it the insets would not reflect the real title bar.
        super.addNotify();
        
        if (mShown)
            return;
        // shift every component down by the top inset once the native peer exists
        java.awt.Insets insets = getInsets();
        // Only components already added are moved, so anything added after the first addNotify
        // keeps its raw coordinates.
        java.awt.Component [] comp_list = this.getComponents();
        for (int loop = 0; loop < comp_list.length; loop++){
            java.awt.Point p = comp_list[loop].getLocation();
            // With a top inset of 25, for example, the 220 row moves from y=10 to 35 and the
            // buttons from 570 to 595. The x coordinates are untouched, so no left inset is
            // applied.
            p.move(p.x, p.y + insets.top);
            comp_list[loop].setLocation(p);
        }
        mShown = true;
    }
    
    /**
     * Close the dialog
     */
    void thisWindowClosing(WindowEvent event) {
        
        // Closing through the window's close box discards edits just as Cancel does.
        this.close_window();
        
    }
    
    /**
     * Only the parent is recorded; no components are built here, so initComponents has to be
     * called afterwards. The single-owner Dialog constructor makes the dialog modeless, so showing
     * it does not block the caller.
     */
    public server_responses(server_status parent_window) {
        super(parent_window);
        
        
        
        server_status_frame = parent_window;
        
        
    }
    
    public void close_window() {
        setVisible(false);
        // dispose releases the native peer. If the same object is shown again, a new peer is made
        // and addNotify runs again, and the mShown flag keeps the rows from shifting twice.
        dispose(); //Destroy the dialog
    }
    
    //EventHandler
    public void cancel_buttonActionPerformed(ActionEvent event) {
        // Discards whatever was typed; the parent's strings keep their previous values.
        this.close_window();
    }
    
    //EventHandler
    public void save_buttonActionPerformed(ActionEvent event) {
        
        // Each field's text is copied verbatim, with no trimming or checks, so an empty field
        // replaces the parent's string with an empty one. The assignments are independent, so
        // their order doesn't matter, and each one overwrites the previous value rather than
        // merging with it.
        server_status_frame.m220_str = m220_field.getText();
        server_status_frame.m503_str = m503_field.getText();
        server_status_frame.m331_str = m331_field.getText();
        server_status_frame.m421_max_users_str = m421_max_users_field.getText();
        server_status_frame.m421_time_str = m421_time_field.getText();
        server_status_frame.m421_day_str = m421_day_field.getText();
        server_status_frame.m421_max_simultaneous_users_str = m421_max_simultaneous_users_field.getText();
        server_status_frame.m421_max_simultaneous_ip_str = m421_max_simultaneous_ip_field.getText();
        server_status_frame.m530_root_dir_str = m530_root_dir_field.getText();
        server_status_frame.m530_str = m530_field.getText();
        server_status_frame.m230_str = m230_field.getText();
        server_status_frame.m215_str = m215_field.getText();
        server_status_frame.m200_str = m200_field.getText();
        server_status_frame.m250_str = m250_field.getText();
        server_status_frame.m226_str = m226_field.getText();
        server_status_frame.m214_pass_str = m214_pass_field.getText();
        server_status_frame.m214_help_str = m214_help_field.getText();
        server_status_frame.m214_help_pass_str = m214_help_pass_field.getText();
        server_status_frame.m214_help_version_str = m214_help_version_field.getText();
        server_status_frame.m214_help_users_str = m214_help_users_field.getText();
        server_status_frame.m214_help_kick_str = m214_help_kick_field.getText();
        server_status_frame.m214_help_kickban_str = m214_help_kickban_field.getText();
        server_status_frame.m214_help_quit_str = m214_help_quit_field.getText();
        server_status_frame.m214_help_invisible_str = m214_help_invisible_field.getText();
        server_status_frame.m214_help_visible_str = m214_help_visible_field.getText();
        server_status_frame.m221_str = m221_field.getText();
        
        // The dialog closes only after all twenty-six strings are written, so OK always leaves the
        // parent with the full set from this dialog.
        this.close_window();
    }
}
