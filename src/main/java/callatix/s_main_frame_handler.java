/*
 * Forwards queued remote-admin text to a socket while remote_admining_on is set. run polls the
 * frame's shared remote_admin_send_data_queue once a second until it holds a CRLF, then takes and
 * clears it under queue_lock and passes it to send_data. send_data writes one trimmed line at a
 * time. An interrupted sleep or a failed write clears the flag, which ends the loop, and then the
 * socket and writer are closed.
 */
package callatix;

import java.io.BufferedOutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

class s_main_frame_handler extends Object implements Runnable {
    public Socket sock = null;
    public OutputStreamWriter os=null;
    server_status server_status_frame;
    String CRLF = "\r\n";
    
    public s_main_frame_handler(server_status server_status_frame, Socket sock, BufferedOutputStream sock_out){
        this.server_status_frame=server_status_frame;
        this.sock=sock;
        // The writer wraps the caller's buffered stream, so each flush in send_data pushes data
        // through both layers.
        os=new OutputStreamWriter(sock_out);
    }
    
    public void run(){
        try{
            while(this.server_status_frame.remote_admining_on){
                String temp = "";
                // This waits for a full CRLF, so a partly appended line is held back until a later
                // poll.
                while((this.server_status_frame.remote_admin_send_data_queue.length() == 0 || this.server_status_frame.remote_admin_send_data_queue.indexOf(CRLF)<0) && this.server_status_frame.remote_admining_on){
                    try{Thread.sleep(1000);}catch(Exception e){this.server_status_frame.remote_admining_on = false;}
                }
                if(this.server_status_frame.remote_admining_on){
                    // taken and cleared under queue_lock, which every append holds
                    synchronized (this.server_status_frame.queue_lock) {
                        temp = this.server_status_frame.remote_admin_send_data_queue;
                        this.server_status_frame.remote_admin_send_data_queue = "";
                    }
                    try{
                        send_data(os, temp);
                    }catch(Exception e){this.server_status_frame.remote_admining_on=false;}
                }
            }
        }catch(Exception ex){}
        // Cleanup runs whether the loop ended by the flag or by an exception caught above.
        try{
            this.sock.close();
        }catch(Exception ex2){}
        this.sock=null;
        try{
            this.os.close();
        }catch(Exception ex){}
        this.os=null;
    }
    
    /**
     * Lines are split on CRLF and each one is trimmed. Blank lines are dropped because the
     * remainder is trimmed before the next line is taken.
     */
    public void send_data(OutputStreamWriter os, String data){
        this.server_status_frame.sending_remote_data(true);
        data=data.trim();
        data+=this.CRLF;
        String cmd = data.substring(0,data.indexOf(CRLF)+2).trim();
        while(cmd.length()>0){
            try{
                cmd = cmd + this.CRLF;
                os.write(cmd,0,cmd.length());
                os.flush();
            }catch(final Exception e){
                // Clearing the flag ends run's loop after this batch, but the remaining lines are
                // still attempted.
                this.server_status_frame.remote_admining_on = false;
            }
            data = data.substring(data.indexOf(this.CRLF)+2).trim();
            data += CRLF;
            cmd = data.substring(0,data.indexOf(this.CRLF)+2).trim();
        }
        this.server_status_frame.sending_remote_data(false);
    }
}
