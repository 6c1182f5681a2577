/*
 * Shows the recordings library as sections of buttons inside contentPanel, swapping in html pages
 * while loading or when the library is empty. setPanel attaches the body: it registers event-bus
 * listeners, takes the load-complete callback from Editor, queues the layout task, installs key
 * handling and starts watching sync state; onDetach undoes these and needs panel still set. Loads
 * go through requestLoad, which postpones a running 500 ms reload timer, marks reloadPending while
 * a load runs, or else shows the loading page and starts the timer or a loader thread. The
 * object-to-button mapper and the sort, search and shown-object state are static, so every
 * instance shares them.
 */
package com.lorromex.editor.body;

import com.lorromex.cloud.CloudIdStore;
import com.lorromex.cloud.sync.SyncAlerts;
import com.lorromex.cloud.sync.SyncManager;
import com.lorromex.common.DateUtils;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger2;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.WrapLayout;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.display.EditButton;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Body;
import com.lorromex.editor.Editor;
import com.lorromex.editor.Editor;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorEventBus;
import com.lorromex.editor.EditorEventListener;
import com.lorromex.editor.UnloadResponse;
import com.lorromex.editor.gui.AnimatedScrollPanel;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.userdata.ButtonFactory;
import com.lorromex.userdata.CloudRecording;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.LocationObject;
import com.lorromex.userdata.ObjectButtonMapper;
import com.lorromex.userdata.Recording;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

public class RecordingsBody extends BaseBody implements LibraryListener {
	Logger2					log				= new Logger2("RECORDINGS BODY");

	/**
	 * Set from outside through setPendingLocation; the next setPanel removes that object's button
	 * from the shared mapper and clears this field.
	 */
	private static LocationObject			pendingLocation	= null;
	/**
	 * Shared by all instances: maps each listed object to its button and back, and focus,
	 * selection and sync refreshes look buttons up here.
	 */
	static ObjectButtonMapper buttonMapper  = new ObjectButtonMapper();
	static long 			displayedModifiedSum = 0L;
	static Editor.SortType					lastSortType    = null;
	static Editor.SortOrderType				lastSortOrderType = null;
	static String							lastSearchText  = "";
	/**
	 * Returned by getItems; onClose selects and highlights every object in it.
	 */
	static List								shownObjects    = new ArrayList();
	static ResultCallback 					previousListener;
	
	/** The html list of recordings by id that RecordingsListLoader builds off the event thread. */
	static List lastIds = new ArrayList(), shownIds = new ArrayList(), allIds = shownIds;
	static Set ignoredIds = new HashSet();
	/**
	 * currentSort and sortBy both start as "edited", and setSortOrder keeps them equal.
	 */
	static String currentSort = "edited", sortBy = currentSort, lastSort = "", lastHtml = "";
	/**
	 * Sum of the frame files' modification times from the most recent hasChanges call.
	 */
	static long listedModifiedSum;
	List selectedIds = new ArrayList();
	com.lorromex.editor.gui.HtmlView listView;

	/** Whether a listed recording was written since the list was last built. */
	boolean hasChanges(List ids) {
		long sum = 0;
		for (Object id : ids)
			sum += com.lorromex.common.CaptureTmpDir.getFrameFile((String) id).lastModified();
		// Compares with the previous call's sum, then stores the new one, so a repeat call with no
		// writes in between returns false; example: times 100 and 200 give 300, and a later call
		// seeing 100 and 250 gives 350, which differs, so it returns true.
		boolean changed = sum != listedModifiedSum;
		listedModifiedSum = sum;
		return changed;
	}

	/** The shown ids in the order of sortBy; names ascending, the other orders descending. */
	List getSortedIds() {
		// Sorts a copy, so shownIds keeps its own order.
		return new IdSorter(new ArrayList(shownIds), !sortBy.equals("name"), new RecordingComparator(this)).getItems();
	}

	void setHtml(String html) {
		// Runs on the event thread because Swing components change; the first call creates the
		// view with its message handler, and later calls only replace the html.
		EventQueue.invokeLater(() -> {
			if (listView == null)
				listView = new com.lorromex.editor.gui.HtmlView(html, new RecordingsMessageHandler(new RecordingsPanelRunner(this)));
			else
				listView.setHtml(html);
			showComponent(listView.getComponent());
		});
	}

	void setSortOrder(String order) {
		currentSort = sortBy = order;
		// The list loader runs again so the new order is shown.
		restartLoad();
	}

	/** Lists the ids again and builds the list. */
	void restartLoad() {
		// The wait cursor is set on the event thread while each call starts a new loader thread.
		EventQueue.invokeLater(new WaitCursorTask(this));
		ThreadUtils.startThread("RecordingsListLoader", new RecordingsListLoader(this));
	}

	/** Builds the list again from the cache-less loader, e.g. after the selection changed. */
	void buildList() {
		// Replacing lastIds with a new list, rather than clearing it, leaves any list already
		// handed out unchanged.
		lastIds = new ArrayList();
		restartLoad();
	}

	public static void setPendingLocation(LocationObject pendingLocationObject) {
		pendingLocation = pendingLocationObject;
	}
	
	public static List getItems() { return shownObjects; }
	
	public void setSelectionListener(ResultCallback listener) {
		selectionListener = listener;
	}
	
	ResultCallback selectionListener;
	
	JPanel panel;
	
	AnimatedScrollPanel scrollPane;
	JPanel contentPanel;
	
	boolean loading;
	boolean reloadPending;
	private Thread loadThread;
	private EditorEventListener editorListener;
	private EditorEventListener focusListener;
	private String bucketTitle;
	private boolean transitioning;
	Runnable onLoadComplete;
	KeyListener keyListener;
	
	public RecordingsBody() {
		super();
		configPrefix = "recordingsbody"; 
	}
	
	@Override
	public synchronized void setPanel(JPanel _panel) {
	  // Stores this body's selection listener in the shared static field; onDetach clears it only
	  // if it still holds this body's listener.
	  previousListener = selectionListener;
		if (pendingLocation != null) {
			buttonMapper.removeButton(pendingLocation);
			pendingLocation = null;
		}
		panel = _panel;
		// Fallback name for unnamed recordings; under the name sort it becomes their section
		// title.
		bucketTitle = properties.getText(configPrefix + ".library.bucket", "untitled");
		onLoadComplete = Editor.setLibraryListener(this);
		// Both listeners are kept in fields so onDetach can unregister the very same instances.
		EditorEventBus.register(editorListener = new EditorEventHandler(this));
		EditorEventBus.register(focusListener = new LibraryEventListener(this));
		scheduleLoadStart();
		
		installKeyListener(); 
		initSyncStates(); 
		
		// contentPanel is null until it is built; on later attaches this resets the wait cursor
		// that requestLoad sets.
		if(null != contentPanel){
			contentPanel.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	private void installKeyListener() {
		keyListener = new RecordingsKeyListener(this); 
		// The key listener exists before the show task is queued to run later on the event thread.
		EventQueue.invokeLater(new ShowRecordingsPanelTask(this)); 
	}
	
	/**
	 * Needs a focused object with a button and a button for each object in objs, since the lookups
	 * are used without null checks; returns false when no button overlaps.
	 */
	public boolean focusIntersectingButton(List objs) {
		boolean found = false;
		EditButton focusedButton = buttonMapper.getButton(getFocusedObject());
		int ex = focusedButton.getLocationOnScreen().x;
		int ewidth = focusedButton.getSize().width;
		// A band over the middle half of the focused button's screen x range; example: x 100 and
		// width 80 give 120 to 160, so a button at x 150 matches while one spanning 40 to 120 does
		// not.
		Rectangle focusedRect = new Rectangle(ex + ewidth / 4, 0, ewidth - (ewidth / 2), 1);
		
		for (LocationObject obj : (List<LocationObject>) objs) {
			EditButton button = buttonMapper.getButton(obj); 
			int x = button.getLocationOnScreen().x;
			int width = button.getSize().width;
			if (focusedRect.intersects(new Rectangle(x, 0, width, 1))) {
				focusObject(obj);
				return true;
			}
		}
		return found;
	}
	
	private void refreshLater() {
		EventQueue.invokeLater(new HideRecordingsPanelTask(this)); 
	}
	
	// tracks which objects are syncing so their buttons can be refreshed when appropriate
	Timer syncTimer;
	/**
	 * Recordings whose sync state was busy at their last check; null while detached, which makes
	 * checkSyncState return at once.
	 */
	Set syncingObjects;
	/**
	 * Maps a local recording to the cloud recording that stands for it while an undelete or
	 * restore is pending; buttonFor and checkSyncState consult it.
	 */
	Map pendingRestores = new HashMap();
	private ResultCallback syncListener = new RecordingsChangeListener(this); 
	/**
	 * Must run after setPanel has the mapper filled; it checks each pending restore and each
	 * listed recording the sync manager tracks, casting each to Recording.
	 */
	private void initSyncStates() {
		syncingObjects = new HashSet();
		Editor.getSyncManager().watchAll(syncListener);
		Set cloudIds = Editor.getSyncManager().getTrackedIds();
		Iterator keys = pendingRestores.keySet().iterator();
		while (keys.hasNext()) {
			LocationObject lo = (LocationObject)keys.next();
			if (cloudIds.contains(lo.getId())) 
				checkSyncState((Recording)lo);

		}
		keys = buttonMapper.getObjectKeys().iterator();
		while (keys.hasNext()) {
			LocationObject lo = (LocationObject)keys.next();
			if (cloudIds.contains(lo.getId())) 
				checkSyncState((Recording)lo);

		}
	}
	/**
	 * Nulling syncingObjects turns any later checkSyncState call into a no-op.
	 */
	private void stopSyncing() {
		Editor.getSyncManager().unwatch(syncListener);
		if (syncTimer != null) {
			syncTimer.stop();
			syncTimer = null;
		}
		syncingObjects = null;
	}
	
	/**
	 * A busy state adds the recording and starts a single shared one-second timer that refreshes
	 * the buttons; any other state only repaints the button found through buttonFor.
	 */
	void checkSyncState(Recording rec) {
		if (syncingObjects == null) return;
		SyncManager.State state = Editor.getSyncManager().getState(rec);
		//over-ride a "none" state if its with reference to a recording that's restoring from backup 
		if (state == SyncManager.State.none && pendingRestores.containsKey(rec)) {
			restoreRecording(rec);
			return;
		}
		if (state.isBusy()) {
			syncingObjects.add(rec);
			// One timer serves every busy recording, so a second busy recording adds no timer.
			if (syncTimer != null) return;
			syncTimer = new Timer(1000, new RecordingButtonsRefresher(this)); 
			syncTimer.start();
		} else {
			EditButton button = buttonFor(rec);
			if (button != null) button.repaint();
		}
	}
	
	public void clear() {
		onDetach();
	}

	/**
	 * Needs panel set by setPanel, since it is emptied and nulled; a transition in progress is
	 * cancelled first, and syncing and loading stop before the listeners are unregistered.
	 */
	public synchronized void onDetach() {
		if (transitioning)
			Editor.cancelSelection(true);
		if (previousListener == selectionListener)
			previousListener = null;
		stopSyncing();
		refreshLater();
		focusObject(null);
		Editor.clearLibraryListener(this);
		panel.removeAll();
		panel = null;
		
		stopLoad();
		EditorEventBus.unregister(editorListener);
		EditorEventBus.unregister(focusListener);
	}

	@Override
	public int getItemCount() {
		// Counts every object in the shared mapper, not only those shown now.
		return buttonMapper.getObjectKeys().size();
	}

	/**
	 * 500 ms timer; requestLoad restarts it for overlay-only reloads and on each request while it
	 * runs, so a burst of requests pushes the reload back each time.
	 */
	Timer reloadTimer   = new Timer(500, new ReloadTimerListener(this)); 
	
	/**
	 * refresh the library display
	 */
	@Override
	public void refresh(boolean overlayOnly, Runnable onLoadComplete) {
		// A load asked for without a callback (the sort menu's) still ends the bar's loading state.
		if (onLoadComplete == null)
			onLoadComplete = new Editor.LibraryLoaded();
		// A set skipLoad absorbs exactly one refresh: the flag is cleared and the callback runs
		// without any load.
		if (skipLoad) {
			skipLoad = false;
			onLoadComplete.run();
			return;
		}

		focusObject(null);

		focusObject(null);
		// Replaces the callback that setPanel received, so the latest refresh's callback is the
		// one kept.
		this.onLoadComplete = onLoadComplete;
		requestLoad(overlayOnly);
	}
	
	@Override
	public void onLoaded() {
		// While transitioning, the toggle button is disabled, getUnloadResponse asks before
		// leaving and onDetach cancels the selection.
		transitioning = true;
		if (toggleButton != null) 
			toggleButton.setEnabled(false);
	}
	
	@Override
	public void onEmpty() {
		transitioning = false;
		if (toggleButton != null) 
			toggleButton.setEnabled(true);
	}
	
	@Override
	public void onSelectionChanged() {
		// Deselects every mapped object in the editor and clears each button's highlight and tab
		// mark.
		Iterator<Map.Entry> entries = buttonMapper.getButtons().entrySet().iterator();
		for (; entries.hasNext();) {
			Map.Entry next = entries.next();
			Editor.setSelected((LocationObject)next.getKey(), false);
			((EditButton)next.getValue()).setHighlighted(false);
			((EditButton)next.getValue()).setTabbed(false);
		}
	}
	
	@Override
	public void onClose() {
		// Each shown object must have a button in the mapper, since the result is used without a
		// null check.
		Iterator<LocationObject> iterator = shownObjects.iterator();
		for (;iterator.hasNext();) {
			LocationObject obj = iterator.next();
			Editor.setSelected(obj, true);
			EditButton button = buttonMapper.getButton(obj);
			button.setHighlighted(true);
		}
	}
	
	public LocationObject getFocusedObject() {
		// Only an EditButton owner maps to an object; focus in any other component, or none, gives
		// null.
		Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		if (comp instanceof EditButton) {
			EditButton b = (EditButton)comp;
			return ObjectButtonMapper.getLocationObject(b);
		} 
		return null;
	}
	
	public void focusObject(LocationObject obj) {
		// Unhighlights the current focus first, and leaves focus where it is while a text
		// component owns it.
		updateFocus(false);
		if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() 
				instanceof JTextComponent)
			return; 
		// A null object moves focus to the content pane; an object with no button leaves focus
		// unchanged.
		if (obj == null)  {
			SOMKeyboardFocusManager.focusContentPane(contentPanel);
		} else {
			EditButton button = buttonMapper.getButton(obj);
			if (button != null) { 
				SOMKeyboardFocusManager.focusComponent((Component)button);
			}
		}
	}
	
	public void updateFocus(boolean active) {
		if (buttonMapper == null) return;
		SOMKeyboardFocusManager focusManager = (SOMKeyboardFocusManager)KeyboardFocusManager.getCurrentKeyboardFocusManager(); 
		// When activating with nothing focused in an active application, focuses the first object
		// of the first section, whose second part holds its object list.
		if (active && getFocusedObject() == null && sections != null && !sections.isEmpty() 
				&& !((List)((Pair)sections.get(0)).getSecond()).isEmpty()
				&& SOMKeyboardFocusManager.isApplicationActive()) {
			focusObject((LocationObject)((List)((Pair)sections.get(0)).getSecond()).get(0));
		}
		// The focused button's highlight then follows active.
		if (getFocusedObject() != null) {
			EditButton button = buttonMapper.getButton(getFocusedObject());
			if (button != null){ 
				button.setHighlighted(active);
			}
		}
	}

	Location library;
	
	public Location getLibrary() {
		return library;
	}
	
	private synchronized void stopLoad() {
		// interruptAndJoin waits for the load thread to end; synchronized like setPanel and
		// onDetach.
		if (loadThread == null)
			return;
		log.info((Object) "Stopping Load");
		ThreadUtils.interruptAndJoin(loadThread); 
		loadThread = null;
		loading = false;
	}

	boolean skipLoad;
	
	private void scheduleLoadStart() {
		EventQueue.invokeLater(new LibraryLayoutTask(this)); 
	}
	
	void requestLoad(boolean reloadOnly) {
		// While the timer counts down, a new request only postpones it.
		if (reloadTimer.isRunning()) { 
			reloadTimer.restart();
			return;
		}
		
		// A running load is not interrupted; reloadPending records that another load is wanted.
		if (loading) {
			log.info((Object) "Load in progress so marking we want reload.");
			reloadPending = true;
		} else {
			// Otherwise the loading page shows, a leftover load thread is stopped, and the wait
			// cursor is set, so contentPanel must exist.
			showPage("loading");
			stopLoad();
		  contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Overlay-only reloads wait for the timer; full loads start the loader thread at once.
			if (reloadOnly) {
				reloadTimer.restart();
			} else {
				startLoad();
			}
		}
	}
	
	final void startLoad() {
		log.info((Object) "Starting Load");
		// Set before the thread starts, so a request made meanwhile marks reloadPending instead of
		// starting a second load.
		loading = true;
		loadThread = ThreadUtils.startThread("RecordingsLibraryLoading", new LibraryRebuildTask(this)); 
	}
	
	private void showPage(String pageName) {
		showHtmlPage(pageName, Collections.emptyMap());
	}
	
	void showHtmlPage(String pageName, Map replacementMap) {
		// The template is the properties text for pageName plus ".html" under configPrefix, filled
		// from replacementMap; link clicks go to both the template listener and the cloud
		// dispatcher.
		TemplateHtmlPanel contentsPanel = new TemplateHtmlPanel(properties.getText(configPrefix, pageName + ".html"),
				replacementMap, new TemplateLinkListener(this));  
		contentsPanel.addHyperlinkListener(new CloudLinkDispatcher(this));
		showComponent((JComponent)contentsPanel.getPanel());
	}
	
	void showComponent(JComponent comp) {
		// contentPanel holds a single component at a time; the follow-up work is queued for the
		// event thread.
		contentPanel.removeAll();
		contentPanel.add(comp, BorderLayout.CENTER);
		EventQueue.invokeLater(new PostShowRunnable(this)); 
	}
	
	List sections;
	boolean skipLayout;
	/** Focuses the first of the objects whose button is showing; false when none is. */
	boolean selectFrom(List objects) {
		for (Iterator it = objects.iterator(); it.hasNext();) {
			LocationObject lo = (LocationObject) it.next();
			EditButton button = buttonMapper.getButton(lo);
			if (button != null && button.isShowing()) {
				focusObject(lo);
				return true;
			}
		}
		return false;
	}

	/** Whether the object source keeps an empty local list (the showCloudRecordings link sets it); cleared on a location change or in selection mode. */
	boolean unusedFlag;

	/** Nothing to list: the page tells why, and whether the recordings are only in the backup. */
	final void finishEmptyLoad(boolean backupOnly) {
		EventQueue.invokeLater(new ShowEmptyMessage(this, backupOnly));
	}
	
	final void scheduleLayoutCheck() {
		EventQueue.invokeLater(new RevalidateLater(this));	
	}
	
	final void updateSectionToggle(JPanel toggleRow, EditButton sectionToggle, JPanel itemsPanel, int numItems) {
		String title = sectionToggleTitle(itemsPanel, numItems);
		// An empty title means the section fits in one row, so the toggle row is hidden.
		toggleRow.setVisible(!title.isEmpty());
		String previous = (String)sectionToggle.getReplacements().get("TITLE");
		// The replacements are reset only when the title differs from the current one.
		if (previous != null && previous.equals(title))
			return;
		sectionToggle.setReplacements(FormUtils.mapOf("TITLE", title));
	}
	
	/**
	 * Needs a WrapLayout and a parent; true only in no-wrap mode when the preferred width fits the
	 * first non-zero width found going up from the parent; example: preferred 900, parent 0 wide
	 * and grandparent 1000 wide gives true.
	 */
	private boolean fitsInOneRow(JPanel itemsPanel) {
		WrapLayout wrapLayout = (WrapLayout)itemsPanel.getLayout();
		int width = itemsPanel.getPreferredSize().width;
		int available = itemsPanel.getParent().getSize().width;
		if (available == 0) {
			Container parent = itemsPanel.getParent();
			while (parent != null && available == 0) {
				available = parent.getSize().width;
				parent = parent.getParent();
			}
		}
		return wrapLayout.isNoWrap() && width <= available;
	}
	
	/**
	 * Empty when the section fits; in no-wrap mode the "more" text with NUM replaced by numItems,
	 * so "Show NUM" with 12 becomes "Show 12"; in wrap mode the "less" text.
	 */
	private String sectionToggleTitle(JPanel itemsPanel, int numItems) {
		if (fitsInOneRow(itemsPanel))
			return "";
		
		String text;
		WrapLayout wrapLayout = (WrapLayout)itemsPanel.getLayout();
		if (wrapLayout.isNoWrap())
			text = properties.getText(configPrefix + ".library.section.toggle.title", "more")
					.replace("NUM", String.valueOf(numItems));
		else
			text = properties.getText(configPrefix + ".library.section.toggle.title", "less");
			
		return text;
	}
	
	EditButton toggleButton;
	
	private void scheduleRefresh(boolean forLoad) { 
		EventQueue.invokeLater(new ScheduledRefresh(this, forLoad));
	}
	
	String sortPrefix(Editor.SortType sortType) {
		return properties.getText(configPrefix + ".library.sort.prefix", sortType.name());
	}
	
	/**
	 * Section title for an object under the given sort; a sort type not handled below throws
	 * IllegalStateException.
	 */
	String bucketFor(LocationObject obj, Editor.SortType sortType) {
	
		if (sortType == Editor.SortType.modifytime) 
			return timeBucket(obj.getLastModified());
		if (sortType == Editor.SortType.createtime)
			return timeBucket(obj.getCreateTime());
		
		// Durations are in milliseconds: under 30 s, under 60 s, then the first listed minute
		// limit above the duration; example: 7 minutes is 420000 ms, not under 300000 (5 min) but
		// under 600000 (10 min), giving the text with NUM 10.
		if (sortType == Editor.SortType.duration) {
			long dur = obj.getDuration();
			if (dur < 30L * 1000L)
				return properties.formatText("library.sort.duration", "under30s");
			if (dur < 60L * 1000L)
				return properties.formatText("library.sort.duration", "under60s");
						
			Integer[] mins = new Integer[] { 5, 10, 15, 20, 30, 40, 50, 60 }; 
			for (Integer m : Arrays.asList(mins)) {
				if (dur < 60 * (long)m * 1000L) {
					return properties.formatText("library.sort.duration", "underXXXm", "", FormUtils.mapOf("NUM", m));
				}
			}
			// An hour or more falls past every limit.
			return properties.formatText("library.sort.duration", "overhour");
		}
		
		if (sortType == Editor.SortType.name) {
			String bucket = obj.readName(bucketTitle);
			// The == test matches only when readName returns the very fallback object passed in,
			// which then serves as the section title.
			if (bucket == bucketTitle)
				return bucket;
			// Otherwise the title is the name's first letter upper-cased, so the name needs at
			// least one character.
			return bucket.substring(0,1).toUpperCase();
		}

		throw new IllegalStateException("Don't know how to get bucket for sort type: " + sortType);
	}
	
	private String timeBucket(long ts) {
		// Truncating to the day makes every comparison below day-level.
		Date date = DateUtils.truncateToDay(new Date(ts));
		
		if (DateUtils.getToday().equals(date))
			return properties.formatText("library.sort.time", "today");
		if (DateUtils.getYesterday().equals(date))
			return properties.formatText("library.sort.time", "yesterday");
		// Checked in order from newest, so today and yesterday win over this week; !after means
		// the date is on or after the week's start.
		if (!DateUtils.getStartOfWeek().after(date))
			return properties.formatText("library.sort.time", "earlierthisweek");
		
		Date x = DateUtils.getStartOfLastWeek();
		
		if (x.equals(date) || x.before(date))
			return properties.formatText("library.sort.time", "lastweek");
		
		x = DateUtils.getStartOfMonth();
		if (x.equals(date) || x.before(date))
			return properties.formatText("library.sort.time", "earlierthismonth");
		
		// Older dates show the month name alone in the current year, or month and year otherwise,
		// formatted in the default locale.
		Date today = new Date();
		String year1 = new SimpleDateFormat("yyyy").format(today);
		String year2 = new SimpleDateFormat("yyyy").format(date);
		
		if (year1.equals(year2))
			return new SimpleDateFormat("MMMM").format(date);
		else
			return new SimpleDateFormat("MMMM yyyy").format(date);
	}
	
	/**
	 * Only descending reverses the order; any other sort order sorts ascending.
	 */
	List sortObjects(List objects, Editor.SortType sortType, Editor.SortOrderType sortOrder) {
		boolean descending = sortOrder == Editor.SortOrderType.descending;
		IdSorter sorter = new IdSorter(objects, descending, new SortKeyComparable(this, sortType)); 
		return sorter.getItems();
	}
	
	long lastModifiedSum(Set objectList) {
		Iterator iterator = objectList.iterator(); 
		long sum = 0L;
		while (iterator.hasNext()) {
			LocationObject lo = (LocationObject)iterator.next();
			// An object whose time can't be read is logged and left out, so one bad object doesn't
			// stop the sum.
			try {
				sum += lo.getLastModified();
			} catch (Throwable th) {
				log.warn("Exception while loading last modified time for last mod sum! lo: " + lo);
			}
		}
		return sum;
	}
	
	final ButtonFactory createFilter() {
		return new ButtonCreator(this);
	}
	
	EditButton createButton(LocationObject lo) {
		ObjectActionListener listener = new ObjectActionListener(this, lo);
		  
		// Highlighted at creation when selected in the editor or already focused.
		EditButton object = new EditButton(properties, listener, configPrefix + ".library.entry", new ObjectClickHandler(this, lo)) 
			.setHighlighted(Editor.getSelectedLocations().contains(lo) 
					|| lo == getFocusedObject());

		object.withFocusPainted(false);
		object.putClientProperty("AccessibleName", lo.readName(lo.getDirName()));
		object.addFocusListener(new ActivateListener(this, object));
		object.addFocusListener(new DeactivateListener(this, object));
		// Casts lo to Recording, so only recordings may be passed.
		object.addPainter(new BackupStateIndicator(properties, (Recording)lo, object));
		// With the backup on, the recording's backup state is its tooltip.
		if (Editor.isBackupEnabled())
			object.setToolTipHtmlService(new BackupTooltipSupplier(this, lo));
		object.addPropertyChangeListener(ObjectButtonMapper.BUTTON_PROPERTY_KEY, new ObjectListener(this, lo));
		KeyNavigationListener keyListener = new KeyNavigationListener(this); 
		FocusRefresher focusListener = new FocusRefresher(this); 
		object.addKeyListener(keyListener);
		object.addFocusListener(focusListener);
		
		return object;
	}
	
	/**
	 * Horizontal only: returns when the button is fully visible, otherwise picks a start from a 20
	 * px margin and a wrap width of button width plus 20.
	 */
	private void scrollToButton(EditButton lastFocus, boolean forceLeft) {
		
		if (scrollPane == null) 
			return;
		
		//for now, assume that Recordings scrolling is horizontal only
		
		Container parent = lastFocus.getParent();
		if (parent == null || !(parent.getParent() instanceof JViewport))
			return;
		
		JViewport viewPort = (JViewport)parent.getParent();

		int xStart = lastFocus.getLocation().x; 
		int width = lastFocus.getWidth();
		int xEnd = xStart + width;
		int vis = viewPort.getViewPosition().x;
		int visWidth = viewPort.getSize().width;
		int visRight = vis + visWidth;
		
		// The scroll panel is told of the button before the visibility test, so this happens on
		// every call.
		scrollPane.scrollToButton(lastFocus);
		// no scroll needed when the button is already fully visible
		if (xStart > vis && xEnd < visRight) 
			return;
		
		int newStart;
		int wrapWidth = width + 20;
		
		// A button at x 20 is first in its row and scrolls the view fully to the start.
		if (xStart == 20) { // first in row
			newStart = 0;
		} else if (xStart < vis) { // left of visible; scroll left
			// Example: xStart 100 with view start 200 and visible width 400 (wrap width 120): 100
			// - 20 - 20 + 10 gives 70.
			newStart = xStart - 20
					- (viewPort.getSize().width % wrapWidth / 2) 
					+ 10;
		} else { // must be right of visible; scroll right
			// Example: xStart 500, width 100, view start 0, visible width 400: 500 - 400 + 100 +
			// 20 + 10 gives 230, so 500 to 600 lies inside 230 to 630.
			newStart = xStart - visWidth + width 
					+ (visWidth % wrapWidth / 2) 
					+ 10;
			// Capped so the view doesn't pass its right edge less the 20 px margin; a view 1000
			// wide caps at 580.
			newStart = Math.min(viewPort.getViewSize().width - visWidth 
					- 20, newStart);
		}
		newStart = Math.max(0, newStart);
	
		
		// The viewport must sit in a RecordingsBucketScrollPane; forceLeft true jumps there
		// without animation.
		RecordingsBucketScrollPane pane = (RecordingsBucketScrollPane)viewPort.getParent();
    pane.scrollTo(newStart, forceLeft);
    
  }
	
	EditButton getFocusedButton() {
		return findFocusedButton(false);
	}
	
	/**
	 * Finding the focused button also scrolls it into view.
	 */
	private EditButton findFocusedButton(boolean forceLeft) {
		if (getFocusedObject() == null)
			return null;

		if (buttonMapper == null)
			return null;

		EditButton button = buttonMapper.getButton(getFocusedObject());
		if (button == null)
			return null;
		
		scrollToButton(button, forceLeft);
		return button;
	}
	
	/**
	 * A recording in pendingRestores is shown by its cloud recording's button, so the lookup goes
	 * through that mapping.
	 */
	EditButton buttonFor(LocationObject obj) {
		LocationObject key = (LocationObject)pendingRestores.get(obj);
		if (key != null)
			obj = key;
		return buttonMapper.getButton(obj);
	}
	
	/**
	 * Reached from checkSyncState only when obj is a key of pendingRestores; unlinks the local
	 * recording and gives the cloud button a restore image service and backup painter.
	 */
	private void restoreRecording(LocationObject obj) {
		CloudRecording cr = (CloudRecording)pendingRestores.remove(obj);
		cr.clearLocalRecording();
		EditButton button = buttonMapper.getButton(cr);
		if (button == null)
			return;
		button.setImageService(new RestoreCallback(this, cr));
		button.addPainter(new BackupStateIndicator(properties, cr, button));
	}
	
	/**
	 * For a cloud recording, a local one marked deleted or queued for deletion with the same cloud
	 * id is undeleted and linked instead of restored; otherwise the sync alert is shown with a
	 * callback that opens it.
	 */
	void startRestore(LocationObject obj, final EditButton button) {
		if (obj instanceof CloudRecording) {
			Set recordings = library.getObjects(LocationObject.Type.recording);
			CloudRecording rec = (CloudRecording)obj;
			Iterator itr = recordings.iterator();
			for (; itr.hasNext();) {
				LocationObject recording = (LocationObject)itr.next();
				LocationObject.Marker marker = recording.getMarker();
				if (marker != LocationObject.Marker.deleted && marker != LocationObject.Marker.deletedqueued)
				  continue;
				
			  // A recording with no cloud id can't match and is skipped.
			  String cloudId = CloudIdStore.getCloudId(recording);
				if (cloudId == null || !cloudId.equals(obj.getId()))
					continue;
				log.info((Object) ("Found recording in waiting deletes so undeleting instead of starting restore: " + cloudId));
				recording.clearMarkers();
				rec.setLocalRecording((Recording)recording);
				pendingRestores.put(recording, rec);
				button.setImageService(new UndeleteCallback(this, recording));
				return;
			}
			
			// Reached only when no waiting delete matched.
			SyncAlerts.showSyncStateAlert(properties, (Recording)obj, new OpenCloudRecordingLater(this, obj, button));
		} else {
			Editor.openRecording(obj);
		}
	}

	@Override
	public UnloadResponse getUnloadResponse(boolean possibleScreenshot, boolean releasing) {
		// An open alert blocks silently; while transitioning, the user is asked first with texts
		// chosen by screenshot or video and publishing or editing.
		if (Alerts.isAlertActive())
			return new UnloadResponse(Body.UnloadResponseType.BLOCK_SILENT);
		
		if (transitioning) {
			
			EditorDisplayProperties edp = Editor.getDisplayProperties();
			String propName = "editor.alert.screenshotRecordingTransition.Recordings";
			// Example: possibleScreenshot true and releasing false read
			// allow.screenshot.editing.message.
			String whichScreenshot = possibleScreenshot?"screenshot":"video";
			String transitioningTo = releasing?"publishing":"editing";
			String bodyText = edp.getText(propName, "allow." + whichScreenshot + "." + transitioningTo + ".message");
			String okText = edp.getText(propName, "allow.ok");
			String cancelText = edp.getText(propName, "allow.cancel");
			
			return new UnloadResponse(Body.UnloadResponseType.ALLOW_BUT_ASK_FIRST_CUSTOM, bodyText,
					okText, cancelText);
			
		}
		return new UnloadResponse(Body.UnloadResponseType.ALLOW);
	}
}
