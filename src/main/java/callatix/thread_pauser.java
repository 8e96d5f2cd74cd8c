/*
 * Caps a transfer thread at max_speed KB/s. About once a second it suspends the thread and
 * computes the average rate since construction, using the session's sent counter when sending_file
 * is set and its received counter otherwise. While that average is at or above the limit, it keeps
 * the thread suspended and rechecks every second. The thread is resumed when the rate drops below
 * the limit, or when any exception ends run.
 */
package callatix;

import java.util.Date;

class thread_pauser implements Runnable{

    int sleep_interval=5000;

    ServerSession calling_session=null;
    Thread calling_thread=null;
    long starting_bytes;
    long start_time = new Date().getTime();
    boolean sending_file;
    int max_speed;
    Thread the_main_thread = null;
    public thread_pauser(ServerSession tempt_session, Thread the_main_thread, long starting_bytes, boolean sending_file, int max_speed){
        calling_session=tempt_session;
        calling_thread=calling_thread;
        this.starting_bytes=starting_bytes;
        this.sending_file=sending_file;
        this.max_speed=max_speed;
        this.the_main_thread=the_main_thread;
    }
    public void run(){
        try{
            long speed=-1;
            while(true){
                if(sending_file){
                    the_main_thread.suspend();
                    try{
                        // Average KB/s is the bytes since starting_bytes, divided by whole elapsed
                        // seconds, then by 1024; 3,145,728 bytes after 3 s gives 1024. In the
                        // first second the divisor is 0, so the ArithmeticException is swallowed
                        // here and speed keeps its previous value, -1 at first.
                        speed=(calling_session.bytes_sent-starting_bytes)/((new Date().getTime()-start_time)/1000l)/1024l;
                    }catch(Exception e){
                        if(e.toString().indexOf("Interrupted")>=0)throw e;
                    }
                    // The thread stays suspended while this loop runs; an exception here, unlike
                    // above, leaves run through the outer catch.
                    while(speed>=max_speed){
                        Thread.sleep(1000);
                        speed=(calling_session.bytes_sent-starting_bytes)/((new Date().getTime()-start_time)/1000l)/1024l;
                    }
                    the_main_thread.resume();
                }
                else{
                    the_main_thread.suspend();
                    try{
                        speed=(calling_session.bytes_received-starting_bytes)/((new Date().getTime()-start_time)/1000l)/1024l;
                    }catch(Exception e){
                        if(e.toString().indexOf("Interrupted")>=0)throw e;
                    }

                    while(speed>=max_speed){
                        Thread.sleep(1000);
                        speed=(calling_session.bytes_received-starting_bytes)/((new Date().getTime()-start_time)/1000l)/1024l;
                    }
                    the_main_thread.resume();
                }
                // Checks the rate about once a second. Any exception, including an interrupt, ends
                // the throttle and resumes the transfer thread, which may be held at that moment.
                Thread.sleep(1000);
            }
        }catch(Exception e){
            the_main_thread.resume();
            return;
        }
    }
}
