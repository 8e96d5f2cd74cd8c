/*
 * Dialog that collects a server address, port, username and password, logs in over an FTP-style
 * control connection, and hands the open socket and its buffered streams to the owning
 * server_status frame. Each Connect button starts a background thread running a do_remote_login
 * given this frame and disables both buttons. perform_login does the exchange, reading
 * CR-terminated replies with get_data and writing CRLF lines with send_data. In passive mode it
 * then opens a listening socket, sends its address and port, drops the control connection and
 * waits for the server to connect back. close_window and the end of perform_login both reset the
 * shared flags and re-enable the buttons.
 */
package callatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class remote_admin_frame extends Frame {


	  JTextField user_field = new JTextField();
	  JLabel jUsernameLabel = new JLabel();
	  JPasswordField pass_field = new JPasswordField();
	  JLabel jPasswordLabel = new JLabel();
	  JButton cancel_button = new JButton();
	  JButton connect_button = new JButton();
	  JTextField server_ip_field = new JTextField();
	  JLabel jLabel1 = new JLabel();
	  JTextField server_port_field = new JTextField();
	  JLabel jLabel2 = new JLabel();
	  JButton connect_passive_button = new JButton();
	  /**
	   * Set once addNotify has moved the children below the title bar, so a later addNotify does
	   * not shift them a second time.
	   */
	  private boolean mShown = false;
	
	  /**
	   * Connection state shared by perform_login and close_window; ss is only created in passive
	   * mode, and closing it from close_window breaks the pending accept().
	   */
	  Socket sock = null;
	  ServerSocket ss = null;
	  public BufferedInputStream is = null;
	  public BufferedOutputStream os = null;
	  /**
	   * Line terminator used by send_data when writing commands.
	   */
	  String CRLF = "\r\n";

	  /**
	   * Receives the finished connection through do_remote_admin; send_data clears its
	   * remote_admining_on flag when a write fails.
	   */
	  server_status server_status_frame = null;
	boolean try_in_progress = false;
	/**
	 * Chosen by which Connect button was pressed; perform_login and close_window both set it back
	 * to false.
	 */
	boolean passive_mode = false;
	/**
	 * The most recently started attempt thread, which close_window interrupts.
	 */
	Thread remote_login_attempt_thread = null;

	//Component initialization
	  public void initComponents() throws Exception {
		user_field.setLocation(new Point(10, 60));
		user_field.setVisible(true);
		user_field.setFont(new java.awt.Font("Dialog", 0, 12));
		user_field.setSize(new Dimension(180, 20));
		jUsernameLabel.setText("Username");
		jUsernameLabel.setLocation(new Point(10, 40));
		jUsernameLabel.setVisible(true);
		jUsernameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jUsernameLabel.setSize(new Dimension(180, 20));
		jUsernameLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		pass_field.setLocation(new Point(200, 60));
		pass_field.setVisible(true);
		pass_field.setFont(new java.awt.Font("Dialog", 0, 12));
		pass_field.setSize(new Dimension(180, 20));
		jPasswordLabel.setText("Password:");
		jPasswordLabel.setLocation(new Point(200, 40));
		jPasswordLabel.setVisible(true);
		jPasswordLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jPasswordLabel.setSize(new Dimension(180, 20));
		jPasswordLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		cancel_button.setText("Cancel");
		cancel_button.setLocation(new Point(10, 100));
		cancel_button.setVisible(true);
		cancel_button.setAlignmentY((float) 0.0);
		cancel_button.setSize(new Dimension(80, 20));
		cancel_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		connect_button.setText("Connect (Direct)");
		connect_button.setLocation(new Point(100, 100));
		connect_button.setVisible(true);
		connect_button.setAlignmentY((float) 0.0);
		connect_button.setSize(new Dimension(140, 20));
		connect_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		server_ip_field.setLocation(new Point(10, 20));
		server_ip_field.setVisible(true);
		server_ip_field.setFont(new java.awt.Font("Dialog", 0, 12));
		server_ip_field.setSize(new Dimension(300, 20));
		jLabel1.setText("Server IP");
		jLabel1.setLocation(new Point(10, 0));
		jLabel1.setVisible(true);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setSize(new Dimension(300, 20));
		jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
		// Defaults to 21, the standard FTP control port, matching the FTP reply codes
		// perform_login expects.
		server_port_field.setText("21");
		server_port_field.setLocation(new Point(320, 20));
		server_port_field.setVisible(true);
		server_port_field.setFont(new java.awt.Font("Dialog", 0, 12));
		server_port_field.setSize(new Dimension(60, 20));
		jLabel2.setText("Port");
		jLabel2.setLocation(new Point(320, 0));
		jLabel2.setVisible(true);
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setSize(new Dimension(60, 20));
		jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
		connect_passive_button.setText("Connect (Passive)");
		connect_passive_button.setLocation(new Point(240, 100));
		connect_passive_button.setVisible(true);
		connect_passive_button.setAlignmentY((float) 0.0);
		connect_passive_button.setSize(new Dimension(140, 20));
		connect_passive_button.setHorizontalTextPosition(SwingConstants.RIGHT);
		// With a null layout, the fixed locations and sizes above are the whole geometry; their y
		// values count from the top of the frame, and addNotify later adds the title-bar inset.
		setLocation(new Point(0, 0));
		setTitle("Connect To:");
		setResizable(false);
		setBackground(new Color(192, 192, 192));
		setLayout(null);
		setSize(new Dimension(387, 148));
		this.add(user_field, null);
		this.add(jUsernameLabel, null);
		this.add(pass_field, null);
		this.add(jPasswordLabel, null);
		this.add(cancel_button, null);
		this.add(connect_button, null);
		this.add(server_ip_field, null);
		this.add(jLabel1, null);
		this.add(server_port_field, null);
		this.add(jLabel2, null);
		this.add(connect_passive_button, null);
		cancel_button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel_buttonActionPerformed(e);
			}
		});
		connect_button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect_buttonActionPerformed(e);
			}
		});
		connect_passive_button.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect_passive_buttonActionPerformed(e);
			}
		});


		// Closing the window behaves the same as pressing Cancel.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
		  public void windowClosing(WindowEvent e) {
			thisWindowClosing(e);
		  }
		});
	  }

	  /**
	   * Runs when the native peer is created, the first point where getInsets is known; each child
	   * moves down by insets.top. Example: with a 23-pixel top inset, the username field set at
	   * (10, 60) ends up at (10, 83).
	   */
	  public void addNotify() {
		super.addNotify();
		if (mShown)
		  return;
                Insets insets=getInsets(); 
                Component[] comps = getComponents();
                for(int x_=0;x_<comps.length;x_++)
                {   Point p=comps[x_].getLocation();
                    p.move(p.x,p.y+insets.top); 
                    comps[x_].setLocation(p);
                }
                mShown = true;
	  }

	  void thisWindowClosing(WindowEvent e) {
                close_window();
          }

	  /**
	   * passive_mode is cleared before ss is closed, so the accept() failure in perform_login
	   * shows no dialog. The attempt thread is then interrupted three times, 100 ms apart. A null
	   * ss or thread, when no passive attempt was started, throws into the empty catch blocks. The
	   * frame is then hidden and disposed.
	   */
	  public void close_window()
	  {
                passive_mode=false;
                try_in_progress=false;
		connect_button.setEnabled(true);
        connect_passive_button.setEnabled(true);
		try{ ss.close(); }catch(Exception e){ }
		try{
			Thread.sleep(100);
			this.remote_login_attempt_thread.interrupt();
		}
		catch(Exception e){}
                try{
			Thread.sleep(100);
			this.remote_login_attempt_thread.interrupt();
		}
		catch(Exception e){}
		try{
			Thread.sleep(100);
			this.remote_login_attempt_thread.interrupt();
		}
		catch(Exception e){}
                this.setVisible(false);
                this.dispose();
	  }

  //Constructor
  public remote_admin_frame(server_status server_status_frame) {
		this.server_status_frame=server_status_frame;
  }


  /**
   * Reads one byte at a time until a carriage return (13) has been appended or the stream ends,
   * then trims. The LF that follows each CR is read at the start of the next call and removed by
   * that call's trim. Example: the bytes LF, "331 ok", CR give "331 ok". Any read error returns an
   * empty string.
   */
  public String get_data(BufferedInputStream is)
	{
		String data="";
		char ch=' ';
		int c=0;
		try
		{
			while(ch!=13&&c!=-1)
			{
				c=is.read();
				if(c>=0)
				{ch=(char)c;
				  data+=ch;}
			}
			data=data.trim();
		}
		catch(Exception e)
		{ data=""; }
		return data;
	}

	/**
	 * Writes each non-blank line of data, trimmed and followed by CRLF, flushing after each line;
	 * each char is written as its low byte. Every remainder is trimmed before its first line is
	 * taken, so blank lines are skipped and the loop ends only when nothing is left. Example:
	 * "USER x" is sent as "USER x" CR LF; the remainder is then just CRLF, whose first line trims
	 * to "" and ends the loop.
	 */
	public void send_data(BufferedOutputStream os,String data)
	{
		data=data.trim()+CRLF;
		String temp1=data.substring(0,data.indexOf(CRLF)+2).trim();
		while(temp1.length()>0)
		{
			try
			{
				temp1=temp1+CRLF;
				byte[] C=new byte[temp1.length()];
				temp1.getBytes(0, temp1.length(), C, 0);
				os.write(C);
				os.flush();
			}
			catch(Exception e)
			{ server_status_frame.remote_admining_on=false; }
			data=data.substring(data.indexOf(CRLF)+2).trim()+CRLF;
			temp1=data.substring(0,data.indexOf(CRLF)+2).trim();
		}
	}

  public void cancel_buttonActionPerformed(ActionEvent e) {
        close_window();
  }

  /**
   * Follows the FTP login order: wait for the final "220 " greeting, send USER, expect "331 ",
   * send PASS, expect "230 ". An unexpected reply sets good to false and is kept in data for the
   * error dialog; later steps still read their replies, so data holds the most recent unexpected
   * one. After a good login the connection is handed over directly, or through the passive
   * callback; after a failed one the socket and streams are closed.
   */
  public void perform_login()
  {	  String data="";
          String what="";
          try
	  { sock=new Socket(server_ip_field.getText(),new Integer(server_port_field.getText()).intValue());
          try{ is=new BufferedInputStream(sock.getInputStream()); }
          catch(Exception e){ }
          try{ os=new BufferedOutputStream(sock.getOutputStream());}
          catch(Exception e){ }
          boolean good=true;
          data="";
	  what=get_data(is);
	  // Multi-line FTP replies repeat the code followed by '-' until a final line that has the
	  // code followed by a space; an empty string from a failed read matches neither form and ends
	  // the loop.
	  while(what.startsWith("220-"))
	  {
		what=get_data(is);
	  }
	  if(what.startsWith("220 "))
	  {
                // The prefix put before the username differs between passive and direct attempts.
                if(passive_mode)
                {
                          send_data(os,"USER CRUSH_RSP-"+user_field.getText());
                }
                else
                {         send_data(os,"USER CRUSH_RS-"+user_field.getText());}
	  }
	  else
	  { data=what;
            good=false;
	  }
	  what=get_data(is);
	  while(what.startsWith("331-"))
	  { what=get_data(is);
	  }
	  if(what.startsWith("331 "))
	  { send_data(os,"PASS "+pass_field.getText()); }
	  else
	  { data=what;
            good=false;
          }
          what=get_data(is);
	  while(what.startsWith("230-"))
	  {
		what=get_data(is);
	  }
	  if(!what.startsWith("230 "))
	  { data=what;
            good=false;
          }


		// Port 0 lets the system pick a free port. The local address and that port go to the
		// server as one line, the only command sent after login.
		if(good&&passive_mode)
		{
			// tell the server where to connect back, then wait for it
			ss = new ServerSocket(0);
                        send_data(os,InetAddress.getLocalHost().getHostAddress()+" "+ss.getLocalPort());
			try
			{	InetAddress server_address = sock.getInetAddress();
				// The control connection is closed before waiting, so only the callback connection
				// stays open.
				sock.close(); sock=null;
				is.close(); is=null;
				os.close(); os=null;
				// only the server we just logged into may take the connection
				Socket incoming = ss.accept();
				// Any connection from an address other than the one just logged into is closed,
				// and accept() is called again.
				while(!incoming.getInetAddress().equals(server_address))
				{
					try{ incoming.close(); }catch(Exception e5){ }
					incoming = ss.accept();
				}
				sock = incoming;
				try{ ss.close(); }catch(Exception e5){ }
				try{ is=new BufferedInputStream(sock.getInputStream()); }
				catch(Exception e){ }
				try{ os=new BufferedOutputStream(sock.getOutputStream());}
				catch(Exception e){ }
				// The frame is only hidden here; the accepted socket and its new streams go to
				// server_status_frame.
				this.setVisible(false);
				server_status_frame.do_remote_admin(sock,is,os);
			}
			catch(Exception e)
			{
                          try{ ss.close(); }catch(Exception e4){ }
                          // a Cancel closed ss to end the wait: no error to show
                          if(passive_mode) JOptionPane.showMessageDialog(this,"Server responded with an error during passive connection..."+e,"Alert",JOptionPane.ERROR_MESSAGE);
			  try{ sock.close(); }catch(Exception e4){ }
			  try{ is.close(); }catch(Exception e4){ }
			  try{ os.close(); }catch(Exception e4){ }
			}
		}
		else
		{
		  // In direct mode the logged-in control socket itself becomes the admin connection.
		  if(good)
		  { this.setVisible(false);
                    server_status_frame.do_remote_admin(sock,is,os);
                  }
		  else
		  {	  JOptionPane.showMessageDialog(this,"Server responded with an error:"+data,"Alert",JOptionPane.ERROR_MESSAGE);
                          try{ sock.close(); }catch(Exception e3){ }
		          try{ is.close(); }catch(Exception e3){ }
			  try{ os.close(); }catch(Exception e3){ }
		  }
		}

	  }
	  catch(Exception e2)
	  { JOptionPane.showMessageDialog(this,"Error:"+e2,"Alert",JOptionPane.ERROR_MESSAGE);
            try{ sock.close(); }catch(Exception e3){ }
		  try{ is.close(); }catch(Exception e3){ }
		  try{ os.close(); }catch(Exception e3){ }
	  }
          // Reached after success, failure and exceptions alike, so the buttons become usable
          // again however the attempt ended.
          passive_mode=false;
          try_in_progress=false;
          connect_button.setEnabled(true);
          connect_passive_button.setEnabled(true);

  }


  /**
   * passive_mode is set before the thread starts, so the attempt sees it; the direct handler
   * relies on it already being false after the previous attempt.
   */
  public void connect_passive_buttonActionPerformed(ActionEvent e) {
        passive_mode=true;
        do_remote_login r=new do_remote_login(this);
        remote_login_attempt_thread=new Thread(r);
        remote_login_attempt_thread.setName("remote_login_attempt_passive");
        remote_login_attempt_thread.setPriority(Thread.MIN_PRIORITY);
        remote_login_attempt_thread.start();
        server_status_frame.save_settings();
        // Both buttons stay disabled while an attempt runs, until perform_login finishes or
        // close_window is called.
        connect_button.setEnabled(false);
        connect_passive_button.setEnabled(false);
  }

  public void connect_buttonActionPerformed(ActionEvent e) {
	do_remote_login r=new do_remote_login(this);
        remote_login_attempt_thread=new Thread(r);
        remote_login_attempt_thread.setName("remote_login_attempt");
        remote_login_attempt_thread.setPriority(Thread.MIN_PRIORITY);
        remote_login_attempt_thread.start();
        server_status_frame.save_settings();
        connect_button.setEnabled(false);
        connect_passive_button.setEnabled(false);
  }



}
