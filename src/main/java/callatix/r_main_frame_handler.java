/*
 * Runs on its own thread to apply a remote server's status stream to the local server_status frame
 * while remote administration is on. run calls receive_updates, which pulls one CRLF-terminated
 * KEY:value line at a time from get_data and copies the value into the matching label, setting or
 * list. Bytes read ahead of the current line wait in waiting_to_get_queue between calls. The loop
 * stops on END_ADMIN:, on a blank line or end of stream, or when the frame clears
 * remote_admining_on, after which run closes the socket and stream and calls
 * turn_off_remote_admin.
 */
package callatix;

import java.io.BufferedInputStream;
import java.net.Socket;

import javax.swing.JOptionPane;

//If we are remote administering.
class r_main_frame_handler implements Runnable
{
	Socket sock = null;
	server_status server_status_frame = null;
	BufferedInputStream is = null;
	String CRLF = "\r\n";
	/**
	 * Holds text already read past the last returned line; get_data serves it before reading the
	 * socket again.
	 */
	String waiting_to_get_queue = "";
	
	public r_main_frame_handler(server_status server_status_frame,Socket sock,BufferedInputStream new_is)
	{
		this.server_status_frame = server_status_frame;
		this.sock = sock;
		this.is = new_is;
	}
	
	public void run()
	{
		// Returns once the session ends; each close has its own try, so a failure closing the
		// socket still lets the stream close and remote admin be turned off.
		receive_updates();
		try
		{
			this.sock.close();
		}
		catch(Exception e)
		{
		}
		this.sock = null;
		try
		{
			this.is.close();
		}
		catch(Exception e)
		{
		}
		this.is = null;
		this.server_status_frame.turn_off_remote_admin();
	}
	
	// Start receiving remote administration data.
	public void receive_updates()
	{
		String action = "init";
		String info = "";
		// remote_admining_on is checked only between lines, so a read already blocked in get_data
		// is not interrupted when the frame clears it.
		while((action.equals("END_ADMIN:") == false) && this.server_status_frame.remote_admining_on)
		{
			action = get_data(is);
			// info is the text after the first colon; a line with no colon leaves info holding the
			// previous line's value.
			if(action.indexOf(":") >= 0)
			{
				info = action.substring(action.indexOf(":") + 1);
			}
			// Every tested prefix ends in its colon, so SERVER_STATUS: never matches a
			// SERVER_STATUS_VISIBLE: line and the test order doesn't change which branch runs;
			// keys with no branch, END_ADMIN: included, are ignored.
			if(action.startsWith("SERVER_STATUS:"))
			{
				this.server_status_frame.server_status_label.setText(info);
			}
			else
			if(action.startsWith("LAST_LOGIN_DATE_TIME:"))
			{
				this.server_status_frame.login_date_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}
			else
			if(action.startsWith("LAST_IP:"))
			{
				this.server_status_frame.ip_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}
			else
			if(action.startsWith("ACTIVE_THREADS:"))
			{
				this.server_status_frame.threads_label.setText(info);
			}
			else
			if(action.startsWith("BYTES_IN_OUT:"))
			{
				this.server_status_frame.total_bytes_in_out_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}
			else
			if(action.startsWith("BYTES_SENT:"))
			{
				this.server_status_frame.bytes_sent_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("BYTES_SENT_SPEED:"))
			{
				this.server_status_frame.bytes_sent_speed_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("BYTES_RECEIVED:"))
			{
				this.server_status_frame.bytes_received_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("BYTES_RECEIVED_SPEED:"))
			{
				this.server_status_frame.bytes_received_speed_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("LOGGED_IN_USERS:"))
			{
				this.server_status_frame.logged_in_users_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}
			else
			if(action.startsWith("ADD_USER:"))
			{
				this.server_status_frame.show_session(info, true);
			}
			else
			if(action.startsWith("REMOVE_USER:"))
			{
				this.server_status_frame.show_session(info, false);
				//Disable some buttons if nothing is selected.
				if(this.server_status_frame.active_users.isSelectionEmpty() == true)
				{
					this.server_status_frame.disconnect_soft_button.setEnabled(false);
					this.server_status_frame.disconnect_hard_button.setEnabled(false);
					this.server_status_frame.ban_kick_button.setEnabled(false);
					this.server_status_frame.view_user_activity_button.setEnabled(false);
				}
			}
			else
			if(action.startsWith("START_SERVER_BUTTON:"))
			{
				// Only the exact text true enables the button; any other value disables it.
				this.server_status_frame.start_server_button.setEnabled((info.equals("true")) ? true : false);
			}
			else
			if(action.startsWith("STOP_SERVER_BUTTON:"))
			{
				this.server_status_frame.stop_server_button.setEnabled((info.equals("true")) ? true : false);
			}
			else
			if(action.startsWith("SERVER_PORT:"))
			{
				// Numeric keys parse info as a decimal int.
				this.server_status_frame.port = new Integer(info).intValue();
			}
			else
			if(action.startsWith("MAX_USERS:"))
			{
				this.server_status_frame.max_users = new Integer(info).intValue();
			}
			else
			if(action.startsWith("WRITE_TO_LOG_FILE:"))
			{
				// This key uses 1 for true, unlike the keys that send the words true and false.
				this.server_status_frame.write_to_log = info.equals("1");
			}
			else
			if(action.startsWith("PACKET_SIZE:"))
			{
				this.server_status_frame.packet_size = new Integer(info).intValue();
			}
			else
			if(action.startsWith("MAX_DOWNLOAD_SPEED:"))
			{
				this.server_status_frame.max_server_download_speed = new Integer(info).intValue();
			}
			else
			if(action.startsWith("MAX_UPLOAD_SPEED:"))
			{
				this.server_status_frame.max_server_upload_speed = new Integer(info).intValue();
			}
			else
			if(action.startsWith("DAY_OF_WEEK_ALLOW:"))
			{
				this.server_status_frame.day_of_week_allow_text = info;
			}
			else
			if(action.startsWith("SERVER_LOG_VISIBLE:"))
			{
				this.server_status_frame.show_server_log = (info.equals("true")) ? true : false;
				this.server_status_frame.update_show_log_in_window();
			}
			else
			if(action.startsWith("IP_RESTRICTIONS:"))
			{
				// Multi-line values travel on one line with character 1 for CR and character 2 for
				// LF, and are turned back into CR and LF here.
				this.server_status_frame.ip_restriction_str = info.replace((char) 1,'\r').replace((char) 2,'\n');
			}
			else
			if(action.startsWith("TIME_RESTRICTIONS:"))
			{
				this.server_status_frame.time_text = info.replace((char) 1,'\r').replace((char) 2,'\n');
			}
			else
			if(action.startsWith("WELCOME_MESSAGE:"))
			{
				this.server_status_frame.welcome_message = info.replace((char) 1,'\r').replace((char) 2,'\n');
			}
			else
			if(action.startsWith("SERVER_LOG_RESET:"))
			{
				this.server_status_frame.recent_log.setText("");
			}
			else
			if(action.startsWith("SERVER_LOG_ADD:"))
			{
				this.server_status_frame.recent_log.append(info.replace((char) 1,'\r').replace((char) 2,'\n').trim() + this.CRLF);
				String log_string = this.server_status_frame.recent_log.getText();
				// Caps the log: once it passes 20000 characters only the last 10000 are kept, so a
				// 20050-character log is cut to its final 10000 before being trimmed and given a
				// closing CRLF.
				if(log_string.length() > 20000)
				{
					log_string = log_string.substring(log_string.length() - 10000);
					this.server_status_frame.recent_log.setText(log_string.trim() + this.CRLF);
				}
				// Scrolls to the bottom so the newest line is in view.
				this.server_status_frame.recent_log_scroll_pane.getVerticalScrollBar().setValue(this.server_status_frame.recent_log_scroll_pane.getVerticalScrollBar().getMaximum());
			}
			else
			if(action.startsWith("USER_DATA_FILE:"))
			{
				this.server_status_frame.remote_user_data = info.replace((char) 1,'\r').replace((char) 2,'\n').trim() + this.CRLF + this.CRLF;
				// remote_user_data is stored with two trailing CRLFs before the user manager's
				// set_user_list is called.
				this.server_status_frame.user_manager.set_user_list();
			}
			else
			if(action.startsWith("MINI_WINDOW:"))
			{
				this.server_status_frame.mini_window_on = (info.equals("true")) ? true : false;
				this.server_status_frame.mini_max_window(false);
			}
			else
			if(action.startsWith("DIR_ITEM_RESET:"))
			{
				this.server_status_frame.user_manager.folder_flag_browser_frame.folder_list_model.clear();
			}
			else
			if(action.startsWith("DIR_ITEM_ADD:"))
			{
				this.server_status_frame.user_manager.folder_flag_browser_frame.folder_list_model.addElement(info);
			}
			else
			if(action.startsWith("POLL_USER_INFO:"))
			{
				// The whole line, key included and with its CRLF restored, is appended to the
				// frame's remote_admin_receive_data_queue rather than applied here.
				this.server_status_frame.remote_admin_receive_data_queue += action + this.CRLF;
			}
			else
			if(action.startsWith("SUCCESSFUL_LOGINS:"))
			{
				this.server_status_frame.successful_logins_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("FAILED_LOGINS:"))
			{
				this.server_status_frame.failed_logins_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("TOTAL_LOGINS:"))
			{
				this.server_status_frame.total_logins_label.setText(info);
				this.server_status_frame.update_scroll_str();
			}	
			else
			if(action.startsWith("THREAD_LIST:"))
			{
				// Shows the decoded thread list in a modal error dialog, which blocks this reading
				// loop until the dialog is dismissed.
				JOptionPane.showMessageDialog(null,info.replace((char) 1,'\r').replace((char) 2,'\n').trim() + this.CRLF,"Alert",JOptionPane.ERROR_MESSAGE);
			}
			else
			// Show current visible status of CrushFTP server.
			if(action.startsWith("SERVER_STATUS_VISIBLE:"))
			{
				this.server_status_frame.window_visible = (info.equals("true")) ? true : false;
				if(this.server_status_frame.window_visible)
				{
					// The title shows the address in the remote admin's server_ip_field and
					// whether the remote server window is visible.
					this.server_status_frame.setTitle("Remote (" + this.server_status_frame.remote_admin.server_ip_field.getText() + ") CrushFTP Server is Visible");
				}
				else
				{
					this.server_status_frame.setTitle("Remote (" + this.server_status_frame.remote_admin.server_ip_field.getText() + ") CrushFTP Server is not Visible");
				}
			}
			else
			if(action.startsWith("CUSTOM_RESPONSE_STRINGS:"))
			{
				this.server_status_frame.update_server_responses(info.replace((char) 1,'\r').replace((char) 2,'\n').trim() + this.CRLF);
			}
		}
	}
	
	// Waits for CRLF and builds things as needed.
	public String get_data(BufferedInputStream is)
	{
		// Leftover text is taken out of the queue first; anything after the line being returned is
		// put back.
		String temp_str = this.waiting_to_get_queue;
		this.waiting_to_get_queue = "";
		int bytes_read = 0;
		// A complete line already buffered is returned without touching the stream.
		if(temp_str.indexOf(this.CRLF) >= 0)
		{
			try
			{
				this.waiting_to_get_queue += temp_str.substring(temp_str.indexOf(this.CRLF) + 2);
				temp_str = temp_str.substring(0,temp_str.indexOf(this.CRLF)).trim() + this.CRLF;
			}
			catch(Exception e)
			{
			}
		}
		else
		try
		{
			while((bytes_read >= 0) && (temp_str.indexOf(this.CRLF) < 0))
			{
				byte temp_buf[] = null;
				temp_buf = new byte[512];
				// Reads at most 511 bytes into the 512-byte buffer; the bytes become text with the
				// platform default charset.
				bytes_read = is.read(temp_buf,0,temp_buf.length - 1);
				this.server_status_frame.receiving_remote_data(true);
				if(bytes_read >= 0)
				{	
					temp_str += new String(temp_buf,0,bytes_read);
					// Splits only when text follows the CRLF: reading A:1\r\nB:2 returns A:1 and
					// queues B:2, which the next call completes from the stream since it has no
					// CRLF yet.
					if(temp_str.indexOf(this.CRLF) >= 0 && (temp_str.indexOf(this.CRLF) + 2 < temp_str.length()))
					{
						this.waiting_to_get_queue += temp_str.substring(temp_str.indexOf(this.CRLF) + 2);
						temp_str = temp_str.substring(0,temp_str.indexOf(this.CRLF)).trim() + this.CRLF;
					}
				}
			}
		}
		catch(Exception e)
		{
			// A read failure ends the session, because receive_updates sees remote_admining_on as
			// false before it reads the next line.
			this.server_status_frame.remote_admining_on = false;
		}
		// The busy flag is set after each read and cleared once a line is ready or reading stops.
		this.server_status_frame.receiving_remote_data(false);
		temp_str = temp_str.trim();
		// A result that is empty after trimming, from end of stream with nothing buffered or from
		// a blank line, is reported as END_ADMIN: so the session closes.
		if((temp_str.length() - 1) == -1)
		{
			return "END_ADMIN:";
		}
		return temp_str;
	}
	
}
