package com.lorromex.capture;

import com.lorromex.AnnotationTextStyle;
import com.lorromex.common.AppContext;
import com.lorromex.common.DelayedRunner;
import com.lorromex.common.Logger3;
import com.lorromex.common.UndoableTextPane;
import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.display.FloatingWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Manages a floating text window used to type annotation text. Call open to
 * show it and close to remove it.
 */
public class AnnotationTextWindow
	{
	/**
	 * Set by build and cleared by close; showCurrent does nothing while it is null.
	 */
	static AnnotationTextWindow current;

	/**
	 * Focus is requested later on the event thread, not during this call.
	 */
	public static void showCurrent()
		{
		EventQueue.invokeLater(new ShowTextWindowTask());
		}

	/**
	 * Creates a text window manager with the given style and key listener.
	 * Nothing is shown on screen until the open method is called.
	 * 
	 * @param textStyle
	 * @param keyListener
	 */
	public AnnotationTextWindow(AnnotationTextStyle textStyle, KeyListener keyListener)
		{
		this.textStyle=textStyle;
		this.keyListener=keyListener;
		// Starting alignment only; open replaces it with the alignment passed in.
		this.align=textStyle.align;
		}

	/**
	 * Call to make the text window moveable using mouse drags on its border.
	 * 
	 * @param enabled
	 */
	public void setMovable(boolean enabled)
		{
		movable=enabled;
		}

	/**
	 * Optionally set a callback object to listen for changes to the text window
	 * 
	 * @param tail
	 */
	public void setCallback(TextWindowCallback tail)
		{
		this.callback=tail;
		}

	/**
	 * Called to change the background of the text window.
	 * 
	 * @param color
	 */
	public void setBackground(Color color)
		{
		this.background=color;
		// Before build the color is only stored; the shell paints it once the dialog exists.
		if (this.dialog!=null)
			{
			this.dialog.repaint();
			}
		}

	/**
	 * Applies the current text style color to the whole text.
	 */
	public void applyTextColor()
		{
		// Sets the color for text typed from now on.
		SimpleAttributeSet attrs=new SimpleAttributeSet();
		StyleConstants.setForeground(attrs,new Color(textStyle.color));
		this.textPane.setCharacterAttributes(attrs,false);
		StyledDocument doc=this.textPane.getStyledDocument();
		// Passing true replaces every existing character's attributes with just this color, so
		// other per-character styling is dropped.
		doc.setCharacterAttributes(0,doc.getLength(),attrs,true);
		}

	/**
	 * Call to show the text window. Does nothing if it is already open.
	 * 
	 * @param parent
	 * @param location
	 * @param size
	 * @param origSize
	 * @param wrap
	 * @param align
	 * @param isMovable
	 * @param screenRect
	 */
	public void open(final Component parent, Point location, Dimension size, Rectangle origSize,
			boolean wrap, AnnotationTextStyle.Align align, boolean isMovable, Rectangle screenRect)
		{
		// Only the first open takes effect while a dialog exists.
		if (this.dialog!=null)
			{
			return;
			}

		// Location, original bounds and screen bounds are copied; size is kept as given.
		this.location=new Point(location);
		this.size=size;
		this.screenBounds=new Rectangle(screenRect);
		this.bounds=new Rectangle(origSize);
		this.wrap=wrap;
		this.align=align;
		// Movable windows are made fully transparent in createDialog.
		this.transparent=isMovable;
		this.frame=ComponentUtil.getFrame(parent);

		if (this.wrap)
			{
			// how big is one line of text?
			Dimension testSize=this.measureText(" \n ",this.textStyle.toFont(),100);
			// The sample holds two lines, so with 16 px lines compact is set when the original
			// height is at most 32+20 = 52.
			if (this.bounds.height<=testSize.height+10+10)
				{
				// clearly the line is short
				compact=true;
				}
			}

		// The dialog is built later on the event thread, so it is still null when open returns.
		EventQueue.invokeLater(new OpenTextWindowTask(this));
		}

	/**
	 * Updates the size and position of the text window and applies the current
	 * font.
	 */
	public void updateLayout()
		{
		// Does nothing until build has created the dialog and text pane.
		if (this.dialog==null)
			{
			return;
			}

		Font font=this.textStyle.toFont();

		// this can move given the size of the text
		int x=this.location.x;
		int y=this.location.y;

		// by default, the size is not going to change because of the text
		Dimension size=this.bounds.getSize();
		// Content size is the original bounds minus the padding on each side, e.g. 200x60 becomes
		// 180x40.
		size.width-=2*padWidth;
		size.height-=2*padHeight;

		// but this is not true when not wrapping as text gets bigger
		if (!this.wrap)
			{
			// when measuring it, this is how much width we have
			int clipWidth=this.bounds.width-padWidth-padWidth;
			// The measured text size replaces the bounds-based size before the minimums below are
			// applied.
			size=this.measureText(this.textPane.getText(),font,clipWidth);

			// don't allow the text box to get smaller than the requested size
			if (size.width<this.size.width-padWidth-padWidth)
				{
				size.width=this.size.width-padWidth-padWidth;
				}
			if (size.height<this.size.height-padHeight-padHeight)
				{
				size.height=this.size.height-padHeight-padHeight;
				}

			// After a user drag the window stays where it was put and grows only to the right.
			if (!this.moved)
				{
				// grow the text window based on the alignment if it hasn't
				// been moved by the user
				if (size.width>this.size.width-padWidth-padWidth)
					{
					// grow the window, but if right/center aligned, shift the left side

					AnnotationTextStyle.Align alignStyle=align;
					if (alignStyle.isCenter())
						{
						// Growing from 100 to 140 wide shifts x left by 20 when centered and by 40
						// when right aligned, so the anchored side stays in place.
						x-=(size.width-this.size.width)/2;
						}
					if (alignStyle.isRight())
						{
						x-=(size.width-this.size.width);
						}
					}
				}

			// make sure the window stays within the bounds

			// going too far right because it's too long?
			if (size.width+padWidth+padWidth>(this.bounds.x+this.bounds.width-x))
				{
				x=this.bounds.x+this.bounds.width-size.width-padWidth-padWidth;
				}

			// would it be too tall? if so, shift up
			int offset=size.height+padHeight+padHeight-(this.bounds.y+this.bounds.height-y);
			if (offset>0)
				{
				y=this.bounds.y+this.bounds.height-size.height-padHeight-padHeight;
				}

			if (x<this.bounds.x)
				{
				x=this.bounds.x;
				}
			if (y<this.bounds.y)
				{
				y=this.bounds.y;
				}

			// extending too far to the right
			if (x+size.width>(this.bounds.x+this.bounds.width))
				{
				// Can come out negative for very narrow bounds; the check below then skips the
				// update.
				size.width=this.bounds.x+this.bounds.width-x-padWidth-padWidth;
				}

			if (y+size.height>(this.bounds.y+this.bounds.height))
				{
				size.height=this.bounds.y+this.bounds.height-y-padHeight-padHeight;
				}
			}

		// A negative size would break the layout, so the window keeps its previous size and
		// position.
		if (size.width<0||size.height<0)
			{
			Logger3.log("Got bad preferred size for text: "+size);
			return;
			}

		this.panel.setPreferredSize(size);
		this.textPane.setFont(font);

		this.dialog.setLocation(x,y);
		// pack sizes the dialog to the panel's preferred size plus the shell's padding border.
		this.dialog.pack();

		this.scheduleRedraw();
		}

	/**
	 * Notifies the callback of the current text and bounds on the event thread.
	 */
	final void scheduleRedraw()
		{
		// Runs in a later event turn; the callback reads text, dialog bounds, selection and scroll
		// offsets at that time.
		EventQueue.invokeLater(new TextChangeNotifier(this));
		}

	/**
	 * Returns true if the user typed any non-blank text.
	 * 
	 * @return true if text in window
	 */
	public boolean hasText()
		{
		// Both are needed: textChanged is set on the first insert, and text that is only
		// whitespace still counts as empty.
		return this.textChanged&&!this.textPane.getText().trim().isEmpty();
		}

	/**
	 * Brings the text window to the front and gives it keyboard focus.
	 */
	public void show()
		{
		EventQueue.invokeLater(new FocusTextWindowTask(this));
		}

	/**
	 * Call this to get rid of the text window.
	 */
	public void close()
		{
		// A second close does nothing.
		if (this.dialog==null)
			{
			return;
			}
		this.dialog.setVisible(false);
		this.dialog.dispose();
		this.dialog=null;
		// Clears the shared reference so showCurrent stops targeting this window.
		current=null;
		}

	/**
	 * Creates the dialog and its contents, called on the event thread when the
	 * window is opened.
	 */
	final void build()
		{
		// Runs on the event thread through OpenTextWindowTask.
		current=this;

		this.dialog=this.createDialog();
		this.textPane=this.createTextPane();
		// The text pane must exist before the scroll pane wraps it.
		this.panel=this.createScrollPane(this.textPane);

		JPanel shell=new JPanel()
			{
			private static final long serialVersionUID=7433830290120174048L;

			public void paintComponent(Graphics g)
				{
				// fill with the chosen background color, which may be transparent
				g.setColor(background);
				// The shell is not opaque, so this fill is its only painting; a transparent color
				// leaves the area see-through.
				g.fillRect(0,0,this.getWidth(),this.getHeight());
				}
			};

		if (this.movable)
			{
			// and these allow movement of the window
			TextWindowDragListener listener=new TextWindowDragListener(this);
			shell.addMouseMotionListener(listener);
			shell.addMouseListener(listener);
			shell.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

		shell.setOpaque(false);
		shell.setLayout(new BorderLayout(0,0));

		// Gives the same 10 px padding per side that updateLayout subtracts from the bounds.
		shell.setBorder(new EmptyBorder(padHeight,padWidth,padHeight,padWidth));
		shell.add(this.panel,BorderLayout.CENTER);
		this.dialog.setContentPane(shell);
		// Runs after the content pane is set, because updateLayout needs the panel and text pane.
		this.updateLayout();

		// give it time to fully load
		final AnnotationTextWindow textWindow=this;
		// Shows the window 200 ms later; the task first checks that the dialog was not closed
		// meanwhile.
		DelayedRunner.runAfterDelay(200,new StartTextWindowTask(textWindow));
		}

	/**
	 * Helper
	 * 
	 * @param area
	 * @return scrollable container
	 */
	private JPanel createScrollPane(JTextPane area)
		{
		JScrollPane pane=new JScrollPane(area);
		pane.setOpaque(false);
		pane.getViewport().setOpaque(false);
		pane.setBorder(new EmptyBorder(0,0,0,0));
		// Both bars are hidden but still track scrolling, and their listeners rerun the layout.
		pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		// Kept so TextChangeNotifier can report the view's scroll offsets.
		this.scrollPane=pane;

		pane.getVerticalScrollBar().addAdjustmentListener(new VerticalScrollListener(this));
		pane.getHorizontalScrollBar().addAdjustmentListener(new HorizontalScrollListener(this));

		JPanel panel=new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout(0,0));
		panel.add(pane,BorderLayout.CENTER);
		return panel;
		}

	/**
	 * Helper
	 */
	private JDialog createDialog()
		{
		JDialog window=new JDialog(this.frame);
		window.setIconImage(AppContext.getMainFrame().getIconImage());
		FloatingWindow.configureWindow(window,true,true,false,null);

		// fully transparent when requested
		if (this.transparent)
			{
			// Opacity 0 hides the whole dialog, text included, not just its background.
			window.setOpacity(0.00f);
			}
		return window;
		}

	/**
	 * Helper
	 */
	private JTextPane createTextPane()
		{
		UndoableTextPane area=new UndoableTextPane("");
		area.setOpaque(false);
		area.setMargin(new Insets(0,0,0,1));
		area.setBackground(new Color(0,0,0,0));
		area.setFont(this.textStyle.toFont());
		// Depends on isWrapping, so open must have set compact before build runs.
		this.align.apply(area,this.isWrapping());
		area.listenForUndo();

		SimpleAttributeSet attrs=new SimpleAttributeSet();
		StyleConstants.setForeground(attrs,new Color(this.textStyle.color));
		area.setCharacterAttributes(attrs,false);

		// TextMouseAlignListener gets this same listener and adds it again after an alignment
		// change.
		TextDocumentListener dl=new TextDocumentListener(this,area);
		area.getDocument().addDocumentListener(dl);
		area.addCaretListener(new TextCaretListener(this));
		// The caller's key listener sees every key typed into the pane.
		area.addKeyListener(this.keyListener);
		area.addFocusListener(new TextFocusListener(this));
		area.addMouseListener(new TextMouseAlignListener(this,area,dl));

		return area;
		}

	/**
	 * Helper
	 * 
	 * @param text
	 * @param font
	 * @param clipWidth
	 * @return dimension
	 */
	private Dimension measureText(String text, Font font, int clipWidth)
		{
		// find out how big the text is
		BufferedImage temp=new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
		Graphics2D g=temp.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		g.setFont(font);

		FontMetrics metrics=g.getFontMetrics();

		// split drops trailing empty strings, so without the added space "a\n" would measure as
		// one line instead of two.
		if (text.endsWith("\n"))
			{
			text=text+" ";
			}

		List lines=Arrays.asList(text.split("\n"));

		List result=new ArrayList();
		for (Iterator i=lines.iterator();i.hasNext();)
			{
			String nextLine=(String)i.next();
			String currentLine="";

			// split into words, keeping the whitespace between them
			String[] content=nextLine.split("((?<=\\s+)|(?=\\s+))");
			for (int j=0;j<content.length;j++)
				{
				String nextWord=content[j];
				String pre=currentLine.length()>0?currentLine+nextWord:nextWord;
				// A piece that would pass clipWidth starts a new line; a single piece wider than
				// clipWidth is never split.
				if (metrics.stringWidth(pre)>clipWidth)
					{
					result.add(currentLine);
					currentLine=nextWord;
					}
				else
					{
					currentLine=pre;
					}
				}

			result.add(currentLine);
			}

		lines=result;

		// measure now, the text is wrapped by our hand...
		int width=0;
		int height=0;
		for (Iterator i=lines.iterator();i.hasNext();)
			{
			String next=(String)i.next();
			Rectangle r=metrics.getStringBounds(next,g).getBounds();
			width=Math.max(width,r.width);
			// Height adds up each line's bounds height, e.g. three lines of 16 px give 48.
			height+=r.height;
			}

		// one pixel of breathing room
		width+=1;

		g.dispose();
		return new Dimension(width,height);
		}

	/**
	 * Getters
	 * 
	 * @return boolean isWrapping
	 */
	boolean isWrapping()
		{
		// Wrapping counts only when open found the box compact and the alignment allows it.
		return this.compact&&this.align.allowsCompact();
		}

	JDialog dialog;
	private JPanel panel;
	private Frame frame;

	// mutable
	JTextPane textPane;
	JScrollPane scrollPane;

	private Rectangle bounds;
	Rectangle screenBounds;

	private Dimension size;

	Point location;

	/**
	 * Set by a drag; afterwards growing text no longer shifts x for center or right alignment.
	 */
	boolean moved;
	private boolean wrap;
	private boolean transparent;
	private boolean compact;

	AnnotationTextStyle.Align align;
	TextWindowCallback callback;
	/**
	 * Fully transparent until setBackground is called.
	 */
	Color background=new Color(0,0,0,0);

	boolean movable;

	private KeyListener keyListener;

	boolean textChanged;
	AnnotationTextStyle textStyle;

	/**
	 * Padding per side in pixels, shared by the shell border and all size math in updateLayout.
	 */
	private final static int padWidth=10;

	private final static int padHeight=10;
	}
