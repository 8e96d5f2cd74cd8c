/*
 * Shows a one-line, borderless status strip that scrolls text one character at a time and can be
 * dragged and resized. The constructor that takes a server_status starts an update_timer thread
 * bound to this window, and update_now advances the scroll by one step from scroll_string.
 * initComponents is separate from the constructors and must be called to build the label and the
 * border strip. Mouse handlers on the label move the window, change the timer's sleep_interval and
 * switch back to the server_status frame on a double click; window-level handlers resize the strip
 * and save the frame's settings.
 */
package callatix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

// Mini server screen showing the scrolling status data.
public class mini_server_status extends JWindow
{
	JLabel scroll_label = new JLabel();
	JLabel callatix_drag_label = null;
	server_status server_status_frame = null;
	update_timer controlling_timer = null;
	
	/**
	 * scroll_string is the source text; temp_scroll_str is the copy fed out one character per step
	 * and is refreshed from scroll_string only when a cycle ends; current_scroll_string is what
	 * the label shows.
	 */
	public String scroll_string = "";
	public String temp_scroll_str = "";
	public String current_scroll_string = "";
	Thread update_timer_thread = null;
	/**
	 * Gap in spaces between repetitions; current_spacing starts at 1, so the first gap is 9
	 * spaces, while later gaps count from 0 and are 10.
	 */
	int spacing_between_strs = 10;
	int current_spacing = 1;
	boolean add_to_string = true;
	/**
	 * parse_loc is the next index of temp_scroll_str to append; add_to_string is false while the
	 * gap is being written.
	 */
	int parse_loc = 0;
	/**
	 * start_x and start_y hold the press point for a label drag, while start_x alone holds the
	 * border's left edge for a resize.
	 */
	int start_x = 0;
	int start_y = 0;
	boolean resizeing = false;
	boolean moving_window = false;
	public void initComponents() throws Exception
	{
		this.scroll_label.setLocation(new Point(0,0));
		this.scroll_label.setAutoscrolls(true);
		this.scroll_label.setVisible(true);
		this.scroll_label.setHorizontalAlignment(SwingConstants.CENTER);
		this.scroll_label.setToolTipText("Double Click here to switch back to normal window view.");
		// With a null layout, a 790-wide label leaves the last 10 pixels of the 800-wide window
		// for the border image placed at width - 10.
		this.scroll_label.setSize(new Dimension(790,20));
		this.scroll_label.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.setLocation(new Point(0,0));
		this.setBackground(new Color(192,192,192));
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(800,20));
		this.getContentPane().add(this.scroll_label);
		this.scroll_label.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				scroll_labelMousePressed(e);
			}
			
			public void mouseReleased(MouseEvent e)
			{
				scroll_labelMouseReleased(e);
			}
		});
		this.scroll_label.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				scroll_labelMouseDragged(e);
			}
		});
		this.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				thisMousePressed(e);
			}
			
			public void mouseReleased(MouseEvent e)
			{
				thisMouseReleased(e);
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				thisMouseDragged(e);
			}
		});
		try
		{
			// If the image can't be loaded, the exception is swallowed and the window has no
			// border label.
			this.callatix_drag_label = new JLabel(new ImageIcon(ClassLoader.getSystemResource("right_border.jpg")));
			this.callatix_drag_label.setLocation(new Point(this.getSize().width - 10,0));
			this.callatix_drag_label.setSize(new Dimension(10,20));
			this.callatix_drag_label.setVisible(true);
			this.getContentPane().add(this.callatix_drag_label);
		}
		catch (Exception e)
		{
		}
	}
	
	public mini_server_status()
	{
	}
	
	public mini_server_status(server_status server_status_frame)
	{
		this.server_status_frame = server_status_frame;
		// The thread starts here, before initComponents is called, so the timer is already running
		// while the components are still unset; the no-arg constructor starts no thread.
		this.controlling_timer = new update_timer(this,100,"mini_server_status");
		this.update_timer_thread = new Thread(this.controlling_timer);
		this.update_timer_thread.setName("mini_server_status:scroller");
		this.update_timer_thread.setPriority(Thread.MIN_PRIORITY);
		this.update_timer_thread.start();
	}
	
	private boolean mShown = false;
	
	public void addNotify()
	{
		super.addNotify();
		// mShown makes the insets shift happen once; otherwise each later addNotify would push the
		// components down again by insets.top.
		if (mShown)
			return;
		// Adjust components according to the insets
		Insets insets = getInsets();
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.move(p.x, p.y + insets.top);
			components[i].setLocation(p);
		}
		mShown = true;
	}

	// The parsing out of strings is done here.
	public void update_now()
	{
		if(this.temp_scroll_str.length() > 0)
		{
			// This allows about 5 pixels per character: an 800-wide window keeps the last 160
			// characters, dropping the oldest from the left so the text appears to scroll.
			int max_size = this.getSize().width / 5;
			if(this.current_scroll_string.length() > max_size)
			{
				this.current_scroll_string = this.current_scroll_string.substring(this.current_scroll_string.length() - max_size,this.current_scroll_string.length());
			}
			if(this.parse_loc < this.temp_scroll_str.length() && this.add_to_string == true)
			{
				this.current_scroll_string = this.current_scroll_string + temp_scroll_str.charAt(this.parse_loc++);
			}
			else
			{
				// Once the source is used up, one gap space is added per call until the gap is
				// full, then a call adds nothing but resets and reloads temp_scroll_str, so a new
				// scroll_string only shows at a cycle boundary.
				this.add_to_string = false;
				this.parse_loc = 0;
				if(this.current_spacing < this.spacing_between_strs)
				{
					this.current_scroll_string = this.current_scroll_string + " ";
					this.current_spacing++;
				}
				else
				{
					this.add_to_string = true;
					this.current_spacing = 0;
					this.temp_scroll_str = this.scroll_string;
				}
			}
			this.scroll_label.setText(this.current_scroll_string);
		}
		else
		{
			// While the source text is empty, each call retries init_startup until scroll_string
			// has text.
			init_startup();
		}
	}
	
	// Startup the string scrolling.
	public void init_startup()
	{
		this.temp_scroll_str = this.scroll_string;
		this.current_scroll_string = this.temp_scroll_str;
		// Putting parse_loc at the end makes the next update_now go straight to the gap instead of
		// repeating the text already shown.
		this.parse_loc = this.current_scroll_string.length();
	}
	
	// Switch back and forth from mini window to normal window.
	public void scroll_labelMouseReleased(MouseEvent e)
	{
		if(e.getClickCount() == 2)
		{
			this.server_status_frame.update_show_log_in_window();
			this.server_status_frame.setup_mini_max_window();
		}
		// Restores the 100 that the press raised to 500, then saves settings on every release,
		// double click or not.
		this.controlling_timer.sleep_interval = 100;
		this.server_status_frame.save_settings();
	}
	
	// Move the scrolling window in mini mode.
	public void scroll_labelMouseDragged(MouseEvent e)
	{
		// The label sits at the window origin, so event x minus press x is the drag distance: a
		// press at x=30 dragged to x=45 moves the window 15 pixels right.
		this.setLocation(new Point(e.getPoint().x + this.getLocation().x - this.start_x, (e.getPoint().y + this.getLocation().y - this.start_y)));
	}

	// record location of mouse here.
	public void scroll_labelMousePressed(MouseEvent e)
	{
		this.start_x = e.getPoint().x;
		this.start_y = e.getPoint().y;
		this.controlling_timer.sleep_interval = 500;
	}
	
	// Save settings once the mini mode window resize ends.
	public void thisMouseReleased(MouseEvent e)
	{
		this.server_status_frame.save_settings();
	}
	
	// Vertical border for minimode window was pressed on.
	public void thisMousePressed(MouseEvent e)
	{
		// Treats the press as starting at the border strip's left edge.
		this.start_x = this.getSize().width - 10;
	}
	
	// Vertical border dragged.  Size the window.
	public void thisMouseDragged(MouseEvent e)
	{
		// resize now
		this.setSize(new Dimension(this.getSize().width + e.getPoint().x - this.start_x,20));
		// Width has just grown by how far the pointer is past start_x: with width 800, start_x 790
		// and the pointer at 830, width becomes 840, start_x 830, and the label and border follow;
		// the 40-pixel minimum is applied only after they are placed.
		this.start_x = this.getSize().width - 10;
		this.scroll_label.setSize(new Dimension(this.start_x,20));
		this.callatix_drag_label.setLocation(this.start_x,0);
		if(this.getSize().width < 40)
		{
			this.setSize(40,this.getSize().height);
		}
		// Hiding and showing again redisplays the window at its new size.
		this.setVisible(false);
		this.setVisible(true);
	}
}
