/*
 * Watches one ServerSession's transfer for stalls: every sleep_interval milliseconds it compares
 * the sum of bytes sent and received with the last sample. On the first interval with no change it
 * marks the session IDLE TIMEOUT, kills it and stops.
 */
package callatix;

class idle_transfer_killer implements Runnable{
    int sleep_interval = 5000;
    ServerSession calling_session = null;
    public boolean time_to_die = false;
    public idle_transfer_killer(ServerSession calling_session, int sleep_interval){
        this.calling_session = calling_session;
        this.sleep_interval = sleep_interval;
    }
    
    public void run(){
        try {
            boolean something_changed_in_last_time_slice = true;
            // A stall is caught between one and two intervals after the last byte moves.
            long xfer_stream_size = calling_session.bytes_sent + calling_session.bytes_received;
            while(something_changed_in_last_time_slice==true){
                Thread.sleep(sleep_interval);
                if (calling_session.bytes_sent + calling_session.bytes_received==xfer_stream_size){
                    something_changed_in_last_time_slice = false;
                    calling_session.termination_message = "IDLE TIMEOUT";
                    calling_session.do_kill();
                    // If the session has not started dying after do_kill, its thread is also
                    // interrupted.
                    if (calling_session.dieing==false){
                        try{
                            calling_session.this_thread.interrupt();
                        }catch(Exception ee){}
                    }
                    break;
                }else{
                    xfer_stream_size = calling_session.bytes_sent + calling_session.bytes_received;
                }
            }
        } catch (Exception e){
        }
    }
}
