package com.lorromex.editor.body;

import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.EditorEventBus;
import com.lorromex.editor.gui.HtmlView;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

/**
 * The scripts library: the scripts of the current location as an html list, sorted, with
 * multiple selection for copy, move, export and delete.
 */
public class ScriptsBody extends BaseBody {
    /** Every script listed, in list order. */
    static List allScripts = new ArrayList();
    static List scripts = allScripts;
    /** The ids of the scripts found at the last load. */
    static List scriptIds = new ArrayList();
    /** A script to show alone; empty for the list. */
    static String selectedId = "";
    static String sortOrder = "edited";
    static String lastFilter = "";
    static String lastRecordedScript;
    /** Where the list scrolls to after a load. */
    static String anchor;
    static int loadIndex;
    static HyperlinkListener scriptListener;

    EditorDisplayProperties displayProperties = Editor.getDisplayProperties();
    String bodyName = "scripts";
    JPanel bodyPanel;
    JPanel scriptPanel;
    HtmlView htmlView;
    HtmlView scriptView;
    Set selectedIds = new HashSet();
    Set selected = selectedIds;
    private ScriptsChangeHandler changeHandler;

    @Override
    public void showMessage(String baseId) {
        super.showMessage(baseId);
        bodyName = baseId;
    }

    public void setPanel(JPanel panel) {
        bodyPanel = new JPanel(new BorderLayout(0, 0));
        scriptPanel = bodyPanel;
        panel.add(bodyPanel, BorderLayout.CENTER);
        EditorEventBus.register(changeHandler = new ScriptsChangeHandler(this));
        startLoad();
    }

    public void clear() {
        if (changeHandler != null)
            EditorEventBus.unregister(changeHandler);
        changeHandler = null;
    }

    /**
     * Builds the list off the event thread; show puts it on screen.
     */
    void startLoad() {
        Thread thread = new Thread(new ScriptListRenderer(this), "scripts list");
        thread.setDaemon(true);
        thread.start();
    }

    void reload() {
        startLoad();
    }

    void refreshList() {
        startLoad();
    }

    void refreshSelection() {
        startLoad();
    }

    void setSortOrder(String order) {
        sortOrder = order;
        startLoad();
    }

    void sortBy(String order) {
        setSortOrder(order);
    }

    /**
     * The found scripts in sort order; the filter, when set, keeps only scripts whose id holds it.
     */
    List<String> listScripts() {
        List ids = new ArrayList();
        for (Object id : scriptIds) {
            if (lastFilter == null || lastFilter.length() == 0 || ((String) id).contains(lastFilter))
                ids.add(id);
        }
        List sorted = new IdSorter(ids, !sortOrder.equals("title"), new SortKeyProvider(this)).getItems();
        allScripts.clear();
        allScripts.addAll(sorted);
        return sorted;
    }

    void show(String html) {
        EventQueue.invokeLater(new ScriptsLayoutUpdater(this, html));
    }

    void onScriptsShown() {
        EventQueue.invokeLater(new SortBoxInitializer(this));
    }

    void onHtmlShown() {
        onScriptsShown();
    }
}
