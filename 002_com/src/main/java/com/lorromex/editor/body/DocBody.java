package com.lorromex.editor.body;

import com.lorromex.FileNamer;
import com.lorromex.common.clipboard.TextClipboard;
import com.lorromex.display.FloatingWindow;
import com.lorromex.display.FrameDisplaySettings;
import com.lorromex.doc.ProgressCallback;
import com.lorromex.doc.DocViewTask;
import com.lorromex.doc.PageLayout;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.OAuthChooser;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.SelectionStore;
import com.lorromex.oauth.GoogleAuthManagerProxy;
import com.lorromex.oauth.GoogleDataOAuthManager;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * The screenshots document screen: screen shots taken from a recording become pages, which are
 * saved as a Word file, uploaded to Google Docs, mailed or copied as HTML.
 */
public class DocBody extends BaseBody {

    /**
     * Who may open an uploaded Google document; value indexes GoogleDocs.Privacy.
     */
    public enum GDocsPrivacy {
        privateDoc(0), anyoneWithLink(1), publicDoc(2);

        final int value;

        GDocsPrivacy(int value) {
            this.value = value;
        }
    }

    /**
     * The screen-shot choices kept between sessions.
     */
    public enum ScreenShotPrefs {
        PicsPerPage, ZoomMouse, FillIn, GoogleDocsPrivacy, GoogleDocsLastAccount
    }

    /** HTML copied to the clipboard, by document id, for the doc: links to fetch. */
    static final Map clipboardHtmlMap = new ConcurrentHashMap();
    /** HTML of shared (mailed) documents, by document id. */
    static final Map sharedHtml = new ConcurrentHashMap();
    /** Data URLs of uploaded page images, by document id. */
    static final Map uploadedImages = new ConcurrentHashMap();

    public static String getDocHtml(String id) {
        return (String) clipboardHtmlMap.get(id);
    }

    public static String getHtml(String id) {
        String html = (String) sharedHtml.get(id);
        return html != null ? html : getDocHtml(id);
    }

    EditorDisplayProperties properties = Editor.getDisplayProperties();
    EditorDisplayProperties displayProperties = properties;
    EditorDisplayProperties resources = properties;
    EditorDisplayProperties config = properties;
    String configPrefix = "doc";
    String bodyName = configPrefix;
    String section = configPrefix;
    String resourcePrefix = configPrefix;
    String id = configPrefix;

    LocationObject location;
    String docId;
    String scriptId;
    String htmlId;
    String context;
    /** Name of the document being built; null until screen shots start. */
    String document;
    ModSelections.Selection pendingSelection;
    boolean closing;

    DocPrefs prefs = new DocPrefs();
    DocPrefs savedPrefs = prefs;
    DocPrefs lastPrefs = prefs;
    /** The Google account the documents go to: the one chosen in the chooser, the last used first. */
    OAuthChooser googleAccounts;
    Map options = new HashMap();

    PageLayout layout = new PageLayout();
    PageLayout pageMetrics = layout;
    LayoutFactory layoutFactory = new LayoutFactory();
    DocViewTask doc;
    DocViewTask project;
    ScreenShots screenShots = new ScreenShots();
    ScreenShots selection = screenShots;

    DocViewPanel docPanel;
    DocViewPanel view;
    DocViewPanel docView;
    FloatingWindow window;
    GoogleDataLoader loader = new GoogleDataLoader();
    GoogleDataLoader uploader = loader;

    /** The panel the screen is built in, the page view shown in it and the screen-shot thread. */
    JPanel container;
    JPanel player;
    Thread worker;
    /** Set to leave the screen after the next reset. */
    boolean returnAfter;

    /**
     * Builds the screen for the current recording: the options page first, the pages once
     * screen shots have been taken.
     */
    public void setPanel(JPanel panel) {
        location = Editor.getCurrentLocation();
        docId = scriptId = htmlId = context = location.getId();
        docPanel = new DocViewPanel(properties.getText(configPrefix, "html", ""), new DocExportHandler(this));
        view = docView = docPanel;
        container = panel;
        player = docPanel.getComponent();
        panel.add(player);
        JTextPane accountPane = new JTextPane();
        docPanel.getComponent().add(accountPane, BorderLayout.EAST);
        googleAccounts = new OAuthChooser(properties, accountPane, "gdocs", new GoogleAuthManagerProxy(GoogleDataOAuthManager.Scope.googledrive), (String) prefs.get(ScreenShotPrefs.GoogleDocsLastAccount, null));
        googleAccounts.openAccountManager();
        EditorController.registerStateHandler(configPrefix, new DocBodyStateHandler(this));
        if (DocViewTask.snapshotExists(scriptId))
            startScreenshots((Integer) lastPrefs.get(ScreenShotPrefs.PicsPerPage, 2), (Boolean) lastPrefs.get(ScreenShotPrefs.ZoomMouse, false), false);
    }

    public void clear() {
        finish();
    }

    /**
     * Starts building pages from the recording: picsPerPage shots per page, zooming on the mouse,
     * filling in shots between the marked ones when fillIn.
     */
    void startScreenshots(int picsPerPage, boolean zoomMouse, boolean fillIn) {
        document = scriptId;
        // The doc task reads these choices from the prefs.
        lastPrefs.put(ScreenShotPrefs.PicsPerPage, Integer.valueOf(picsPerPage));
        lastPrefs.put(ScreenShotPrefs.ZoomMouse, Boolean.valueOf(zoomMouse));
        lastPrefs.put(ScreenShotPrefs.FillIn, Boolean.valueOf(fillIn));
        screenShots.shots = Collections.emptyList();
        ModifiedMedia media = ModifiedMedia.open(location.getTmpDir(), document);
        // The viewer takes the middle; the page's form and links stay below it.
        JPanel viewer = new JPanel();
        docPanel.getComponent().add(docPanel.getPanel(), BorderLayout.SOUTH);
        docPanel.getComponent().add(viewer, BorderLayout.CENTER);
        docPanel.getComponent().validate();
        doc = new DocViewTask(document, layout, viewer, media, new FrameDisplaySettings(), new DocProgress(new DocUploadCallback(this, document, section)));
        project = doc;
        Thread thread = new Thread(doc, "screenshots " + document);
        thread.setDaemon(true);
        thread.start();
        worker = thread;
    }

    String current() {
        return document;
    }

    /**
     * Shows the pages of the given document again; nothing while none is built.
     */
    void show(String document) {
        if (document != null)
            docPanel.refresh();
        container.revalidate();
        container.repaint();
    }

    void startAction() {
        EditorController.runLater(new DocPageTask(this));
    }

    /**
     * Keeps the pages: the choices are saved and the pending selection is added to the doc's
     * selections.
     */
    void commit() {
        savedPrefs.save(true);
        if (document != null && pendingSelection != null) {
            SelectionStore store = SelectionStore.getInstance(document);
            store.addSelection(pendingSelection);
            pendingSelection = null;
        }
    }

    void save() {
        commit();
        EditorController.runLater(new DocRefreshRunnable(this));
    }

    /**
     * Leaves the screen; the doc task stops.
     */
    void finish() {
        closing = true;
        if (doc != null)
            doc.onDone();
        doc = null;
    }

    /** Copies the HTML made last (Make HTML), as the finished task's link does. */
    void copyHtml() {
        String html = getDocHtml(htmlId);
        if (html != null)
            TextClipboard.copyText(html);
    }

    void createAndSaveToDrive(FileNamer namer) {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File(location.getFileNameFromDir() + ".docx"));
        if (chooser.showSaveDialog(docPanel.getPanel()) != JFileChooser.APPROVE_OPTION)
            return;
        Editor.queueTask(new SaveWordDocxTask(this, location, chooser.getSelectedFile(), screenShots.getShots()));
    }

    void createInGoogleDrive(FileNamer namer) {
        GDocsPrivacy privacy = GDocsPrivacy.values()[(Integer) prefs.get(ScreenShotPrefs.GoogleDocsPrivacy, 0)];
        File file = location.getTmpDir().getFile(scriptId + ".docx");
        Editor.queueTask(new GoogleDocsUploadTask(this, location, location.getFileNameFromDir(), screenShots.getShots(), privacy, file));
    }

    void createAndEmail(FileNamer namer) {
        Editor.queueTask(new EmailSendTask(this, location, location.getFileNameFromDir(), location.getFileNameFromDir(), screenShots.getShots(), new HtmlClipboardShareAction(this), new com.lorromex.editor.SomImageUpload()));
    }

    /**
     * A link shortened for showing: the scheme is dropped.
     */
    String shortUrl(String url) {
        int i = url.indexOf("://");
        return i < 0 ? url : url.substring(i + 3);
    }

    /**
     * A path shortened for showing: only the last two parts stay.
     */
    String shortenForDisplay(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        return parent == null ? file.getName() : parent.getName() + File.separator + file.getName();
    }

    /**
     * Progress of the doc task: the pages are taken when it finishes.
     */
    class DocProgress implements ProgressCallback {
        final DocUploadCallback upload;

        DocProgress(DocUploadCallback upload) {
            this.upload = upload;
        }

        @Override
        public void reportProgress(int p) {
            upload.reportProgress(p);
        }

        @Override
        public void finished() {
            screenShots.shots = doc == null ? Collections.emptyList() : doc.getPages();
            upload.finished();
        }

        @Override
        public void failed() {
            upload.cancelled();
        }

        @Override
        public void cancelled() {
            upload.cancelled();
        }
    }

    /**
     * The screen-shot choices, stored in the editor prefs under "screenshots.".
     */
    static class DocPrefs {
        Object get(ScreenShotPrefs key, Object def) {
            return Editor.getPrefs().get("screenshots." + key.name(), def);
        }

        void put(ScreenShotPrefs key, Object value) {
            Editor.getPrefs().put("screenshots." + key.name(), value);
        }

        void set(ScreenShotPrefs key, Object value) {
            put(key, value);
        }

        void save(boolean now) {
            Editor.getPrefs().save();
        }
    }

    static class LayoutFactory {
        PageLayout create() {
            return new PageLayout();
        }
    }

    /**
     * The pages built from the screen shots: the viewer's while it runs.
     */
    class ScreenShots {
        List shots = Collections.emptyList();

        List getShots() {
            return doc != null ? doc.getPages() : shots;
        }

        List getImages() {
            return new ArrayList(shots);
        }
    }
}
