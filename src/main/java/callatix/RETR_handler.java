/*
 * Sends one file over a session's data connection in answer to a download request, as its own
 * thread working against the ServerSession it was given. init_vars stores the directory, name,
 * packet size, start offset and speed cap before the thread starts. run resolves the path and uses
 * MacBinary when the file has a resource fork. It checks the session's ratio and download cap,
 * then streams the bytes, adding each chunk to the session and server sent counters. Between
 * passes the thread parks in suspend, and kill, called from another thread, sets die_now and
 * closes the streams.
 */
package callatix;

import glguerin.mac.io.MacCatalogInfo;
import glguerin.mac.io.MacFileForker;
import glguerin.mac.io.MacFilePathname;
import glguerin.macbinary.MacBinaryProducer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;

class RETR_handler extends Object implements Runnable {
  // vars
  public volatile boolean		keep_going=true;
  public volatile boolean		die_now=false;
  
  String the_dir;
  String the_command_data;
  int packet_size;
  /**
   * Byte offset into the file, or into the MacBinary stream, where sending starts; it grows by
   * each chunk written.
   */
  int current_loc;
  int max_speed;
  /**
   * Full length of the MacBinary encoding, truncated to int, filled in only when the MacBinary
   * setup succeeds.
   */
  int macbinary_file_length=0;

  BufferedOutputStream			data_os=null;
  RandomAccessFile 				in_file=null;
  InputStream					mac_binary_in;

  // utilities
  common 						common_code=new common();
  
  /**
   * Reset to false on every pass and set true only when the file has a non-empty resource fork; it
   * selects which of the two send loops runs.
   */
  boolean						use_mac_binary_encoding=false;
  
  ServerSession					calling_thread=null;
  Thread						idle_transfer_killer_thread=null;
  
  thread_pauser					thread_pauser_class=null;
  /**
   * Built only when max_speed is non-zero, and started just before a send loop, so a pass that
   * replies 550 never starts it.
   */
  Thread						speedometer=null;
  
  
  // constructor
  public RETR_handler() {
  }
  
  /**
   * Must be called before the thread starts, since run reads these fields without checks;
   * calling_thread may be null, and then run sends nothing and only parks.
   */
  public void init_vars(String the_dir, int packet_size, int current_loc, String the_command_data, ServerSession calling_thread, int max_speed) {
  	  
  	  this.the_dir=the_dir;
	  this.packet_size=packet_size;
	  this.current_loc=current_loc;
	  this.the_command_data=the_command_data;
	  this.max_speed=max_speed;
	  
	  this.calling_thread=calling_thread;
  }
  
  public void run() {
  	try {
  		// A kill that arrives before the thread first runs ends it here without touching the
  		// session.
  		if (die_now==true) {return;}
	  
	  	// endless thread FTP RETR loop
	  	while (keep_going==true && die_now==false) {
			// stop this thread and keep it stopped
			keep_going=false;

			if (calling_thread!=null) {
				// send the file if possible
					if (max_speed!=0) {
						// create speedometer thread
						thread_pauser_class=new thread_pauser(calling_thread, Thread.currentThread(), calling_thread.bytes_sent, true, max_speed);
						speedometer=new Thread(thread_pauser_class);
						speedometer.setName(calling_thread.user_number+"-RETR:speedometer");
					}					
              		
					// send the file
					String full_path=common_code.get_real_item(the_dir+the_command_data).trim();
					String file_name=full_path.substring(full_path.lastIndexOf("/")+1, full_path.length()).trim();
					String dir_path=full_path.substring(0, full_path.lastIndexOf("/")+1);
					File file=new File(common_code.get_real_item(dir_path+file_name));

					// check to use MacBinary transfer or not
					use_mac_binary_encoding=false;
					// Reads as a double negative: the block runs only when macbinary_enabled is
					// true.
					if (!(calling_thread.macbinary_enabled==false)) {
						try {
						  	MacFilePathname	mp=new MacFilePathname();
	    					// The factory name is set before MakeOne, which then builds a forker
	    					// of that class.
	    					MacFileForker.SetFactoryName("glguerin.mac.io.imp.macos.JD2.JD2Forker");
						  	MacFileForker	forker=MacFileForker.MakeOne(null);
						  	mp.setFrom(new File(common_code.get_real_item(dir_path+file_name)));
						  
							forker.useTarget( mp );
						  	forker.selfResolve();
						  	MacCatalogInfo	ci=forker.getCatalogInfo(true);
						  	MacBinaryProducer producer=new MacBinaryProducer( ci );
						  	producer.setHeaderFormat( 2 );
						  	producer.setDataFork(forker.makeForkRandomAccessor(false,false));
						  	producer.setResourceFork(forker.makeForkRandomAccessor(true,false));

						  	// switch MacBinary on when the file has a resource fork
							if (ci.getResourceForkLength()!=0) {
								// use MB for this file
								use_mac_binary_encoding=true;
							}
													
						  	// The encoded stream and its length are obtained on every successful
						  	// setup; when no resource fork was found, the stream is closed right
						  	// away and the plain file is sent instead.
						  	mac_binary_in=producer.getMacBinaryInputStream(true);
						  	macbinary_file_length=(int)producer.getMacBinaryLength();
						  	if (use_mac_binary_encoding==false) {mac_binary_in.close();}
						} catch (Exception e) {
							// Exception text containing "Interrupted" is rethrown to the outer
							// handler, so an interrupt ends the thread instead of being logged as
							// a MacBinary failure; any other error falls back to a plain send.
							if (e.toString().indexOf("Interrupted")>=0) {throw e;}
							calling_thread.add_log("*#*#*#*#*#*#*# (RETR-0) Exception: "+e+" *#*#*#*#*#*#*#");
							use_mac_binary_encoding=false;
						}
					} // end MacBinary setup					
					
					// The existence check comes after the MacBinary probe, so a missing file may
					// first log a RETR-0 exception and then get the 550 reply.
					if (file.exists()==false) {
						// File does not exist
						calling_thread.not_done=calling_thread.write_command("550 \""+the_command_data+"\" not found.");
					} else {
						// Example: ratio 3 with 1000 bytes received in total allows 3000 bytes
						// out; once the sent total reaches 3000, 3000 <= 3000 holds and the
						// download is refused before it starts.
						if (calling_thread.ratio>0 && ((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)<=(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)) {
							// The user has exceeded his/her ratio
							calling_thread.not_done=calling_thread.write_command("550-WARNING!!! Ratio reached.  Ratio is "+calling_thread.ratio+" to 1.  Received:"+((calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024)+"k  Sent:"+((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024)+"k.  Available:"+((((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)-(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent))/1024)+"k.");
							calling_thread.not_done=calling_thread.write_command("550 Transfer aborted!");
						} else if (calling_thread.max_download_amount>0 && calling_thread.bytes_sent>(calling_thread.max_download_amount*1024)) {
							// The user has exceeded his/her max download size
							calling_thread.not_done=calling_thread.write_command("550-WARNING!!! Maximum download amount reached.  Sent:"+(calling_thread.bytes_sent/1024)+"k.  Max:"+calling_thread.max_download_amount+"k.  Available:"+(calling_thread.max_download_amount-(calling_thread.bytes_sent/1024))+"k.");
							calling_thread.not_done=calling_thread.write_command("550 Transfer aborted!");
						} else {
							// send file normally
							if (calling_thread.max_download_amount!=0) {
								// max_download
								calling_thread.not_done=calling_thread.write_command("150-Max Download.  Sent:"+(calling_thread.bytes_sent/1024)+"k.  Max:"+calling_thread.max_download_amount+"k.  Available:"+(calling_thread.max_download_amount-(calling_thread.bytes_sent/1024))+"k.");
							}
							if (calling_thread.ratio!=0) {
								// ratio
								calling_thread.not_done=calling_thread.write_command("150-Ratio is "+calling_thread.ratio+" to 1. Received:"+((calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024)+"k Sent:"+((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024)+"k.  Available:"+((((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)-(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent))/1024)+"k.");
							}
							// normal
							calling_thread.not_done=calling_thread.write_command("150 Sending file \""+the_command_data+"\" .");
							try {
								// The session's data socket must already be connected; if it
								// fails, the catch below sends the 426 reply.
								data_os=new BufferedOutputStream(calling_thread.data_sock.getOutputStream());
    						
								// record when the transfer started, before data is sent
								calling_thread.start_transfer_time=(new Date()).getTime();
								calling_thread.start_transfer_byte_amount=calling_thread.bytes_sent;
    						
								// kill the transfer if it stays idle for 10 minutes
							    idle_transfer_killer_thread=new Thread(new idle_transfer_killer(calling_thread, ((1000*60)*10)));
							    idle_transfer_killer_thread.setName(calling_thread.user_number+"-RETR:idle_transfer_killer");
							    idle_transfer_killer_thread.setPriority(Thread.MIN_PRIORITY);
								// The idle killer runs for the whole send and is interrupted once
								// the loop ends, on both the normal and the error path.
								idle_transfer_killer_thread.start();
		
								if (use_mac_binary_encoding==false) {
								
									// standard non-MacBinary encoding of file
									byte[] buffer = new byte[packet_size];
									int byte_amount=0;

									in_file=new RandomAccessFile(common_code.get_real_item(dir_path+file_name), "r");
									// Seeking to current_loc lets a transfer start part-way into
									// the file instead of at byte zero.
									in_file.seek(current_loc);

									int file_length=(int)in_file.length();

									if (max_speed!=0) {
										speedometer.setPriority(Thread.MIN_PRIORITY);
										speedometer.start();
									}

									// The loop ends when read returns -1 at end of file, or when a
									// limit check forces -1. Limits are checked only before each
									// read, so the sent total can pass the cap by up to one
									// packet.
									while (byte_amount>=0) {
									
										// check max_download
										if (calling_thread.max_download_amount>0 && calling_thread.bytes_sent>(calling_thread.max_download_amount*1024)) {
									  		byte_amount=-1;
                                        	calling_thread.not_done=calling_thread.write_command("226-WARNING!!! Maximum download amount reached.  Download aborted.");
										// check for bad ratio
										} else if (calling_thread.ratio!=0 && ((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)<=(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)) {
											byte_amount=-1;
											calling_thread.not_done=calling_thread.write_command("226-WARNING!!! Your ratio has been exceeded.  Download aborted.");
										} else {
											
											// get bytes, only if neither limit is exceeded
											byte_amount=in_file.read(buffer);
											
											// Only positive counts are written and counted, so the
											// -1 end-of-file result never reaches the socket or
											// the counters.
											if (byte_amount>0) {
												data_os.write(buffer, 0, byte_amount);
                          						calling_thread.bytes_sent=calling_thread.bytes_sent+byte_amount;
												// Update total server sent bytes
												calling_thread.ftp_server_frame.server_status_frame.total_server_bytes_sent+=byte_amount;
                          						
												current_loc=current_loc+byte_amount;
											}
										}
                          						
									} // end while
	                          						
	                          		idle_transfer_killer_thread.interrupt(); 
									in_file.close();
								} else {
									// use MacBinary to transfer file

									// skip the first current_loc bytes of the encoded stream; a read may return fewer bytes
									byte[] header_bytes_to_skip=new byte[current_loc];
									// The loop also ends early when read returns -1, so a start
									// offset past the end of the encoding leaves the loop below
									// with nothing to send.
									for (int skipped=0, got=0; skipped<current_loc && got>=0; skipped+=got) {got=mac_binary_in.read(header_bytes_to_skip, skipped, current_loc-skipped);}
										
		                      		byte[] buffer = new byte[packet_size];
		                      		int byte_amount=0;
		                      		int amount_to_transfer=macbinary_file_length;
		                      		
									if (max_speed!=0) {
										speedometer.setPriority(Thread.MIN_PRIORITY);
										speedometer.start();
									}

		                      		// Same stopping rules as the plain loop, but bytes come from
		                      		// the MacBinary stream, so current_loc and bytes_sent count
		                      		// encoded bytes, header included.
		                      		while (byte_amount>=0) {

										// check max_download
										if (calling_thread.max_download_amount>0 && calling_thread.bytes_sent>(calling_thread.max_download_amount*1024)) {
									  		byte_amount=-1;
												  
                                        	calling_thread.not_done=calling_thread.write_command("226-WARNING!!! Your maximum download amount has been reached.  Download aborted.");
										} else {

											// check ratio
								            if (calling_thread.ratio!=0 && ((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)<=(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)) {
                          					byte_amount=-1;
										  													  													  
                                        	calling_thread.not_done=calling_thread.write_command("226-WARNING!!! Your ratio has been exceeded.  Download aborted.");
				                              
											} else {
												// get bytes, only if neither limit is exceeded
												byte_amount=mac_binary_in.read(buffer);

	                              				if (byte_amount>0) {
			                                  		data_os.write(buffer, 0, byte_amount);
			                          				calling_thread.bytes_sent=calling_thread.bytes_sent+byte_amount;
													// Update total server sent bytes
													calling_thread.ftp_server_frame.server_status_frame.total_server_bytes_sent+=byte_amount;

													current_loc=current_loc+byte_amount;
				                          		} // end check read result
											} // end ratio check
	                          						
			                          	} // end max_download check
									} // end while

									idle_transfer_killer_thread.interrupt();
									mac_binary_in.close();
								}

								// Flushing before close makes sure the last buffered packet
								// reaches the client before the 226 reply is written.
								data_os.flush();
								data_os.close();
     							
     							if (calling_thread.max_download_amount!=0) {
     								// max_download
                                        	calling_thread.not_done=calling_thread.write_command("226-Max Download.  Sent:"+(calling_thread.bytes_sent/1024)+"k.  Max:"+calling_thread.max_download_amount+"k.  Available:"+(calling_thread.max_download_amount-(calling_thread.bytes_sent/1024))+"k.");
								}
     							if (calling_thread.ratio!=0) {
     								// ratio
                                       	calling_thread.not_done=calling_thread.write_command("226-Ratio is "+calling_thread.ratio+" to 1. Received:"+((calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024)+"k Sent:"+((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024)+"k.  Available:"+((((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)-(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent))/1024)+"k.");
                                }

								calling_thread.not_done=calling_thread.write_command("226 Transfer complete.");
							} catch (Exception e) {
								// On failure, each cleanup step has its own try, so one failed
								// close does not skip the rest; in_file may still be null in the
								// MacBinary case, and that error is swallowed.
								if (e.toString().indexOf("Interrupted")>=0) {throw e;}
								calling_thread.add_log("*#*#*#*#*#*#*# (RETR-1) Exception: "+e+" *#*#*#*#*#*#*#");
								try {idle_transfer_killer_thread.interrupt();} catch (Exception e2) {}
								try {if (use_mac_binary_encoding==true) {mac_binary_in.close();}} catch (Exception e3) {}
								try {in_file.close();} catch (Exception e3) {}
								try {data_os.flush();} catch (Exception e2) {}
								try {data_os.close();} catch (Exception e3) {}
     							if (calling_thread.max_download_amount!=0) {
     								// max_download
                                       	calling_thread.not_done=calling_thread.write_command("426-Max Download.  Sent:"+(calling_thread.bytes_sent/1024)+"k.  Max:"+calling_thread.max_download_amount+"k.  Available:"+(calling_thread.max_download_amount-(calling_thread.bytes_sent/1024))+"k.");
								}
     							if (calling_thread.ratio!=0) {
     								// ratio
                                       	calling_thread.not_done=calling_thread.write_command("426-Ratio is "+calling_thread.ratio+" to 1. Received:"+((calling_thread.bytes_received+calling_thread.ratio_bytes_received)/1024)+"k Sent:"+((calling_thread.bytes_sent+calling_thread.ratio_bytes_sent)/1024)+"k.  Available:"+((((calling_thread.bytes_received+calling_thread.ratio_bytes_received)*calling_thread.ratio)-(calling_thread.bytes_sent+calling_thread.ratio_bytes_sent))/1024)+"k.");
                                }
								calling_thread.not_done=calling_thread.write_command("426 Transfer Aborted!");
							}
						} // end else for ratio check
					} // end file exists check

					// Cleared on every path through the send block: missing file, a refusal,
					// success or a 426 abort.
					calling_thread.sending_file=false;
					
					// start throws, and the error is ignored, when the thread already ran or was
					// never built; the interrupt then follows either way.
					try {speedometer.start();} catch (Exception e) {}
					try {speedometer.interrupt();} catch (Exception e) {}						

					try {idle_transfer_killer_thread.start();} catch (Exception e) {}
					try {idle_transfer_killer_thread.interrupt();} catch (Exception e) {}						
						
					// Start idle command timer
					calling_thread.start_idle_timer();
			}

			// pause thread, yield control; the owner resumes it for up to a second until it has cleared keep_going, so a resume
			// that comes between this check and the suspend is repeated, and a stray resume parks it again
			while (die_now==false && keep_going==false) {
				// A resume from the owner or from kill wakes the thread here; the loop condition
				// then decides whether to send again or to exit.
				Thread.currentThread().suspend();
			}
		}  // end endless thread FTP RETR loop			
  	} catch (Exception e) {
  		// not a kill: log it, and end the transfer state as the normal path does
  		if (die_now==false) {
  			try {
  				calling_thread.add_log("*#*#*#*#*#*#*# (RETR-2) Exception: "+e+" *#*#*#*#*#*#*#");
  				calling_thread.sending_file=false;
  				calling_thread.start_idle_timer();
  			} catch (Exception e2) {}
  		}
  	}
  }
  
  
  /**
   * Sets the flags first so that run, once woken, leaves both loops. Closing the streams makes any
   * blocked read or write fail. A nested transfer error is then rethrown as a kill, or handled on
   * the 426 path.
   */
  public void kill(Thread kill_sub_process_as_well) {
  	// stop this handler and the given thread, and close the streams
  	die_now=true;
    keep_going=false;
    Thread.yield();

    try {mac_binary_in.close();} catch (Exception e) {}                    
	try {data_os.close();} catch (Exception e2) {}
	try {in_file.close();} catch (Exception e) {}
	
	// resume comes before interrupt: a thread parked in suspend must wake to see die_now and leave
	// its wait loop.
	try {kill_sub_process_as_well.resume();} catch (Exception e) {}
	try {kill_sub_process_as_well.interrupt();} catch (Exception e) {}
			
	try {speedometer.start();} catch (Exception e) {}
	try {speedometer.interrupt();} catch (Exception e) {}						

	// Without start first, a killer thread that was never started only gets the interrupt flag
	// set; the error from a null field is swallowed.
	try {idle_transfer_killer_thread.interrupt();} catch (Exception e) {}
  }
}
