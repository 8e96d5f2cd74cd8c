package callatix;

/**
 * Feeds one user activity window about once a second until interrupted. With a session and no
 * remote admin it fills the window from the session; with remote_admin set it queues the same
 * values as one POLL_USER_INFO line to the remote admin; without a session (remote admin client)
 * it takes the newest POLL_USER_INFO line for its entry out of the receive queue.
 */
class watcher_handler implements Runnable
{
	ServerSession session = null;
	user_activity frame = null;
	server_status server_status_frame = null;
	boolean remote_admin = false;
	String entry = "";
	String CRLF = "\r\n";
	long last_bytes_sent = 0;
	long last_bytes_received = 0;
	long last_time = 0;

	public watcher_handler(ServerSession session, user_activity frame, server_status server_status_frame, boolean remote_admin, String entry)
	{
		this.session = session;
		this.frame = frame;
		this.server_status_frame = server_status_frame;
		this.remote_admin = remote_admin;
		this.entry = entry;
	}

	public void run()
	{
		try{
			if(session != null){
				last_bytes_sent = session.bytes_sent;
				last_bytes_received = session.bytes_received;
			}
			last_time = System.currentTimeMillis();
			while(true){
				Thread.sleep(1000);
				if(session != null){
					String values = get_values();
					if(remote_admin){
						if(!server_status_frame.remote_login_in_session) return; // the remote admin has gone
						server_status_frame.queue_remote("POLL_USER_INFO:" + entry + (char)3 + server_status_frame.encode(values));
					}else{
						show_values(values);
					}
				}else{
					String values = take_newest_line();
					if(values != null) show_values(values.replace((char)1,'\r').replace((char)2,'\n'));
				}
			}
		}catch(Exception e){
		}
	}

	// log, total sent, total received, speeds (current sent/received, overall sent/received),
	// current folder, its flags, ratio, login date/time and IP, separated by char 3
	public String get_values()
	{
		long now = System.currentTimeMillis();
		long secs = (now - last_time) / 1000;
		if(secs < 1) secs = 1;
		long overall_secs = (now - session.login_date.getTime()) / 1000;
		if(overall_secs < 1) overall_secs = 1;
		String log = session.session_log.toString();
		if(log.length() > 10000) log = log.substring(log.length() - 10000);
		String ratio_str = session.ratio_permanent ? "Permanent / " : "Temporary / ";
		if(session.ratio == 0)
			ratio_str += "infinite";
		else
			ratio_str += (((session.bytes_received + session.ratio_bytes_received) * session.ratio - (session.bytes_sent + session.ratio_bytes_sent)) / 1024) + "k";
		char c = (char)3;
		String values = log + c + (session.bytes_sent / 1024) + "k" + c + (session.bytes_received / 1024) + "k"
			+ c + ((session.bytes_sent - last_bytes_sent) / secs / 1024) + "k/sec" + c + ((session.bytes_received - last_bytes_received) / secs / 1024) + "k/sec"
			+ c + (session.bytes_sent / overall_secs / 1024) + "k/sec" + c + (session.bytes_received / overall_secs / 1024) + "k/sec"
			+ c + session.current_dir + c + session.get_privs(session.current_dir) + c + ratio_str
			+ c + session.login_date.toString() + c + session.user_ip;
		last_bytes_sent = session.bytes_sent;
		last_bytes_received = session.bytes_received;
		last_time = now;
		return values;
	}

	// takes every POLL_USER_INFO line for this entry out of the receive queue, returns the newest
	public String take_newest_line()
	{
		String prefix = "POLL_USER_INFO:" + entry + (char)3;
		String queue = server_status_frame.remote_admin_receive_data_queue;
		if(queue.indexOf(prefix) < 0) return null;
		String kept = "";
		String newest = null;
		while(queue.indexOf(CRLF) >= 0){
			String line = queue.substring(0, queue.indexOf(CRLF));
			queue = queue.substring(queue.indexOf(CRLF) + 2);
			if(line.startsWith(prefix)) newest = line.substring(prefix.length());
			else kept += line + CRLF;
		}
		server_status_frame.remote_admin_receive_data_queue = kept + queue;
		return newest;
	}

	public void show_values(String values)
	{
		String[] v = values.split(String.valueOf((char)3), -1);
		if(v.length < 12) return;
		if(!frame.log_file_text.getText().equals(v[0])){
			frame.log_file_text.setText(v[0]);
			frame.log_file_text.setCaretPosition(v[0].length());
		}
		frame.total_bytes_sent_label.setText(v[1]);
		frame.total_bytes_received_label.setText(v[2]);
		frame.bytes_sent_speed_label.setText(v[3]);
		frame.bytes_received_speed_label.setText(v[4]);
		frame.overall_bytes_sent_speed_label.setText(v[5]);
		frame.overall_bytes_received_speed_label.setText(v[6]);
		frame.current_dir_label.setText(v[7]);
		frame.current_privs_label.setText(v[8]);
		frame.ratio_bytes_available_label.setText(v[9]);
		frame.date_time_label.setText(v[10]);
		frame.ip_label.setText(v[11]);
	}
}
