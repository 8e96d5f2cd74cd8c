/*
 * Lets the user tick eight on/off flags, each labelled with a SITE command name, and keeps them in
 * the owning users frame's edit_site_text as a string of KEY:flag: pairs. refresh_items loads that
 * string into the checkboxes. OK rebuilds the string in a fixed order and closes the dialog, while
 * Cancel and the close box close it without touching the string. initComponents must run before
 * the dialog is displayed, because it places the components and wires the listeners. addNotify
 * then moves everything down past the title bar, once.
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
import javax.swing.SwingConstants;

public class site_commands extends Dialog{
    /**
     * The eight checkboxes map one to one onto the keys written by save_buttonActionPerformed;
     * each label matches its key except INVISIBLE, which is stored as HIDE_S.
     */
    JCheckBox s_version = new JCheckBox();
    JButton cancel_button = new JButton();
    JButton save_button = new JButton();
    JCheckBox s_users = new JCheckBox();
    JCheckBox s_kick = new JCheckBox();
    JCheckBox s_kickban = new JCheckBox();
    JCheckBox s_pass = new JCheckBox();
    JCheckBox s_visible = new JCheckBox();
    JCheckBox s_invisible = new JCheckBox();
    JCheckBox s_quit = new JCheckBox();

    /**
     * Set by the first addNotify so the inset shift is applied only once; it is never reset, so
     * later addNotify calls, for example after dispose and a new show, leave positions alone.
     */
    private boolean mShown = false;
    /**
     * Configures and adds every component and attaches the listeners; the constructor does none of
     * this, so it must run once before the dialog is shown. Checkboxes sit in a 20-pixel column
     * from y=10 to y=150 with the buttons at y=180, inside a 189 by 229 dialog.
     */
    public void initComponents() throws Exception{
        s_version.setText("VERSION");
        s_version.setLocation(new Point(10,10));
        s_version.setVisible(true);
        s_version.setBackground(new Color(192,192,192));
        s_version.setFont(new Font("Dialog",Font.PLAIN,10));
        s_version.setSize(new Dimension(80,20));
        // The label is drawn to the right of the box.
        s_version.setHorizontalTextPosition(SwingConstants.RIGHT);
        cancel_button.setText("Cancel");
        cancel_button.setLocation(new Point(10,180));
        cancel_button.setVisible(true);
        cancel_button.setAlignmentY(0.0F);
        cancel_button.setSize(new Dimension(80,20));
        cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        save_button.setText("OK");
        save_button.setLocation(new Point(100,180));
        save_button.setVisible(true);
        save_button.setAlignmentY(0.0F);
        save_button.setSize(new Dimension(80,20));
        save_button.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_users.setText("USERS");
        s_users.setLocation(new Point(10,30));
        s_users.setVisible(true);
        s_users.setBackground(new Color(192,192,192));
        s_users.setFont(new Font("Dialog",Font.PLAIN,10));
        s_users.setSize(new Dimension(80,20));
        s_users.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_kick.setText("KICK");
        s_kick.setLocation(new Point(10,50));
        s_kick.setVisible(true);
        s_kick.setBackground(new Color(192,192,192));
        s_kick.setFont(new Font("Dialog",Font.PLAIN,10));
        s_kick.setSize(new Dimension(80,20));
        s_kick.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_kickban.setText("KICKBAN");
        s_kickban.setLocation(new Point(10,70));
        s_kickban.setVisible(true);
        s_kickban.setBackground(new Color(192,192,192));
        s_kickban.setFont(new Font("Dialog",Font.PLAIN,10));
        s_kickban.setSize(new Dimension(80,20));
        s_kickban.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_pass.setText("PASS");
        s_pass.setLocation(new Point(10,90));
        s_pass.setVisible(true);
        s_pass.setBackground(new Color(192,192,192));
        s_pass.setFont(new Font("Dialog",Font.PLAIN,10));
        s_pass.setSize(new Dimension(80,20));
        s_pass.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_visible.setText("VISIBLE");
        s_visible.setLocation(new Point(10,110));
        s_visible.setVisible(true);
        s_visible.setBackground(new Color(192,192,192));
        s_visible.setFont(new Font("Dialog",Font.PLAIN,10));
        s_visible.setSize(new Dimension(80,20));
        s_visible.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_invisible.setText("INVISIBLE");
        s_invisible.setLocation(new Point(10,130));
        s_invisible.setVisible(true);
        s_invisible.setBackground(new Color(192,192,192));
        s_invisible.setFont(new Font("Dialog",Font.PLAIN,10));
        s_invisible.setSize(new Dimension(80,20));
        s_invisible.setHorizontalTextPosition(SwingConstants.RIGHT);
        s_quit.setText("QUIT");
        s_quit.setLocation(new Point(10,150));
        s_quit.setVisible(true);
        s_quit.setBackground(new Color(192,192,192));
        s_quit.setFont(new Font("Dialog",Font.PLAIN,10));
        s_quit.setSize(new Dimension(80,20));
        s_quit.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.setLocation(new Point(0,0));
        this.setTitle("SITE Commands");
        this.setResizable(false);
        this.setBackground(new Color(192,192,192));
        // With the null layout the setLocation and setSize calls above are the final geometry; no
        // layout manager will move or resize anything.
        this.setLayout(null);
        this.setSize(new Dimension(189,229));
        this.add(s_version);
        this.add(cancel_button);
        this.add(save_button);
        this.add(s_users);
        this.add(s_kick);
        this.add(s_kickban);
        this.add(s_pass);
        this.add(s_visible);
        this.add(s_invisible);
        this.add(s_quit);
        // Cancel, OK and the window's close box all end in close_window; only OK writes back to
        // the users frame.
        cancel_button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                cancel_buttonActionPerformed(e);
            }
        });
        save_button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                save_buttonActionPerformed(e);
            }
        });
        this.addWindowListener(new java.awt.event.WindowAdapter(){
            public void windowClosing(java.awt.event.WindowEvent e){
                thisWindowClosing(e);
            }
        });
    }
    public void addNotify(){
        super.addNotify();
        // super.addNotify runs first so that getInsets reports the real native frame border.
        if(mShown){
            return;
        }
        // shift every component down by the top inset so the layout clears the title bar
        Insets insets = getInsets();
        Component[] components = getComponents();
        for(int loop_pos = 0; loop_pos<components.length; loop_pos++){
            Point p = components[loop_pos].getLocation();
            p.move(p.x,p.y+insets.top);
            components[loop_pos].setLocation(p);
        }
        mShown=true;
    }
    /**
     * Shared with the users frame: its edit_site_text is the only channel into or out of this
     * dialog.
     */
    users user_frame = null;
    /**
     * Takes a users frame. Saving and refreshing both read and write its edit_site_text field, so
     * a null one fails there. The owner is that frame's modal advanced settings dialog, which
     * would otherwise block this one.
     */
    public site_commands(users the_user){
        super(the_user.advanced_settings_frame);
        user_frame = the_user;
    }
    void thisWindowClosing(WindowEvent e){
        close_window();
    }
    /**
     * Hiding then disposing releases the native window; the object and its checkbox states remain,
     * so the dialog can be refreshed and shown again.
     */
    public void close_window(){
        setVisible(false);
        dispose();
    }
    public void cancel_buttonActionPerformed(java.awt.event.ActionEvent e){
        close_window();
    }
    public void save_buttonActionPerformed(java.awt.event.ActionEvent e){
        // Rebuilds the whole string from scratch in a fixed order, one KEY:flag: pair per box, so
        // any previous content, including unknown keys, is dropped. With only VERSION and QUIT
        // ticked the result is
        // VERSION_S:1:USERS_S:0:KICK_S:0:KICKBAN_S:0:PASS_S:0:VISIBLE_S:0:HIDE_S:0:QUIT_S:1:.
        user_frame.edit_site_text = "";
        user_frame.edit_site_text += (s_version.isSelected() ? "VERSION_S:1:" : "VERSION_S:0:");
        user_frame.edit_site_text += (s_users.isSelected() ? "USERS_S:1:" : "USERS_S:0:");
        user_frame.edit_site_text += (s_kick.isSelected() ? "KICK_S:1:" : "KICK_S:0:");
        user_frame.edit_site_text += (s_kickban.isSelected() ? "KICKBAN_S:1:" : "KICKBAN_S:0:");
        user_frame.edit_site_text += (s_pass.isSelected() ? "PASS_S:1:" : "PASS_S:0:");
        user_frame.edit_site_text += (s_visible.isSelected() ? "VISIBLE_S:1:" : "VISIBLE_S:0:");
        user_frame.edit_site_text += (s_invisible.isSelected() ? "HIDE_S:1:" : "HIDE_S:0:");
        user_frame.edit_site_text += (s_quit.isSelected() ? "QUIT_S:1:" : "QUIT_S:0:");

        close_window();
    }
    /**
     * Clears all eight boxes, then ticks each one whose KEY:1: pair appears anywhere in
     * edit_site_text. Order and other content are ignored, so an empty string, or one lacking some
     * keys, leaves those boxes unticked. KICK_S:1: does not match inside KICKBAN_S:1:, because the
     * text after KICK differs.
     */
    public void refresh_items(){
        s_version.setSelected(false);
        s_users.setSelected(false);
        s_kick.setSelected(false);
        s_kickban.setSelected(false);
        s_pass.setSelected(false);
        s_visible.setSelected(false);
        s_invisible.setSelected(false);
        s_quit.setSelected(false);
        if(user_frame.edit_site_text.indexOf("VERSION_S:1:")>=0)
            s_version.setSelected(true);
        if(user_frame.edit_site_text.indexOf("USERS_S:1:")>=0)
            s_users.setSelected(true);
        if(user_frame.edit_site_text.indexOf("KICK_S:1:")>=0)
            s_kick.setSelected(true);
        if(user_frame.edit_site_text.indexOf("KICKBAN_S:1:")>=0)
            s_kickban.setSelected(true);
        if(user_frame.edit_site_text.indexOf("PASS_S:1:")>=0)
            s_pass.setSelected(true);
        if(user_frame.edit_site_text.indexOf("VISIBLE_S:1:")>=0)
            s_visible.setSelected(true);
        if(user_frame.edit_site_text.indexOf("HIDE_S:1:")>=0)
            s_invisible.setSelected(true);
        if(user_frame.edit_site_text.indexOf("QUIT_S:1:")>=0)
            s_quit.setSelected(true);
    }
}
