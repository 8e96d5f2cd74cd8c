/*
 * Runs FTP sessions end to end against a real FTP_Server on a free loopback port. The
 * server_status subclass records ban, visibility and quit calls into calls instead of acting on
 * them. Each test writes users.dat through user, group and rec, which build records in the
 * users.save_to_file layout and splice in overrides. It then talks to the server through the small
 * Ftp socket client and checks reply text together with the server's counters and session fields.
 * session finds a live ServerSession by user name, so tests can read per-session values such as
 * privileges, byte counts and timers.
 */
package callatix;

import static callatix.ServerStatusTest.until;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** FTP sessions end to end: a real server_status and FTP_Server on a free port, users.dat as users.save_to_file writes it, a socket FTP client. */
@Timeout(30)
class ServerSessionTest {
	static final String N = "\r\n";
	@TempDir Path tmp;
	server_status ss;
	String root;
	/**
	 * A Vector, so server threads can add entries while the test reads them.
	 */
	List<String> calls = new Vector<>();

	@BeforeEach void start() throws Exception {
		// These three overrides let SITE KICKBAN, VISIBLE, INVISIBLE and QUIT be checked as
		// entries in calls without banning, hiding or exiting.
		ss = new server_status() {
			public void do_ban(String e) { calls.add("ban " + e); }
			public void toggle_visible(boolean v) { calls.add("visible " + v); }
			public void quit_n_exit() { calls.add("quit"); }
		};
		// A port is taken from an ephemeral ServerSocket and freed, then FTP_Server binds it.
		// until waits for server_sock, so no test connects before the server listens.
		ServerSocket s = new ServerSocket(0);
		ss.port = s.getLocalPort();
		ss.packet_size = 8192;
		s.close();
		new Thread(new FTP_Server(ss)).start();
		until(() -> ss.server_sock != null);
		// Each test gets a fresh root under the JUnit temp dir, with pub/a.txt holding 10 bytes
		// for the transfer tests.
		root = tmp.toAbsolutePath() + "/root/";
		new File(root + "pub").mkdirs();
		write("pub/a.txt", "0123456789");
	}

	@AfterEach void stop() throws Exception { ss.server_sock.close(); }

	// ---- users.dat in the users.save_to_file format; each override replaces the line or block of its key
	String user(String name, String pass, String group, String... o) {
		// anonymous gets an empty EPASS, every other user the encoded password. The overrides in o
		// are applied by rec.
		return rec("USER:" + name + ":" + N + "EPASS:" + (name.equals("anonymous") ? "" : new common().encode_pass(pass)) + ":" + N
			+ "ROOT_DIR:" + root + "::" + N + "GROUP_INHERIT:" + group + ":", "END_USER:", o);
	}
	String group(String name, String groot, String... o) { return rec("GROUP::" + name + ":" + N + "ROOT_DIR:" + groot + "::", "END_GROUP:", o); }
	String rec(String head, String end, String... o) {
		// The default record has full rvwd flags at /, zero for every limit and counter, all IPs
		// and hours allowed, every weekday, no admin, no MacBinary and all SITE commands off.
		String r = N + N + head + N + "START_ACCESS_FLAGS:" + N + "/::rvwd::" + N + "END_ACCESS_FLAGS:" + N + "MAX_LOGIN:0:" + N + "MAX_LOGINS_IP:0:" + N
			+ "MAX_LOGIN_TIME:0:" + N + "MAX_IDLE_TIME:0:" + N + "SPEED_LIMIT_UP:0:" + N + "SPEED_LIMIT_DOWN:0:" + N + "RATIO:0:T:" + N + "BYTES_SENT:0:" + N
			+ "BYTES_RECEIVED:0:" + N + "MAX_DOWNLOAD_AMOUNT:0:" + N + "IP_RESTRICTIONS_START:" + N + "A0.0.0.0,255.255.255.255" + N + "IP_RESTRICTIONS_END:" + N
			+ "TIME_RESTRICTIONS_START:" + N + "A0:00,23:59" + N + "TIME_RESTRICTIONS_END:" + N + "WELCOME_MESSAGE_START:" + N + N + "WELCOME_MESSAGE_END:" + N
			+ "DAY_OF_WEEK_ALLOW:1234567:" + N + "ADMIN:0:" + N + "MACB_ON:0:" + N
			+ "SITE_COMMANDS:VERSION_S:0:USERS_S:0:KICK_S:0:KICKBAN_S:0:PASS_S:0:VISIBLE_S:0:HIDE_S:0:QUIT_S:0:" + N + "USER_VERSION:1:" + N + end + N + N;
		for (String x : o) {
			// A leading G- is dropped only to find the key. The written line keeps it, so the
			// record carries G-MAX_LOGIN:0: where MAX_LOGIN:0: was.
			String k = x.replaceFirst("^G-", "");
			k = k.substring(0, k.indexOf(':') + 1);
			// The key is matched after a line break, so MAX_LOGIN: cannot hit MAX_LOGINS_IP:. The
			// +2 skips past that break.
			int i = r.indexOf(N + k) + 2;
			int e = k.startsWith("START_") ? r.indexOf("END_ACCESS_FLAGS:", i) : k.endsWith("_START:") ? r.indexOf(k.replace("_START:", "_END:"), i) : r.indexOf(N, i);
			r = r.substring(0, i) + x + r.substring(e);
		}
		return r;
	}
	/**
	 * Every line, the last included, ends in a break, so after rec's splice the end marker stays
	 * on its own line.
	 */
	static String block(String key, String... lines) { return key + N + String.join(N, lines) + N; }
	/**
	 * All records are joined into one users.dat in the working directory, replacing any earlier
	 * file.
	 */
	void users(String... recs) throws IOException { Files.write(Paths.get("users.dat"), String.join("", recs).getBytes()); }
	void write(String path, String text) throws IOException { Files.write(Paths.get(root + path), text.getBytes()); }
	String read(String path) throws IOException { return new String(Files.readAllBytes(Paths.get(root + path))); }

	ServerSession session(String name) {
		// A linear search that returns null when no session has that user name, for example before
		// a login has finished.
		for (Object s : ss.user_sessions.values()) if (((ServerSession)s).user_name.equals(name)) return (ServerSession)s;
		return null;
	}

	/** a small FTP client */
	static class Ftp implements Closeable {
		Socket s;
		BufferedReader in;
		Writer out;
		String last;
		/** ms between the 2 KB pieces of an upload; 0: all at once */
		long pause = 0;
		/**
		 * Text goes both ways as UTF-8. The 10 s read timeout makes a missing reply fail the test
		 * instead of hanging it.
		 */
		Ftp(int port) throws IOException {
			s = new Socket("127.0.0.1", port);
			s.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
		}
		/** one whole reply, lines joined by \n; "EOF" when the server closed */
		String reply() throws IOException {
			String r = "", l;
			do {
				// Lines such as 220-... continue a reply, and the first line of three digits and a
				// space ends it. If the stream ends first, EOF is appended, so a 421 followed by a
				// close reads as the 421 reply and then EOF on the next call.
				if ((l = in.readLine()) == null) return r + "EOF";
				r += l + "\n";
			} while (!l.matches("\\d{3} .*"));
			return r;
		}
		String cmd(String c) throws IOException {
			out.write(c + "\r\n");
			out.flush();
			return reply();
		}
		String login(String u, String p) throws IOException {
			cmd("USER " + u);
			return cmd("PASS " + p);
		}
		/** a transfer over PASV (or PORT): the data read, or null when refused; `last` holds its replies */
		byte[] data(String c, byte[] up, boolean port) throws Exception {
			Socket d = null;
			ServerSocket l = null;
			if (port) {
				l = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				l.setSoTimeout(10000);
				// PORT sends the host bytes, then the port as high and low byte. For example, port
				// 50000 is sent as 195,80.
				cmd("PORT 127,0,0,1," + l.getLocalPort() / 256 + "," + l.getLocalPort() % 256);
			} else {
				// The numbers inside the PASV reply's parentheses are split. The fifth and sixth
				// give the port, so 195,80 is 195*256+80 = 50000.
				String[] n = cmd("PASV").replaceAll("(?s).*\\((.*)\\).*", "$1").split(",");
				d = new Socket("127.0.0.1", Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5]));
			}
			last = cmd(c);
			try {
				// Only a 1xx preliminary reply starts a transfer. Anything else is a refusal, and
				// its text stays in last.
				if (!last.startsWith("1")) return null;
				// With PORT the server connects only after the command, so accept comes here.
				if (port) d = l.accept();
				d.setSoTimeout(10000);
				byte[] got = new byte[0];
				// When pause is set, uploads go in 2048-byte pieces with a sleep between them;
				// otherwise the whole array goes in one write. The floor of 1 keeps the step
				// positive.
				int step = pause > 0 ? 2048 : Math.max(1, up == null ? 0 : up.length);
				for (int i = 0; up != null && i < up.length; i += step) {
					if (i > 0) Thread.sleep(pause);
					d.getOutputStream().write(up, i, Math.min(step, up.length - i));
				}
				// A download reads until the server closes the data socket. After an upload,
				// closing the socket marks its end, and only then does the final reply come.
				if (up == null) got = d.getInputStream().readAllBytes();
				d.close();
				// The closing 226 or error reply is appended, so last holds both replies of the
				// transfer.
				last += reply();
				return got;
			} finally {
				// Closing again here covers the refused and failing paths. Closing an already
				// closed socket has no effect.
				if (d != null) d.close();
				if (l != null) l.close();
			}
		}
		String text(String c, boolean port) throws Exception {
			byte[] b = data(c, null, port);
			return b == null ? null : new String(b);
		}
		public void close() throws IOException { s.close(); }
	}

	Ftp connect() throws IOException {
		Ftp f = new Ftp(ss.port);
		assertTrue(f.reply().contains("220 " + ss.m220_str));
		return f;
	}
	Ftp login(String u, String p) throws IOException {
		Ftp f = connect();
		assertTrue(f.login(u, p).endsWith("230 " + ss.m230_str + "\n"));
		return f;
	}
	String refusal(String u) throws IOException {
		try (Ftp f = connect()) {
			String r = f.login(u, "pw");
			// A 421 is followed by the server closing, so the extra reply() yields EOF and the
			// result reads "421 ...\nEOF".
			return r.startsWith("421") ? r + f.reply() : r;
		}
	}

	// ---- what FTP clients and a remote admin do

	@Test void login_banner_welcome_list_and_counters() throws Exception {
		// The server-wide welcome arrives as 220- lines before the greeting. The user's own
		// welcome arrives as 230- lines before the 230 reply.
		ss.welcome_message = "Line one\r\nLine two";
		users(user("bob", "pw", "", block("WELCOME_MESSAGE_START:", "Hi bob", "second")), user("anonymous", "", ""));
		try (Ftp f = new Ftp(ss.port)) {
			assertEquals("220-Line one\n220-Line two\n220 " + ss.m220_str + "\n", f.reply());
			assertEquals("331 " + ss.m331_str + "\n", f.cmd("USER bob"));
			assertEquals("530 " + ss.m530_str + "\n", f.cmd("PASS wrong"));
			assertEquals("530 " + ss.m530_str + "\n", f.login("nobody", "pw"));
			assertEquals("230-Hi bob\n230-second\n230 " + ss.m230_str + "\n", f.login("bob", "pw"));
			until(() -> ss.user_session_list_names.size() == 1);
			String entry = ss.user_session_list_names.get(0).toString();
			// The list entry is a number, the user name and the client IP, joined by dashes.
			assertTrue(entry.matches("\\d+-bob-127\\.0\\.0\\.1"), entry);
			assertSame(session("bob"), ss.user_sessions.get(entry));
			// Three attempts so far: wrong password, unknown user, good login. Two failed and one
			// succeeded.
			assertEquals(3, ss.total_logins);
			assertEquals(2, ss.failed_logins);
			assertEquals(1, ss.successful_logins);
			assertEquals("127.0.0.1", ss.last_login_ip);
			assertTrue(ss.last_login_date.length() > 0);
			try (Ftp g = login("anonymous", "any@where")) {
				until(() -> ss.user_session_list_names.size() == 2);
			}
		}
		until(() -> ss.user_session_list_names.isEmpty());
	}

	@Test void login_rules_each_with_its_reply() throws Exception {
		// Each user breaks exactly one rule, so each refusal below can be matched to its own
		// reply.
		users(user("bob", "pw", ""), user("off", "pw", "", "MAX_LOGIN:-1:"), user("one", "pw", "", "MAX_LOGIN:1:"),
			user("ip", "pw", "", "MAX_LOGINS_IP:1:"), user("deny", "pw", "", block("IP_RESTRICTIONS_START:", "D127.0.0.1,127.0.0.1")),
			user("night", "pw", "", block("TIME_RESTRICTIONS_START:", "D0:00,23:59")), user("noday", "pw", "", "DAY_OF_WEEK_ALLOW:-------:"),
			user("noroot", "pw", "", "ROOT_DIR:" + root + "missing/::"));
		// The MAX_LOGIN -1 and IP-deny users get a plain 530, the time and day rules get 421 and a
		// close, and a missing root gets its own 530 text.
		assertEquals("530 " + ss.m530_str + "\n", refusal("off"));
		assertEquals("530 " + ss.m530_str + "\n", refusal("deny"));
		assertEquals("421 " + ss.m421_time_str + "\nEOF", refusal("night"));
		assertEquals("421 " + ss.m421_day_str + "\nEOF", refusal("noday"));
		assertEquals("530 " + ss.m530_root_dir_str + "\n", refusal("noroot"));
		try (Ftp one = login("one", "pw"); Ftp ip = login("ip", "pw")) {
			// one and ip are already logged in once, so a second login of each hits its per-user
			// or per-IP limit of 1.
			assertEquals("421 " + ss.m421_max_simultaneous_users_str + "\nEOF", refusal("one"));
			assertEquals("421 " + ss.m421_max_simultaneous_ip_str + "\nEOF", refusal("ip"));
			ss.max_users = 2;
			// With two sessions open, a server limit of 2 refuses the third login. After that, the
			// server-wide time and day rules refuse too.
			assertEquals("421 " + ss.m421_max_users_str + "\nEOF", refusal("bob"));
			ss.max_users = 0;
			ss.time_text = "D0:00,23:59";
			assertEquals("421 " + ss.m421_time_str + "\nEOF", refusal("bob"));
			ss.time_text = "A0:00,23:59";
			ss.day_of_week_allow_text = "-------";
			assertEquals("421 " + ss.m421_day_str + "\nEOF", refusal("bob"));
		}
		// The five refusals above plus the five inside the block give 10 failures. Adding the
		// successful logins of one and ip makes 12 attempts.
		assertEquals(10, ss.failed_logins);
		assertEquals(12, ss.total_logins);
	}

	@Test void folders_cwd_and_listings_over_port_and_pasv() throws Exception {
		new File(root + "priv").mkdir();
		users(user("bob", "pw", "", block("START_ACCESS_FLAGS:", "/::rvwd::", "/priv/::r---::")));
		try (Ftp f = login("bob", "pw")) {
			assertEquals("257 \"/\" is current directory.\n", f.cmd("PWD"));
			assertEquals("250 " + ss.m250_str + "\n", f.cmd("CWD pub"));
			assertTrue(f.cmd("PWD").startsWith("257 \"/pub\""));
			assertEquals("pub/", session("bob").current_dir.substring(1));
			// CDUP at / and any ../ that would go above the root leave the directory at /.
			f.cmd("CDUP");
			f.cmd("CDUP");
			assertTrue(f.cmd("PWD").startsWith("257 \"/\""));
			f.cmd("CWD ../../pub/../..");
			assertTrue(f.cmd("PWD").startsWith("257 \"/\""));
			assertTrue(f.cmd("CWD nope").startsWith("550 "));
			String list = f.text("LIST", true);
			// LIST over PORT shows pub as a directory line, and priv too, because / has full
			// flags.
			assertTrue(list.matches("(?s)d.* pub\r\n.*") && list.contains(" priv\r\n"), list);
			assertTrue(f.last.endsWith("226 Directory transfer complete.\n"));
			assertEquals("a.txt\r\n", f.text("NLST /pub", false));
			assertTrue(f.text("LIST -la pub", false).matches("-rwx.* 10 .* a\\.txt\r\n"));
			// priv's r--- lacks v, so listing it is refused with 550, and so is listing from
			// inside it after CWD.
			assertNull(f.text("LIST priv", false));
			assertTrue(f.last.startsWith("550 "));
			f.cmd("CWD priv");
			assertNull(f.text("NLST", true));
		}
		// A user rooted at / sees the host file system, whose first level holds the first element
		// of the temp root path.
		users(user("top", "pw", "", "ROOT_DIR:/::"));
		try (Ftp f = login("top", "pw")) {
			assertTrue(f.text("LIST /", false).contains(" " + Paths.get(root).getName(0) + "\r\n"));
		}
	}

	@Test void download_rest_read_flag_limits_and_speed() throws Exception {
		new File(root + "noread").mkdir();
		write("noread/b.txt", "secret");
		write("pub/big.bin", "x".repeat(3000));
		write("pub/huge.bin", "x".repeat(4 << 20));
		// bob's download limit of 5 is below the server's 7. capped has a download amount of 1.
		// ratio has a 1 to 1 ratio with nothing uploaded.
		users(user("bob", "pw", "", block("START_ACCESS_FLAGS:", "/::rvwd::", "/noread/::-v--::"), "SPEED_LIMIT_DOWN:5:"),
			user("capped", "pw", "", "MAX_DOWNLOAD_AMOUNT:1:"), user("ratio", "pw", "", "RATIO:1:T:"));
		ss.max_server_download_speed = 7;
		try (Ftp f = login("bob", "pw")) {
			assertEquals("0123456789", f.text("RETR pub/a.txt", false));
			assertTrue(f.last.endsWith("226 Transfer complete.\n"));
			assertEquals(5, session("bob").retr_handler.max_speed);
			assertTrue(f.cmd("REST 4").startsWith("350 "));
			// REST 4 skips the first four bytes of 0123456789.
			assertEquals("456789", f.text("RETR /pub/a.txt", true));
			assertNull(f.text("RETR noread/b.txt", false));
			assertTrue(f.last.startsWith("550 "));
			assertNull(f.text("RETR pub/none.txt", false));
			// 10 bytes from the full download plus 6 after REST. Refused downloads add nothing.
			assertEquals(10 + 6, session("bob").bytes_sent);
			// the speedometer interrupted (KILL_THREAD by name) while it holds the transfer: the transfer goes on
			String[] p = f.cmd("PASV").replaceAll("(?s).*\\((.*)\\).*", "$1").split(",");
			try (Socket d = new Socket("127.0.0.1", Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]))) {
				d.setSoTimeout(10000);
				assertTrue(f.cmd("RETR pub/huge.bin").startsWith("150 "));
				Thread.sleep(1500); // the speedometer first holds the transfer after 1 s
				long id = session("bob").retr_thread.getId();
				until(() -> java.lang.management.ManagementFactory.getThreadMXBean().getThreadInfo(id).isSuspended());
				ss.kill_thread(session("bob").user_number + "-RETR:speedometer");
				// 4 << 20 is 4194304 bytes, and all of them must still arrive.
				assertEquals(4 << 20, d.getInputStream().readAllBytes().length);
			}
			assertEquals("226 Transfer complete.\n", f.reply());
		}
		try (Ftp f = login("capped", "pw")) {
			// The first download completes even past the amount, with a warning inside the 226
			// reply. The next one is refused with 550.
			assertEquals(3000, f.data("RETR pub/big.bin", null, false).length);
			assertTrue(f.last.contains("226-WARNING!!! Maximum download amount reached."));
			assertNull(f.data("RETR pub/a.txt", null, false));
			assertTrue(f.last.startsWith("550-WARNING!!! Maximum download amount reached."));
		}
		try (Ftp f = login("ratio", "pw")) {
			// With nothing uploaded, a 1 to 1 ratio refuses any download.
			assertNull(f.data("RETR pub/a.txt", null, false));
			assertTrue(f.last.startsWith("550-WARNING!!! Ratio reached.  Ratio is 1 to 1."));
		}
	}

	@Test void upload_write_flag_quota_mkd_dele_rmd() throws Exception {
		new File(root + "ro").mkdir();
		new File(root + "q/sub").mkdirs();
		write("ro/keep.txt", "k");
		// The last flag field is a quota: / has 0, /q/ has 2 and /q/sub/ has none, so files under
		// q/sub count toward /q/.
		users(user("bob", "pw", "", block("START_ACCESS_FLAGS:", "/::rvwd:0:", "/ro/::rv--::", "/q/::rvwd:2:", "/q/sub/::rvwd::")));
		try (Ftp f = login("bob", "pw")) {
			byte[] k = "y".repeat(1000).getBytes(), h = "z".repeat(1500).getBytes();
			assertNotNull(f.data("STOR up.txt", k, false));
			assertTrue(f.last.startsWith("150 ") && f.last.endsWith("226 " + ss.m226_str + "\n"), f.last);
			f.cmd("REST 1000");
			// REST 1000 makes STOR write "tail" at offset 1000, giving 1004 bytes in the file and
			// in both counters.
			assertNotNull(f.data("STOR up.txt", "tail".getBytes(), true));
			assertEquals("y".repeat(1000) + "tail", read("up.txt"));
			assertEquals(1004, session("bob").bytes_received);
			assertEquals(1004, ss.total_server_bytes_received);
			assertNull(f.data("STOR ro/x.txt", k, false));
			assertTrue(f.last.startsWith("550 "));
			assertNotNull(f.data("STOR q/sub/a.bin", h, false));
			assertNotNull(f.data("STOR /q/b.bin", h, false));
			// After a.bin's 1500 bytes, b.bin gets only 2048 - 1500 = 548 bytes before the 552. A
			// third upload is then refused before any data is sent.
			assertTrue(f.last.endsWith("552 Quota exceeded. Transfer aborted.\n"), f.last);
			assertEquals(2048 - 1500, new File(root + "q/b.bin").length());
			assertNull(f.data("STOR q/c.bin", k, false));
			assertTrue(f.last.startsWith("552 "));
			assertEquals("257 \"/newdir\" directory created.\n", f.cmd("MKD newdir"));
			assertTrue(new File(root + "newdir").isDirectory());
			assertTrue(f.cmd("MKD ro/x").startsWith("550 "));
			assertEquals("250 " + ss.m250_str + "\n", f.cmd("RMD newdir"));
			assertEquals("250 " + ss.m250_str + "\n", f.cmd("DELE up.txt"));
			assertFalse(new File(root + "up.txt").exists());
			// ro has rv--, so deleting in it is refused. RMD of the root is refused too.
			assertTrue(f.cmd("DELE ro/keep.txt").startsWith("550 "));
			assertTrue(f.cmd("RMD /").startsWith("550 "));
			assertTrue(new File(root + "ro/keep.txt").exists());
		}
	}

	@Test void upload_speed_limit_through_thread_pauser() throws Exception {
		users(user("bob", "pw", "", "SPEED_LIMIT_UP:9:"));
		ss.max_server_upload_speed = 2;
		try (Ftp f = login("bob", "pw")) {
			f.pause = 1100;
			long t = System.currentTimeMillis();
			// 4096 bytes go in two 2048-byte pieces, 1.1 s apart.
			f.data("STOR slow.bin", new byte[4096], false);
			// 2 k/sec (the smaller limit): after the first 2 KB the session is held until the average drops, about 2 s
			assertTrue(System.currentTimeMillis() - t >= 1800);
			assertEquals(4096, new File(root + "slow.bin").length());
		}
	}

	@Test void permanent_ratio_loaded_and_written_back_to_own_record() throws Exception {
		write("pub/c.bin", "c".repeat(300));
		// other's record must come back unchanged after perm's record is rewritten.
		String other = user("other", "pw", "", "RATIO:2:P:", "BYTES_SENT:7:", "BYTES_RECEIVED:9:");
		users(user("perm", "pw", "", "RATIO:2:P:", "BYTES_SENT:100:", "BYTES_RECEIVED:5000:"), other);
		try (Ftp f = login("perm", "pw")) {
			ServerSession s = session("perm");
			assertEquals(2, s.ratio);
			assertEquals(100, s.ratio_bytes_sent);
			assertEquals(5000, s.ratio_bytes_received);
			// Uploading 1000 bytes and downloading 300 move the stored 5000 and 100 to 6000 and
			// 400.
			f.data("STOR up.bin", new byte[1000], false);
			assertEquals(300, f.data("RETR pub/c.bin", null, false).length);
			assertTrue(f.last.contains("226-Ratio is 2 to 1. Received:5k Sent:0k."), f.last);
			f.cmd("QUIT");
		}
		// Once the session ends, users.dat must equal perm's new record followed by other's, byte
		// for byte.
		String expect = user("perm", "pw", "", "RATIO:2:P:", "BYTES_SENT:400:", "BYTES_RECEIVED:6000:") + other;
		until(() -> { try { return new String(Files.readAllBytes(Paths.get("users.dat"))).equals(expect); } catch (IOException e) { return false; } });
	}

	@Test void idle_and_login_time_end_the_session() throws Exception {
		users(user("bob", "pw", "", "MAX_LOGIN_TIME:1:", "MAX_IDLE_TIME:2:"));
		try (Ftp f = login("bob", "pw")) {
			ServerSession s = session("bob");
			// The limits are given in minutes: 1 becomes 60000 ms and 2 becomes 120000 ms.
			assertEquals(60000, s.login_time);
			assertEquals(120000, s.idle_time);
			assertTrue(s.login_thread.isAlive() && s.login_thread.getName().equals(s.user_number + "-login_timer"));
			until(() -> s.idle_thread != null && s.idle_thread.isAlive() && s.idle_thread.getName().equals(s.user_number + "-idle_timer"));
			s.idle_time = 300; // minutes are too long for a test: the same thread_killer, 300 ms
			f.cmd("NOOP");
			assertEquals("EOF", f.reply());
			// the session is taken off the list before it logs its end
			until(() -> ss.user_session_list_names.isEmpty() && !s.login_thread.isAlive() && s.session_log.toString().contains("---SESSION ENDED---"));
			assertEquals("TIMEOUT", s.termination_message);
			assertTrue(s.session_log.toString().contains("---SESSION ENDED---:TIMEOUT"));
		}
	}

	@Test void site_commands_by_privilege() throws Exception {
		// boss is allowed all eight SITE commands, while peon keeps the defaults, all off.
		String all = "SITE_COMMANDS:VERSION_S:1:USERS_S:1:KICK_S:1:KICKBAN_S:1:PASS_S:1:VISIBLE_S:1:HIDE_S:1:QUIT_S:1:";
		String peon = user("peon", "pw", "");
		users(user("boss", "pw", "", all), peon);
		try (Ftp b = login("boss", "pw"); Ftp p = login("peon", "pw")) {
			for (String c : new String[]{"VERSION", "USERS", "KICK x", "KICKBAN x", "PASS x", "VISIBLE", "INVISIBLE", "QUIT"})
				assertEquals("550 Permission denied.\n", p.cmd("SITE " + c), c);
			// SITE HELP needs no privilege.
			assertEquals("214 " + ss.m214_help_str + "\n", p.cmd("SITE HELP"));
			assertEquals("214 " + ss.program_version + "\n", b.cmd("SITE VERSION"));
			String peon_entry = session("peon").user_list_entry;
			until(() -> ss.user_session_list_names.size() == 2); // SITE USERS lists the window's list, which the event thread fills
			// SITE USERS sends one 214- line per entry, then a count line.
			assertTrue(b.cmd("SITE USERS").matches("(?s)214-.*" + peon_entry + "\n.*214 2 users.\n"));
			String help = b.cmd("SITE HELP");
			assertTrue(help.startsWith("214-SITE VERSION\n") && help.endsWith("214-SITE QUIT\n214 " + ss.m214_help_str + "\n"), help);
			assertEquals("214 " + ss.m214_help_kickban_str + "\n", b.cmd("SITE HELP kickban"));
			// These commands reach the overridden methods, so calls records them in order without
			// anything being done.
			for (String c : new String[]{"VISIBLE", "INVISIBLE", "KICKBAN 9-x-1.2.3.4", "QUIT"}) b.cmd("SITE " + c);
			until(() -> calls.size() == 4);
			assertEquals(Arrays.asList("visible true", "visible false", "ban 9-x-1.2.3.4", "quit"), calls);
			assertEquals("214 " + ss.m214_pass_str + "\n", b.cmd("SITE PASS n3w"));
			// SITE PASS rewrites only boss's record, with the new encoded password.
			assertEquals(user("boss", "n3w", "", all) + peon, new String(Files.readAllBytes(Paths.get("users.dat"))));
			b.cmd("SITE KICK " + peon_entry);
			assertEquals("EOF", p.reply());
		}
		login("boss", "n3w").close();
	}

	/** MacBinary II through the library in stubs/: resource fork and type/creator from the AppleDouble `._` companion */
	@Test void macbinary_download_of_a_file_with_a_companion() throws Exception {
		write("pub/doc.txt", "hello");
		ByteArrayOutputStream ad = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ad);
		// The AppleDouble companion written here holds the type and creator TEXTttxt and the
		// resource bytes RSRC!, and the download must carry both.
		d.writeInt(0x00051607);
		d.writeInt(0x00020000);
		d.write(new byte[16]);
		d.writeShort(2);
		for (int e : new int[]{9, 50, 32, 2, 82, 5}) d.writeInt(e);
		d.write("TEXTttxt".getBytes());
		d.write(new byte[24]);
		d.write("RSRC!".getBytes());
		Files.write(Paths.get(root + "pub/._doc.txt"), ad.toByteArray());
		users(user("mac", "pw", "", "MACB_ON:1:"));
		try (Ftp f = login("mac", "pw")) {
			byte[] b = f.data("RETR pub/doc.txt", null, false);
			// The data starts at 128 and the resource at 256, giving 384 bytes for a 5-byte file
			// and a 5-byte resource.
			assertEquals(384, b.length);
			assertEquals(0, b[0]);
			// Byte 1 holds the name's length, and the name starts at byte 2.
			assertEquals("doc.txt", new String(b, 2, b[1]));
			assertEquals("TEXTttxt", new String(b, 65, 8));
			DataInputStream h = new DataInputStream(new ByteArrayInputStream(b));
			// After 83 bytes come two 4-byte lengths: data 5 and resource 5.
			h.skipBytes(83);
			assertEquals(5, h.readInt());
			assertEquals(5, h.readInt());
			assertEquals(129, b[122] & 255);
			assertEquals(129, b[123] & 255);
			int crc = 0;
			// Recomputes a CRC over the first 124 bytes, most significant bit first with
			// polynomial 0x1021, to compare with bytes 124 and 125.
			for (int i = 0; i < 124; i++) {
				crc ^= (b[i] & 255) << 8;
				for (int j = 0; j < 8; j++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			assertEquals(crc & 0xffff, ((b[124] & 255) << 8) | (b[125] & 255));
			assertEquals("hello", new String(b, 128, 5));
			assertEquals("RSRC!", new String(b, 256, 5));
			// A file with no companion still downloads as its plain bytes.
			assertEquals("0123456789", f.text("RETR pub/a.txt", false));
		}
	}

	@Test void basic_commands_and_before_login() throws Exception {
		users(user("bob", "pw", ""));
		try (Ftp f = connect()) {
			// SYST before login gets 530, and PASS without USER gets 503.
			assertEquals("530 " + ss.m530_str + "\n", f.cmd("SYST"));
			assertEquals("503 " + ss.m503_str + "\n", f.cmd("PASS pw"));
			f.login("bob", "pw");
			assertEquals("215 " + ss.m215_str + "\n", f.cmd("SYST"));
			assertEquals("200 " + ss.m200_str + "\n", f.cmd("TYPE I"));
			assertEquals("200 " + ss.m200_str + "\n", f.cmd("NOOP"));
			assertEquals("214 " + ss.m214_help_str + "\n", f.cmd("HELP"));
			assertEquals("500 'FOO': command not understood.\n", f.cmd("FOO bar"));
			// QUIT replies 221, and then the server closes.
			assertEquals("221 " + ss.m221_str + "\nEOF", f.cmd("QUIT") + f.reply());
		}
	}

	@Test void remote_admin_login_passive_connects_back_and_gets_every_line() throws Exception {
		users(user("admin", "pw", "", "ADMIN:1:"), user("bob", "pw", ""));
		try (Ftp f = connect()) {
			// The CRUSH_RS- form with a user lacking ADMIN is refused at PASS.
			f.cmd("USER CRUSH_RS-bob");
			assertEquals("530 " + ss.m530_str + "\n", f.cmd("PASS pw"));
		}
		try (Ftp f = connect(); ServerSocket l = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			l.setSoTimeout(10000);
			// In the CRUSH_RSP- form, after 230 the client sends its host and port. The server
			// connects there and closes the control connection.
			assertEquals("331 " + ss.m331_str + "\n", f.cmd("USER CRUSH_RSP-admin"));
			assertEquals("230 " + ss.m230_str + "\n", f.cmd("PASS pw"));
			f.out.write("127.0.0.1 " + l.getLocalPort() + "\r\n");
			f.out.flush();
			try (Socket r = l.accept()) {
				r.setSoTimeout(10000);
				assertEquals("EOF", f.reply());
				BufferedReader rd = new BufferedReader(new InputStreamReader(r.getInputStream()));
				// Lines are skipped up to USER_DATA_FILE:. By then the remote login flag is set,
				// and the admin is not in the user list.
				String line;
				while ((line = rd.readLine()) != null && !line.startsWith("USER_DATA_FILE:"));
				assertNotNull(line);
				assertTrue(ss.remote_login_in_session);
				assertTrue(ss.user_session_list_names.isEmpty());
				while (!rd.readLine().startsWith("SERVER_LOG_RESET:"));
				rd.readLine(); // the whole log so far
				// 30 bob logins start at once and each quits right away, so list and log lines are
				// sent from many threads at the same time.
				for (int i = 0; i < 30; i++) new Thread(() -> { try (Ftp b = login("bob", "pw")) { b.cmd("QUIT"); } catch (Exception e) {} }).start();
				int[] n = new int[3]; // ADD_USER, REMOVE_USER and session end lines
				// Reads until 30 removals and 30 session-end log lines have arrived. Then all 30
				// additions must have come through too.
				while (n[1] < 30 || n[2] < 30) {
					line = rd.readLine();
					n[0] += line.startsWith("ADD_USER:") ? 1 : 0;
					n[1] += line.startsWith("REMOVE_USER:") ? 1 : 0;
					n[2] += line.startsWith("SERVER_LOG_ADD:") && line.contains("---SESSION ENDED---") ? 1 : 0;
				}
				assertEquals(30, n[0]);
				until(() -> ss.user_session_list_names.isEmpty());
				// END_ADMIN: ends the remote login on the server.
				r.getOutputStream().write("END_ADMIN:\r\n".getBytes());
				until(() -> !ss.remote_login_in_session);
			}
		}
	}

	// ---- how users.dat decides: group values, access flags

	@Test void group_values_with_the_users_g_overrides() throws Exception {
		String groot = tmp.toAbsolutePath() + "/groot/";
		new File(groot).mkdir();
		Files.write(Paths.get(groot + "g.txt"), "g".getBytes());
		// staff has read-only flags, MAX_LOGIN -1, a download amount of 7 and a welcome. ann
		// overrides the flags and MAX_LOGIN with G- lines, and sets MAX_DOWNLOAD_AMOUNT without
		// G-.
		users(group("staff", groot, block("START_ACCESS_FLAGS:", "/::rv--::"), "MAX_LOGIN:-1:", "MAX_DOWNLOAD_AMOUNT:7:", block("WELCOME_MESSAGE_START:", "Staff only")),
			user("ann", "pw", "staff", block("G-START_ACCESS_FLAGS:", "/::rvw-::"), "G-MAX_LOGIN:0:", "MAX_DOWNLOAD_AMOUNT:99:"),
			user("ben", "pw", "staff"));
		// ben inherits MAX_LOGIN -1 and is refused.
		assertEquals("530 " + ss.m530_str + "\n", refusal("ben"));
		try (Ftp f = connect()) {
			assertEquals("230-Staff only\n230 " + ss.m230_str + "\n", f.login("ann", "pw"));
			ServerSession s = session("ann");
			assertEquals(groot, s.root_dir);
			// Without G-, ann's 99 is not used, so the group's 7 applies.
			assertEquals(7, s.max_download_amount);
			// ann's G- flags replace the group's, which is why the upload below succeeds.
			assertEquals("rvw-", s.get_privs("/"));
			assertTrue(f.text("NLST", false).contains("g.txt"));
			assertNotNull(f.data("STOR new.txt", "n".getBytes(), false));
			assertTrue(new File(groot + "new.txt").exists());
		}
	}

	@Test void access_flags_longest_matching_entry() throws Exception {
		new File(root + "pub/in/deep").mkdirs();
		new File(root + "publish").mkdir();
		// r alone at /, rv at /pub/, and only w at /pub/in/.
		users(user("bob", "pw", "", block("START_ACCESS_FLAGS:", "/::r---::", "/pub/::rv--::", "/pub/in/::--w-::")));
		try (Ftp f = login("bob", "pw")) {
			ServerSession s = session("bob");
			// /publish/ does not start with /pub/, so it falls back to the / entry.
			assertEquals("r---", s.get_privs("/publish/"));
			assertEquals("rv--", s.get_privs("/pub/"));
			// /pub/in/deep/ takes the longest matching entry, /pub/in/.
			assertEquals("--w-", s.get_privs("/pub/in/deep/"));
			// Listing needs v, which / lacks and /pub/ has. pub/in has only w, so listing and
			// downloading there are refused while uploading is allowed.
			assertNull(f.text("LIST /", false));
			assertNotNull(f.text("LIST pub", false));
			assertNull(f.text("LIST pub/in", false));
			assertNull(f.data("STOR pub/x.txt", "x".getBytes(), false));
			assertNotNull(f.data("STOR pub/in/x.txt", "x".getBytes(), false));
			assertNull(f.text("RETR pub/in/x.txt", false));
			assertEquals("0123456789", f.text("RETR pub/a.txt", false));
		}
	}
}
