/*
 * A settings dialog laid out by absolute position with no layout manager. initComponents places
 * each control at fixed pixel coordinates and fills it from the server_status passed to the
 * constructor, so that owner must be set first. OK parses the fields back into the owner's fields,
 * turning LF line ends into CRLF, then calls save_settings and update_settings. addNotify moves
 * every control down by the title inset once the native window exists.
 */
package callatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Editor for the server's own settings. It is filled from the owning server_status when built, and
 * OK stores the values back, saves them and sends them to the other side of a remote admin session.
 */
public class server_settings extends Dialog {

    JTextField port_field = new JTextField();
    JTextField max_users_field = new JTextField();
    JTextField packet_size_field = new JTextField();
    JTextField max_download_speed_field = new JTextField();
    JTextField max_upload_speed_field = new JTextField();
    JCheckBox write_log_checkbox = new JCheckBox();
    /** index i is day i+1, 1 = Sunday */
    JCheckBox[] day_checkboxes = new JCheckBox[7];
    JTextArea ip_restrictions_text = new JTextArea();
    JTextArea time_restrictions_text = new JTextArea();
    JTextArea welcome_message_text = new JTextArea();
    JButton cancel_button = new JButton();
    JButton save_button = new JButton();
    /**
     * Same order as day_checkboxes, so name x belongs to day digit x+1.
     */
    String[] day_names = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    server_status server_status_frame = null;

    /**
     * With no layout manager, each control needs an explicit location and size before it is added.
     */
    void place(Component c, int x, int y, int w, int h) {
        c.setLocation(new Point(x, y));
        c.setSize(new Dimension(w, h));
        c.setVisible(true);
        add(c);
    }

    void label(String text, int x, int y, int w) {
        place(new JLabel(text), x, y, w, 20);
    }

    JScrollPane scroller(JTextArea t) {
        JScrollPane p = new JScrollPane();
        p.getViewport().add(t);
        return p;
    }

    public void initComponents() throws Exception {
        this.setLayout(null);
        label("Port:", 10, 10, 230);
        place(port_field, 240, 10, 80, 20);
        label("Max Users (0 = infinite):", 10, 35, 230);
        place(max_users_field, 240, 35, 80, 20);
        label("Packet Size (bytes):", 10, 60, 230);
        place(packet_size_field, 240, 60, 80, 20);
        label("Max Download Speed (k/sec):", 10, 85, 230);
        place(max_download_speed_field, 240, 85, 80, 20);
        label("Max Upload Speed (k/sec):", 10, 110, 230);
        place(max_upload_speed_field, 240, 110, 80, 20);
        write_log_checkbox.setText("Write the log to server_log.txt");
        write_log_checkbox.setOpaque(false);
        place(write_log_checkbox, 10, 135, 300, 20);
        label("Days of the week logins are allowed:", 10, 160, 300);
        // Day boxes sit 68 px apart in one row.
        for (int x = 0; x < 7; x++) {
            day_checkboxes[x] = new JCheckBox(day_names[x]);
            day_checkboxes[x].setOpaque(false);
            place(day_checkboxes[x], 10 + x * 68, 180, 66, 20);
        }
        label("IP Restrictions (A or D<ip>,<ip>):", 10, 210, 235);
        place(scroller(ip_restrictions_text), 10, 230, 235, 100);
        label("Time (A or D<h:mm>,<h:mm>):", 255, 210, 235);
        place(scroller(time_restrictions_text), 255, 230, 235, 100);
        label("Welcome Message:", 10, 340, 200);
        place(scroller(welcome_message_text), 10, 360, 480, 80);
        cancel_button.setText("Cancel");
        place(cancel_button, 300, 450, 90, 20);
        save_button.setText("OK");
        place(save_button, 400, 450, 90, 20);
        setLocation(new Point(0, 0));
        setTitle("Server Settings");
        setResizable(false);
        setBackground(new Color(192, 192, 192));
        setSize(new Dimension(500, 510));
        cancel_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancel_buttonActionPerformed(event);
            }
        });
        save_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                save_buttonActionPerformed(event);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                thisWindowClosing(event);
            }
        });
        // filled from the server's current values; the text areas hold lines as LF, the server as CRLF
        port_field.setText("" + server_status_frame.port);
        max_users_field.setText("" + server_status_frame.max_users);
        packet_size_field.setText("" + server_status_frame.packet_size);
        max_download_speed_field.setText("" + server_status_frame.max_server_download_speed);
        max_upload_speed_field.setText("" + server_status_frame.max_server_upload_speed);
        write_log_checkbox.setSelected(server_status_frame.write_to_log);
        for (int x = 0; x < 7; x++) {
            // Day x is ticked when digit x+1 appears in the allow string; "-2-4---" ticks only Mon
            // and Wed.
            day_checkboxes[x].setSelected(server_status_frame.day_of_week_allow_text.indexOf("" + (x + 1)) >= 0);
        }
        ip_restrictions_text.setText(server_status_frame.ip_restriction_str.replace("\r\n", "\n"));
        time_restrictions_text.setText(server_status_frame.time_text.replace("\r\n", "\n"));
        welcome_message_text.setText(server_status_frame.welcome_message.replace("\r\n", "\n"));
    }

    /**
     * addNotify can run again whenever the peer is rebuilt; this flag keeps the inset shift from
     * stacking.
     */
    private boolean mShown = false;

    public void addNotify() {
        super.addNotify();
        if (mShown)
            return;
        // shift every component down by the top inset once the native peer exists
        java.awt.Insets insets = getInsets();
        Component[] comp_list = this.getComponents();
        for (int loop = 0; loop < comp_list.length; loop++) {
            Point p = comp_list[loop].getLocation();
            // The top inset is the title bar, which would otherwise cover the first row placed at
            // y 10.
            p.move(p.x, p.y + insets.top);
            comp_list[loop].setLocation(p);
        }
        mShown = true;
    }

    public server_settings(server_status parent_window) {
        super(parent_window);
        server_status_frame = parent_window;
    }

    void thisWindowClosing(WindowEvent event) {
        this.close_window();
    }

    public void close_window() {
        // Hiding and disposing drops the dialog and all edits; only OK writes values back.
        setVisible(false);
        dispose();
    }

    public void cancel_buttonActionPerformed(ActionEvent event) {
        this.close_window();
    }

    public void save_buttonActionPerformed(ActionEvent event) {
        try {
            // The numbers are parsed in order, and the first bad one skips the rest. With port
            // "21" and max users "x", the port is stored but max users and the later numbers keep
            // their old values.
            server_status_frame.port = Integer.parseInt(port_field.getText().trim());
            server_status_frame.max_users = Integer.parseInt(max_users_field.getText().trim());
            server_status_frame.packet_size = Integer.parseInt(packet_size_field.getText().trim());
            server_status_frame.max_server_download_speed = Integer.parseInt(max_download_speed_field.getText().trim());
            server_status_frame.max_server_upload_speed = Integer.parseInt(max_upload_speed_field.getText().trim());
        } catch (Exception e) {
        }
        server_status_frame.write_to_log = write_log_checkbox.isSelected();
        String days = "";
        for (int x = 0; x < 7; x++) {
            // An unticked day becomes "-"; Mon and Wed alone give "-2-4---", the form check_login
            // searches for day digits.
            days += day_checkboxes[x].isSelected() ? "" + (x + 1) : "-";
        }
        server_status_frame.day_of_week_allow_text = days;
        // Line ends go back to CRLF, as the server's lists and welcome text expect.
        server_status_frame.ip_restriction_str = ip_restrictions_text.getText().replace("\n", "\r\n");
        server_status_frame.time_text = time_restrictions_text.getText().replace("\n", "\r\n");
        server_status_frame.welcome_message = welcome_message_text.getText().replace("\n", "\r\n");
        // The values are saved first, then update_settings is called.
        server_status_frame.save_settings();
        server_status_frame.update_settings();
        this.close_window();
    }
}
