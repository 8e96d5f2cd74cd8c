/*
 * Reads admin commands from a socket as CRLF-terminated lines of the form NAME:value and applies
 * each one to the shared server_status frame, until it gets END_ADMIN: or the input ends. run
 * drives receive_info, then clears remote_login_in_session and closes the socket and stream.
 * get_data reads in chunks and keeps any text after the first CRLF in waiting_to_get_queue, so
 * several commands arriving in one read are handled one at a time.
 */
package callatix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.Socket;

class remote_admin_receive implements Runnable
{
    Socket sock=null;
	BufferedInputStream is=null;
	server_status server_status_frame=null;
	String CRLF="\r\n";
    /**
     * Text already read past the first CRLF; get_data serves it before reading the socket again.
     */
    String waiting_to_get_queue="";
    
    public remote_admin_receive(Socket sock,server_status server_status_frame)
    {
      this.sock=sock;
      this.server_status_frame=server_status_frame;
      // If the stream cannot be opened, is stays null, the first read throws inside get_data, and
      // the session ends at once with END_ADMIN:.
      try{ is=new BufferedInputStream(sock.getInputStream()); }
	  catch(Exception e){ }
    }

    /**
     * Any exception from receive_info is swallowed, for example a NumberFormatException from a
     * non-numeric setting value, and the cleanup below still runs.
     */
    public void run()
    {
       try{ receive_info(); }catch(Exception e){ }
       server_status_frame.remote_login_in_session=false;
       try{ sock.close(); }catch(Exception e4){ }
	   sock=null;
       try{ is.close(); }catch(Exception e4){ }
	   is=null;
    }

  public void receive_info()
  {
	  String data="init";
          String temp=null;
	  // Only the exact text END_ADMIN: stops the loop; get_data also returns it when the input
	  // ends or a blank line arrives.
	  while(!data.equals("END_ADMIN:"))
	  { data=get_data(is);
            temp="";
            // temp is everything after the first colon, or empty when there is none. Example:
            // "MAX_USERS:25" gives "25".
            if(data.indexOf(":")>=0)
            {
              temp=data.substring(data.indexOf(":")+1,data.length());
            }
	    if(data.startsWith("DISCONNECT_HARD:"))
            {
              server_status_frame.do_disconnect_hard(temp);
            }
            else if(data.startsWith("BAN:"))
            {
              server_status_frame.do_ban(temp);
              server_status_frame.update_settings();
            }
            else if(data.startsWith("DISCONNECT_SOFT:"))
            {
              // Selects the row matching the name's position in user_session_list_names before
              // calling do_disconnect_soft.
              server_status_frame.active_users.setSelectedIndex(server_status_frame.user_session_list_names.indexOf(temp));
              server_status_frame.do_disconnect_soft();
            }
            else if(data.startsWith("STOP_SERVER:"))
            {
              server_status_frame.stop_server();
            }
            else if(data.startsWith("START_SERVER:"))
            {
              server_status_frame.start_server();
            }
            else if(data.startsWith("UPDATE_USER_LIST:"))
            {
              // Answers with one ADD_USER line per session name, sent through queue_remote.
              for(int x=0;x<server_status_frame.user_session_list_names.getSize();x++)
              { server_status_frame.queue_remote("ADD_USER:"+server_status_frame.user_session_list_names.getElementAt(x));}
            }
            else if(data.startsWith("SERVER_PORT:"))
            {
              // new Integer throws on non-numeric text, which leaves receive_info and ends the
              // session through run.
              server_status_frame.port=new Integer(temp).intValue();
              server_status_frame.save_settings();
            }
            else if(data.startsWith("MAX_USERS:"))
            {
              server_status_frame.max_users=new Integer(temp).intValue();
              server_status_frame.save_settings();
            }
            else if(data.startsWith("WRITE_TO_LOG_FILE:"))
            {
              // This flag is true for "1", while the other boolean commands compare with "true".
              server_status_frame.write_to_log=temp.equals("1");
              server_status_frame.save_settings();
            }
            else if(data.startsWith("PACKET_SIZE:"))
            {
              server_status_frame.packet_size=new Integer(temp).intValue();
              server_status_frame.save_settings();
            }
            else if(data.startsWith("MAX_DOWNLOAD_SPEED:"))
            {
              server_status_frame.max_server_download_speed=new Integer(temp).intValue();
              server_status_frame.save_settings();
            }
            else if(data.startsWith("MAX_UPLOAD_SPEED:"))
            {
              server_status_frame.max_server_upload_speed=new Integer(temp).intValue();
              server_status_frame.save_settings();
            }
            else if(data.startsWith("DAY_OF_WEEK_ALLOW:"))
            {
              server_status_frame.day_of_week_allow_text=temp;
              server_status_frame.save_settings();
            }
            else if(data.startsWith("SERVER_LOG_VISIBLE:"))
            {
              server_status_frame.show_server_log=temp.equals("true");
              server_status_frame.update_show_log_in_window();
              server_status_frame.save_settings();
            }
            else if(data.startsWith("IP_RESTRICTIONS:"))
            {
              // multi-line values arrive with CR and LF encoded as chars 1 and 2
              server_status_frame.ip_restriction_str=temp.replace((char)1,(char)13);
              server_status_frame.ip_restriction_str=server_status_frame.ip_restriction_str.replace((char)2,(char)10);
              server_status_frame.save_settings();
            }
            else if(data.startsWith("TIME_RESTRICTIONS:"))
            {
              server_status_frame.time_text=temp.replace((char)1,(char)13);
              server_status_frame.time_text=server_status_frame.time_text.replace((char)2,(char)10);
              server_status_frame.save_settings();
            }
            else if(data.startsWith("WELCOME_MESSAGE:"))
            {
              server_status_frame.welcome_message=temp.replace((char)1,(char)13);
              server_status_frame.welcome_message=server_status_frame.welcome_message.replace((char)2,(char)10);
              server_status_frame.save_settings();
            }
            else if(data.startsWith("USER_DATA_FILE:"))
            {
              server_status_frame.remote_user_data=temp.replace((char)1,(char)13);
              server_status_frame.remote_user_data=server_status_frame.remote_user_data.replace((char)2,(char)10);
              // The decoded user data is stored with two CRLFs appended.
              server_status_frame.remote_user_data=server_status_frame.remote_user_data+CRLF+CRLF;
              // The order matters: user_manager gets the new text, users.dat is rewritten from
              // remote_user_data, then the user list is rebuilt.
              server_status_frame.user_manager.user_data=server_status_frame.remote_user_data;
              save_user_data();
              server_status_frame.user_manager.set_user_list();

            }
            else if(data.startsWith("MINI_WINDOW:"))
            {
              server_status_frame.mini_window_on=temp.equals("true");
              server_status_frame.mini_max_window(false);
              server_status_frame.save_settings();
            }
            else if(data.startsWith("GET_DIR_LIST:"))
            {
              // The value is passed as-is to the folder browser's update_dir_list.
              server_status_frame.user_manager.folder_flag_browser_frame.update_dir_list(temp);
            }
            else if(data.startsWith("VIEW_USER_ACTIVITY:"))
            {
              server_status_frame.view_user_activity(temp,true);
            }
            else if(data.startsWith("KILL_THREAD:"))
            {
              server_status_frame.kill_thread(temp);
            }
            else if(data.startsWith("GET_THREAD_LIST:"))
            {
              server_status_frame.list_threads(false);
            }
            else if(data.startsWith("SERVER_STATUS_VISIBLE:"))
            {
              server_status_frame.toggle_visible(temp.equals("true"));
            }
            else if(data.startsWith("QUIT_SERVER:"))
            {
              server_status_frame.quit_n_exit();
            }
            else if(data.startsWith("CUSTOM_RESPONSE_STRINGS:"))
            {
              // The decoded value is trimmed and given a single trailing CRLF before it is passed
              // on.
              server_status_frame.update_server_responses((temp.replace((char)1,(char)13).replace((char)2,(char)10).trim()+CRLF));

            }
              
            
            
          }
		  
	}

	/**
	 * Writes remote_user_data to users.dat in the working directory, using the platform default
	 * charset. The old file is deleted first because a RandomAccessFile opened with "rw" does not
	 * truncate, so shorter content would leave old bytes at the end. Errors are ignored.
	 */
	public void save_user_data()
    {
          try
          {
                 File myFile = new File("users.dat");
                 if (myFile.exists())
                 {  myFile.delete(); }
                 byte[] t=server_status_frame.remote_user_data.getBytes();
                 RandomAccessFile out = new RandomAccessFile("users.dat", "rw");
                 out.write(t);
                 out.close();
	   }
	   catch (Exception e)
	   { }
                  
	}

    
  /**
   * When the queue already holds a full line, that line is returned and the rest is kept, without
   * reading the socket. Otherwise it reads up to 511 bytes at a time, added after any partial line
   * left in the queue, until a CRLF appears or the stream ends. Example: one read of
   * "STOP_SERVER:" CRLF "START_SERVER:" CRLF returns "STOP_SERVER:" and queues "START_SERVER:"
   * CRLF for the next call.
   */
  public String get_data(BufferedInputStream is)
	{  
          int c=0;
          String data=waiting_to_get_queue;
          waiting_to_get_queue="";
          // serve a line already buffered from an earlier read before reading more
          if(data.indexOf(CRLF)>=0)
          {
                waiting_to_get_queue+=data.substring(data.indexOf(CRLF)+2);
                data=data.substring(0,data.indexOf(CRLF)).trim()+CRLF;
          }
          else
          {
		try
		{
                        while(c>=0&&data.indexOf(CRLF)<0)
                        {
                              byte[] b=null;
                              b=new byte[512];
                              c=is.read(b,0,511);
                              // Called with true after each read and with false before returning,
                              // including when a line is served from the queue.
                              server_status_frame.receiving_remote_data(true);
                              if(c>=0)
                              {
                                data+=new String(b,0,c);
                                if(data.indexOf(CRLF)>=0 && (data.indexOf(CRLF)+2<data.length()))
                                {
                                    waiting_to_get_queue+=data.substring(data.indexOf(CRLF)+2);
                                    data=data.substring(0,data.indexOf(CRLF)).trim()+CRLF;
                                }
                              }
                        }
                        
		}
		catch(Exception e)
		{ server_status_frame.remote_admining_on=false; }
          }
		server_status_frame.receiving_remote_data(false);
		data=data.trim();
                // An empty trimmed result, from end of stream, a read error or a blank line,
                // becomes END_ADMIN: and ends receive_info.
                if(data.length()-1<0)
                { return "END_ADMIN:"; }
		else
                { return data; }
	}



}
