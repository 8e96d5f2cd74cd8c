/*
 * Builds a fixed-size Swing window with absolutely placed components showing one session: a
 * read-only log area, then rows of labels for bytes sent and received, current directory,
 * privileges, ratio, login time and remote IP. The constructor only starts a lowest-priority
 * thread running a watcher_handler. That handler is given the session, this frame, the
 * server_status frame, the remote_admin flag and the user name. The caller must call
 * initComponents separately to lay out the window. Closing the window first queues a KILL_THREAD
 * line through server_status when its remote_admining_on flag is set, then interrupts the watcher
 * thread and hides and disposes the frame.
 */
package callatix;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class user_activity extends JFrame 
{
	/**
	 * Shows log_file_text through its viewport. It sits at (20,20) with size 570x230, so it ends
	 * at x=590 and y=250, just above the label rows that start at y=260.
	 */
	JScrollPane user_activity_scroll_pane = new JScrollPane();
	JTextArea log_file_text = new JTextArea();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel total_bytes_sent_label = new JLabel();
	JLabel bytes_sent_speed_label = new JLabel();
	JLabel bytes_received_speed_label = new JLabel();
	JLabel total_bytes_received_label = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel overall_bytes_sent_speed_label = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel overall_bytes_received_speed_label = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel current_dir_label = new JLabel();
	JLabel current_privs_label = new JLabel();
	JLabel jLabel11 = new JLabel();
	JLabel ratio_bytes_available_label = new JLabel();
	JLabel jLabel12 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel date_time_label = new JLabel();
	JLabel ip_label = new JLabel();
	JLabel jLabel15 = new JLabel();
	/**
	 * Set once addNotify has run its menu-bar growth, so any later addNotify call, such as after a
	 * dispose and re-show, does not add the height a second time.
	 */
	private boolean mShown = false;
	/**
	 * Runs watcher. Its name is built from the user in the constructor and is also the text sent
	 * after KILL_THREAD: on close.
	 */
	Thread watcher_thread = null;
	watcher_handler watcher = null;
	/**
	 * Given to the watcher as well. On close its remote_admining_on flag is read and its
	 * queue_line method is called.
	 */
	server_status server_status_frame = null;
	
	/**
	 * The content pane uses no layout manager, so the explicit location and size set for each
	 * component decide where it appears; a component left at its default 0x0 size would not show.
	 * The constructor does not call this method, so the owner must run it before the frame is
	 * shown. Calling it a second time registers a second closing listener.
	 */
	public void initComponents() throws Exception
	{
		user_activity_scroll_pane.setLocation(new Point(20, 20));
		user_activity_scroll_pane.setAutoscrolls(true);
		user_activity_scroll_pane.setVisible(true);
		user_activity_scroll_pane.setSize(new Dimension(570, 230));
		user_activity_scroll_pane.getViewport().add(log_file_text);
			 
		log_file_text.setVisible(true);
		log_file_text.setFont(new Font("Times", Font.PLAIN, 12));
		// Read-only, so the user cannot type into the log area, though its text can still be
		// selected and copied.
		log_file_text.setEditable(false);
		
		jLabel1.setText("Bytes Sent");
		jLabel1.setLocation(new Point(20, 260));
		jLabel1.setVisible(true);
		// Bold is used for the two column headings, plain for the value labels.
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel1.setSize(new Dimension(80, 20));
		// The text position only affects where text sits relative to an icon, and these labels
		// have none.
		jLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel4.setText("Total:");
		jLabel4.setLocation(new Point(20, 280));
		jLabel4.setVisible(true);
		jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel4.setSize(new Dimension(70, 20));
		jLabel4.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel5.setText("Current Speed:");
		jLabel5.setLocation(new Point(20, 300));
		jLabel5.setVisible(true);
		jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel5.setSize(new Dimension(100, 20));
		jLabel5.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// The right column mirrors the left one. Its labels are right-aligned and all end at x=590
		// (480+110 here, 550+40 and 500+90 below), matching the log area's right edge.
		jLabel3.setText("Bytes Received");
		jLabel3.setLocation(new Point(480, 260));
		jLabel3.setVisible(true);
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel3.setSize(new Dimension(110, 20));
		jLabel3.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel6.setText(": Total");
		jLabel6.setLocation(new Point(550, 280));
		jLabel6.setVisible(true);
		jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel6.setSize(new Dimension(40, 20));
		jLabel6.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel7.setText(": Current Speed");
		jLabel7.setLocation(new Point(500, 300));
		jLabel7.setVisible(true);
		jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel7.setSize(new Dimension(90, 20));
		jLabel7.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// Each value label starts with a zero or placeholder text that stays until it is replaced.
		// Value labels use a smaller plain 10-point font to set them apart from the captions.
		total_bytes_sent_label.setText("0k");
		total_bytes_sent_label.setLocation(new Point(60, 280));
		total_bytes_sent_label.setVisible(true);
		total_bytes_sent_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		total_bytes_sent_label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		total_bytes_sent_label.setSize(new Dimension(110, 20));
		total_bytes_sent_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		bytes_sent_speed_label.setText("0k/sec");
		bytes_sent_speed_label.setLocation(new Point(110, 300));
		bytes_sent_speed_label.setVisible(true);
		bytes_sent_speed_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		bytes_sent_speed_label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		bytes_sent_speed_label.setSize(new Dimension(100, 20));
		bytes_sent_speed_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// Ends at 400+100=500, which is exactly where the ": Current Speed" caption begins.
		bytes_received_speed_label.setText("0k/sec");
		bytes_received_speed_label.setLocation(new Point(400, 300));
		bytes_received_speed_label.setVisible(true);
		bytes_received_speed_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		bytes_received_speed_label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		bytes_received_speed_label.setSize(new Dimension(100, 20));
		bytes_received_speed_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// Ends at 440+110=550, exactly where ": Total" starts. The right-aligned value therefore
		// reads, for example, as "12k : Total".
		total_bytes_received_label.setText("0k");
		total_bytes_received_label.setLocation(new Point(440, 280));
		total_bytes_received_label.setVisible(true);
		total_bytes_received_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		total_bytes_received_label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		total_bytes_received_label.setSize(new Dimension(110, 20));
		total_bytes_received_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel8.setText("Overall Speed:");
		jLabel8.setLocation(new Point(20, 320));
		jLabel8.setVisible(true);
		jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel8.setSize(new Dimension(100, 20));
		jLabel8.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		overall_bytes_sent_speed_label.setText("0k/sec");
		overall_bytes_sent_speed_label.setLocation(new Point(110, 320));
		overall_bytes_sent_speed_label.setVisible(true);
		overall_bytes_sent_speed_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		overall_bytes_sent_speed_label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		overall_bytes_sent_speed_label.setSize(new Dimension(130, 20));
		overall_bytes_sent_speed_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel10.setText(": Overall Speed");
		jLabel10.setLocation(new Point(500, 320));
		jLabel10.setVisible(true);
		jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel10.setSize(new Dimension(90, 20));
		jLabel10.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// At 130 it is wider than the current-speed value's 100, so it starts further left, at
		// 370, to still end at x=500 beside ": Overall Speed".
		overall_bytes_received_speed_label.setText("0k/sec");
		overall_bytes_received_speed_label.setLocation(new Point(370, 320));
		overall_bytes_received_speed_label.setVisible(true);
		overall_bytes_received_speed_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		overall_bytes_received_speed_label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		overall_bytes_received_speed_label.setSize(new Dimension(130, 20));
		overall_bytes_received_speed_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// Centre column: each label here is centred on x=300, the middle of the log area. For
		// example, 240+120/2 for this caption and 120+360/2 for the directory value.
		jLabel2.setText("Current Directory:");
		jLabel2.setLocation(new Point(240, 260));
		jLabel2.setVisible(true);
		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel2.setSize(new Dimension(120, 20));
		jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		current_dir_label.setText("/");
		current_dir_label.setLocation(new Point(120, 270));
		current_dir_label.setVisible(true);
		current_dir_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		current_dir_label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		current_dir_label.setSize(new Dimension(360, 20));
		current_dir_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		current_privs_label.setText("----");
		current_privs_label.setLocation(new Point(240, 290));
		current_privs_label.setVisible(true);
		current_privs_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		current_privs_label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		current_privs_label.setSize(new Dimension(120, 20));
		current_privs_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel11.setText("Current privledges for directory:");
		jLabel11.setLocation(new Point(190, 280));
		jLabel11.setVisible(true);
		jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel11.setSize(new Dimension(220, 20));
		jLabel11.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		ratio_bytes_available_label.setText("Temporary / infinite");
		ratio_bytes_available_label.setLocation(new Point(200, 320));
		ratio_bytes_available_label.setVisible(true);
		ratio_bytes_available_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		ratio_bytes_available_label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		ratio_bytes_available_label.setSize(new Dimension(200, 20));
		ratio_bytes_available_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel12.setText("Ratio Type / Bytes Available");
		jLabel12.setLocation(new Point(190, 310));
		jLabel12.setVisible(true);
		jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel12.setSize(new Dimension(220, 20));
		jLabel12.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// The header row sits at y=0, above the log area, which starts at y=20.
		jLabel9.setText("Login Date / Time:");
		jLabel9.setLocation(new Point(20, 0));
		jLabel9.setVisible(true);
		jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel9.setSize(new Dimension(120, 20));
		jLabel9.setHorizontalTextPosition(SwingConstants.RIGHT);
		

		date_time_label.setText("<unknown>");
		date_time_label.setLocation(new Point(140, 0));
		date_time_label.setVisible(true);
		date_time_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		date_time_label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		date_time_label.setSize(new Dimension(200, 20));
		date_time_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		ip_label.setText("<unknown>");
		ip_label.setLocation(new Point(510, 0));
		ip_label.setVisible(true);
		ip_label.setFont(new Font("Dialog", Font.PLAIN, 10));
		ip_label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		ip_label.setSize(new Dimension(90, 20));
		ip_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		jLabel15.setText("Remote Users IP :");
		jLabel15.setLocation(new Point(400, 0));
		jLabel15.setVisible(true);
		jLabel15.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		jLabel15.setSize(new Dimension(110, 20));
		jLabel15.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// Places the frame at the screen's top-left corner with size 609x373. The content ends at
		// x=590 and y=340, and the frame size includes the window decorations. Resizing is turned
		// off because the absolute positions would not adapt to a new size.
		setLocation(new Point(0, 0));
		setTitle("User Activity");
		setResizable(false);
		getContentPane().setLayout( null );
		setSize(new Dimension(609, 373));
		
		getContentPane().add( user_activity_scroll_pane );
		getContentPane().add( jLabel1 );
		getContentPane().add( jLabel4 );
		getContentPane().add( jLabel5 );
		getContentPane().add( jLabel3 );
		getContentPane().add( jLabel6 );
		getContentPane().add( jLabel7 );
		getContentPane().add( total_bytes_sent_label );
		getContentPane().add( bytes_sent_speed_label );
		getContentPane().add( bytes_received_speed_label );
		getContentPane().add( total_bytes_received_label );
		getContentPane().add( jLabel8 );
		getContentPane().add( overall_bytes_sent_speed_label );
		getContentPane().add( jLabel10 );
		getContentPane().add( overall_bytes_received_speed_label );
		getContentPane().add( jLabel2 );
		getContentPane().add( current_dir_label );
		getContentPane().add( current_privs_label );
		getContentPane().add( jLabel11 );
		getContentPane().add( ratio_bytes_available_label );
		getContentPane().add( jLabel12 );
		getContentPane().add( jLabel9 );
		getContentPane().add( date_time_label );
		getContentPane().add( ip_label );
		getContentPane().add( jLabel15 );
		
		// Sends the close request to thisWindowClosing, which does the remote notice, the thread
		// interrupt and the dispose.
		this.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				thisWindowClosing( e );
			}
		}
		);
	}

	/**
	 * Runs when the frame becomes displayable, for example on pack or the first setVisible(true).
	 * It calls super first, as overrides of addNotify must, so the frame's native resources exist
	 * before its size is changed.
	 */
	public void addNotify()
	{
		super.addNotify();

		if (mShown)
		return;

		// Grow the window by the menu bar's height, once
		javax.swing.JComponent c = getJMenuBar();

		if (c != null)
		{
			// Example: a menu bar with preferred height 20 turns the 609x373 frame into 609x393,
			// so the menu bar takes no space from the absolutely placed content. With no menu bar
			// set, the size is unchanged but mShown is still set.
			int height = c.getPreferredSize().height;
			java.awt.Dimension d = getSize();
			d.height += height;
			setSize(d);
		}
		mShown = true;
	}
	
	
	/**
	 * Builds no UI; it only wires up and starts the watcher. The thread is named from the user, so
	 * user "guest" gives "guest-watcher thread", and it runs at the lowest priority. The thread is
	 * already running when the constructor returns, alongside whatever the caller does next,
	 * including initComponents.
	 */
	public user_activity(ServerSession session, server_status server_status_frame, boolean remote_admin, String user)
	{
		this.server_status_frame = server_status_frame;
		
		watcher = new watcher_handler( session, this, server_status_frame, remote_admin, user );
		watcher_thread =  new Thread(watcher);
		watcher_thread.setName(user+"-watcher thread");
		watcher_thread.setPriority(Thread.MIN_PRIORITY);
		watcher_thread.start();
	}
	
	void thisWindowClosing( WindowEvent e )
	{
		// When remote administration is on, queues "KILL_THREAD:" plus the watcher thread's name,
		// for example "KILL_THREAD:guest-watcher thread", before closing locally.
		if( server_status_frame.remote_admining_on )
		{
			server_status_frame.queue_line("KILL_THREAD:"+watcher_thread.getName());
		}
		
		close_window();
	}
	/** Shuts down the object, and disposes of GUI elements. **/
	   
	public void close_window()
	{
		// interrupt only signals the watcher thread and does not wait for it to finish, so the
		// watcher may still be running briefly after the frame is gone.
		watcher_thread.interrupt();
		
		setVisible(false);
		// Releases the frame's native window resources once it has been hidden.
		dispose();
	}
}
