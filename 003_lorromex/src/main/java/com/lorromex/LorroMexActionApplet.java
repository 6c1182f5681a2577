/*
 * Runs recorder actions for a web page. init reads applet parameters, chooses a temp directory,
 * loads capture details as IdValidator objects, restores saved credentials and creates the task
 * executor. Page-facing methods find a capture by id, copy their arguments onto it or onto an
 * upload or export task, and queue the work through runAsync, so they return before it runs.
 * update paints the current play frame with an optional mouse overlay through an off-screen image.
 * destroy cancels tasks, shuts the executor down and drops references.
 */
package com.lorromex;

import com.lorromex.awt.PlaySlider;
import com.lorromex.awt.ToggleButton;
import com.lorromex.branding.Branding;
import com.lorromex.common.AppDirs;
import com.lorromex.common.AppletContextAdapter;
import com.lorromex.common.AppletParamNames;
import com.lorromex.common.InterruptibleRunner;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TaskExecutor;
import com.lorromex.common.TmpDir;
import com.lorromex.modify.BestZoomOptions;
import com.lorromex.modify.ModEntry;
import com.lorromex.youtube.YouTubeLogin;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sound.sampled.TargetDataLine;

import netscape.javascript.JSObject;

public class LorroMexActionApplet extends Applet implements AppletContextAware
{

	/**
	 * Chosen in init: the tmpDir parameter when present, otherwise the app temp directory.
	 */
	private TmpDir m_tmpDir;
	private List m_detectedMixers;
	private String m_micName;
	private TargetDataLine m_targetDataLine;
	private AppletContextAdapter m_jsCallBack;
	/**
	 * Looked up from the browser the first time callJs needs it, then reused.
	 */
	private JSObject m_mainWindow;
	protected TaskExecutor m_taskExecutor;
	/**
	 * Holds only the most recently started upload; each start method replaces it, and destroy
	 * cancels just that one.
	 */
	private UploadTask m_uploadTask;
	private ExportTask m_exportTask;
	/**
	 * IdValidator entries loaded in init and searched by id in findCaptureDetails; destroy sets
	 * this to null.
	 */
	private List m_captureDetails;
	private ToggleButton m_playButton;
	private ToggleButton m_pauseButton;
	private Label m_currentTime;
	private PlaySlider m_playSlider;
	private Panel m_controls;
	private Panel m_waitingForDownloadPanel;
	private boolean m_showingWaitForDownload;
	private BufferedImage m_playImage;
	private Image m_offScreen;
	private TimedData m_capturedMouse;
	ServerUpload m_upload;
	YouTubeLogin m_ytUpload;
	GoogleDocsUpload m_gdocUpload;
	VimeoUpload m_vimeoUpload;
	private long m_playDurationMS;
	private String m_playName;
	private boolean m_enabledControls;
	private String m_jsPositionListener;
	private int m_startPosition;
	String m_exportPath;
	private MiniDrawRenderer m_drawMouse;
	private float m_imageScaledDown;
	private Map m_exportNotes = new TreeMap();
	boolean m_exportWithNotes;
	boolean m_exportWithMouse;
	boolean m_exportWithClicks;
	boolean m_exportWithHalo;
	boolean m_exportWithOutAudio;
	boolean m_exportWithOutWebCam;
	private String m_ytUser;
	private String m_ytPassword;
	Color m_backgroundColor;
	boolean m_backgroundShowShadow;
	boolean m_backgroundStretch;
	/**
	 * Parsed from the up parameter; a value above zero lets scheduleUpload keep the upload user
	 * and password it is given.
	 */
	int m_up;
	private InterruptibleRunner m_watchForThreadDeath;
	private String m_captions;
	ModEntry m_cutMod;
	MarkPositions m_cutMarkPositions;

	SelectionSet m_webCamState;

	public void setCutMod(ModEntry modEntry)
	{
		this.m_cutMod = modEntry;
	}

	public void setCutMarkPositions(MarkPositions markPositions)
	{
		this.m_cutMarkPositions = markPositions;
	}

	public void setWebCamState(SelectionSet set)
	{
		this.m_webCamState = set;
	}

	/**
	 * Export defaults: mouse, clicks and halo are included, the without-audio and without-webcam
	 * flags are false, and the background is black and stretched with no shadow. m_exportWithNotes
	 * keeps its default of false.
	 */
	public LorroMexActionApplet()
	{
		m_playDurationMS = 0L;
		m_enabledControls = true;
		m_startPosition = 0;
		m_exportWithMouse = true;
		m_exportWithClicks = true;
		m_exportWithHalo = true;
		m_exportWithOutAudio = false;
		m_exportWithOutWebCam = false;
		m_backgroundColor = Color.BLACK;
		m_backgroundShowShadow = false;
		m_backgroundStretch = true;
		m_captureDetails = new ArrayList();
	}

	public void init()
	{
		// When verification fails, init returns at once, so m_taskExecutor stays null and any
		// later call that reaches runAsync throws NullPointerException.
		if (!new com.lorromex.common.AppletVerifier(this).verify())
			return;
		// Sets an app name only when none has been set, so a name chosen earlier is kept.
		if (com.lorromex.common.AppName.get() == null)
		{
			com.lorromex.common.AppName.set("som");
		}
		// A throw from getAppTmpDir is taken to mean that no temp directory is configured, and a
		// default one is installed before anything reads it.
		try
		{
			AppDirs.getAppTmpDir();
		}
		catch (Exception e)
		{
			AppDirs.setAppTmpDir(TmpDir.createDefault());
		}

		Logger.info((new StringBuilder()).append("--- Init applet: ").append(this).toString());
		// A TTL of 0 turns off the JVM's cache of successful host-name lookups, so each connection
		// resolves the host again.
		Security.setProperty("networkaddress.cache.ttl", "0");
		String tmpDirParam = getParameter(AppletParamNames.tmpDir.name());
		if (tmpDirParam != null)
		{
			m_tmpDir = new TmpDir(tmpDirParam);
			Logger.info((new StringBuilder()).append("Setting our tmp dir from param: ").append(tmpDirParam).toString());
		}
		else
		{
			m_tmpDir = AppDirs.getAppTmpDir();
			Logger.info((new StringBuilder()).append("Using app tmp dir since NO param. (").append(m_tmpDir.getPath()).append(")").toString());
		}
		// The presence of noLoadCaptureDetails, with any value, skips loading, which leaves
		// m_captureDetails empty and makes every id lookup return null.
		if (getParameter("noLoadCaptureDetails") == null)
		{
			// A sid parameter narrows loading to that one capture; without it, each capture name
			// found in the temp directory is tried.
			List list = getParameter("sid") != null ? Collections.singletonList(getParameter("sid")) : m_tmpDir.listCaptureNames();
			Logger.info((new StringBuilder()).append("Loading current capture details for ").append(list.size()).append(" recordings").toString());
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				String name = (String)iterator.next();
				try
				{
					Logger.info((new StringBuilder()).append("Found capture name so trying to load: ").append(name).toString());
					if (!IdValidator.isValid(name))
						Logger.info((new StringBuilder()).append("Ignoring invalid name: ").append(name).toString());
					else
						m_captureDetails.add(new IdValidator(name));
				}
				catch (FileNotFoundException e)
				{
					Logger.info((new StringBuilder()).append("Ignoring tmp name with no details: ").append(name).toString());
				}
				catch (Exception exception)
				{
					// Any other failure is logged and the loop moves on, so one broken capture
					// does not stop the rest from loading.
					Logger.info((new StringBuilder()).append("Failed to load details for:").append(name).toString());
					Logger.error(exception);
				}
			}
		}
		else
		{
			Logger.info("Not loading any capture details since told not to.");
		}
		m_drawMouse = new MiniDrawRenderer();
		String credentials[] = readMetaCredentials();
		m_ytUser = credentials[0];
		m_ytPassword = credentials[1];
		m_taskExecutor = new TaskExecutor("SOMActionApplet");
		String param = getParameter("positionListener");
		if (param != null)
			setPositionListener(param);
		param = getParameter("screenHeight");
		// These values go through Integer.valueOf, so a non-numeric screenHeight, positionSec or
		// up parameter throws NumberFormatException out of init.
		if (param != null)
			setScreenHeight(Integer.valueOf(param).intValue());
		param = getParameter("positionSec");
		if (param != null)
			setStartPosition(Integer.valueOf(param).intValue());
		param = getParameter("startupListener");
		// The startup listener runs on the executor, so init can return before it does.
		if (param != null)
			runAsync(new AppletCommandRunnable(this, param));
		m_watchForThreadDeath = new InterruptibleRunner(new ThreadDeathHandler(this));
		param = getParameter("up");
		if (param != null)
		{
			m_up = Integer.valueOf(param);
			Branding.setUpgraded(!param.equals("0"));
		}
		// This is checked after up, so a wm parameter forces upgraded off even when up asked for
		// it, and it also sets the watermark text.
		param = getParameter("wm");
		if (param != null)
		{
			Branding.setUpgraded(false);
			Branding.setWatermark(param);
		}
		// For any page not served from localhost, uploads go to the page's protocol and host; the
		// port and path are dropped.
		URL url = getDocumentBase();
		if (url != null && !url.getHost().equals("localhost"))
			ServerUpload.setServerBase((new StringBuilder()).append(url.getProtocol()).append("://").append(url.getHost()).toString());
	}

	public void start()
	{
		Logger.info((new StringBuilder()).append("--- Starting applet: ").append(this).toString());
	}

	public void stop()
	{
		Logger.info((new StringBuilder()).append("--- Stopping applet: ").append(this).toString());
	}

	/**
	 * Tasks are cancelled and the executor is shut down before their fields are cleared; any
	 * Exception along the way is logged rather than thrown out of destroy.
	 */
	public void destroy()
	{
		try
		{
			Logger.info((new StringBuilder()).append("--- Destroy applet: ").append(this).toString());
			if (m_watchForThreadDeath != null)
				m_watchForThreadDeath.stop();
			if (m_uploadTask != null)
				m_uploadTask.cancel();
			if (m_exportTask != null)
				m_exportTask.cancel();
			if (m_taskExecutor != null)
				m_taskExecutor.shutdown();
			removeAll();
			m_uploadTask = null;
			m_exportTask = null;
			m_captureDetails = null;
			m_playButton = null;
			m_pauseButton = null;
			m_currentTime = null;
			m_playSlider = null;
			m_controls = null;
			m_playImage = null;
			m_upload = null;
			m_ytUpload = null;
			m_gdocUpload = null;
			m_vimeoUpload = null;
			m_mainWindow = null;
			m_waitingForDownloadPanel = null;
			m_taskExecutor = null;
			m_watchForThreadDeath = null;
			if (m_targetDataLine != null)
			{
				Logger.info((new StringBuilder()).append("Closing target line: ").append(m_targetDataLine).toString());
				m_targetDataLine.close();
				m_targetDataLine = null;
			}
		}
		catch (Exception exception)
		{
			Logger.error(exception);
		}
	}

	public void setJsCallBack(AppletContextAdapter callBack)
	{
		m_jsCallBack = callBack;
	}

	public void setModifyEnabled(boolean enabled)
	{
		BestZoomOptions.setBestZoomResize(enabled);
	}

	/**
	 * The credentials are in the fields before LoginRunnable is queued with this applet; nothing
	 * is written to the meta file here.
	 */
	public void login(String user, String password)
	{
		m_ytUser = user;
		m_ytPassword = password;
		runAsync(new LoginRunnable(this));
	}

	/**
	 * Reports the first upload object that exists, checking m_vimeoUpload, m_gdocUpload,
	 * m_ytUpload and then m_upload, and gives an empty string when none is set.
	 */
	public String getUploadUrl()
	{
		if (m_vimeoUpload != null)
			return m_vimeoUpload.getUrl();
		if (m_gdocUpload != null)
			return m_gdocUpload.getUrl();
		if (m_ytUpload != null)
			return m_ytUpload.getUrl();
		if (m_upload != null)
			return m_upload.getUrl();
		else
			return "";
	}

	public void setScreenHeight(int height)
	{
		Logger.info((new StringBuilder()).append("IGNORING setting screenHeight: ").append(height).toString());
	}

	public void setPositionListener(String listener)
	{
		m_jsPositionListener = listener;
	}

	public void setStartPosition(int position)
	{
		m_startPosition = position;
	}

	/**
	 * findCaptureDetails returns null for an unknown id and the result is used directly, so id
	 * must name a capture loaded in init. The upload user and password are kept only when m_up is
	 * above zero; otherwise both are set to null.
	 */
	public void scheduleUpload(String id, String title, String description, String uploadUser, String uploadPassword)
	{
		IdValidator details = findCaptureDetails(id);
		details.setTitle(title);
		details.setDescription(description);
		details.setUploadUser(m_up > 0 ? uploadUser : null);
		details.setUploadPassword(m_up > 0 ? uploadPassword : null);
		runAsync(new DetailsUpdater(this, details));
	}

	public void scheduleDetailsUpdate(String id, String title, String description, String tags, String category, String visibility)
	{
		IdValidator details = findCaptureDetails(id);
		details.setTitle(title);
		details.setDescription(description);
		// A null tags argument is stored as an empty string; the other fields are stored as given.
		details.setTags(tags != null ? tags : "");
		details.setCategory(category);
		details.setVisibility(visibility);
		runAsync(new DetailsUpdater(this, details));
	}

	public void startUploadTask(String id, String title, int firstOption, int category, int secondOption, int thirdOption, ChannelInfo channel, boolean enabled, String user, String password)
	{
		IdValidator details = findCaptureDetails(id);
		// Each option flag is true only for the value 1, and a category of -1 becomes null; for
		// example, firstOption 0 and category -1 give false and null.
		m_uploadTask = new UploadTask(this, details, title, channel, user, password, firstOption == 1, secondOption == 1, thirdOption == 1, category != -1 ? Integer.valueOf(category) : null, enabled);
		runAsync(m_uploadTask);
	}

	public void startGoogleDocsUpload(String id, int mode, int firstOption, int secondOption, GoogleDocsFolder folder, String user, String password)
	{
		IdValidator details = findCaptureDetails(id);
		m_uploadTask = new UploadTask(this, details, user, password, mode, firstOption == 1, secondOption == 1, folder);
		runAsync(m_uploadTask);
	}

	public void startCustomUpload(String id, String target, int firstOption, int secondOption, String user, String password)
	{
		IdValidator details = findCaptureDetails(id);
		m_uploadTask = new UploadTask(this, details, user, password, target, firstOption == 1, secondOption == 1);
		runAsync(m_uploadTask);
	}

	public void startUploadSecondary(String id, String target, int mode, int firstOption, int secondOption, String user, String password)
	{
		IdValidator details = findCaptureDetails(id);
		m_uploadTask = new UploadTask(this, details, user, password, mode, firstOption == 1, secondOption == 1, target);
		runAsync(m_uploadTask);
	}

	public void setCaptions(String captions)
	{
		m_captions = captions;
	}

	public void setExportWithNotes(boolean enabled)
	{
		m_exportWithNotes = enabled;
	}

	public void setExportWithMouse(boolean enabled)
	{
		m_exportWithMouse = enabled;
	}

	public void setExportWithClicks(boolean enabled)
	{
		m_exportWithClicks = enabled;
	}

	public void setExportWithHalo(boolean enabled)
	{
		m_exportWithHalo = enabled;
	}

	public void setExportWithoutAudio(boolean enabled)
	{
		m_exportWithOutAudio = enabled;
	}

	public void setExportWithoutWebCam(boolean enabled)
	{
		m_exportWithOutWebCam = enabled;
	}

	public void setBackgroundColor(Color color)
	{
		m_backgroundColor = color;
	}

	public void setBackgroundShowShadow(boolean show)
	{
		m_backgroundShowShadow = show;
	}

	/**
	 * Builds the export from the capture's stored id, title, description, length and notes rather
	 * than from arguments; outputPath is set on the task before it is queued.
	 */
	public void startExport(String id, String outputPath, String format, String encoding, Dimension dimension, String options)
	{
		IdValidator details = findCaptureDetails(id);
		String captureId = details.getId();
		String title = details.getTitle();
		String description = details.getDescription();
		int length = details.getLength();
		String label = "";
		ArrayList notes = new ArrayList();
		Map noteMap = details.getNotes();
		java.util.Map.Entry entry;
		// The loop body reads the next entry, and the update clause then adds a
		// ZoomResizeNwHandler built from its Integer key and String value, so each note becomes
		// one handler.
		for (Iterator iterator = noteMap.entrySet().iterator(); iterator.hasNext(); notes.add(new ZoomResizeNwHandler(((Integer)entry.getKey()).intValue(), (String)entry.getValue())))
			entry = (java.util.Map.Entry)iterator.next();

		m_exportTask = new ExportTask(this, captureId, title, description, length, label, format, encoding, dimension, notes, options);
		m_exportTask.setOutputPath(outputPath);
		runAsync(m_exportTask);
	}

	/**
	 * A null function name is logged and dropped. m_jsCallBack is used when set; otherwise the
	 * browser window is looked up once and cached.
	 */
	private void callJs(String function, String args[])
	{
		if (function == null)
		{
			Logger.info("Can't call js since func is null.");
			return;
		}
		if (m_jsCallBack != null)
		{
			m_jsCallBack.call(function, args);
			return;
		}
		// If the window cannot be obtained, the failure goes to standard error and the call is
		// skipped; m_mainWindow stays null, so the next call tries the lookup again.
		if (m_mainWindow == null)
			try
			{
				m_mainWindow = JSObject.getWindow(this);
				if (m_mainWindow == null)
				{
					System.err.println("--- Failed to get mainWindow for javascript.");
					return;
				}
			}
			catch (Exception exception)
			{
				System.err.println((new StringBuilder()).append("--- Exception while getting mainWindow for javascript: ").append(exception.getMessage()).toString());
				return;
			}
		Logger.info((new StringBuilder()).append("Calling: ").append(function).append("(").append(Arrays.toString(args)).append(")").toString());
		try
		{
			// Errors thrown by the page function are logged and not passed back to the caller.
			m_mainWindow.call(function, args);
		}
		catch (Exception exception)
		{
			Logger.info((new StringBuilder()).append("Error calling js function: ").append(function).toString());
			Logger.error(exception);
		}
	}

	/**
	 * Needs the executor created in init; before init reaches that point, after a failed
	 * verification, or after destroy, this throws NullPointerException.
	 */
	private void runAsync(Runnable runnable)
	{
		m_taskExecutor.execute(runnable);
	}

	/**
	 * Nothing is drawn until m_playImage is set. The off-screen image is created on first use at
	 * the play image's size, the frame and then the mouse are drawn into it, and the result
	 * reaches the screen in a single drawImage call.
	 */
	public void update(Graphics g)
	{
		if (g == null || m_playImage == null)
		{
			return;
		}
		if (m_offScreen == null)
			m_offScreen = createImage(m_playImage.getWidth(), m_playImage.getHeight());
		Graphics2D graphics2d = (Graphics2D)m_offScreen.getGraphics();
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2d.drawImage(m_playImage, 0, 0, null);
		// The mouse is drawn at the captured location scaled by m_imageScaledDown, with the
		// captured state.
		if (m_capturedMouse != null)
			m_drawMouse.draw(graphics2d, m_capturedMouse.withLocation(((CapturedMouseEvent)m_capturedMouse.getLocation()).scale(m_imageScaledDown), m_capturedMouse.getState()));
		graphics2d.dispose();
		g.drawImage(m_offScreen, 0, 0, null);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		update(g);
	}

	public static void deleteMetaFile()
	{
		File file = com.lorromex.common.AppDirs.getAppTmpDir().getFile("meta", "");
		if (file.exists())
			file.delete();
	}

	/**
	 * Reads the user and then the password, the order in which saveMetaCredentials writes them. A
	 * missing file, a read error or a non-String entry gives empty strings for both.
	 */
	public static String[] readMetaCredentials()
	{
		File file = com.lorromex.common.AppDirs.getAppTmpDir().getFile("meta", "");
		if (file.exists())
			try
			{
				FileInputStream stream = new FileInputStream(file);
				try
				{
					ObjectInputStream objectStream = new ObjectInputStream(stream);
					return (new String[] {
						(String)objectStream.readObject(), (String)objectStream.readObject()
					});
				}
				finally
				{
					stream.close();
				}
			}
			catch (Exception exception)
			{
				Logger.error(exception);
			}
		return (new String[] {
			"", ""
		});
	}

	/**
	 * Overwrites the meta file with m_ytUser and then m_ytPassword as serialized objects; write
	 * failures are logged, not thrown.
	 */
	final void saveMetaCredentials()
	{
		File file = com.lorromex.common.AppDirs.getAppTmpDir().getFile("meta", "");
		try
		{
			FileOutputStream stream = new FileOutputStream(file, false);
			try
			{
				// The first call removes read permission for everyone, and the second grants it
				// back to the owner alone, before anything is written.
				file.setReadable(false, false);
				file.setReadable(true, true);
				ObjectOutputStream objectStream = new ObjectOutputStream(stream);
				objectStream.writeObject(m_ytUser);
				objectStream.writeObject(m_ytPassword);
				objectStream.flush();
			}
			finally
			{
				stream.close();
			}
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
	}

	/**
	 * A linear search by id; returns null when no capture matches or when the search throws, such
	 * as after destroy has set the list to null.
	 */
	private IdValidator findCaptureDetails(String id)
	{
		Logger.info((new StringBuilder()).append("Finding cd for id: ").append(id).toString());
		try
		{
			Iterator iterator = m_captureDetails.iterator();
			do
			{
				if (!iterator.hasNext())
					break;
				IdValidator details = (IdValidator)iterator.next();
				if (details.getId().equals(id))
					return details;
			}
			while (true);
		}
		catch (Exception exception)
		{
			Logger.error(exception);
		}
		return null;
	}

	/**
	 * Turns m_captions into entries from CaptionLoader for the given name; with no captions set,
	 * the result is an empty list.
	 */
	private List buildCaptionList(String name)
	{
		ArrayList result = new ArrayList();
		if (m_captions != null && m_captions.length() > 0)
		{
			List available = CaptionLoader.load(name);
			// Entries are not trimmed. With available captions [en, fr] and m_captions "fr,0", the
			// result is [fr, en]. An entry that matches no name and is not a number throws
			// NumberFormatException, and an index past the end throws IndexOutOfBoundsException.
			String requested[] = m_captions.split(",");
			int count = requested.length;
			for (int index = 0; index < count; index++)
			{
				String caption = requested[index];
				// entries are either a caption name or an index into the available list
				if (available.indexOf(caption) != -1)
					result.add(caption);
				else
					result.add(available.get(Integer.valueOf(caption).intValue()));
			}

		}
		return result;
	}
}
