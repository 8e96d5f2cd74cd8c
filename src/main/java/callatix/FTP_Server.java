/*
 * Accepts FTP control connections on the port held by the shared server_status object and gives
 * each one its own ServerSession thread. run binds the listening socket, reports the start or a
 * bind failure through the status frame, then loops on accept. Allowed callers get a numbered
 * session thread. Refused callers are logged and closed. Any exception in the loop ends run
 * silently.
 */
package callatix;

import java.net.ServerSocket;
import java.util.Date;

class FTP_Server implements Runnable
{
   /**
    * Next session number, starting at 1 and rising by one for each connection that passes the IP
    * check.
    */
   int user_login_num = 1;
   String CRLF = "\r\n";
   server_status server_status_frame = null;

   public boolean socket_created = false;

   common common_code = new common();

   public FTP_Server(server_status ssf){
       server_status_frame = ssf;
   }

   public void run(){
      ServerSession current_session = null;
      Thread current_session_thread = null;
      try {
          try {
              server_status_frame.server_sock = new ServerSocket(server_status_frame.port);
              socket_created = true;
              Thread.sleep(100);
              server_status_frame.server_started();
              Thread.sleep(100);
          }catch(Exception E){
              // A bind failure leaves socket_created false, so the accept loop is skipped and run
              // returns.
              server_status_frame.start_server_button.setEnabled(true);
              server_status_frame.stop_server_button.setEnabled(false);
              server_status_frame.set_status("ERROR!  Port is in use!");
          }
          while(socket_created == true){
              server_status_frame.sock = server_status_frame.server_sock.accept();
              String the_ip = server_status_frame.sock.getInetAddress().toString();
              the_ip = the_ip.substring(the_ip.indexOf("/") +1, the_ip.length());
              server_status_frame.ip_restriction_str = server_status_frame.ip_restriction_str.trim() + CRLF;
              if(common_code.check_ip(server_status_frame.ip_restriction_str + CRLF, the_ip) == true){
                  current_session = new ServerSession(server_status_frame.sock,this, user_login_num++, server_status_frame.packet_size);
                  current_session_thread = new Thread(current_session);
                  current_session.give_thread_pointer(current_session_thread);
                  current_session_thread.setName((user_login_num-1)+"-"+the_ip);
                  current_session_thread.setPriority(Thread.MIN_PRIORITY);
                  current_session_thread.start();
                  current_session = null;
                  current_session_thread = null;
              }else{
                  try{
                      server_status_frame.append_log("!" + new Date().toString() + "!  ---BANNED IP CONNECTION TERMINATED---:" + the_ip);
                  }catch(Exception E){
                  }
                  // A refused caller's socket is closed without any reply.
                  server_status_frame.sock.close();
              }
          }
          return;
      } catch(Exception Ea) {
      } // end try/catch
   }///this is the main loop, runs on a single thread all the time, when a connection is made, creates a new ServerSession on a new Thread.

}//end FTP_Server
