/*
 * After a delay in milliseconds, marks a session as ended with TIMEOUT, kills it, and interrupts
 * its thread if it is not already dying.
 */
package callatix;

class thread_killer implements Runnable{

    int sleep_interval = 5000;
    ServerSession calling_session = null;
    public thread_killer(ServerSession tempt, int temp_int){
        sleep_interval = temp_int;
        calling_session = tempt;
    }
    public void run(){
        // An interrupt during this sleep lands in the outer catch and skips the kill, which
        // cancels the timeout.
        try{
            Thread.sleep(sleep_interval);
            calling_session.termination_message = "TIMEOUT";
            calling_session.do_kill();
            if(calling_session.dieing==false){
                try{
                    calling_session.this_thread.interrupt();
                }catch(Exception ex){
                }
            }
        }catch(Exception e){
        }
    }
}
