/*
 * Tests for the server_status window and the dialogs it opens, run against a real listening server
 * on a loopback port: starting and stopping, ending and banning sessions, user activity, the user
 * manager, settings and response strings, and the log. The tests share files in the working
 * directory (settings.dat, users.dat, the user root folders, server_log.txt), so each test writes
 * what it needs, and settings.dat is removed before each one. Small helpers poll for conditions,
 * pick a free port, probe whether a connection is kept open, start a server, log a user in, and
 * make a connected socket pair.
 */
package callatix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The server status window as main builds it (server_status.setup_windows), without the splash. */
@Timeout(30)
class ServerStatusTest {

    /**
     * Without this, a previous test's saved port, bans or first_run flag would leak into the next
     * test; the settings test relies on first_run being true here.
     */
    @BeforeEach
    void no_settings() {
        new File("settings.dat").delete();
    }

    /**
     * Polls every 20 ms for up to 8 s. The final assertTrue re-checks once, so a condition that
     * turns true right at the deadline still passes; the class-wide 30 s timeout caps the whole
     * test.
     */
    static void until(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(c.getAsBoolean(), "timed out");
    }

    static int free_port() throws Exception {
        // Port 0 makes the OS choose an unused port; the socket is closed on return so the server
        // can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /** connected and kept open by the server (a banned IP is closed at once) */
    static boolean accepted(int port) throws Exception {
        // A timeout means the server kept the socket open without sending, and a byte means it is
        // open and greeting; both count as accepted. A read of -1 (closed at once) or any other
        // IOException, including a refused connect, counts as not accepted.
        try (Socket c = new Socket("127.0.0.1", port)) {
            c.setSoTimeout(700);
            return c.getInputStream().read() != -1;
        } catch (SocketTimeoutException e) {
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    static server_status started() throws Exception {
        // The port is set before start_server, and the wait on the label text with that port means
        // the returned server is already listening.
        server_status s = server_status.setup_windows();
        s.port = free_port();
        s.start_server();
        until(() -> s.server_status_label.getText().equals("Server running on port " + s.port + "."));
        return s;
    }

    @Test
    void start_stop_and_port_in_use() throws Exception {
        server_status s = started();
        assertFalse(s.start_server_button.isEnabled());
        assertTrue(s.stop_server_button.isEnabled());
        assertTrue(accepted(s.port));
        s.stop_server();
        assertEquals("Server stopped.", s.server_status_label.getText());
        assertTrue(s.start_server_button.isEnabled());
        // the listening socket closes once the accept blocked on it has returned
        until(() -> { try (Socket x = new Socket("127.0.0.1", s.port)) { return false; } catch (Exception e) { return e instanceof ConnectException; } });

        // Holding the port bound here makes the server's bind fail. busy stays open until the
        // assertions have seen the error label and the buttons back in the stopped state.
        try (ServerSocket busy = new ServerSocket(0)) {
            s.port = busy.getLocalPort();
            s.start_server();
            until(() -> s.server_status_label.getText().equals("ERROR!  Port is in use!"));
            assertTrue(s.start_server_button.isEnabled());
            assertFalse(s.stop_server_button.isEnabled());
        }
    }

    /** a user bob logged in over a real connection; its list entry */
    static String logged_in(server_status s, ServerSessionTest.Ftp c) throws Exception {
        new File("bob_root").mkdirs();
        // One user bob with password pw, encoded by common.encode_pass, root bob_root and flags
        // rvwd on /. c.reply() consumes the greeting before login, which must answer 230.
        Files.write(new File("users.dat").toPath(), ("\r\n\r\nUSER:bob:\r\nEPASS:" + new common().encode_pass("pw") + ":\r\nROOT_DIR:"
            + new File("bob_root").getAbsolutePath() + "/::\r\nGROUP_INHERIT::\r\nSTART_ACCESS_FLAGS:\r\n/::rvwd:0:\r\nEND_ACCESS_FLAGS:\r\nEND_USER:\r\n\r\n").getBytes());
        c.reply();
        assertTrue(c.login("bob", "pw").startsWith("230"));
        // The list entry's text is returned, because do_disconnect_hard and do_ban take it
        // directly.
        until(() -> s.user_session_list_names.getSize() == 1);
        return (String) s.user_session_list_names.getElementAt(0);
    }

    @Test
    void disconnect_kick_and_ban_end_the_session_and_ban_refuses_the_ip() throws Exception {
        server_status s = started();
        try (ServerSessionTest.Ftp c = new ServerSessionTest.Ftp(s.port)) {
            s.active_users.setSelectedIndex(s.user_session_list_names.indexOf(logged_in(s, c)));
            // The soft disconnect acts on the selected entry: the client gets a 421 line and then
            // EOF.
            s.disconnect_soft_buttonActionPerformed(null);
            assertTrue(c.reply().startsWith("421 "));
            assertEquals("EOF", c.reply());
        }
        // Waiting for the list to empty keeps index 0 in logged_in pointing at the next session.
        until(() -> s.user_session_list_names.getSize() == 0);
        try (ServerSessionTest.Ftp c = new ServerSessionTest.Ftp(s.port)) {
            // A hard disconnect gives the client EOF with no 421 line first.
            s.do_disconnect_hard(logged_in(s, c));
            assertEquals("EOF", c.reply());
        }
        until(() -> s.user_session_list_names.getSize() == 0);
        try (ServerSessionTest.Ftp c = new ServerSessionTest.Ftp(s.port)) {
            s.do_ban(logged_in(s, c));
            assertEquals("EOF", c.reply());
        }
        assertTrue(s.ip_restriction_str.startsWith("D127.0.0.1,127.0.0.1\r\nA0.0.0.0,255.255.255.255"), s.ip_restriction_str);
        // A fresh instance loading settings.dat sees the same string, so the ban was saved.
        server_status reloaded = new server_status();
        reloaded.load_settings();
        assertEquals(s.ip_restriction_str, reloaded.ip_restriction_str);
        assertFalse(accepted(s.port));
        until(() -> s.server_log_file.toString().contains("---BANNED IP CONNECTION TERMINATED---:127.0.0.1"));
        s.stop_server();
    }

    @Test
    void user_activity_follows_the_session_and_closing_stops_its_watcher() throws Exception {
        server_status s = started();
        try (ServerSessionTest.Ftp c = new ServerSessionTest.Ftp(s.port)) {
            s.active_users.setSelectedIndex(s.user_session_list_names.indexOf(logged_in(s, c)));
            // The 5000-byte file is written into bob's root after login.
            Files.write(new File("bob_root/big.bin").toPath(), new byte[5000]);
            s.view_user_activity_buttonActionPerformed(null);
            user_activity u = null;
            // The action does not return the window, so it is found among the visible windows.
            for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof user_activity && w.isVisible()) u = (user_activity) w;
            final user_activity a = u;
            assertEquals(5000, c.data("RETR big.bin", null, false).length);
            // "4k" for 5000 bytes fits whole kilobytes rounded down (5000 / 1024 = 4.88). rvwd
            // comes from bob's access flags in users.dat.
            until(() -> a.total_bytes_sent_label.getText().equals("4k") && a.current_privs_label.getText().equals("rvwd")
                && a.ip_label.getText().equals("127.0.0.1") && a.log_file_text.getText().contains("RETR big.bin"));
            // Closing the window must also end its watcher thread; the test fails if that thread
            // stays alive.
            a.thisWindowClosing(null);
            until(() -> !a.watcher_thread.isAlive());
        }
        s.stop_server();
    }

    @Test
    void user_manager_opens_and_saves_records_as_users_dat_holds_them() throws Exception {
        ServerSessionTest r = new ServerSessionTest();
        // r.root is set before r.group and r.user build the record text.
        r.root = new File("um_root").getAbsolutePath() + "/";
        String groot = new File("um_group").getAbsolutePath() + "/", N = "\r\n";
        // a group first, as deleting the first record leaves it; an older record with no GROUP_INHERIT; a user of the group with a permanent ratio
        Files.write(new File("users.dat").toPath(), (r.group("g", groot).trim() + N + N
            + r.user("old", "pw", "", ServerSessionTest.block("START_ACCESS_FLAGS:", "/::rv--:"), "USER_VERSION:0:").replace("GROUP_INHERIT::" + N, "")
            + r.user("bob", "pw", "g", "G-RATIO:3:P:", "BYTES_SENT:3000000000:", "BYTES_RECEIVED:7:").trim()).getBytes());
        users u = server_status.setup_windows().user_manager;
        u.user_list.setSelectedValue("old", false);
        u.open_user();
        // A record with no GROUP_INHERIT opens with the first group entry selected. The flag
        // written as "/::rv--:" reads back with ":0:" appended.
        assertEquals(0, u.selected_group_list.getSelectedIndex());
        assertEquals("/::rv--:0:", u.access_flags_list_model.get(0));
        u.selected_group_list.select("g");
        // Choosing group g shows the group's root in the root directory field; bob, who inherits
        // g, shows it too.
        u.selected_group_listItemStateChanged(null);
        assertEquals(groot, u.jRootDirectory.getText());
        u.user_list.setSelectedValue("bob", false);
        u.open_user();
        assertEquals(groot, u.jRootDirectory.getText());
        // BYTES_SENT 3000000000 is above the int maximum of 2147483647, yet the saved record must
        // keep it unchanged, followed directly by BYTES_RECEIVED.
        u.save_to_file(false);
        String saved = new String(Files.readAllBytes(new File("users.dat").toPath()));
        assertTrue(saved.substring(saved.indexOf("USER:bob:")).contains("BYTES_SENT:3000000000:" + N + "BYTES_RECEIVED:7:"), saved);

        new File("users.dat").delete();
        // A directory named users.dat with a child can neither be written as a file nor deleted.
        // RemoteAdminTest.alert captures the dialog text.
        new File("users.dat/x").mkdirs(); // users.dat cannot be written
        try {
            assertEquals("Unable to write users.dat!", RemoteAdminTest.alert(() -> u.save_user_data_to_file(saved)));
        } finally {
            // The child is deleted first, because deleting a directory that is not empty fails.
            new File("users.dat/x").delete();
            new File("users.dat").delete();
        }
    }

    static Socket[] pair() throws Exception {
        // a is the client end and b the accepted end. The 8 s read timeout stops a stalled read
        // from hanging, and closing the ServerSocket leaves both connected sockets open.
        try (ServerSocket ss = new ServerSocket(0)) {
            Socket a = new Socket("127.0.0.1", ss.getLocalPort());
            Socket b = ss.accept();
            b.setSoTimeout(8000);
            return new Socket[] {a, b};
        }
    }

    @Test
    void settings_survive_a_reload_and_the_dialog_stores_them() throws Exception {
        server_status s = new server_status();
        // With settings.dat removed, load_settings reports a first run.
        s.load_settings();
        assertTrue(s.first_run);
        s.port = 2121;
        s.max_users = 5;
        s.write_to_log = true;
        s.max_server_download_speed = 7;
        // One character per day checkbox, with '-' where the day is off: index 1 is '-', so
        // checkbox 1 is unchecked, and unchecking checkbox 6 turns "1-34567" into "1-3456-".
        s.day_of_week_allow_text = "1-34567";
        s.ip_restriction_str = "D1.2.3.4,1.2.3.4\r\nA0.0.0.0,255.255.255.255";
        // CR LF inside the welcome message and '=' inside m221 test that save and load keep such
        // values intact.
        s.welcome_message = "Hi\r\nthere";
        s.show_server_log = false;
        s.m220_str = "Hello";
        s.m221_str = "Bye = now";
        s.save_settings();
        server_status t = new server_status();
        t.load_settings();
        assertFalse(t.first_run);
        // One joined string compares every reloaded field at once and shows them all on failure.
        assertEquals("2121 5 true 7 1-34567 false Hello|Bye = now|Hi\r\nthere|" + s.ip_restriction_str,
            t.port + " " + t.max_users + " " + t.write_to_log + " " + t.max_server_download_speed + " "
            + t.day_of_week_allow_text + " " + t.show_server_log + " " + t.m220_str + "|" + t.m221_str + "|"
            + t.welcome_message + "|" + t.ip_restriction_str);

        server_settings d = new server_settings(t);
        // initComponents is called directly so the fields are filled from t.
        d.initComponents();
        assertEquals("2121", d.port_field.getText());
        assertFalse(d.day_checkboxes[1].isSelected());
        assertTrue(d.day_checkboxes[6].isSelected());
        d.day_checkboxes[6].setSelected(false);
        d.port_field.setText("2222");
        // Saving updates t and settings.dat; the dialog leaves ip_restriction_str as it was.
        d.save_buttonActionPerformed(null);
        assertEquals("1-3456-", t.day_of_week_allow_text);
        assertEquals(s.ip_restriction_str, t.ip_restriction_str);
        server_status u = new server_status();
        u.load_settings();
        assertEquals(2222, u.port);
        assertEquals("1-3456-", u.day_of_week_allow_text);
    }

    @Test
    void responses_dialog_and_remote_settings_reach_the_other_server() throws Exception {
        server_status s = server_status.setup_windows();
        // Each line splits at its first '=', so m220 keeps "Hi=there"; the line with no '='
        // changes nothing.
        s.update_server_responses("m220=Hi=there\r\nm221=Bye\r\nnonsense\r\n");
        assertEquals("Hi=there", s.m220_str);
        assertEquals("Bye", s.m221_str);

        // With a remote session flagged, saving the dialog also queues the strings under
        // CUSTOM_RESPONSE_STRINGS:.
        s.remote_login_in_session = true;
        SwingUtilities.invokeAndWait(() -> s.server_responses_buttonActionPerformed(null));
        server_responses d = null;
        for (java.awt.Window w : s.getOwnedWindows()) if (w instanceof server_responses && w.isVisible()) d = (server_responses) w;
        assertEquals("Hi=there", d.m220_field.getText());
        // The tab inside the value must survive the queue and settings.dat.
        d.m214_pass_field.setText("New pass\tset");
        final server_responses dd = d;
        SwingUtilities.invokeAndWait(() -> dd.save_button.doClick());
        until(() -> s.remote_admin_send_data_queue.contains("CUSTOM_RESPONSE_STRINGS:"));
        assertEquals("New pass\tset", s.m214_pass_str);
        // Polled, because the file may be written after the click returns.
        until(() -> { try { return new String(Files.readAllBytes(new File("settings.dat").toPath())).contains("New pass"); } catch (Exception e) { return false; } });

        // the queued settings, as remote_admin_receive on the other server reads them
        s.port = 3131;
        s.write_to_log = true;
        s.welcome_message = "one\r\ntwo";
        // Clearing the queue leaves only what update_settings adds. END_ADMIN: closes the batch,
        // and run() reads it on this thread before the assertions.
        s.remote_admin_send_data_queue = "";
        s.update_settings();
        server_status other = new server_status();
        Socket[] p = pair();
        OutputStream out = p[0].getOutputStream();
        out.write((s.remote_admin_send_data_queue + "END_ADMIN:\r\n").getBytes());
        out.flush();
        new remote_admin_receive(p[1], other).run();
        p[0].close();
        assertEquals(3131, other.port);
        assertTrue(other.write_to_log);
        assertEquals("one\r\ntwo", other.welcome_message);
        // Every response name must come through with the same value.
        for (String n : server_status.response_names) assertEquals(s.get_response(n), other.get_response(n), n);
    }

    @Test
    void log_is_bounded_and_written_to_file_and_remote() throws Exception {
        // Deleting the old log makes the contains check depend only on this run.
        new File("server_log.txt").delete();
        server_status s = new server_status();
        s.initComponents();
        s.write_to_log = true;
        s.remote_login_in_session = true;
        String pad = "x".repeat(90);
        for (int i = 0; i < 300; i++) s.append_log("line " + i + " " + pad);
        String shown = s.recent_log.getText();
        assertTrue(shown.length() <= 20000 && shown.length() > 9000, "" + shown.length());
        assertTrue(shown.endsWith("line 299 " + pad + "\r\n"));
        assertTrue(s.server_log_file.toString().startsWith("line 0 "));
        assertTrue(new String(Files.readAllBytes(new File("server_log.txt").toPath())).contains("line 299 "));
        // Each remote log line is queued with the SERVER_LOG_ADD: prefix and CR LF.
        assertTrue(s.remote_admin_send_data_queue.endsWith("SERVER_LOG_ADD:line 299 " + pad + "\r\n"));
    }
}
