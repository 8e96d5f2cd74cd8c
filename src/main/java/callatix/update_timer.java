/*
 * Polls a status frame, calling its update_now every sleep_interval milliseconds, with type
 * choosing which of the two frame classes calling_frame is cast to.
 */
package callatix;

class update_timer implements Runnable{

    public int sleep_interval=500;
    Object calling_frame;
    String type = "";
    public update_timer(Object temp_frame, int temp_int, String type){
        this.type=type;
        calling_frame=temp_frame;
        sleep_interval=temp_int;
    }
    public void run(){
        try{
            while(true){
                try{
                    if(type.equals("server_status")){
                        ((server_status)(calling_frame)).update_now();
                    }else if(type.equals("mini_server_status")){
                        ((mini_server_status)(calling_frame)).update_now();
                    }
                }catch(Exception e){
                }
                // Errors from update_now are swallowed above so the loop survives them; only a
                // failure here, such as an interrupt, ends it. sleep_interval is read again on
                // each pass.
                Thread.sleep(sleep_interval);
            }
        }catch(Exception exp){
            return;
        }
    }
}
