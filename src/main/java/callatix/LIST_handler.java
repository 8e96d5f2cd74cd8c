/*
 * Sends a directory listing over a session's data socket, either as Unix-style long lines or as
 * bare names, framed by 150 and then 226 or 426 replies on the control channel. The same worker
 * thread is reused: init_vars sets the directory, mode and session, run produces one listing per
 * loop pass, then the thread suspends itself until its owner sets keep_going and resumes it, or
 * until kill ends it. Listing bytes are added both to the session's bytes_sent and to the
 * server-wide total. When the session has a download cap or a ratio, quota lines go before each
 * reply.
 */
package callatix;

import java.io.File;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class LIST_handler implements Runnable{
    /**
     * Set by the owner to ask for another listing; run clears it at the start of each pass.
     */
    public volatile boolean keep_going = true;
    /**
     * Set only by kill; once true, the loop and the parking check both let run finish.
     */
    public volatile boolean die_now = false;
    /**
     * Thirteen slots so that Calendar.MONTH + 1 (1 to 12) indexes directly; slot 0 stays unused.
     */
    String[] month_list = new String[13];

    String the_dir;
    /**
     * When true, each line holds only the entry name, with directories marked by a trailing slash.
     */
    boolean names_only = false;
    /**
     * Kept as a field so kill can close it from another thread and make a blocked write fail.
     */
    OutputStreamWriter data_os = null;
    String CRLF = "\r\n";

    common common_code = new common();
    /**
     * Session that supplies the control replies, the data socket, the transfer counters and the
     * log.
     */
    ServerSession calling_thread = null;

    public LIST_handler(){
    }

    /**
     * Must run before each listing, because run reads the_dir, names_only and calling_thread and
     * the month names are filled here.
     */
    public void init_vars(String the_dir, boolean names_only, ServerSession calling_thread){
        this.the_dir = the_dir;
        this.names_only = names_only;
        this.calling_thread = calling_thread;
        month_list[1] = "Jan";
        month_list[2] = "Feb";
        month_list[3] = "Mar";
        month_list[4] = "Apr";
        month_list[5] = "May";
        month_list[6] = "Jun";
        month_list[7] = "Jul";
        month_list[8] = "Aug";
        month_list[9] = "Sep";
        month_list[10] = "Oct";
        month_list[11] = "Nov";
        month_list[12] = "Dec";
    }//end init_vars

    public void run(){
        try {
            while(keep_going == true && die_now == false) {
                // Clearing the flag first means the loop runs again only if the owner sets it
                // while this pass runs or while the thread is parked.
                keep_going = false;
                if(calling_thread != null){
                    if(calling_thread.max_download_amount != 0){
                        // The hyphen after 150 marks a continuation line, and the plain "150 "
                        // line below ends the reply. Example: cap 500k with 102400 bytes sent
                        // gives "Sent:100k. Max:500k. Available:400k."
                        calling_thread.not_done = calling_thread.write_command("150-Max Download.  Sent:" + (calling_thread.bytes_sent / 1024) + "k.  Max:" + calling_thread.max_download_amount + "k.  Available:" + (calling_thread.max_download_amount - (calling_thread.bytes_sent / 1024)) + "k.");
                    }

                    if(calling_thread.ratio != 0){
                        // Available is received times ratio minus sent, each total including the
                        // ratio_bytes_ counters, divided by 1024 in integer math. Example: ratio
                        // 3, received 10240, sent 20480 gives (30720 - 20480)/1024 = 10k.
                        calling_thread.not_done = calling_thread.write_command("150-Ratio is " + calling_thread.ratio + " to 1. Received:" + ((calling_thread.bytes_received + calling_thread.ratio_bytes_received)/1024) + "k Sent:" + ((calling_thread.bytes_sent + calling_thread.ratio_bytes_sent)/1024) + "k.  Available:" + ((calling_thread.bytes_received + calling_thread.ratio_bytes_received)*calling_thread.ratio - (calling_thread.bytes_sent + calling_thread.ratio_bytes_sent))/1024 + "k.");
                    }

                    calling_thread.not_done = calling_thread.write_command("150 Opening data connection for file list.");
                    try{
                        data_os = new OutputStreamWriter(calling_thread.data_sock.getOutputStream());
                        // the_dir is later joined directly with each entry name, so the path
                        // returned here is used as a prefix without an added separator.
                        the_dir = common_code.get_real_item(the_dir);
                        String send_string = "";
                        File temp_dir = null;
                        temp_dir = new File(the_dir);
                        String[] directory_list_temp = null;
                        String item_name;
                        Calendar cal = new GregorianCalendar();
                        String temp_str = " ";
                        File temp_file___ = null;
                        int direct_len = 0;
                        String link_parsed = "";
                        File temp_link = null;
                        String amount_spaces = "";
                        int count_spaces = 0;
                        int bufferred_num = 0;

                        // File.list returns null when the path is not a readable directory, so
                        // that case falls back to an empty listing and only the replies are sent.
                        if(temp_dir.list() != null){
                            directory_list_temp = new String[temp_dir.list().length];
                            directory_list_temp = temp_dir.list();
                            direct_len = temp_dir.list().length;
                        }else{
                            directory_list_temp = new String[0];
                            direct_len = 0;
                        }
                        // on non-Mac machines the root lists the available drive letters
                        if(the_dir.equals("/") == true && common_code.machine_is_mac() == false){
                            try {
                                direct_len = 0;
                                directory_list_temp = new String[26];
                                for(int ii = 2; ii <= 26; ii++){
                                    File temp_drive_file = new File("/" + (char)(ii + (int)'a') + ":\\/");
                                    if(temp_drive_file.exists() == true){
                                        directory_list_temp[direct_len] = ((char)(ii + (int)'a')) + ":\\";
                                        direct_len++;
                                    }
                                }
                            }catch(Exception Ep1){
                                // Exceptions whose text contains "Interrupted" are rethrown so
                                // that kill's interrupt reaches the outer handler; any other error
                                // is logged and the listing goes on with the drives already found.
                                if(String.valueOf(Ep1).indexOf("Interrupted") >= 0){
                                    throw Ep1;
                                }
                                calling_thread.add_log("*#*#*#*#*#*#*# (LIST-0) Exception: " + Ep1 + " *#*#*#*#*#*#*#");
                            }
                        }
                        for(int i = 0; i < direct_len; i++){
                            temp_file___ = new File(the_dir + directory_list_temp[i]);
                              temp_str = " ";
                              item_name = directory_list_temp[i];
                              // File.lastModified returns 0 for a missing entry, so such an entry
                              // shows the epoch date in the local zone.
                              cal.setTime(new Date(temp_file___.lastModified()));

                              // The date field is built as " Mon DD HH:MM ", so 5 March at 9:07
                              // becomes " Mar 05 09:07 "; day, hour and minute are zero-padded to
                              // two digits.
                              if((cal.get(Calendar.DATE) < 10))
                                 temp_str += month_list[cal.get(Calendar.MONTH) + 1] + " " + "0";
                              else
                                 temp_str += month_list[cal.get(Calendar.MONTH) + 1] + " ";
                              temp_str += cal.get(Calendar.DATE) + " ";
                              if(cal.get(Calendar.HOUR_OF_DAY) < 10)
                                 temp_str += "0";
                              temp_str += cal.get(Calendar.HOUR_OF_DAY) + ":";
                              if(cal.get(Calendar.MINUTE) < 10)
                                 temp_str += "0";
                              temp_str += cal.get(Calendar.MINUTE) + " ";
                              // Shortcut files are resolved, and when that succeeds they are
                              // listed without their four-character ".lnk" suffix, as a directory
                              // if the target ends in "/" and otherwise as a file with the
                              // target's size.
                              if(temp_file___.isFile() == true && item_name.endsWith(".lnk") == true){
                                 link_parsed = common_code.resolve_shortcut(the_dir + item_name);
                                 if(link_parsed.length() > 0){
                                    if(link_parsed.endsWith("/") == true){//is a directory... use directory attributes
                                       if(names_only == true){
                                          send_string += (item_name.substring(0, item_name.length()-4) + "/" + CRLF);
                                       }else{
                                          // Long lines use fixed permissions, link count 1, owner
                                          // "user" and group "group"; a directory's size column is
                                          // always 0.
                                          send_string += ("drwx------   1 user     group           0" + temp_str + item_name.substring(0, item_name.length()-4) + CRLF);
                                       }
                                    }else{//is a file... emulate file attributes
                                       amount_spaces = "";
                                       temp_link = new File(link_parsed);
                                       String temp_length = (new Long(temp_link.length())).toString();
                                       count_spaces = temp_length.length();
                                       // Pads the size to a right-aligned 12-character column: a
                                       // 4096-byte size (4 digits) gets 8 spaces. Sizes of 12 or
                                       // more digits get no padding.
                                       for(int ii = 0; ii < (12 - count_spaces); ii++){
                                          amount_spaces += " ";
                                       }//end for ii
                                       if(names_only == true){
                                          send_string += (item_name.substring(0, item_name.length()-4) + CRLF);
                                       }else{
                                          send_string += ("-rwx------   1 user     group" + amount_spaces + temp_link.length() + temp_str + item_name.substring(0, item_name.length()-4) + CRLF);
                                       }
                                    }//end if
                                 }else{
                                    // A shortcut that does not resolve is listed as a plain file
                                    // under its full name, with ".lnk" kept.
                                    amount_spaces = "";
                                    temp_link = new File(link_parsed);
                                    String temp_length = (new Long(temp_link.length())).toString();
                                    count_spaces = temp_length.length();
                                    for(int ii = 0; ii < (12 - count_spaces); ii++){
                                       amount_spaces += " ";
                                    }//end for ii
                                    if(names_only == true){
                                       send_string += (item_name + CRLF);
                                    }else{
                                       send_string += ("-rwx------   1 user     group" + amount_spaces + temp_link.length() + temp_str + item_name + CRLF);
                                    }
                                 }
                              }else if(temp_file___.isDirectory() == true){
                                 // Entries whose names have leading or trailing whitespace are
                                 // left out of the listing, both here and for plain files.
                                 if(item_name.trim().equals(item_name) == true){
                                    if(names_only == true){
                                       send_string += item_name + "/" + CRLF;
                                    }else{
                                       send_string += ("drwx------   1 user     group           0" + temp_str + item_name + CRLF);
                                    }
                                 }
                              }else if(temp_file___.isFile() == true){
                                 // The size of a plain file comes from common.get_file_size on the
                                 // resolved path, with its file-name part trimmed. If any step
                                 // throws, new_file_size stays 0 and the entry is still listed.
                                 String temp_the_dir = "";
                                 int new_file_size = 0;
                                 try {
                                    common temp_common_code = new common();
                                    temp_the_dir = temp_common_code.get_real_item(the_dir + directory_list_temp[i]).trim();
                                    String temp_the_file_name = temp_the_dir.substring(temp_the_dir.lastIndexOf("/")+1, temp_the_dir.length()).trim();
                                    temp_the_dir = temp_the_dir.substring(0, temp_the_dir.lastIndexOf("/")+1);
                                    temp_the_dir = temp_the_dir + temp_the_file_name;
                                    new_file_size = temp_common_code.get_file_size(temp_common_code.get_real_item(temp_the_dir));
                                 }catch(Exception Ep1){
                                    if(String.valueOf(Ep1).indexOf("Interrupted") >= 0){
                                       throw Ep1;
                                    }
                                    calling_thread.add_log("*#*#*#*#*#*#*# (LIST-1) Exception: " + Ep1 + " *#*#*#*#*#*#*#");
                                 }//end try/catch
                                 amount_spaces = "";
                                 String temp_length = (new Long(new_file_size)).toString();
                                 count_spaces = temp_length.length();
                                 for(int ii = 0; ii < (12 - count_spaces); ii++){
                                    amount_spaces += " ";
                                 }//end for ii
                                 if(item_name.trim().equals(item_name) == true){
                                    if(names_only == true){
                                       send_string += item_name + CRLF;
                                    }else{
                                       send_string += ("-rwx------   1 user     group" + amount_spaces + new_file_size + temp_str + item_name + CRLF);
                                    }
                                 }
                              }//end if
                            // The comparison is made before the increment, so the buffer is
                            // written after every 26 entries (count 0 to 25) and then reset.
                            // Skipped entries also count.
                            if(bufferred_num++ == 25){
                                // Counters count characters of the listing text and are updated
                                // before the write in this branch.
                                calling_thread.bytes_sent += send_string.length();
                                calling_thread.ftp_server_frame.server_status_frame.total_server_bytes_sent += send_string.length();
                                data_os.write(send_string, 0, send_string.length());
                                data_os.flush();
                                bufferred_num = 0;
                                send_string = "";
                            }
                        }//end for
                        // Writes the last partial batch; here the counters are updated after a
                        // successful write.
                        if(send_string.length() > 0){
                            data_os.write(send_string, 0, send_string.length());
                            data_os.flush();
                            calling_thread.bytes_sent += send_string.length();
                            calling_thread.ftp_server_frame.server_status_frame.total_server_bytes_sent += send_string.length();
                        }

                        // Closing the data stream before the 226 reply is what tells the client
                        // that the listing data has ended.
                        data_os.close();

                        // These 226- quota lines are built after the listing, so Sent and
                        // Available now include the listing's own bytes.
                        if(calling_thread.max_download_amount != 0){
                            calling_thread.not_done = calling_thread.write_command("226-Max Download.  Sent:" + (calling_thread.bytes_sent / 1024) + "k.  Max:" + calling_thread.max_download_amount + "k.  Available:" + (calling_thread.max_download_amount - (calling_thread.bytes_sent / 1024)) + "k.");
                        }

                        if(calling_thread.ratio != 0){
                            calling_thread.not_done = calling_thread.write_command("226-Ratio is " + calling_thread.ratio + " to 1. Received:" + ((calling_thread.bytes_received + calling_thread.ratio_bytes_received)/1024) + "k Sent:" + ((calling_thread.bytes_sent + calling_thread.ratio_bytes_sent)/1024) + "k.  Available:" + ((calling_thread.bytes_received + calling_thread.ratio_bytes_received)*calling_thread.ratio - (calling_thread.bytes_sent + calling_thread.ratio_bytes_sent))/1024 + "k.");
                        }
                        calling_thread.not_done = calling_thread.write_command("226 Directory transfer complete.");
                    }catch(Exception E){
                        // An interruption skips the 426 reply and goes to the outer handler, which
                        // logs nothing once kill has set die_now.
                        if(String.valueOf(E).indexOf("Interrupted") >= 0){
                            throw E;
                        }
                        calling_thread.add_log("*#*#*#*#*#*#*# (LIST-2) Exception: " + E + " *#*#*#*#*#*#*#");
                        try{
                            // data_os is still null if the failure came before the writer was
                            // opened; the close error is swallowed.
                            data_os.close();
                        }catch(Exception E2){
                        }
                        if(calling_thread.max_download_amount != 0){
                            calling_thread.not_done = calling_thread.write_command("426-Max Download.  Sent:" + (calling_thread.bytes_sent / 1024) + "k.  Max:" + calling_thread.max_download_amount + "k.  Available:" + (calling_thread.max_download_amount - (calling_thread.bytes_sent / 1024)) + "k.");
                        }

                        if(calling_thread.ratio != 0){
                            calling_thread.not_done = calling_thread.write_command("426-Ratio is " + calling_thread.ratio + " to 1. Received:" + ((calling_thread.bytes_received + calling_thread.ratio_bytes_received)/1024) + "k Sent:" + ((calling_thread.bytes_sent + calling_thread.ratio_bytes_sent)/1024) + "k.  Available:" + ((calling_thread.bytes_received + calling_thread.ratio_bytes_received)*calling_thread.ratio - (calling_thread.bytes_sent + calling_thread.ratio_bytes_sent))/1024 + "k.");
                        }
                        // A listing that fails partway gets a 426 reply (with the quota lines), not a
                        // success code.
                        calling_thread.not_done = calling_thread.write_command("426 Directory transfer aborted.");
                    }
                    // Runs after both the 226 and the 426 path, handing idle timing back to the
                    // session once the listing is finished.
                    calling_thread.start_idle_timer();
                }//end if
                // Parks the thread until the owner resumes it for the next listing or kill() ends
                // it. The owner resumes it for up to a second until it has cleared keep_going, so a resume that comes
                // between this check and the suspend is repeated, and a stray resume parks it again.
                while(die_now == false && keep_going == false)
                    Thread.currentThread().suspend();
            }//end while
        }catch(Exception Ea){
            // Errors are logged only when the thread was not being killed, since kill closes the
            // stream and interrupts on purpose.
            if(die_now == false){
                try{
                    calling_thread.add_log("*#*#*#*#*#*#*# (LIST-3) Exception: " + Ea + " *#*#*#*#*#*#*#");
                }catch(Exception E2){
                }
            }
        }//end try/catch
    }//end run

    /**
     * The steps run in order. The flags come first, so whatever wakes the thread sees that it must
     * stop. Closing the stream breaks a blocked write. resume wakes a parked thread. interrupt
     * ends a sleep or wait. Each step swallows its own failure, e.g. a null data_os.
     */
    public void kill(Thread the_thread){
       this.die_now = true;
       this.keep_going = false;
       Thread.yield();
       try{
          data_os.close();
       }catch(Exception E){
       }
       try {
          the_thread.resume();
       } catch(Exception E){
       }
       try {
          the_thread.interrupt();
       } catch(Exception E){
       }
    }
}
