/*
 * Streams a remote-admin session's outgoing text to a socket, line by line. run first queues a
 * snapshot of the server_status frame through init_send while holding queue_lock. It then polls
 * the frame's shared remote_admin_send_data_queue once a second, swaps it out under the same lock,
 * and writes it through send_data. The loop lasts while remote_login_in_session is true, and a
 * failed sleep or write clears that flag. Then the socket and writer are closed.
 */
package callatix;

import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.Socket;

class remote_admin_send extends Object implements Runnable {
    Socket sock;
    OutputStreamWriter os = null;
    server_status server_status_frame;
    String CRLF = "\r\n";
    /**
     * If getting the output stream throws, the exception is swallowed and os stays null, so later
     * writes throw inside send_data and end the session there.
     */
    public remote_admin_send(Socket sock,server_status server_status_frame) {
        this.sock=sock;
        this.server_status_frame=server_status_frame;
        try{
            os = new OutputStreamWriter(sock.getOutputStream());
        }catch(Exception e){}
    }
    
    public void run(){
        // Holding queue_lock while the snapshot is built keeps any other append made under that
        // lock out of the middle of it.
        synchronized (server_status_frame.queue_lock) { init_send(); }
        while(server_status_frame.remote_login_in_session){
            String temp = "";
            // The queue is only sent once it holds a carriage return, so a partly appended line
            // waits for a later poll.
            while((this.server_status_frame.remote_admin_send_data_queue.length() == 0 || this.server_status_frame.remote_admin_send_data_queue.indexOf("\r")<0) && server_status_frame.remote_login_in_session){
                try{Thread.sleep(1000);}catch(Exception e){server_status_frame.remote_login_in_session = false;}
            }
            if(server_status_frame.remote_login_in_session){
                // The read and the reset are done under one lock, so text appended after the swap
                // goes into the next batch instead of being lost.
                synchronized (server_status_frame.queue_lock) {
                    temp = this.server_status_frame.remote_admin_send_data_queue;
                    this.server_status_frame.remote_admin_send_data_queue = "";
                }
                try{
                    send_data(os, temp);
                }catch(Exception e){server_status_frame.remote_login_in_session = false;}
            }
        }
        // This is reached only after the session flag is false, and close failures are ignored.
        try{
            sock.close();
        }catch(Exception e){}
        sock=null;
        try{
            os.close();
        }catch(Exception e){}
        os=null;
    }
    
    public String get_users(){
        String result = "";
        try{
            RandomAccessFile raf = new RandomAccessFile("users.dat","r");
            // The whole file is read in one call, with its length cast to int, and decoded with
            // the platform default charset. Any exception leaves result as "".
            byte[] b = new byte[(int)(raf.length())];
            raf.read(b,0,b.length);
            raf.close();
            raf=null;
            result = new String(b,0,b.length);
            // These three CRLFs become chars 1 and 2 in init_send, and String.trim removes them,
            // so an empty file gives an empty USER_DATA_FILE value.
            if(b.length==0){
                result = this.CRLF+CRLF+CRLF;
            }
        }catch(Exception e){}
        return result;
    }
 
    public void init_send(){
        // Each line is KEY:value plus CRLF. An exception stops at the failing line, and lines
        // already appended stay queued.
        try{
            // line breaks in multi-line values are sent as control chars 1 and 2 so each value stays on one line
            this.server_status_frame.remote_admin_send_data_queue+="USER_DATA_FILE:"+get_users().replace('\r',((char)1)).replace('\n',((char)2)).trim()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="LOGGED_IN_USERS:"+this.server_status_frame.logged_in_users_label.getText()+CRLF;
            // One ADD_USER line is added per list entry, in index order.
            for(int i=0;i<this.server_status_frame.user_session_list_names.getSize();i++){
                this.server_status_frame.remote_admin_send_data_queue+="ADD_USER:"+this.server_status_frame.user_session_list_names.getElementAt(i)+CRLF;
            }
            this.server_status_frame.remote_admin_send_data_queue+="SERVER_STATUS:"+this.server_status_frame.server_status_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="LAST_LOGIN_DATE_TIME:"+this.server_status_frame.login_date_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="LAST_IP:"+this.server_status_frame.ip_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="BYTES_IN_OUT:"+this.server_status_frame.total_bytes_in_out_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="BYTES_SENT:"+this.server_status_frame.bytes_sent_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="BYTES_SENT_SPEED:"+this.server_status_frame.bytes_sent_speed_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="BYTES_RECEIVED:"+this.server_status_frame.bytes_received_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="BYTES_RECEIVED_SPEED:"+this.server_status_frame.bytes_received_speed_label.getText()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="START_SERVER_BUTTON:"+this.server_status_frame.start_server_button.isEnabled()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="STOP_SERVER_BUTTON:"+this.server_status_frame.stop_server_button.isEnabled()+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="MINI_WINDOW:"+this.server_status_frame.mini_window_on+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="SERVER_LOG_VISIBLE:"+this.server_status_frame.show_server_log+CRLF;
            this.server_status_frame.remote_admin_send_data_queue+="SERVER_STATUS_VISIBLE:"+this.server_status_frame.window_visible+CRLF;
            // update_settings runs between the window flags and the log lines, while run still
            // holds queue_lock.
            this.server_status_frame.update_settings();
            this.server_status_frame.remote_admin_send_data_queue+="SERVER_LOG_RESET:"+CRLF;
            // The whole log goes as one line, using the same 1/2 encoding as the user data.
            this.server_status_frame.remote_admin_send_data_queue+="SERVER_LOG_ADD:"+this.server_status_frame.server_log_file.toString().replace('\r',((char)1)).replace('\n',((char)2)).trim()+CRLF;
        }catch(Exception e){}
    }
    
    /**
     * Sends each non-blank line, trimmed and ending in CRLF, then drops it and trims what is left.
     * For example, "A\r\n\r\n B" sends "A" and then "B", and it stops when only CRLF remains.
     * sending_remote_data brackets the whole batch.
     */
    public void send_data(OutputStreamWriter os, String data){
        server_status_frame.sending_remote_data(true);
        data=data.trim();
        data+=this.CRLF;
        String cmd = data.substring(0,data.indexOf(CRLF)+2).trim();
        while(cmd.length()>0){
            try{
                cmd = cmd + this.CRLF;
                os.write(cmd,0,cmd.length());
                os.flush();
            }catch(Exception e){
                // A failed write clears the session flag, but the loop still tries the remaining
                // lines.
                server_status_frame.remote_login_in_session = false;
            }
            data = data.substring(data.indexOf(this.CRLF)+2).trim();
            data += CRLF;
            cmd = data.substring(0,data.indexOf(this.CRLF)+2).trim();
        }
        server_status_frame.sending_remote_data(false);
    }
}
