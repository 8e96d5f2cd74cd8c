package callatix;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * SKELETON: the server status window, the program's main window and start.
 */
public class server_status extends JFrame
{
	JButton start_server_button = new JButton();
	JButton stop_server_button = new JButton();
	JButton disconnect_soft_button = new JButton();
	JButton disconnect_hard_button = new JButton();
	JButton ban_kick_button = new JButton();
	JButton view_user_activity_button = new JButton();
	DefaultListModel user_session_list_names = new DefaultListModel();
	JList active_users = new JList(user_session_list_names);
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

	ServerSocket server_sock = null;
	Socket sock = null;
	int port = 21;
	int packet_size = 8192;
	int max_users = 0;
	boolean write_to_log = false;
	int max_server_download_speed = 0;
	int max_server_upload_speed = 0;
	String day_of_week_allow_text = "1234567";
	String time_text = "A0:00,23:59";
	String ip_restriction_str = "A0.0.0.0,255.255.255.255";
	String welcome_message = "";
	boolean show_server_log = true;
	boolean mini_window_on = false;
	boolean window_visible = true;
	boolean first_run = false;
	int pc_adjust = 0;
	int folder_win_x = 0;
	int folder_win_y = 0;
	int advanced_user_win_x = 0;
	int advanced_user_win_y = 0;
	long total_server_bytes_sent = 0;
	long total_server_bytes_received = 0;
	int successful_logins = 0;
	int failed_logins = 0;
	int total_logins = 0;
	String last_login_date = "";
	String last_login_ip = "";
	String program_version = "1.0";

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

	StringBuffer server_log_file = new StringBuffer();
	boolean remote_admining_on = false;
	boolean remote_login_in_session = false;
	String remote_admin_send_data_queue = "";
	String remote_admin_receive_data_queue = "";
	String remote_user_data = "";
	users user_manager = null;
	remote_admin_frame remote_admin = null;
	mini_server_status mini_server_status = null;
	/** entry "<user_number>-<user name>-<ip>" to its ServerSession */
	Hashtable user_sessions = new Hashtable();

	public static void main(String[] args) {}
	public void initComponents() throws Exception {}
	public void server_started() {}
	public void set_status(String status) {}
	public void append_log(String line) {}
	public void start_server() {}
	public void stop_server() {}
	public void add_user_session(String entry, ServerSession session) {}
	public void remove_user_session(String entry) {}
	public void do_disconnect_soft() {}
	public void do_disconnect_hard(String entry) {}
	public void do_ban(String entry) {}
	public void view_user_activity(String entry, boolean remote) {}
	public void kill_thread(String name) {}
	public void list_threads(boolean show_here) {}
	public void toggle_visible(boolean visible) {}
	public void quit_n_exit() {}
	public void update_now() {}
	public void update_scroll_str() {}
	public void update_show_log_in_window() {}
	public void mini_max_window(boolean flip) {}
	public void setup_mini_max_window() {}
	public void load_settings() {}
	public void save_settings() {}
	public void update_settings() {}
	public void update_server_responses(String lines) {}
	public void sending_remote_data(boolean on) {}
	public void receiving_remote_data(boolean on) {}
	public void do_remote_admin(Socket sock, BufferedInputStream is, BufferedOutputStream os) {}
	public void turn_off_remote_admin() {}
}
