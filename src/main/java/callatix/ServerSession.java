package callatix;

import java.net.Socket;
import java.util.Date;

/**
 * SKELETON: one FTP control connection.
 */
class ServerSession implements Runnable
{
	Socket sock = null;
	Socket data_sock = null;
	FTP_Server ftp_server_frame = null;
	int user_number = 0;
	int packet_size = 8192;
	long bytes_sent = 0;
	long bytes_received = 0;
	long ratio_bytes_sent = 0;
	long ratio_bytes_received = 0;
	int ratio = 0;
	boolean ratio_permanent = false;
	long max_download_amount = 0;
	boolean macbinary_enabled = false;
	boolean sending_file = false;
	long start_transfer_time = 0;
	long start_transfer_byte_amount = 0;
	boolean not_done = true;
	String termination_message = "";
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

	public ServerSession(Socket sock, FTP_Server ftp_server_frame, int user_number, int packet_size) {
		this.sock = sock;
		this.ftp_server_frame = ftp_server_frame;
		this.user_number = user_number;
		this.packet_size = packet_size;
	}
	public void give_thread_pointer(Thread t) { this_thread = t; }
	public void run() {}
	public boolean write_command(String line) { return false; }
	public void add_log(String line) {}
	public void start_idle_timer() {}
	public void do_kill() {}
	/** the rvwd flags ("r-w-" style) that apply to a folder relative to the root */
	public String get_privs(String dir) { return "----"; }
}
