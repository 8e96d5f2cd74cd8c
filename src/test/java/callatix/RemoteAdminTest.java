/*
 * Runs the remote admin feature end to end inside one JVM. Each test starts a listening server
 * window (srv) and a second window (cli), then fills in cli's remote_admin frame f so it can log
 * in over loopback as the admin from users.dat. Most tests press cli's buttons and use until to
 * wait for the change to show on both sides. A few tests instead call the line readers and senders
 * directly on socket pairs or byte streams. The users.dat records come from a ServerSessionTest
 * instance whose root points at ra_root, and stop closes the admin socket and the server before
 * killing the window timer threads by name.
 */
package callatix;

import static callatix.ServerStatusTest.started;
import static callatix.ServerStatusTest.until;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Remote admin end to end: a server window serving on loopback, a client window logging in through its remote_admin frame. */
@Timeout(40)
class RemoteAdminTest {
	/**
	 * srv serves FTP. cli becomes the remote view of srv once logged in.
	 */
	server_status srv, cli;
	remote_admin_frame f;
	String root = new File("ra_root").getAbsolutePath() + "/";
	/**
	 * Used only for its users.dat record builders. start sets its root, so every ROOT_DIR line
	 * points at ra_root.
	 */
	ServerSessionTest rec = new ServerSessionTest();

	@BeforeEach void start() throws Exception {
		// Removed so that saved() sees only what a test causes to be written.
		new File("settings.dat").delete();
		new File(root + "pub").mkdirs();
		rec.root = root;
		// admin carries ADMIN:1:, so it may log in as remote admin. bob has the default record, so
		// he is refused as admin but can still log in over plain FTP.
		Files.write(Paths.get("users.dat"), (rec.user("admin", "pw", "", "ADMIN:1:") + rec.user("bob", "pw", "")).getBytes());
		srv = started();
		cli = server_status.setup_windows();
		f = cli.remote_admin;
		// The login fields are set once here, so a test only picks passive or active mode, or
		// overrides one field, before perform_login.
		f.server_ip_field.setText("127.0.0.1");
		f.server_port_field.setText("" + srv.port);
		f.user_field.setText("admin");
		f.pass_field.setText("pw");
	}

	@AfterEach void stop() {
		// sock may be unset when a test never logged in. Any exception from closing it is ignored
		// so the server still stops.
		try { f.sock.close(); } catch (Exception e) {}
		srv.stop_server();
		srv.kill_thread("server_status:update_timer"); // the timers of both windows (and any left before)
		srv.kill_thread("mini_server_status:scroller");
	}

	void login(boolean passive) throws Exception {
		f.passive_mode = passive;
		f.perform_login();
		// Waiting for both flags keeps later steps from racing a login that is only half set up.
		until(() -> cli.remote_admining_on && srv.remote_login_in_session);
	}

	ServerSessionTest.Ftp bob() throws Exception {
		// The greeting is read first so that login reads the USER reply and not the banner.
		ServerSessionTest.Ftp b = new ServerSessionTest.Ftp(srv.port);
		b.reply();
		assertTrue(b.login("bob", "pw").startsWith("230"));
		return b;
	}

	/** the only FTP session on the server, once the client lists it too */
	String entry() throws Exception {
		until(() -> srv.user_sessions.size() == 1);
		// With exactly one session, the first key is that session's list entry, which is also the
		// name the client's list and the watcher threads use.
		String e = (String) srv.user_sessions.keys().nextElement();
		until(() -> cli.user_session_list_names.contains(e));
		return e;
	}

	/** runs r on a thread, waits for an "Alert" dialog, closes it and returns its message once r ended */
	static String alert(Runnable r) throws Exception {
		Thread t = new Thread(r);
		t.start();
		// A one-element array lets the lambda store the message. Once it is set, later polls
		// return true at once.
		String[] m = {null};
		until(() -> {
			if (m[0] != null) return true;
			// Only a visible dialog titled Alert is taken, so other windows left open are skipped.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && "Alert".equals(((JDialog) w).getTitle())) {
					// The option pane is the content pane's first component. Its message is
					// concatenated into a string, so a null message would read "null".
					m[0] = "" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					w.dispose();
					return true;
				}
			return false;
		});
		// Waits up to 5 s for r to return after the dialog closes, so a login attempt has finished
		// before the test goes on.
		t.join(5000);
		return m[0];
	}

	static String saved() {
		// A missing or unreadable settings.dat reads as "", so contains checks keep waiting.
		try { return new String(Files.readAllBytes(Paths.get("settings.dat"))); } catch (Exception e) { return ""; }
	}

	static int threads(String name) {
		int n = 0;
		// Counts live threads whose name matches exactly. For example, one watcher on the client
		// and one on the server gives 2.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals(name) && t.isAlive()) n++;
		return n;
	}

	@Test void refusals_show_the_servers_error_and_passive_login_connects_back() throws Exception {
		// Both refusals expect this same text: first bob, who is not an admin, then admin with a
		// wrong password. Each time the server's 530 reply follows the client's prefix.
		String refused = "Server responded with an error:530 " + srv.m530_str;
		f.user_field.setText("bob");
		assertEquals(refused, alert(f::perform_login));
		f.user_field.setText("admin");
		f.pass_field.setText("wrong");
		assertEquals(refused, alert(f::perform_login));
		// Neither refused attempt may leave a session flag set on either side.
		assertFalse(cli.remote_admining_on || srv.remote_login_in_session);
		f.pass_field.setText("pw");
		login(true);
		assertTrue(cli.getTitle().startsWith("Remote (127.0.0.1)"));
		until(() -> cli.server_status_label.getText().equals("Server running on port " + srv.port + "."));
	}

	@Test void client_mirrors_the_server_and_keeps_updating() throws Exception {
		// These are set on the server before login, so the test can see the client take them over.
		srv.max_users = 7;
		srv.m220_str = "Hello there";
		// A failed bob login first raises the server's failed count to 1, which the client must
		// show once it logs in.
		try (ServerSessionTest.Ftp b = new ServerSessionTest.Ftp(srv.port)) {
			b.reply();
			assertTrue(b.login("bob", "bad").startsWith("530"));
		}
		until(() -> srv.failed_logins_label.getText().equals("1"));
		login(false);
		until(() -> cli.failed_logins_label.getText().equals("1"));
		until(() -> cli.server_status_label.getText().equals("Server running on port " + srv.port + "."));
		until(() -> cli.max_users == 7 && cli.m220_str.equals("Hello there") && cli.getTitle().endsWith(" is Visible"));
		until(() -> cli.recent_log.getText().contains("Server started on port " + srv.port));
		try (ServerSessionTest.Ftp b = bob()) {
			String e = entry();
			// The client's log must show the session's 230 reply tagged with its list entry.
			until(() -> cli.logged_in_users_label.getText().equals("1") && cli.recent_log.getText().contains("[" + e + "] 230 "));
			until(() -> cli.successful_logins_label.getText().equals("" + srv.successful_logins) && cli.ip_label.getText().equals("127.0.0.1"));
		}
		// Closing bob's control connection must also clear the client's list and its count.
		until(() -> cli.user_session_list_names.isEmpty() && cli.logged_in_users_label.getText().equals("0"));
	}

	@Test void client_starts_stops_disconnects_and_bans() throws Exception {
		login(false);
		// While remote, cli's buttons act on srv. Stopping clears srv.server_sock, and the client
		// shows the stopped state.
		cli.stop_server_buttonActionPerformed(null);
		until(() -> srv.server_sock == null && cli.start_server_button.isEnabled() && cli.server_status_label.getText().equals("Server stopped."));
		cli.start_server_buttonActionPerformed(null);
		until(() -> srv.server_sock != null && cli.stop_server_button.isEnabled() && !cli.start_server_button.isEnabled());
		try (ServerSessionTest.Ftp b = bob()) {
			cli.active_users.setSelectedValue(entry(), false);
			cli.disconnect_soft_buttonActionPerformed(null);
			// A soft disconnect lets bob read a 421 reply before the close.
			assertTrue(b.reply().startsWith("421 "));
		}
		try (ServerSessionTest.Ftp b = bob()) {
			cli.active_users.setSelectedValue(entry(), false);
			cli.disconnect_hard_buttonActionPerformed(null);
			// Hard disconnect and ban-kick close the connection without a reply, so reply()
			// returns EOF.
			assertEquals("EOF", b.reply());
		}
		try (ServerSessionTest.Ftp b = bob()) {
			cli.active_users.setSelectedValue(entry(), false);
			cli.ban_kick_buttonActionPerformed(null);
			assertEquals("EOF", b.reply());
		}
		until(() -> srv.ip_restriction_str.startsWith("D127.0.0.1,127.0.0.1\r\n") && cli.ip_restriction_str.equals(srv.ip_restriction_str.trim()));
	}

	@Test void server_reads_a_line_followed_by_one_byte_of_the_next() {
		remote_admin_receive r = new remote_admin_receive(null, new server_status());
		// The first stream ends one byte into the next line. A reader that reads past the line end
		// must keep that S for its next call.
		java.io.BufferedInputStream in = new java.io.BufferedInputStream(new java.io.SequenceInputStream(
			new java.io.ByteArrayInputStream("STOP_SERVER:\r\nS".getBytes()), new java.io.ByteArrayInputStream("TART_SERVER:\r\n".getBytes())));
		assertEquals("STOP_SERVER:", r.get_data(in));
		assertEquals("START_SERVER:", r.get_data(in));
	}

	@Test void lines_keep_multibyte_text_users_dat_goes_whole_and_a_bad_number_ends_the_server_side() throws Exception {
		// 300 copies of a non-ASCII character, so under a multibyte default charset the line has
		// more bytes than characters. Both readers must return it whole.
		String line = "SERVER_LOG_ADD:" + "\u00f6".repeat(300);
		java.io.BufferedInputStream in = new java.io.BufferedInputStream(new java.io.ByteArrayInputStream((line + "\r\n").getBytes()));
		assertEquals(line, new r_main_frame_handler(new server_status(), null, in).get_data(in));
		in = new java.io.BufferedInputStream(new java.io.ByteArrayInputStream((line + "\r\n").getBytes()));
		assertEquals(line, new remote_admin_receive(null, new server_status()).get_data(in));
		server_status other = new server_status();
		other.remote_login_in_session = true;
		java.net.Socket[] p = ServerStatusTest.pair();
		Files.write(Paths.get("users.dat"), "USER:x:".getBytes());
		assertEquals("USER:x:", new remote_admin_send(p[0], other).get_users());
		// A non-numeric MAX_USERS value must end the receiving side: run returns, the remote login
		// flag clears and the socket closes.
		p[0].getOutputStream().write("MAX_USERS:many\r\n".getBytes());
		new remote_admin_receive(p[1], other).run();
		assertFalse(other.remote_login_in_session);
		assertTrue(p[1].isClosed());
		p[0].close();
	}

	@Test void client_sends_every_line_queued_while_it_sends() throws Exception {
		server_status c = new server_status();
		c.remote_admining_on = true;
		// 1 << 21 characters, about 2 MiB, keep the sender busy while the other thread queues
		// lines.
		c.remote_admin_send_data_queue = "SERVER_LOG_VISIBLE:" + "x".repeat(1 << 21) + "\r\n"; // a long line waiting
		java.net.Socket[] p = ServerStatusTest.pair();
		Thread a = new Thread(() -> { for (int i = 0; i < 300; i++) c.stop_server_buttonActionPerformed(null); });
		a.start();
		new Thread(new s_main_frame_handler(c, p[0], new java.io.BufferedOutputStream(p[0].getOutputStream()))).start();
		a.join();
		c.start_server_buttonActionPerformed(null);
		java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(p[1].getInputStream()));
		// Each stop click must become its own line. The long line plus 300 STOP_SERVER lines gives
		// 301 before START_SERVER, so no line queued during the send is lost.
		int n = 0;
		while (!r.readLine().equals("START_SERVER:")) n++;
		c.remote_admining_on = false;
		assertEquals(301, n);
	}

	@Test void cancel_ends_a_passive_login_that_the_server_never_connects_back() throws Exception {
		try (java.net.ServerSocket fake = new java.net.ServerSocket(0)) {
			f.server_port_field.setText("" + fake.getLocalPort());
			f.connect_passive_buttonActionPerformed(null);
			java.net.Socket s = fake.accept();
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
			// The 220 and 331 replies each answer a client line, USER and then PASS, which is read
			// off here. After 230 the next client line is read below.
			for (String reply : new String[] {"220 hi", "331 pass", "230 ok"}) {
				s.getOutputStream().write((reply + "\r\n").getBytes());
				if (!reply.startsWith("230")) in.readLine();
			}
			// After 230 the passive client sends its address and the port it listens on for the
			// connect-back, separated by a space.
			int port = Integer.parseInt(in.readLine().split(" ")[1]);
			// Closing the frame cancels the wait. The attempt thread must then end, and its port
			// must refuse connections.
			f.close_window();
			f.remote_login_attempt_thread.join(5000);
			assertFalse(f.remote_login_attempt_thread.isAlive());
			assertThrows(java.net.ConnectException.class, () -> new java.net.Socket("127.0.0.1", port).close());
			s.close();
		}
	}

	@Test void client_changes_settings_responses_and_windows_of_the_server() throws Exception {
		login(false);
		cli.max_users = 9;
		cli.m221_str = "See you";
		cli.update_settings(); // what OK in the settings and responses dialogs does
		until(() -> srv.max_users == 9 && srv.m221_str.equals("See you"));
		// update_settings must also make the server store the values in its settings.dat.
		until(() -> saved().contains("max_users=9") && saved().contains("m221=See you"));
		cli.show_log_checkbox.setSelected(false);
		cli.show_log_checkboxActionPerformed(null);
		until(() -> !srv.show_server_log && !cli.show_server_log && !cli.recent_log_scroll_pane.isVisible());
		cli.mini_window_buttonActionPerformed(null);
		until(() -> srv.mini_window_on && cli.mini_window_on && cli.mini_server_status.isVisible());
		cli.remote_visible_buttonActionPerformed(null);
		until(() -> !srv.window_visible && cli.getTitle().endsWith("not Visible"));
		// The client's thread list shows the server's threads, including one whose name contains
		// -remote_admin_receive.
		assertTrue(alert(() -> cli.thread_list_buttonActionPerformed(null)).contains("-remote_admin_receive"));
	}

	@Test void user_manager_edits_the_servers_users_and_browses_its_folders() throws Exception {
		login(false);
		// remote_user_data is the server's users.dat as received, and the client's user manager
		// lists its users.
		until(() -> cli.remote_user_data.contains("USER:admin:") && cli.user_manager.user_list_model.contains("bob"));
		// Saving through the client sends the whole text, here with a carol record appended. The
		// server must reload it and store it.
		cli.user_manager.save_user_data_to_file(cli.remote_user_data + rec.user("carol", "pw", ""));
		until(() -> srv.user_manager.user_list_model.contains("carol"));
		assertTrue(new String(Files.readAllBytes(Paths.get("users.dat"))).contains("USER:carol:"));
		cli.user_manager.folder_flag_browser_frame.update_dir_list(root);
		until(() -> cli.user_manager.folder_flag_browser_frame.folder_list_model.contains("pub"));
	}

	@Test void user_activity_shows_the_servers_session_and_closing_stops_its_watcher() throws Exception {
		login(false);
		try (ServerSessionTest.Ftp b = bob()) {
			String e = entry();
			cli.view_user_activity(e, false);
			user_activity[] u = {null};
			for (Window w : Window.getWindows()) if (w instanceof user_activity && w.isVisible()) u[0] = (user_activity) w;
			until(() -> u[0].ip_label.getText().equals("127.0.0.1") && u[0].log_file_text.getText().contains("230 "));
			until(() -> threads(e + "-watcher thread") == 2); // the client's and the server's
			u[0].thisWindowClosing(null);
			until(() -> threads(e + "-watcher thread") == 0);
		}
	}

	@Test void end_remote_admin_returns_to_the_local_server() throws Exception {
		// cli's own value differs from srv's, so the test can see it mirrored during the session
		// and restored afterwards.
		cli.max_users = 3;
		srv.max_users = 7;
		login(false);
		until(() -> cli.max_users == 7 && cli.server_status_label.getText().startsWith("Server running"));
		try (ServerSessionTest.Ftp b = bob()) {
			String w = entry() + "-watcher thread";
			cli.view_user_activity(entry(), false);
			until(() -> threads(w) == 2);
			// Pressing the button while remote ends the session.
			cli.remote_admin_buttonActionPerformed(null);
			until(() -> !cli.remote_admining_on && !srv.remote_login_in_session && cli.getTitle().equals("FTP Server"));
			until(() -> threads(w) == 1); // the server's watcher stops with the remote admin
			// Ending the session leaves the client's watcher running, so it is killed by name.
			cli.kill_thread(w);
		}
		assertEquals(3, cli.max_users);
		// cli never started a local server, so after returning it shows the stopped state and the
		// button reads Remote Admin again.
		assertEquals("Server stopped.", cli.server_status_label.getText());
		assertEquals("Remote Admin", cli.remote_admin_button.getText());
	}
}
