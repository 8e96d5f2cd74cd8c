/*
 * Builds and runs the server's main status window from absolutely placed Swing components, stores
 * its settings in a Properties file, and mirrors its state to or from a remote admin. Each control
 * handler either acts locally or, when remote_admining_on is set, only appends a command line to
 * remote_admin_send_data_queue for the administered server. Local changes to the status, log,
 * session list and label values also pass through queue_remote, which queues them only while
 * remote_login_in_session is set. setup_windows must load settings before it places and sizes the
 * subwindows. update_now keeps last_* values between calls so it can derive per-second speeds, and
 * the shared queue and log are guarded by queue_lock and log_lock.
 */
package callatix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The server status window, the program's main window and start. In remote admin mode
 * (remote_admining_on) it shows another server and its controls queue messages to it.
 */
public class server_status extends JFrame
{
	/**
	 * Controls positioned by initComponents at fixed pixel coordinates; the four session buttons
	 * start disabled and then follow the list selection.
	 */
	JButton start_server_button = new JButton();
	JButton stop_server_button = new JButton();
	JButton disconnect_soft_button = new JButton();
	JButton disconnect_hard_button = new JButton();
	JButton ban_kick_button = new JButton();
	JButton view_user_activity_button = new JButton();
	/**
	 * Model behind active_users; it holds the same entry strings that key user_sessions, so a
	 * selected value can look its session up directly.
	 */
	DefaultListModel user_session_list_names = new DefaultListModel();
	JList active_users = new JList(user_session_list_names);
	JScrollPane active_users_scroll_pane = new JScrollPane();
	JLabel server_status_label = new JLabel();
	JLabel logged_in_users_label = new JLabel();
	JLabel login_date_label = new JLabel();
	JLabel ip_label = new JLabel();
	JLabel total_bytes_in_out_label = new JLabel();
	JLabel bytes_sent_label = new JLabel();
	JLabel bytes_sent_speed_label = new JLabel();
	JLabel bytes_received_label = new JLabel();
	JLabel bytes_received_speed_label = new JLabel();
	JLabel threads_label = new JLabel();
	JLabel successful_logins_label = new JLabel();
	JLabel failed_logins_label = new JLabel();
	JLabel total_logins_label = new JLabel();
	JScrollPane recent_log_scroll_pane = new JScrollPane();
	JTextArea recent_log = new JTextArea();
	JButton user_manager_button = new JButton();
	JButton remote_admin_button = new JButton();
	JButton server_responses_button = new JButton();
	JButton settings_button = new JButton();
	JButton mini_window_button = new JButton();
	JButton thread_list_button = new JButton();
	JButton quit_button = new JButton();
	JButton remote_visible_button = new JButton();
	JCheckBox show_log_checkbox = new JCheckBox();
	/**
	 * Small indicator squares colored by sending_remote_data and receiving_remote_data: green or
	 * red when on, dark gray when off.
	 */
	JLabel sending_label = new JLabel();
	JLabel receiving_label = new JLabel();

	/**
	 * Listening socket; turn_off_remote_admin reads non-null as running, and stop_server closes it
	 * and clears it.
	 */
	ServerSocket server_sock = null;
	Socket sock = null;
	int port = 21;
	int packet_size = 8192;
	int max_users = 0;
	boolean write_to_log = false;
	int max_server_download_speed = 0;
	int max_server_upload_speed = 0;
	/**
	 * Restriction and welcome texts, read from and saved to the settings file and sent by
	 * update_settings; do_ban prepends lines to ip_restriction_str, so it can hold several lines.
	 */
	String day_of_week_allow_text = "1234567";
	String time_text = "A0:00,23:59";
	String ip_restriction_str = "A0.0.0.0,255.255.255.255";
	String welcome_message = "";
	boolean show_server_log = true;
	boolean mini_window_on = false;
	boolean window_visible = true;
	boolean first_run = false;
	/**
	 * Extra frame height added to every setSize: 0 on Mac, otherwise 20 until addNotify replaces
	 * it with the measured top plus bottom insets.
	 */
	int pc_adjust = 0;
	int folder_win_x = 0;
	int folder_win_y = 0;
	int advanced_user_win_x = 0;
	int advanced_user_win_y = 0;
	/**
	 * Running byte totals, read by update_now to show totals and to derive speeds against
	 * last_bytes_sent and last_bytes_received.
	 */
	long total_server_bytes_sent = 0;
	long total_server_bytes_received = 0;
	/**
	 * Login counters and last login details, shown by update_now only when their text changes.
	 */
	int successful_logins = 0;
	int failed_logins = 0;
	int total_logins = 0;
	String last_login_date = "";
	String last_login_ip = "";
	String program_version = "1.0";

	/**
	 * Reply texts, one for each response_names entry; get_response and set_response reach them by
	 * reflection through the name plus _str, so renaming a field without updating response_names
	 * makes get_response return empty and set_response do nothing.
	 */
	String m220_str = "Welcome to the FTP server.";
	String m503_str = "Login with USER first.";
	String m331_str = "Password required.";
	String m421_max_users_str = "Too many users logged in, try again later.";
	String m421_time_str = "Logins are not allowed at this time of day.";
	String m421_day_str = "Logins are not allowed on this day of the week.";
	String m421_max_simultaneous_users_str = "Too many simultaneous logins for this user.";
	String m421_max_simultaneous_ip_str = "Too many simultaneous logins from this IP.";
	String m530_root_dir_str = "Root directory does not exist.";
	String m530_str = "Not logged in.";
	String m230_str = "User logged in, proceed.";
	String m215_str = "UNIX Type: L8";
	String m200_str = "Command okay.";
	String m250_str = "Command successful.";
	String m226_str = "Transfer complete.";
	String m214_pass_str = "Password changed.";
	String m214_help_str = "Help OK.";
	String m214_help_pass_str = "SITE PASS <new password> changes your password.";
	String m214_help_version_str = "SITE VERSION shows the server version.";
	String m214_help_users_str = "SITE USERS lists the logged in users.";
	String m214_help_kick_str = "SITE KICK <user entry> disconnects a user.";
	String m214_help_kickban_str = "SITE KICKBAN <user entry> disconnects and bans a user's IP.";
	String m214_help_quit_str = "SITE QUIT shuts the server down.";
	String m214_help_invisible_str = "SITE INVISIBLE hides the server window.";
	String m214_help_visible_str = "SITE VISIBLE shows the server window.";
	String m221_str = "Goodbye.";
	/** the 26 reply texts: field name without _str, also the server_responses field name without _field */
	static final String[] response_names = {"m220", "m503", "m331", "m421_max_users", "m421_time", "m421_day",
		"m421_max_simultaneous_users", "m421_max_simultaneous_ip", "m530_root_dir", "m530", "m230", "m215", "m200",
		"m250", "m226", "m214_pass", "m214_help", "m214_help_pass", "m214_help_version", "m214_help_users",
		"m214_help_kick", "m214_help_kickban", "m214_help_quit", "m214_help_invisible", "m214_help_visible", "m221"};

	/**
	 * Every log line since start, never trimmed; turn_off_remote_admin rebuilds the window's log
	 * from its last 10000 characters.
	 */
	StringBuffer server_log_file = new StringBuffer();
	/**
	 * True while this window shows another server: handlers queue commands instead of acting, and
	 * save_settings and update_now return at once.
	 */
	boolean remote_admining_on = false;
	/**
	 * True once a remote admin has logged into this server; it gates queue_remote and
	 * update_settings.
	 */
	boolean remote_login_in_session = false;
	/**
	 * Outgoing text made of lines that each end in CRLF.
	 */
	String remote_admin_send_data_queue = "";
	String remote_admin_receive_data_queue = "";
	String remote_user_data = "";
	users user_manager = null;
	remote_admin_frame remote_admin = null;
	mini_server_status mini_server_status = null;
	/** entry "<user_number>-<user name>-<ip>" to its ServerSession */
	Hashtable user_sessions = new Hashtable();

	String CRLF = "\r\n";
	/**
	 * Relative file names, so they resolve against the process working directory.
	 */
	String settings_file = "settings.dat";
	String log_file = "server_log.txt";
	/** window places read from the settings file, applied by setup_windows */
	int main_win_x = 0, main_win_y = 0, mini_win_x = 0, mini_win_y = 0, mini_win_w = 800, users_win_w = 0, users_win_h = 0;
	/**
	 * Totals and time from the previous update_now call, used to turn differences into per-second
	 * speeds.
	 */
	long last_bytes_sent = 0;
	long last_bytes_received = 0;
	long last_update_time = System.currentTimeMillis();
	/**
	 * Set after the first addNotify so the inset measurement runs only once.
	 */
	private boolean mShown = false;

	/**
	 * Shows the splash, builds everything, applies the saved log visibility (which also sets the
	 * height), shows either the main or the mini window, then drops the splash.
	 */
	public static void main(String[] args)
	{
		spash_frame splash = new spash_frame();
		server_status s = setup_windows();
		s.update_show_log_in_window();
		s.mini_max_window(false);
		splash.dispose();
	}

	/** Everything main does but the splash and the showing: window, settings, user manager, remote admin, mini window, timer. */
	static server_status setup_windows()
	{
		server_status s = new server_status();
		// A failure while building components is swallowed so the window still opens; each
		// subwindow below is guarded the same way, so one failure does not stop the rest.
		try { s.initComponents(); } catch (Exception e) {}
		// Positions and sizes used below come from here; a missing file keeps the defaults and
		// sets first_run.
		s.load_settings();
		s.setLocation(s.main_win_x, s.main_win_y);
		try
		{
			s.user_manager = new users(s);
			s.user_manager.initComponents();
			// Only a saved height above zero resizes the user manager, so the default 0 keeps its
			// own size.
			if (s.users_win_h > 0)
			{
				s.user_manager.setSize(s.users_win_w, s.users_win_h);
			}
		}
		catch (Exception e) {}
		try
		{
			s.remote_admin = new remote_admin_frame(s);
			s.remote_admin.initComponents();
		}
		catch (Exception e) {}
		try
		{
			s.mini_server_status = new mini_server_status(s);
			s.mini_server_status.initComponents();
			s.mini_server_status.setLocation(s.mini_win_x, s.mini_win_y);
			// The mini window is a strip 20 pixels high with a saved width; the scroll label takes
			// all but 10 pixels and the drag label sits in those last 10, e.g. width 800 gives a
			// label 790 wide and the drag label at x 790.
			s.mini_server_status.setSize(s.mini_win_w, 20);
			s.mini_server_status.scroll_label.setSize(s.mini_win_w - 10, 20);
			s.mini_server_status.callatix_drag_label.setLocation(s.mini_win_w - 10, 0);
		}
		catch (Exception e) {}
		// Background thread at minimum priority, built with this window, 1000 and a name tag; the
		// update_now call right after fills the labels straight away.
		Thread t = new Thread(new update_timer(s, 1000, "server_status"));
		t.setName("server_status:update_timer");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		s.update_now();
		return s;
	}

	/**
	 * Sets the text when one is given, and buttons and checkboxes also get 2-pixel side margins;
	 * then fixes location and size and adds the component to the content pane. Because of the null
	 * layout these coordinates are final. A non-label given text must be an AbstractButton, or the
	 * cast throws.
	 */
	void place(java.awt.Component c, String text, int x, int y, int w, int h)
	{
		if (text != null)
		{
			if (c instanceof JLabel) ((JLabel) c).setText(text);
			else
			{
				((javax.swing.AbstractButton) c).setText(text);
				((javax.swing.AbstractButton) c).setMargin(new java.awt.Insets(0, 2, 0, 2));
			}
		}
		c.setLocation(new Point(x, y));
		c.setSize(new Dimension(w, h));
		c.setVisible(true);
		getContentPane().add(c);
	}

	/**
	 * Right-aligned caption 145 pixels wide at x 280, so it ends at 425, just left of the value
	 * labels that start at x 430.
	 */
	void caption(String text, int y)
	{
		JLabel l = new JLabel();
		l.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		place(l, text, 280, y, 145, 20);
	}

	public void initComponents() throws Exception
	{
		pc_adjust = System.getProperty("os.name").startsWith("Mac") ? 0 : 20;
		// Null layout, so every component keeps the exact bounds that place gives it.
		getContentPane().setLayout(null);
		place(start_server_button, "Start Server", 10, 10, 120, 20);
		place(stop_server_button, "Stop Server", 135, 10, 120, 20);
		stop_server_button.setEnabled(false);
		place(server_status_label, "Server stopped.", 265, 10, 320, 20);
		server_status_label.setFont(new Font("Dialog", Font.BOLD, 12));
		// Two 10x7 squares stacked at the right end of the status line; they are made opaque so
		// their background colors show.
		place(sending_label, null, 595, 12, 10, 7);
		place(receiving_label, null, 595, 21, 10, 7);
		sending_label.setOpaque(true);
		receiving_label.setOpaque(true);
		// Both start off, in dark gray.
		sending_remote_data(false);
		receiving_remote_data(false);
		// The list goes into the viewport so long session lists scroll.
		active_users_scroll_pane.getViewport().add(active_users);
		place(active_users_scroll_pane, null, 10, 40, 260, 155);
		place(disconnect_soft_button, "Disconnect", 10, 200, 127, 20);
		place(disconnect_hard_button, "Kick", 143, 200, 127, 20);
		place(ban_kick_button, "Ban & Kick", 10, 225, 127, 20);
		place(view_user_activity_button, "User Activity", 143, 225, 127, 20);
		caption("Logged In Users:", 40);
		caption("Last Login:", 60);
		caption("Last IP:", 80);
		caption("Total In / Out:", 100);
		caption("Sent:", 120);
		caption("Received:", 140);
		caption("Active Threads:", 160);
		caption("Logins OK / Bad / All:", 180);
		place(logged_in_users_label, "0", 430, 40, 175, 20);
		place(login_date_label, "", 430, 60, 175, 20);
		place(ip_label, "", 430, 80, 175, 20);
		place(total_bytes_in_out_label, "0k", 430, 100, 175, 20);
		place(bytes_sent_label, "0k", 430, 120, 80, 20);
		place(bytes_sent_speed_label, "0k/sec", 515, 120, 90, 20);
		place(bytes_received_label, "0k", 430, 140, 80, 20);
		place(bytes_received_speed_label, "0k/sec", 515, 140, 90, 20);
		place(threads_label, "0", 430, 160, 175, 20);
		place(successful_logins_label, "0", 430, 180, 55, 20);
		place(failed_logins_label, "0", 490, 180, 55, 20);
		place(total_logins_label, "0", 550, 180, 55, 20);
		place(user_manager_button, "User Manager", 10, 255, 120, 20);
		place(remote_admin_button, "Remote Admin", 135, 255, 145, 20);
		place(server_responses_button, "Server Responses", 285, 255, 145, 20);
		place(settings_button, "Settings", 435, 255, 80, 20);
		place(quit_button, "Quit", 520, 255, 85, 20);
		place(mini_window_button, "Mini Window", 10, 280, 120, 20);
		place(thread_list_button, "Thread List", 135, 280, 145, 20);
		place(remote_visible_button, "Show/Hide Remote", 285, 280, 145, 20);
		// Shown only while administering another server, by do_remote_admin.
		remote_visible_button.setVisible(false);
		place(show_log_checkbox, "Show Log", 435, 280, 110, 20);
		recent_log.setEditable(false);
		recent_log.setFont(new Font("Dialog", Font.PLAIN, 11));
		recent_log_scroll_pane.getViewport().add(recent_log);
		place(recent_log_scroll_pane, null, 10, 310, 595, 150);
		// Session actions stay off until the selection listener sees a selection.
		disconnect_soft_button.setEnabled(false);
		disconnect_hard_button.setEnabled(false);
		ban_kick_button.setEnabled(false);
		view_user_activity_button.setEnabled(false);
		start_server_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				start_server_buttonActionPerformed(e);
			}
		});
		stop_server_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				stop_server_buttonActionPerformed(e);
			}
		});
		disconnect_soft_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				disconnect_soft_buttonActionPerformed(e);
			}
		});
		disconnect_hard_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				disconnect_hard_buttonActionPerformed(e);
			}
		});
		ban_kick_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ban_kick_buttonActionPerformed(e);
			}
		});
		view_user_activity_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				view_user_activity_buttonActionPerformed(e);
			}
		});
		user_manager_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				user_manager_buttonActionPerformed(e);
			}
		});
		remote_admin_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				remote_admin_buttonActionPerformed(e);
			}
		});
		server_responses_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				server_responses_buttonActionPerformed(e);
			}
		});
		settings_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				settings_buttonActionPerformed(e);
			}
		});
		mini_window_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mini_window_buttonActionPerformed(e);
			}
		});
		thread_list_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				thread_list_buttonActionPerformed(e);
			}
		});
		quit_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				quit_buttonActionPerformed(e);
			}
		});
		remote_visible_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				remote_visible_buttonActionPerformed(e);
			}
		});
		show_log_checkbox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				show_log_checkboxActionPerformed(e);
			}
		});
		// Any selection change re-evaluates all four session buttons together, including the clear
		// that happens when the selected entry is removed.
		active_users.addListSelectionListener(new javax.swing.event.ListSelectionListener()
		{
			public void valueChanged(javax.swing.event.ListSelectionEvent e)
			{
				boolean on = !active_users.isSelectionEmpty();
				disconnect_soft_button.setEnabled(on);
				disconnect_hard_button.setEnabled(on);
				ban_kick_button.setEnabled(on);
				view_user_activity_button.setEnabled(on);
			}
		});
		setLocation(new Point(0, 0));
		setTitle("FTP Server");
		setResizable(false);
		// Closing is routed to thisWindowClosing, so the app can save and stop, or a remote admin
		// window can end the session instead of exiting.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// 470 is the height with the log shown; update_show_log_in_window resizes later for the
		// saved choice.
		setSize(new Dimension(620, 470 + pc_adjust));
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				thisWindowClosing(e);
			}
		});
	}

	/**
	 * Runs when the frame gets its native peer, which is when real insets first become available.
	 */
	public void addNotify()
	{
		super.addNotify();
		if (mShown)
			return;
		// on a PC the frame's own insets are the extra height, once they are known
		java.awt.Insets i = getInsets();
		// Applies only while the 20-pixel PC guess is in use and the insets are known, e.g. top 30
		// and bottom 8 make pc_adjust 38, and the window is resized at once.
		if (pc_adjust > 0 && i.top + i.bottom > 0)
		{
			pc_adjust = i.top + i.bottom;
			update_show_log_in_window();
		}
		mShown = true;
	}

	/**
	 * In remote admin mode closing sends END_ADMIN to the other side; otherwise it saves, stops
	 * the server and ends the process.
	 */
	void thisWindowClosing(WindowEvent e)
	{
		if (remote_admining_on) queue_line("END_ADMIN:");
		else quit_n_exit();
	}

	/** queues one line to a remote admin logged into this server */
	void queue_remote(String line)
	{
		// The flag check and the append happen under one lock; the nested lock in queue_line does
		// not block because Java monitors are reentrant.
		synchronized (queue_lock)
		{
			if (remote_login_in_session) queue_line(line);
		}
	}

	/** queues one line to the other side: to the administered server, or from update_settings on either side */
	void queue_line(String line)
	{
		// Each append builds a new string; the lock keeps two appenders from losing a line.
		synchronized (queue_lock) { remote_admin_send_data_queue += line + CRLF; }
	}

	/** remote_admin_send_data_queue's lock: every append, and remote_admin_send or s_main_frame_handler taking the queue, hold it */
	Object queue_lock = new Object();

	/**
	 * Replaces CR with char 1 and LF with char 2 so a multi-line value fits on one queued line,
	 * e.g. a CR LF b becomes a, char 1, char 2, b.
	 */
	String encode(String s)
	{
		return s.replace('\r', (char) 1).replace('\n', (char) 2);
	}

	/**
	 * start_server only flips the buttons and starts the thread; the running status text and the
	 * start log line come from here.
	 */
	public void server_started()
	{
		start_server_button.setEnabled(false);
		stop_server_button.setEnabled(true);
		queue_remote("START_SERVER_BUTTON:false");
		queue_remote("STOP_SERVER_BUTTON:true");
		set_status("Server running on port " + port + ".");
		append_log("!" + new Date().toString() + "!  Server started on port " + port + ".");
	}

	public void set_status(String status)
	{
		// Also refreshes the mini window's scrolling text so it matches.
		server_status_label.setText(status);
		queue_remote("SERVER_STATUS:" + status);
		update_scroll_str();
	}

	/** append_log's lock: not the frame, whose monitor AWT takes too (Frame.getState) */
	Object log_lock = new Object();

	/**
	 * Each line is trimmed and given one CRLF. It then goes to the full in-memory log, to the
	 * window unless it shows a remote server, to the log file when enabled, and to a logged-in
	 * remote admin.
	 */
	public void append_log(String line)
	{
		synchronized (log_lock)
		{
			line = line.trim() + CRLF;
			server_log_file.append(line);
			if (!remote_admining_on)
			{
				recent_log.append(line);
				String log_string = recent_log.getText();
				// Keeps the window's text bounded: past 20000 characters it is cut to the last
				// 10000, so the area holds between about 10000 and 20000 characters.
				if (log_string.length() > 20000)
				{
					log_string = log_string.substring(log_string.length() - 10000);
					recent_log.setText(log_string.trim() + CRLF);
				}
				// Scrolls to the bottom so the newest line stays in view; scroll bar errors are
				// ignored.
				try { recent_log_scroll_pane.getVerticalScrollBar().setValue(recent_log_scroll_pane.getVerticalScrollBar().getMaximum()); }
				catch (Exception e) {}
			}
			if (write_to_log)
			{
				try
				{
					// Opened in append mode and closed for every line, so no file handle is held
					// between lines.
					FileWriter f = new FileWriter(log_file, true);
					f.write(line);
					f.close();
				}
				catch (Exception e) {}
			}
			// Trimmed again so the CRLF just added is not encoded into the message.
			queue_remote("SERVER_LOG_ADD:" + encode(line.trim()));
		}
	}

	/**
	 * Runs the FTP_Server code on its own thread named FTP_Server; the buttons flip at once.
	 */
	public void start_server()
	{
		start_server_button.setEnabled(false);
		stop_server_button.setEnabled(true);
		Thread t = new Thread(new FTP_Server(this));
		t.setName("FTP_Server");
		t.start();
	}

	public void stop_server()
	{
		// Closing the listening socket is the stop signal. A null socket throws, and that is
		// ignored, so stopping an already stopped server only resets the buttons, status and log
		// again.
		try { server_sock.close(); } catch (Exception e) {}
		server_sock = null;
		start_server_button.setEnabled(true);
		stop_server_button.setEnabled(false);
		queue_remote("START_SERVER_BUTTON:true");
		queue_remote("STOP_SERVER_BUTTON:false");
		set_status("Server stopped.");
		append_log("!" + new Date().toString() + "!  Server stopped.");
	}

	public void add_user_session(String entry, ServerSession session)
	{
		// Putting an existing entry replaces its session; the window list gets no duplicate
		// because show_session checks contains.
		user_sessions.put(entry, session);
		queue_remote("ADD_USER:" + entry);
		// While this window shows a remote server its list holds that server's users, so local
		// sessions are only tracked in the table.
		if (!remote_admining_on) show_session(entry, true);
	}

	public void remove_user_session(String entry)
	{
		user_sessions.remove(entry);
		queue_remote("REMOVE_USER:" + entry);
		if (!remote_admining_on) show_session(entry, false);
	}

	/** adds (when not yet listed) or removes a session entry of the window's list, on the event thread */
	void show_session(String entry, boolean add)
	{
		// Model changes are posted to the event thread because sessions come and go on other
		// threads, and the contains check runs there too.
		SwingUtilities.invokeLater(() ->
		{
			if (!add) user_session_list_names.removeElement(entry);
			else if (!user_session_list_names.contains(entry)) user_session_list_names.addElement(entry);
		});
	}

	public void do_disconnect_soft()
	{
		try
		{
			// With nothing selected, Hashtable.get(null) throws and the exception is swallowed, so
			// nothing happens; otherwise a 421 reply is written before the kill.
			ServerSession s = (ServerSession) user_sessions.get(active_users.getSelectedValue());
			s.write_command("421 Disconnected by the administrator.");
			s.do_kill();
		}
		catch (Exception e) {}
	}

	public void do_disconnect_hard(String entry)
	{
		// Kills without a reply; an unknown entry gives null, and the failed call is ignored.
		try { ((ServerSession) user_sessions.get(entry)).do_kill(); } catch (Exception e) {}
	}

	public void do_ban(String entry)
	{
		String ip = entry.substring(entry.lastIndexOf("-") + 1);
		// Prepends one line, the letter D followed by the IP written twice, ahead of the existing
		// restrictions, and saves it before the kick.
		ip_restriction_str = "D" + ip + "," + ip + CRLF + ip_restriction_str;
		save_settings();
		append_log("!" + new Date().toString() + "!  Banned IP:" + ip);
		do_disconnect_hard(entry);
	}

	/**
	 * In remote admin mode the request is forwarded and a window opens with no session. Locally, a
	 * remote request builds the user_activity with remote true and returns before showing it, so
	 * nothing appears on this screen.
	 */
	public void view_user_activity(String entry, boolean remote)
	{
		try
		{
			user_activity u = null;
			if (remote_admining_on)
			{
				queue_line("VIEW_USER_ACTIVITY:" + entry);
				u = new user_activity(null, this, false, entry);
			}
			else
			{
				u = new user_activity((ServerSession) user_sessions.get(entry), this, remote, entry);
				if (remote) return;
			}
			u.initComponents();
			u.setTitle("User Activity: " + entry);
			u.setVisible(true);
		}
		catch (Exception e) {}
	}

	Thread[] all_threads()
	{
		// Sized at twice the estimate plus 10 because enumerate silently drops threads that do not
		// fit, e.g. 12 active threads leave room for 34; the result is cut to the count actually
		// filled from the current thread group.
		Thread[] list = new Thread[Thread.activeCount() * 2 + 10];
		int n = Thread.enumerate(list);
		Thread[] result = new Thread[n];
		System.arraycopy(list, 0, result, 0, n);
		return result;
	}

	/**
	 * Interrupts every thread with exactly that name; several may match, and a name with no match
	 * does nothing.
	 */
	public void kill_thread(String name)
	{
		Thread[] list = all_threads();
		for (int x = 0; x < list.length; x++)
		{
			if (list[x].getName().equals(name)) list[x].interrupt();
		}
	}

	/**
	 * Names go one per line, into a local message dialog or, encoded, to a logged-in remote admin.
	 */
	public void list_threads(boolean show_here)
	{
		String names = "";
		Thread[] list = all_threads();
		for (int x = 0; x < list.length; x++) names += list[x].getName() + CRLF;
		if (show_here) JOptionPane.showMessageDialog(this, names, "Threads", JOptionPane.INFORMATION_MESSAGE);
		else queue_remote("THREAD_LIST:" + encode(names.trim()));
	}

	/**
	 * Showing goes through mini_max_window so whichever of the main or mini window is chosen
	 * appears; hiding hides both.
	 */
	public void toggle_visible(boolean visible)
	{
		window_visible = visible;
		setTitle(visible ? "FTP Server" : "FTP Server (hidden)");
		if (visible) mini_max_window(false);
		else
		{
			setVisible(false);
			try { mini_server_status.setVisible(false); } catch (Exception e) {}
		}
		queue_remote("SERVER_STATUS_VISIBLE:" + visible);
	}

	/**
	 * Saves settings, then stops the server and logs it, then ends the JVM with status 0.
	 */
	public void quit_n_exit()
	{
		save_settings();
		stop_server();
		System.exit(0);
	}

	/** sets a label, and tells a remote admin when the text changed */
	void show_value(JLabel l, String name, String value)
	{
		// Comparing first keeps unchanged values off the remote queue, which matters because
		// update_now calls this for every label on each call.
		if (!l.getText().equals(value))
		{
			l.setText(value);
			queue_remote(name + ":" + value);
		}
	}

	public void update_now()
	{
		// Returns at once while remote_admining_on, so it never overwrites the remote server's
		// values shown here.
		if (remote_admining_on)
			return;
		long now = System.currentTimeMillis();
		// At least 1 ms, so two calls in the same millisecond cannot divide by zero.
		long ms = Math.max(now - last_update_time, 1);
		long sent = total_server_bytes_sent, received = total_server_bytes_received;
		// Bytes since the last call are scaled to one second and shown in whole kilobytes, e.g.
		// 2048000 bytes over 1000 ms gives 2048000*1000/1000/1024 = 2000k/sec.
		show_value(bytes_sent_speed_label, "BYTES_SENT_SPEED", ((sent - last_bytes_sent) * 1000 / ms / 1024) + "k/sec");
		show_value(bytes_received_speed_label, "BYTES_RECEIVED_SPEED", ((received - last_bytes_received) * 1000 / ms / 1024) + "k/sec");
		// Stored after the speeds are computed so the next call measures from this point.
		last_bytes_sent = sent;
		last_bytes_received = received;
		last_update_time = now;
		// Integer division truncates, so 1500 bytes shows as 1k.
		show_value(bytes_sent_label, "BYTES_SENT", (sent / 1024) + "k");
		show_value(bytes_received_label, "BYTES_RECEIVED", (received / 1024) + "k");
		show_value(total_bytes_in_out_label, "BYTES_IN_OUT", ((sent + received) / 1024) + "k");
		show_value(threads_label, "ACTIVE_THREADS", "" + Thread.activeCount());
		show_value(logged_in_users_label, "LOGGED_IN_USERS", "" + user_sessions.size());
		show_value(login_date_label, "LAST_LOGIN_DATE_TIME", last_login_date);
		show_value(ip_label, "LAST_IP", last_login_ip);
		show_value(successful_logins_label, "SUCCESSFUL_LOGINS", "" + successful_logins);
		show_value(failed_logins_label, "FAILED_LOGINS", "" + failed_logins);
		show_value(total_logins_label, "TOTAL_LOGINS", "" + total_logins);
		update_scroll_str();
	}

	/**
	 * Builds the mini window's one-line text from the labels' current text, so it must run after
	 * they are updated; if the mini window was never built, the exception is swallowed.
	 */
	public void update_scroll_str()
	{
		try
		{
			mini_server_status.scroll_string = server_status_label.getText() + "   Users:" + logged_in_users_label.getText()
				+ "   Sent:" + bytes_sent_label.getText() + " (" + bytes_sent_speed_label.getText() + ")   Received:"
				+ bytes_received_label.getText() + " (" + bytes_received_speed_label.getText() + ")   Last Login:"
				+ login_date_label.getText() + " " + ip_label.getText() + "   Logins:" + successful_logins_label.getText()
				+ "/" + failed_logins_label.getText() + "/" + total_logins_label.getText();
		}
		catch (Exception e) {}
	}

	public void update_show_log_in_window()
	{
		show_log_checkbox.setSelected(show_server_log);
		recent_log_scroll_pane.setVisible(show_server_log);
		// Height is 470 with the log or 305 without, plus pc_adjust, e.g. with insets summing to
		// 38 it is 508 or 343.
		setSize(new Dimension(620, (show_server_log ? 470 : 305) + pc_adjust));
		queue_remote("SERVER_LOG_VISIBLE:" + show_server_log);
	}

	public void mini_max_window(boolean flip)
	{
		// flip true switches the chosen window; false just reapplies the current choice, showing
		// exactly one of the main and mini windows.
		if (flip) mini_window_on = !mini_window_on;
		// on a remote admin client window_visible tells of the remote window, not this one
		if (window_visible || remote_admining_on)
		{
			setVisible(!mini_window_on);
			try { mini_server_status.setVisible(mini_window_on); } catch (Exception e) {}
		}
		queue_remote("MINI_WINDOW:" + mini_window_on);
	}

	public void setup_mini_max_window()
	{
		// In remote admin mode the flipped value is requested from the remote side and nothing
		// changes here.
		if (remote_admining_on) queue_line("MINI_WINDOW:" + !mini_window_on);
		else mini_max_window(true);
	}

	String get_response(String name)
	{
		// Reflects on the field named name plus _str, e.g. m220 reads m220_str; a missing field or
		// any failure gives an empty string.
		try { return (String) server_status.class.getDeclaredField(name + "_str").get(this); }
		catch (Exception e) { return ""; }
	}

	void set_response(String name, String text)
	{
		// Failures are ignored, so an unknown name changes nothing.
		try { server_status.class.getDeclaredField(name + "_str").set(this, text); }
		catch (Exception e) {}
	}

	public void load_settings()
	{
		Properties p = new Properties();
		try
		{
			// A missing or unreadable file sets first_run and keeps every current value.
			FileInputStream in = new FileInputStream(settings_file);
			p.load(in);
			in.close();
			first_run = false;
		}
		catch (Exception e)
		{
			first_run = true;
			return;
		}
		// Each key falls back to its current value, so a partial file keeps defaults for the rest.
		// One try covers all parsing, so a non-numeric value stops loading at that key and every
		// later key keeps its old value.
		try
		{
			port = Integer.parseInt(p.getProperty("port", "" + port));
			max_users = Integer.parseInt(p.getProperty("max_users", "" + max_users));
			packet_size = Integer.parseInt(p.getProperty("packet_size", "" + packet_size));
			max_server_download_speed = Integer.parseInt(p.getProperty("max_server_download_speed", "" + max_server_download_speed));
			max_server_upload_speed = Integer.parseInt(p.getProperty("max_server_upload_speed", "" + max_server_upload_speed));
			// Only the exact text true counts as true; anything else is false.
			write_to_log = p.getProperty("write_to_log", "" + write_to_log).equals("true");
			show_server_log = p.getProperty("show_server_log", "" + show_server_log).equals("true");
			mini_window_on = p.getProperty("mini_window_on", "" + mini_window_on).equals("true");
			day_of_week_allow_text = p.getProperty("day_of_week_allow_text", day_of_week_allow_text);
			time_text = p.getProperty("time_text", time_text);
			ip_restriction_str = p.getProperty("ip_restriction_str", ip_restriction_str);
			welcome_message = p.getProperty("welcome_message", welcome_message);
			for (int x = 0; x < response_names.length; x++)
			{
				set_response(response_names[x], p.getProperty(response_names[x], get_response(response_names[x])));
			}
			// Window places fall back to fixed defaults rather than to current values.
			main_win_x = Integer.parseInt(p.getProperty("main_win_x", "0"));
			main_win_y = Integer.parseInt(p.getProperty("main_win_y", "0"));
			mini_win_x = Integer.parseInt(p.getProperty("mini_win_x", "0"));
			mini_win_y = Integer.parseInt(p.getProperty("mini_win_y", "0"));
			mini_win_w = Integer.parseInt(p.getProperty("mini_win_w", "800"));
			users_win_w = Integer.parseInt(p.getProperty("users_win_w", "0"));
			users_win_h = Integer.parseInt(p.getProperty("users_win_h", "0"));
			folder_win_x = Integer.parseInt(p.getProperty("folder_win_x", "0"));
			folder_win_y = Integer.parseInt(p.getProperty("folder_win_y", "0"));
			advanced_user_win_x = Integer.parseInt(p.getProperty("advanced_user_win_x", "0"));
			advanced_user_win_y = Integer.parseInt(p.getProperty("advanced_user_win_y", "0"));
		}
		catch (Exception e) {}
	}

	public void save_settings()
	{
		// Skipped while showing a remote server. do_remote_admin saves before entering that mode
		// and turn_off_remote_admin reloads on leaving it, so fields changed in between are
		// replaced by the file's values.
		if (remote_admining_on)
			return;
		// Places are read from the live windows first; one try covers them all, so if any window
		// is missing, that one and the ones after it keep their previous values.
		try
		{
			main_win_x = getLocation().x;
			main_win_y = getLocation().y;
			mini_win_x = mini_server_status.getLocation().x;
			mini_win_y = mini_server_status.getLocation().y;
			mini_win_w = mini_server_status.getSize().width;
			users_win_w = user_manager.getSize().width;
			users_win_h = user_manager.getSize().height;
			folder_win_x = user_manager.folder_flag_browser_frame.getLocation().x;
			folder_win_y = user_manager.folder_flag_browser_frame.getLocation().y;
			advanced_user_win_x = user_manager.advanced_settings_frame.getLocation().x;
			advanced_user_win_y = user_manager.advanced_settings_frame.getLocation().y;
		}
		catch (Exception e) {}
		Properties p = new Properties();
		p.setProperty("port", "" + port);
		p.setProperty("max_users", "" + max_users);
		p.setProperty("packet_size", "" + packet_size);
		p.setProperty("max_server_download_speed", "" + max_server_download_speed);
		p.setProperty("max_server_upload_speed", "" + max_server_upload_speed);
		p.setProperty("write_to_log", "" + write_to_log);
		p.setProperty("show_server_log", "" + show_server_log);
		p.setProperty("mini_window_on", "" + mini_window_on);
		p.setProperty("day_of_week_allow_text", day_of_week_allow_text);
		p.setProperty("time_text", time_text);
		p.setProperty("ip_restriction_str", ip_restriction_str);
		p.setProperty("welcome_message", welcome_message);
		for (int x = 0; x < response_names.length; x++) p.setProperty(response_names[x], get_response(response_names[x]));
		p.setProperty("main_win_x", "" + main_win_x);
		p.setProperty("main_win_y", "" + main_win_y);
		p.setProperty("mini_win_x", "" + mini_win_x);
		p.setProperty("mini_win_y", "" + mini_win_y);
		p.setProperty("mini_win_w", "" + mini_win_w);
		p.setProperty("users_win_w", "" + users_win_w);
		p.setProperty("users_win_h", "" + users_win_h);
		p.setProperty("folder_win_x", "" + folder_win_x);
		p.setProperty("folder_win_y", "" + folder_win_y);
		p.setProperty("advanced_user_win_x", "" + advanced_user_win_x);
		p.setProperty("advanced_user_win_y", "" + advanced_user_win_y);
		try
		{
			// The whole file is rewritten on each save.
			FileOutputStream out = new FileOutputStream(settings_file);
			p.store(out, "server settings");
			out.close();
		}
		catch (Exception e) {}
	}

	public void update_settings()
	{
		// Runs only when there is another side to send to, as a client or as a server with a
		// remote admin logged in.
		if (!remote_admining_on && !remote_login_in_session)
			return;
		// Free-text values are encoded so each stays on one line; the log flag is sent as 1 or 0.
		String q = "SERVER_PORT:" + port + CRLF + "MAX_USERS:" + max_users + CRLF + "WRITE_TO_LOG_FILE:" + (write_to_log ? "1" : "0") + CRLF
			+ "PACKET_SIZE:" + packet_size + CRLF + "MAX_DOWNLOAD_SPEED:" + max_server_download_speed + CRLF
			+ "MAX_UPLOAD_SPEED:" + max_server_upload_speed + CRLF + "DAY_OF_WEEK_ALLOW:" + day_of_week_allow_text + CRLF
			+ "IP_RESTRICTIONS:" + encode(ip_restriction_str) + CRLF + "TIME_RESTRICTIONS:" + encode(time_text) + CRLF
			+ "WELCOME_MESSAGE:" + encode(welcome_message) + CRLF;
		String r = "";
		// Response texts become name=value lines, which are trimmed and encoded into one final
		// item.
		for (int x = 0; x < response_names.length; x++) r += response_names[x] + "=" + get_response(response_names[x]) + CRLF;
		queue_line(q + "CUSTOM_RESPONSE_STRINGS:" + encode(r.trim()));
	}

	public void update_server_responses(String lines)
	{
		// Splits on any line ending, then each line at its first equals sign, so a value may
		// contain equals signs, e.g. m221=Bye=now sets m221_str to Bye=now. Lines with no name, or
		// no equals sign, are skipped; names are trimmed but values are not.
		String[] list = lines.split("\r\n|\r|\n");
		for (int x = 0; x < list.length; x++)
		{
			int i = list[x].indexOf("=");
			if (i > 0) set_response(list[x].substring(0, i).trim(), list[x].substring(i + 1));
		}
		save_settings();
	}

	public void sending_remote_data(boolean on)
	{
		sending_label.setBackground(on ? Color.green : Color.darkGray);
	}

	public void receiving_remote_data(boolean on)
	{
		receiving_label.setBackground(on ? Color.red : Color.darkGray);
	}

	public void do_remote_admin(Socket sock, BufferedInputStream is, BufferedOutputStream os)
	{
		// Saves before the mode switch, since save_settings refuses once remote_admining_on is
		// set.
		save_settings();
		remote_admining_on = true;
		user_session_list_names.clear();
		// Assigned rather than appended, which drops anything queued earlier, and UPDATE_USER_LIST
		// becomes the first message.
		remote_admin_send_data_queue = "UPDATE_USER_LIST:" + CRLF;
		recent_log.setText("");
		remote_admin_button.setText("End Remote Admin");
		remote_visible_button.setVisible(true);
		// One reader thread on the input stream and one writer thread on the output stream, both
		// on the same socket.
		Thread r = new Thread(new r_main_frame_handler(this, sock, is));
		r.setName("r_main_frame_handler");
		r.start();
		Thread s = new Thread(new s_main_frame_handler(this, sock, os));
		s.setName("s_main_frame_handler");
		s.start();
		setTitle("Remote (" + sock.getInetAddress().getHostAddress() + ") FTP Server is Visible");
	}

	/** a remote admin logged into this server: the session's socket goes to the remote admin threads */
	public void accept_remote_admin(Socket sock, int user_number)
	{
		// The queue is emptied before remote_login_in_session is set, so nothing stale is sent;
		// both threads share the socket and are named after the user number.
		remote_admin_send_data_queue = "";
		remote_login_in_session = true;
		// init_send leaves out these labels, sent only when they change: blanked, the next update_now sends them
		threads_label.setText("");
		successful_logins_label.setText("");
		failed_logins_label.setText("");
		total_logins_label.setText("");
		Thread t = new Thread(new remote_admin_send(sock, this));
		t.setName(user_number + "-remote_admin_send");
		t.start();
		t = new Thread(new remote_admin_receive(sock, this));
		t.setName(user_number + "-remote_admin_receive");
		t.start();
	}

	/**
	 * Restores local state: settings are reread from the file and the user manager list is
	 * refreshed. The window list is rebuilt from a clone of the session table, so concurrent adds
	 * or removes do not disturb the enumeration. Buttons and status follow server_sock, and the
	 * log comes back from the last 10000 characters of the full log.
	 */
	public void turn_off_remote_admin()
	{
		remote_admining_on = false;
		load_settings();
		try { user_manager.set_user_list(); } catch (Exception e) {}
		user_session_list_names.clear();
		for (Enumeration e = ((Hashtable) user_sessions.clone()).keys(); e.hasMoreElements();) user_session_list_names.addElement(e.nextElement());
		boolean running = server_sock != null;
		start_server_button.setEnabled(!running);
		stop_server_button.setEnabled(running);
		server_status_label.setText(running ? "Server running on port " + server_sock.getLocalPort() + "." : "Server stopped.");
		String log = server_log_file.toString();
		recent_log.setText(log.length() > 10000 ? log.substring(log.length() - 10000) : log);
		remote_admin_button.setText("Remote Admin");
		remote_visible_button.setVisible(false);
		window_visible = true;
		setTitle("FTP Server");
		update_now();
		update_show_log_in_window();
		mini_max_window(false);
	}

	/**
	 * Each handler from here on either queues a command for the administered server or performs
	 * the action locally.
	 */
	public void start_server_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("START_SERVER:");
		else start_server();
	}

	public void stop_server_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("STOP_SERVER:");
		else stop_server();
	}

	public void disconnect_soft_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("DISCONNECT_SOFT:" + active_users.getSelectedValue());
		else do_disconnect_soft();
	}

	public void disconnect_hard_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("DISCONNECT_HARD:" + active_users.getSelectedValue());
		else do_disconnect_hard((String) active_users.getSelectedValue());
	}

	public void ban_kick_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("BAN:" + active_users.getSelectedValue());
		else do_ban((String) active_users.getSelectedValue());
	}

	public void view_user_activity_buttonActionPerformed(ActionEvent e)
	{
		// Same call in both modes; view_user_activity checks remote_admining_on itself.
		view_user_activity((String) active_users.getSelectedValue(), false);
	}

	public void user_manager_buttonActionPerformed(ActionEvent e)
	{
		user_manager.setVisible(true);
		// after the first showing, whose addNotify shifts every component down by the top inset
		user_manager.resize_update();
		user_manager.toFront();
	}

	public void remote_admin_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("END_ADMIN:");
		else remote_admin.setVisible(true);
	}

	public void server_responses_buttonActionPerformed(ActionEvent e)
	{
		try
		{
			// A fresh dialog each time; every name plus _field is filled by reflection from the
			// current texts, and a missing field throws so the dialog is not shown.
			final server_responses d = new server_responses(this);
			d.initComponents();
			// nothing in the dialog fills its fields
			for (int x = 0; x < response_names.length; x++)
			{
				((javax.swing.JTextField) server_responses.class.getDeclaredField(response_names[x] + "_field").get(d)).setText(get_response(response_names[x]));
			}
			// A one-element array lets the anonymous listeners share a mutable flag. Only a close
			// that follows Save sends and saves the settings, and the reset stops a later close
			// from repeating that.
			final boolean[] ok = {false};
			d.save_button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					ok[0] = true;
				}
			});
			d.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent ev)
				{
					if (!ok[0]) return;
					ok[0] = false;
					update_settings();
					save_settings();
				}
			});
			d.setVisible(true);
		}
		catch (Exception ex) {}
	}

	public void settings_buttonActionPerformed(ActionEvent e)
	{
		try
		{
			// A fresh settings dialog is built for each click.
			server_settings d = new server_settings(this);
			d.initComponents();
			d.setVisible(true);
		}
		catch (Exception ex) {}
	}

	public void mini_window_buttonActionPerformed(ActionEvent e)
	{
		// Saved immediately so the choice survives a restart; the save does nothing in remote
		// admin mode.
		setup_mini_max_window();
		save_settings();
	}

	public void thread_list_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("GET_THREAD_LIST:");
		else list_threads(true);
	}

	public void quit_buttonActionPerformed(ActionEvent e)
	{
		if (remote_admining_on) queue_line("QUIT_SERVER:");
		else quit_n_exit();
	}

	public void remote_visible_buttonActionPerformed(ActionEvent e)
	{
		// Requests the opposite of window_visible, which during remote admin describes the remote
		// window.
		queue_line("SERVER_STATUS_VISIBLE:" + !window_visible);
	}

	public void show_log_checkboxActionPerformed(ActionEvent e)
	{
		// In remote admin mode the checkbox only sends the request; the local show_server_log and
		// window height stay unchanged.
		if (remote_admining_on)
		{
			queue_line("SERVER_LOG_VISIBLE:" + show_log_checkbox.isSelected());
			return;
		}
		show_server_log = show_log_checkbox.isSelected();
		update_show_log_in_window();
		save_settings();
	}
}
