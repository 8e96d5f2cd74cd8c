/*
 * Serves one FTP control connection. run sends the banner, reads command lines one at a time,
 * accepts only USER, PASS and QUIT until login, and then passes every other command to do_command.
 * At login the session reads the user's record from users.dat. val resolves each value, so a
 * user's own G- override beats the record the user inherits from a group. Login fills in the
 * limits, timers and access entries that get_privs and quota_left check for each file command, on
 * a path normalized by resolve and mapped to disk by real. Each transfer needs a fresh PASV or a
 * stored PORT address, because open_data uses up the passive socket. close_all tears everything
 * down, but a remote admin login hands the control socket on instead.
 */
package callatix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One FTP control connection, run on its own thread: the banner, the login by the user's record in
 * users.dat (the record format as users.java writes it), then the commands. LIST/NLST and RETR are handed to a
 * LIST_handler / RETR_handler kept per session on its own thread; STOR is done here.
 */
class ServerSession implements Runnable
{
	/**
	 * The control socket; a passive remote admin login replaces it with a socket it opens itself.
	 */
	Socket sock = null;
	/**
	 * The current data connection, opened by open_data for each transfer and closed first by
	 * close_all.
	 */
	Socket data_sock = null;
	FTP_Server ftp_server_frame = null;
	int user_number = 0;
	/**
	 * Buffer size for STOR reads, also passed to each RETR_handler.
	 */
	int packet_size = 8192;
	/**
	 * Session byte totals; when the ratio is permanent, run adds them to the user's stored
	 * counters when the session ends.
	 */
	long bytes_sent = 0;
	long bytes_received = 0;
	/**
	 * Stored counters read at login for a permanent ratio; they stay 0 otherwise or when missing.
	 */
	long ratio_bytes_sent = 0;
	long ratio_bytes_received = 0;
	int ratio = 0;
	boolean ratio_permanent = false;
	long max_download_amount = 0;
	boolean macbinary_enabled = false;
	boolean sending_file = false;
	long start_transfer_time = 0;
	long start_transfer_byte_amount = 0;
	/**
	 * Loop flag of run, cleared by do_kill, a 421 refusal or a remote admin login.
	 */
	boolean not_done = true;
	String termination_message = "";
	/**
	 * Set only by do_kill, so replies that would follow a forced close are not sent.
	 */
	boolean dieing = false;
	Thread this_thread = null;
	/** the session's own log, shown in its user activity window */
	StringBuffer session_log = new StringBuffer();
	String user_name = "";
	String user_ip = "";
	/** "<user_number>-<user name>-<ip>", the entry in the server's user list once logged in */
	String user_list_entry = "";
	Date login_date = new Date();
	/** the real root folder, ending in / */
	String root_dir = "";
	/** the current folder relative to root_dir, starting and ending with / */
	String current_dir = "/";

	String CRLF = "\r\n";
	common common_code = new common();
	server_status ss = null;
	InputStream is = null;
	OutputStream os = null;
	boolean logged_in = false;
	/** the control socket was handed to remote_admin_send/receive: the session must not close it */
	boolean keep_sock = false;
	/** the user's own record, and the record the values come from (the group's block when inherited) */
	String user_rec = "";
	String base_rec = "";
	/** access flag entries: String[]{dir, rvwd, quota} */
	Vector access = new Vector();
	String site_text = "";
	/**
	 * Upload and download limits; 0 means no user limit, and min_speed combines each with the
	 * server's cap.
	 */
	int speed_up = 0;
	int speed_down = 0;
	/** MAX_IDLE_TIME and MAX_LOGIN_TIME in ms, 0 = none */
	int idle_time = 0;
	int login_time = 0;
	Thread idle_thread = null;
	Thread login_thread = null;
	/**
	 * Listening socket made by PASV; when null, open_data connects out to port_ip:port_port
	 * instead.
	 */
	ServerSocket pasv_sock = null;
	String port_ip = null;
	int port_port = 0;
	/**
	 * Offset from REST; it is reset to 0 after every RETR or STOR, whether the command was served
	 * or refused.
	 */
	long rest_offset = 0;
	/** the last command went to a transfer handler, which restarts the idle timer itself */
	boolean handed = false;
	LIST_handler list_handler = null;
	Thread list_thread = null;
	RETR_handler retr_handler = null;
	Thread retr_thread = null;

	public ServerSession(Socket sock, FTP_Server ftp_server_frame, int user_number, int packet_size) {
		this.sock = sock;
		this.ftp_server_frame = ftp_server_frame;
		this.user_number = user_number;
		this.packet_size = packet_size;
		ss = ftp_server_frame.server_status_frame;
	}
	public void give_thread_pointer(Thread t) { this_thread = t; }

	public void run() {
		try {
			// The address is taken before anything is logged, so every log prefix carries it.
			user_ip = sock.getInetAddress().getHostAddress();
			is = sock.getInputStream();
			os = sock.getOutputStream();
			// The welcome lines go out as "220-" continuations, and the single "220 " line ends
			// the multi-line reply.
			write_lines("220", ss.welcome_message);
			write_command("220 " + ss.m220_str);
			String user = null;
			while (not_done) {
				String line = read_line();
				// null comes only at end of stream with no partial line, which ends the session
				// like QUIT.
				if (line == null) break;
				String[] words = split_command(line);
				String cmd = words[0], arg = words[1];
				// The password is masked in the log; replies are logged separately by
				// write_command.
				add_log(cmd.equals("PASS") ? "PASS ****" : line);
				// Any command stops the idle timer (before login the thread is null and the
				// exception is ignored); it is rearmed at the bottom of the loop.
				try {idle_thread.interrupt();} catch (Exception e) {}
				handed = false;
				if (cmd.equals("QUIT")) {
					write_command("221 " + ss.m221_str);
					break;
				} else if (logged_in) {
					try {
						do_command(cmd, arg);
					} catch (Exception e) {
						// A bad argument makes do_command throw, for example a short PORT list or
						// a non-numeric REST, and that gives 501 unless the session is being
						// killed.
						if (!dieing) write_command("501 Syntax error in parameters or arguments.");
					}
				} else if (cmd.equals("USER")) {
					// Any name is accepted here and checked only at PASS; a second USER replaces
					// the first.
					user = arg;
					user_name = arg;
					write_command("331 " + ss.m331_str);
				} else if (cmd.equals("PASS")) {
					if (user == null) write_command("503 " + ss.m503_str);
					else do_login(user, arg);
				} else write_command("530 " + ss.m530_str);
				// The timer is not rearmed after LIST/NLST/RETR, because the handler restarts it
				// itself when it finishes.
				if (logged_in && !handed && not_done) start_idle_timer();
			}
		} catch (Exception e) {
		}
		// The sockets are closed before the user is removed from the list and before the counters
		// are written back.
		close_all();
		if (logged_in) {
			ss.remove_user_session(user_list_entry);
			if (ratio_permanent) {
				// A null value makes update_user add to the stored number; for example, stored
				// 1000 plus 500 sent this session gives 1500.
				update_user("BYTES_SENT:", null, bytes_sent);
				update_user("BYTES_RECEIVED:", null, bytes_received);
			}
		}
		add_log("!" + new Date().toString() + "!  ---SESSION ENDED---" + (termination_message.length() > 0 ? ":" + termination_message : ""));
		// a remote admin login: the socket goes to the remote admin threads, once this session queues nothing more
		if (keep_sock) ss.accept_remote_admin(sock, user_number);
	}

	/** "<COMMAND> <argument>": the command upper-cased, and the trimmed argument ("" when none) */
	String[] split_command(String line) {
		int sp = line.indexOf(' ');
		// With no space, the whole line is the command; "retr my file.txt" gives {"RETR", "my
		// file.txt"}.
		if (sp <= 0) return new String[]{line.toUpperCase(), ""};
		return new String[]{line.substring(0, sp).toUpperCase(), line.substring(sp + 1).trim()};
	}

	/** one command line from the control socket (read unbuffered: the socket may go to the remote admin threads) */
	String read_line() throws Exception {
		// Bytes are read up to LF; trim drops the CR. A partial last line at end of stream is
		// still returned, decoded as UTF-8.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = is.read()) >= 0 && c != '\n') b.write(c);
		if (c < 0 && b.size() == 0) return null;
		return b.toString("UTF-8").trim();
	}

	/**
	 * synchronized, so lines written from different threads never interleave; any write failure
	 * returns false instead of throwing.
	 */
	public synchronized boolean write_command(String line) {
		try {
			os.write((line + CRLF).getBytes("UTF-8"));
			os.flush();
			add_log(line);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** each line of text as "<code>-<line>" */
	void write_lines(String code, String text) {
		// Blank text writes nothing; CRLF, CR and LF all split lines, so "Hi\nBye" with "230"
		// gives "230-Hi" and "230-Bye".
		if (text.trim().length() > 0) {
			String[] lines = text.trim().split("\r\n|\r|\n");
			for (int i = 0; i < lines.length; i++) write_command(code + "-" + lines[i]);
		}
	}

	public void add_log(String line) {
		session_log.append(line + "\n");
		// Failures of the server-wide log are ignored, so logging never ends a session.
		try {ss.append_log("[" + user_number + "-" + user_name + "-" + user_ip + "] " + line);} catch (Exception e) {}
	}

	/** restarts the MAX_IDLE_TIME thread_killer */
	public synchronized void start_idle_timer() {
		// The old timer is stopped first, so at most one idle thread runs; none is started when
		// idle_time is 0 or the session is dying.
		try {idle_thread.interrupt();} catch (Exception e) {}
		idle_thread = null;
		if (idle_time > 0 && !dieing) {
			idle_thread = new Thread(new thread_killer(this, idle_time));
			idle_thread.setName(user_number + "-idle_timer");
			idle_thread.start();
		}
	}

	public void do_kill() {
		// The flags are set before the sockets close, so the read that then fails in run exits the
		// loop quietly and sends no 501.
		dieing = true;
		not_done = false;
		close_all();
	}

	void close_all() {
		// the data socket first: a handler blocked writing to it holds its stream's lock, which kill() needs
		try {data_sock.close();} catch (Exception e) {}
		try {list_handler.kill(list_thread);} catch (Exception e) {}
		try {retr_handler.kill(retr_thread);} catch (Exception e) {}
		try {pasv_sock.close();} catch (Exception e) {}
		try {idle_thread.interrupt();} catch (Exception e) {}
		try {login_thread.interrupt();} catch (Exception e) {}
		// A socket handed to the remote admin side must stay open.
		if (!keep_sock) try {sock.close();} catch (Exception e) {}
	}

	/** PASS: the login checks of check_login, in their order; the remote admin prefixes log in a remote admin */
	void do_login(String name, String pass) throws Exception {
		// Every PASS attempt counts toward total_logins, including refused ones.
		ss.total_logins++;
		boolean passive = name.startsWith("CRUSH_RSP-");
		boolean remote = passive || name.startsWith("CRUSH_RS-");
		// A prefixed name such as "<prefix>-bob" becomes "bob", cut at the first '-'.
		if (remote) name = name.substring(name.indexOf('-') + 1);
		user_name = name;
		String refusal = check_login(name, pass, remote);
		if (refusal != null) {
			ss.failed_logins++;
			write_command(refusal);
			// A 421 refusal ends the session; a 530 refusal leaves the client free to try again.
			if (refusal.startsWith("421")) not_done = false;
			return;
		}
		ss.successful_logins++;
		ss.last_login_date = new Date().toString();
		ss.last_login_ip = user_ip;
		login_date = new Date();
		// A remote admin login loads no limits: after 230 the loop ends and run passes the socket
		// to accept_remote_admin.
		if (remote) {
			write_command("230 " + ss.m230_str);
			if (passive) {
				// The passive variant reads one more line, "<host> <port>", connects there, and
				// swaps that socket in for the control socket.
				StringTokenizer st = new StringTokenizer(read_line());
				Socket admin_sock = new Socket(st.nextToken(), Integer.parseInt(st.nextToken()));
				sock.close();
				sock = admin_sock;
			}
			keep_sock = true;
			not_done = false;
			return;
		}
		// RATIO is "<n>:<flags>:" up to the line end; "3:P:" gives ratio 3 with permanent
		// counters, and the default "0:T:" gives 0.
		String r = val("RATIO:", "\r", "0:T:");
		ratio = Integer.parseInt(r.substring(0, r.indexOf(':')).trim());
		ratio_permanent = r.indexOf(":P") >= 0;
		if (ratio_permanent) {
			// The counters come from the user's own record through raw, never from a group record.
			try {ratio_bytes_sent = Long.parseLong(raw(user_rec, "BYTES_SENT:", ":").trim());} catch (Exception e) {}
			try {ratio_bytes_received = Long.parseLong(raw(user_rec, "BYTES_RECEIVED:", ":").trim());} catch (Exception e) {}
		}
		max_download_amount = num("MAX_DOWNLOAD_AMOUNT:", 0);
		macbinary_enabled = !val("MACB_ON:", ":", "0").equals("0");
		speed_up = num("SPEED_LIMIT_UP:", 0);
		speed_down = num("SPEED_LIMIT_DOWN:", 0);
		// Minutes to milliseconds; for example, 5 gives 300000.
		idle_time = num("MAX_IDLE_TIME:", 0) * 60000;
		login_time = num("MAX_LOGIN_TIME:", 0) * 60000;
		site_text = val("SITE_COMMANDS:", "\r", "");
		// Each access line is "<dir>::<rvwd>:<quota>:". The flags are padded with "----" to four
		// characters, and the quota starts after "::", four flags and ":" (k+7).
		// "/pub/::r-w-:500:" gives {"/pub/", "r-w-", "500"}; "/pub/::r-w-::" gives an empty quota,
		// which quota_left reads as inherited.
		StringTokenizer st = new StringTokenizer(val("START_ACCESS_FLAGS:", "END_ACCESS_FLAGS:", ""), "\r\n");
		while (st.hasMoreTokens()) {
			String l = st.nextToken().trim();
			int k = l.indexOf("::");
			if (k < 0) continue;
			String f = l.substring(k + 2) + "----";
			// "rvwd:<quota>:"; an entry of the old format "rvwd:" has no quota: 0
			String q = l.length() > k + 7 ? l.substring(k + 7) : "0";
			if (q.indexOf(':') >= 0) q = q.substring(0, q.indexOf(':'));
			access.addElement(new String[]{l.substring(0, k), f.substring(0, 4), q.trim()});
		}
		// The session joins the user list only after all values are loaded, so counts in
		// check_login never include a half-built session.
		logged_in = true;
		user_list_entry = user_number + "-" + user_name + "-" + user_ip;
		ss.add_user_session(user_list_entry, this);
		// The login timer is started once and never restarted, unlike the idle timer.
		if (login_time > 0) {
			login_thread = new Thread(new thread_killer(this, login_time));
			login_thread.setName(user_number + "-login_timer");
			login_thread.start();
		}
		write_lines("230", val("WELCOME_MESSAGE_START:", "WELCOME_MESSAGE_END:", ""));
		write_command("230 " + ss.m230_str);
	}

	/** null when the login may go on, else the refusal reply */
	String check_login(String name, String pass, boolean remote) {
		// A leading "\r\n" lets the first record match "\nUSER:". The record runs from there to
		// its END_USER:.
		String data = "\r\n" + read_users();
		int i = data.indexOf("\nUSER:" + name + ":");
		if (i < 0) return "530 " + ss.m530_str;
		user_rec = data.substring(i, data.indexOf("END_USER:", i));
		base_rec = user_rec;
		// With GROUP_INHERIT, the base record becomes that group's block; if the group is not
		// found, it stays the user's own record.
		String g = raw(user_rec, "GROUP_INHERIT:", ":");
		if (g != null && g.length() > 0) {
			int j = data.indexOf("\nGROUP::" + g + ":");
			if (j >= 0) base_rec = data.substring(j, data.indexOf("END_GROUP:", j));
		}
		String epass = raw(user_rec, "EPASS:", ":");
		// An encoded EPASS takes precedence over a plain PASS; the name anonymous passes with any
		// password.
		boolean ok = name.equalsIgnoreCase("anonymous") || (epass != null ? pass.equals(common_code.decode_pass(epass)) : pass.equals(raw(user_rec, "PASS:", ":")));
		// MAX_LOGIN defaults to 5; -1 turns the account off, and 0 means no limit on concurrent
		// logins.
		int max_login = num("MAX_LOGIN:", 5);
		if (!ok || max_login == -1) return "530 " + ss.m530_str;
		// A remote admin needs only a non-"0" ADMIN value; the later limits do not apply to it.
		if (remote) return val("ADMIN:", ":", "0").equals("0") ? "530 " + ss.m530_str : null;
		if (ss.max_users > 0 && ss.user_sessions.size() >= ss.max_users) return "421 " + ss.m421_max_users_str;
		// Both the server's time list and the user's time list must allow the current minute. For
		// example, "A9:00,17:00" at 18:30 (minute 1110) matches no line, so the login is refused
		// with 421.
		if (!common_code.check_time(ss.time_text.trim() + CRLF) || !common_code.check_time(val("TIME_RESTRICTIONS_START:", "TIME_RESTRICTIONS_END:", "A0:00,23:59") + CRLF)) return "421 " + ss.m421_time_str;
		// DAY_OF_WEEK runs from 1 for Sunday to 7; the day's digit must appear in both strings, so
		// "-2-4---" allows only Monday and Wednesday.
		String day = "" + new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
		if (ss.day_of_week_allow_text.indexOf(day) < 0 || val("DAY_OF_WEEK_ALLOW:", ":", "1234567").indexOf(day) < 0) return "421 " + ss.m421_day_str;
		int same_user = 0, same_ip = 0;
		// A copy of the session table is walked. This session is not in it yet, so only other
		// sessions are counted.
		for (Enumeration e = ((Hashtable)ss.user_sessions.clone()).elements(); e.hasMoreElements();) {
			ServerSession s = (ServerSession)e.nextElement();
			if (s.user_name.equals(name)) {
				same_user++;
				if (s.user_ip.equals(user_ip)) same_ip++;
			}
		}
		// For example, with MAX_LOGIN 2 and two sessions of this name already open, the third
		// login is refused.
		if (max_login > 0 && same_user >= max_login) return "421 " + ss.m421_max_simultaneous_users_str;
		int max_ip = num("MAX_LOGINS_IP:", 0);
		if (max_ip > 0 && same_ip >= max_ip) return "421 " + ss.m421_max_simultaneous_ip_str;
		// By default the user's list admits every IPv4 address.
		if (!common_code.check_ip(val("IP_RESTRICTIONS_START:", "IP_RESTRICTIONS_END:", "A0.0.0.0,255.255.255.255") + CRLF, user_ip)) return "530 " + ss.m530_str;
		// ROOT_DIR is read up to "::" and always ends in "/". It must be an existing folder once
		// shortcuts are followed.
		root_dir = val("ROOT_DIR:", "::", "");
		if (!root_dir.endsWith("/")) root_dir = root_dir + "/";
		if (!new File(common_code.get_real_item(root_dir)).isDirectory()) return "530 " + ss.m530_root_dir_str;
		return null;
	}

	/** the text after key (at a line start) in rec, up to end; null when missing */
	String raw(String rec, String key, String end) {
		// The key must begin a line. For the record "\nRATIO:3:P:\r\n", raw(rec, "RATIO:", "\r")
		// returns "3:P:" untrimmed.
		int i = rec.indexOf("\n" + key);
		if (i < 0) return null;
		i = i + 1 + key.length();
		int e = rec.indexOf(end, i);
		return e < 0 ? null : rec.substring(i, e);
	}

	/** a user value: the user's own G- override, else the value of the base record, else def */
	String val(String key, String end, String def) {
		// The G- override is looked up only in the user's own record.
		String v = raw(user_rec, "G-" + key, end);
		if (v == null) v = raw(base_rec, key, end);
		return v == null ? def : v.trim();
	}

	int num(String key, int def) {
		// A value that is missing or not a number gives def.
		try {return Integer.parseInt(val(key, ":", "" + def));} catch (Exception e) {return def;}
	}

	String read_users() {
		// The class lock is shared with update_user, so sessions read and rewrite users.dat one at
		// a time. A missing file reads as "", which fails every login with 530.
		synchronized (ServerSession.class) {
			try {
				RandomAccessFile f = new RandomAccessFile("users.dat", "r");
				byte[] b = new byte[(int)f.length()];
				f.readFully(b);
				f.close();
				return new String(b);
			} catch (Exception e) {
				return "";
			}
		}
	}

	/** sets key's value in this user's own record in users.dat; value null: adds add to the stored number */
	void update_user(String key, String value, long add) {
		synchronized (ServerSession.class) {
			try {
				String data = read_users();
				// Because of the "\n" prefix, i lands on the "U" of "USER:" in data itself. The
				// key must occur inside this user's block, or nothing changes.
				int i = ("\n" + data).indexOf("\nUSER:" + user_name + ":");
				int k = data.indexOf("\n" + key, i);
				if (i < 0 || k < 0 || k > data.indexOf("END_USER:", i)) return;
				k = k + 1 + key.length();
				int e = data.indexOf(":", k);
				// The text between the key and the next ':' is replaced; for example,
				// "BYTES_SENT:1000:" with add 500 becomes "BYTES_SENT:1500:".
				if (value == null) value = "" + (Long.parseLong(data.substring(k, e).trim()) + add);
				data = data.substring(0, k) + value + data.substring(e);
				File f = new File("users.dat");
				// The whole file is rewritten from scratch, then the full data is queued for the
				// remote admin side. Any failure is dropped silently.
				f.delete();
				RandomAccessFile out = new RandomAccessFile(f, "rw");
				out.write(data.getBytes());
				out.close();
				ss.queue_remote("USER_DATA_FILE:" + ss.encode(data).trim());
			} catch (Exception e) {
			}
		}
	}

	/** the access entry that applies to dir: the longest entry shorter than max that is a prefix of dir */
	String[] entry(String dir, int max) {
		// For entries "/" and "/pub/", dir "/pub/a/" with no limit picks "/pub/". The max bound
		// lets quota_left skip an entry and climb to its parent.
		String[] best = null;
		for (int i = 0; i < access.size(); i++) {
			String[] e = (String[])access.elementAt(i);
			if (dir.startsWith(e[0]) && e[0].length() < max && (best == null || e[0].length() > best[0].length())) best = e;
		}
		return best;
	}

	/** the rvwd flags ("r-w-" style) that apply to a folder relative to the root */
	public String get_privs(String dir) {
		// The bound dir.length()+1 allows dir's own entry; with no entry at all, every right is
		// denied.
		String[] e = entry(dir, dir.length() + 1);
		return e == null ? "----" : e[1];
	}

	/** bytes still allowed in dir: the quota of its entry (empty inherits the parent entry's) less what that entry's folder holds */
	long quota_left(String dir) {
		String[] e = entry(dir, dir.length() + 1);
		while (e != null && e[2].length() == 0) e = entry(e[0], e[0].length());
		long q = 0;
		// A missing entry or a quota of 0 or less makes the folder unlimited.
		try {q = Long.parseLong(e[2]);} catch (Exception x) {}
		return q <= 0 ? Long.MAX_VALUE : q * 1024 - folder_size(new File(real(e[0])));
	}

	long folder_size(File f) {
		long n = 0;
		File[] l = f.listFiles();
		// An unreadable folder (listFiles null) counts as 0 bytes.
		for (int i = 0; l != null && i < l.length; i++) n += l[i].isDirectory() ? folder_size(l[i]) : l[i].length();
		return n;
	}

	/** arg as a path relative to the root, "/" first, no trailing "/"; never above the root */
	String resolve(String arg) {
		// With current_dir "/pub/", "../etc/./x" gives "/etc/x". A ".." at the root is dropped, so
		// no path can climb above it.
		StringTokenizer st = new StringTokenizer(arg.startsWith("/") ? arg : current_dir + arg, "/");
		Vector v = new Vector();
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			if (t.equals("..")) {
				if (v.size() > 0) v.removeElementAt(v.size() - 1);
			} else if (!t.equals(".")) v.addElement(t);
		}
		String r = "";
		for (int i = 0; i < v.size(); i++) r = r + "/" + v.elementAt(i);
		return r.length() == 0 ? "/" : r;
	}
	String dir(String p) { return p.endsWith("/") ? p : p + "/"; }
	/**
	 * parent("/pub/a.txt") gives "/pub/", and parent of a top-level item gives "/".
	 */
	String parent(String p) { return p.substring(0, p.lastIndexOf('/') + 1); }
	String real(String p) { return common_code.get_real_item(root_dir + p.substring(1)); }
	/**
	 * 0 means unlimited, so (0, 50) gives 50 and (30, 50) gives 30.
	 */
	int min_speed(int a, int b) { return a == 0 ? b : (b == 0 || a < b) ? a : b; }

	void do_command(String cmd, String arg) throws Exception {
		// Every argument is resolved, even for commands that don't use a path.
		String f = resolve(arg);
		if (cmd.equals("SYST")) write_command("215 " + ss.m215_str);
		else if (cmd.equals("TYPE") || cmd.equals("NOOP")) write_command("200 " + ss.m200_str);
		else if (cmd.equals("PORT")) {
			String[] p = arg.split(",");
			port_ip = p[0].trim() + "." + p[1].trim() + "." + p[2].trim() + "." + p[3].trim();
			port_port = Integer.parseInt(p[4].trim()) * 256 + Integer.parseInt(p[5].trim());
			try {pasv_sock.close();} catch (Exception e) {}
			pasv_sock = null;
			write_command("200 " + ss.m200_str);
		} else if (cmd.equals("PASV")) {
			try {pasv_sock.close();} catch (Exception e) {}
			// An ephemeral port with a backlog of 1, on the control connection's local address;
			// port 5000 is announced as ",19,136".
			pasv_sock = new ServerSocket(0, 1, sock.getLocalAddress());
			int p = pasv_sock.getLocalPort();
			write_command("227 Entering Passive Mode (" + sock.getLocalAddress().getHostAddress().replace('.', ',') + "," + (p / 256) + "," + (p % 256) + ")");
		} else if (cmd.equals("PWD")) write_command("257 \"" + (current_dir.length() > 1 ? current_dir.substring(0, current_dir.length() - 1) : "/") + "\" is current directory.");
		else if (cmd.equals("CWD") || cmd.equals("CDUP")) {
			if (cmd.equals("CDUP")) f = resolve("..");
			// Only the folder's existence is checked; the stored path keeps its trailing "/".
			if (new File(real(f)).isDirectory()) {
				current_dir = dir(f);
				write_command("250 " + ss.m250_str);
			} else write_command("550 \"" + arg + "\": No such directory.");
		} else if (cmd.equals("LIST") || cmd.equals("NLST")) {
			// Leading options are skipped: "-la /pub" lists "/pub", and "-la" alone lists the
			// current folder.
			if (arg.startsWith("-")) f = resolve(arg.indexOf(' ') > 0 ? arg.substring(arg.indexOf(' ') + 1).trim() : "");
			f = dir(f);
			// Listing needs the 'v' flag (index 1) on the folder itself.
			if (get_privs(f).charAt(1) != 'v') write_command("550 Access denied.");
			else if (open_data()) {
				// A handler thread is reused. A new one is started only if none exists or it has
				// ended; otherwise the parked handler is re-initialized and resumed, retrying
				// every 10 ms for up to about a second until it clears keep_going.
				if (list_thread == null || !list_thread.isAlive()) {
					list_handler = new LIST_handler();
					list_handler.init_vars(real(f), cmd.equals("NLST"), this);
					list_thread = new Thread(list_handler);
					list_thread.setName(user_number + "-LIST");
					list_thread.start();
				} else {
					list_handler.init_vars(real(f), cmd.equals("NLST"), this);
					list_handler.keep_going = true;
					// the handler clears keep_going once awake; resume again if it was not yet suspended
					for (int i = 0; i < 100 && list_handler.keep_going; i++) {
						list_thread.resume();
						Thread.sleep(10);
					}
				}
				// The handler now owns the reply and the idle timer, so run must not rearm the
				// timer.
				handed = true;
			}
		} else if (cmd.equals("RETR")) {
			// Reading needs 'r' on the file's parent folder; the offset is passed to the handler
			// as an int.
			if (get_privs(parent(f)).charAt(0) != 'r') write_command("550 Access denied.");
			else if (!new File(real(f)).isFile()) write_command("550 \"" + arg + "\" not found.");
			else if (open_data()) {
				sending_file = true;
				int speed = min_speed(speed_down, ss.max_server_download_speed);
				String name = f.substring(f.lastIndexOf('/') + 1);
				if (retr_thread == null || !retr_thread.isAlive()) {
					retr_handler = new RETR_handler();
					retr_handler.init_vars(real(parent(f)), packet_size, (int)rest_offset, name, this, speed);
					retr_thread = new Thread(retr_handler);
					retr_thread.setName(user_number + "-RETR");
					retr_thread.start();
				} else {
					retr_handler.init_vars(real(parent(f)), packet_size, (int)rest_offset, name, this, speed);
					retr_handler.keep_going = true;
					for (int i = 0; i < 100 && retr_handler.keep_going; i++) {
						retr_thread.resume();
						Thread.sleep(10);
					}
				}
				handed = true;
			}
			rest_offset = 0;
		} else if (cmd.equals("REST")) {
			rest_offset = Long.parseLong(arg);
			write_command("350 Restarting at " + rest_offset + ". Send STORE or RETRIEVE.");
		} else if (cmd.equals("STOR")) {
			long left = quota_left(parent(f));
			// When the file is overwritten from the start, its current size is added back because
			// it will be truncated. For example, 102400 bytes left plus an existing 2048 allows
			// 104448.
			if (rest_offset == 0 && left != Long.MAX_VALUE) left += new File(real(f)).length();
			if (get_privs(parent(f)).charAt(2) != 'w') write_command("550 Access denied.");
			else if (left <= 0) write_command("552 Quota exceeded.");
			else if (open_data()) do_stor(f, left);
			rest_offset = 0;
		} else if (cmd.equals("MKD")) {
			if (get_privs(parent(f)).charAt(2) != 'w') write_command("550 Access denied.");
			else if (new File(real(f)).mkdir()) write_command("257 \"" + f + "\" directory created.");
			else write_command("550 \"" + arg + "\": cannot create.");
		} else if (cmd.equals("DELE") || cmd.equals("RMD")) {
			File file = new File(real(f));
			// Deleting needs 'd' on the parent. The root can never be removed, and RMD succeeds
			// only when File.delete can remove the folder, which it does only when the folder is
			// empty.
			if (get_privs(parent(f)).charAt(3) != 'd') write_command("550 Access denied.");
			else if (!f.equals("/") && (cmd.equals("DELE") ? file.isFile() : file.isDirectory()) && file.delete()) write_command("250 " + ss.m250_str);
			else write_command("550 \"" + arg + "\": cannot delete.");
		} else if (cmd.equals("HELP")) write_command("214 " + ss.m214_help_str);
		else if (cmd.equals("SITE")) do_site(arg);
		else write_command("500 '" + cmd + "': command not understood.");
	}

	/** opens the data connection: accepts on the PASV socket, or connects to the PORT address */
	boolean open_data() {
		// A leftover data socket is closed first, so each transfer gets a fresh connection.
		try {data_sock.close();} catch (Exception e) {}
		data_sock = null;
		try {
			if (pasv_sock != null) {
				// The client has 30 seconds to connect to the passive port.
				pasv_sock.setSoTimeout(30000);
				data_sock = pasv_sock.accept();
			} else data_sock = new Socket(port_ip, port_port);
		} catch (Exception e) {
		}
		// The passive socket serves a single transfer whether or not the accept worked. Without
		// it, the next transfer connects to the last PORT address.
		try {pasv_sock.close();} catch (Exception e) {}
		pasv_sock = null;
		if (data_sock == null) write_command("425 Can't open data connection.");
		return data_sock != null;
	}

	/** STOR into f (relative), from REST's offset, at most left bytes (the folder quota) */
	void do_stor(String f, long left) {
		write_command("150 Opening data connection for \"" + f + "\".");
		RandomAccessFile out = null;
		Thread killer = null, pauser = null;
		String reply = "226 " + ss.m226_str;
		try {
			out = new RandomAccessFile(real(f), "rw");
			// With REST, writing resumes at the offset; otherwise the file is truncated.
			if (rest_offset > 0) out.seek(rest_offset);
			else out.setLength(0);
			InputStream in = data_sock.getInputStream();
			start_transfer_time = new Date().getTime();
			// This baseline lets the speed meter measure only this transfer's bytes.
			start_transfer_byte_amount = bytes_received;
			// The transfer's idle killer gets 10 minutes; the speed pauser starts only when a
			// limit applies.
			killer = new Thread(new idle_transfer_killer(this, 1000 * 60 * 10));
			killer.setName(user_number + "-STOR:idle_transfer_killer");
			killer.setPriority(Thread.MIN_PRIORITY);
			killer.start();
			int speed = min_speed(speed_up, ss.max_server_upload_speed);
			if (speed != 0) {
				pauser = new Thread(new thread_pauser(this, Thread.currentThread(), bytes_received, false, speed));
				pauser.setName(user_number + "-STOR:speedometer");
				pauser.setPriority(Thread.MIN_PRIORITY);
				pauser.start();
			}
			byte[] b = new byte[packet_size];
			int n;
			while ((n = in.read(b)) >= 0) {
				// Past the quota, only the remaining bytes are written before stopping with 552.
				// With 1000 left and a 4096-byte read, 1000 bytes are written. An upload that ends
				// exactly at the limit still gets 226.
				if (n > left) {
					n = (int)left;
					reply = "552 Quota exceeded. Transfer aborted.";
				}
				out.write(b, 0, n);
				left -= n;
				bytes_received += n;
				ss.total_server_bytes_received += n;
				if (reply.startsWith("552")) break;
			}
		} catch (Exception e) {
			add_log("*#*#*#*#*#*#*# (STOR) Exception: " + e + " *#*#*#*#*#*#*#");
			reply = "426 Transfer Aborted!";
		}
		// The helper threads are stopped (null ones are skipped through the caught exception), and
		// the file and socket are closed before the final reply.
		try {pauser.interrupt();} catch (Exception e) {}
		try {killer.interrupt();} catch (Exception e) {}
		try {out.close();} catch (Exception e) {}
		try {data_sock.close();} catch (Exception e) {}
		if (!dieing) write_command(reply);
	}

	/** SITE <cmd> [arg], by the user's SITE_COMMANDS privileges (INVISIBLE is HIDE_S) */
	void do_site(String arg) throws Exception {
		String[] words = split_command(arg);
		String c = words[0], a = words[1];
		String[] cmds = {"VERSION", "USERS", "KICK", "KICKBAN", "PASS", "VISIBLE", "INVISIBLE", "QUIT"};
		if (c.equals("HELP") && a.length() > 0) {
			try {
				// "SITE HELP kick" looks up the field m214_help_kick_str of server_status by
				// reflection; no such field gives 500.
				write_command("214 " + server_status.class.getDeclaredField("m214_help_" + a.toLowerCase() + "_str").get(ss));
			} catch (Exception e) {
				write_command("500 'SITE " + a.toUpperCase() + "': command not understood.");
			}
		} else if (c.equals("HELP")) {
			// The bare HELP lists only the SITE commands this user may run.
			for (int i = 0; i < cmds.length; i++) if (allowed(cmds[i])) write_command("214-SITE " + cmds[i]);
			write_command("214 " + ss.m214_help_str);
		} else if (Arrays.asList(cmds).indexOf(c) < 0) write_command("500 'SITE " + c + "': command not understood.");
		else if (!allowed(c)) write_command("550 Permission denied.");
		else if (c.equals("VERSION")) write_command("214 " + ss.program_version);
		else if (c.equals("USERS")) {
			Object[] l = ss.user_session_list_names.toArray();
			for (int i = 0; i < l.length; i++) write_command("214-" + l[i]);
			write_command("214 " + l.length + " users.");
		} else if (c.equals("PASS")) {
			// The new password is stored Base64-encoded, and only when the user's own record
			// already has an EPASS key.
			update_user("EPASS:", common_code.encode_pass(a), 0);
			write_command("214 " + ss.m214_pass_str);
		} else {
			// The 200 reply goes out before KICK, KICKBAN, QUIT or the visibility change is
			// carried out.
			write_command("200 " + ss.m200_str);
			if (c.equals("KICK")) ss.do_disconnect_hard(a);
			else if (c.equals("KICKBAN")) ss.do_ban(a);
			else if (c.equals("QUIT")) ss.quit_n_exit();
			else ss.toggle_visible(c.equals("VISIBLE"));
		}
	}

	/**
	 * SITE_COMMANDS must contain "<NAME>_S:1:"; INVISIBLE is checked under HIDE_S.
	 */
	boolean allowed(String c) { return site_text.indexOf((c.equals("INVISIBLE") ? "HIDE" : c) + "_S:1:") >= 0; }
}
