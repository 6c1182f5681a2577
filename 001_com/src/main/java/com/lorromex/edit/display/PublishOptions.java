package com.lorromex.edit.display;

import com.lorromex.FFmpegEncoder;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * The options form of a publisher: one row per option, each a title and a control (text field,
 * toggle, choice menu, list menu or checkbox group). Texts come from the display properties under
 * keyPrefix, first for the publish type ("prefix.type.key.name"), then for all types
 * ("prefix.key.name").
 */
public class PublishOptions
{
    /**
     * Looks up a text of the form in a language, with a fallback.
     */
    public interface Translator
    {
        String translate(String language, String key, String fallback);
    }

    protected final EditorDisplayProperties properties;
    protected final String keyPrefix;
    protected final PublishType publishType;

    final Translator m_Translator;
    final String m_Language;

    private final JPanel panel;
    /** Each value model added, with the component that shows it. */
    private final Map fieldComponents = new LinkedHashMap();
    /** Menu options, whose button labels follow their values on refresh. */
    private final List choices = new ArrayList();

    public PublishOptions(EditorDisplayProperties properties, String keyPrefix, PublishType publishType)
    {
        this.properties = properties;
        this.keyPrefix = keyPrefix;
        this.publishType = publishType;
        this.m_Translator = new PropertiesTranslator(properties);
        this.m_Language = properties.getLocale();
        this.panel = new JPanel();
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
        this.panel.setOpaque(false);
    }

    /**
     * Brings every menu button in line with its current value and lays the form out again.
     */
    public static void refreshOptions(PublishOptions options)
    {
        for (Iterator it = options.choices.iterator(); it.hasNext(); )
        {
            Choice choice = (Choice) it.next();
            choice.menu.setButtonMap(options.buildValueMap(choice.key, choice.model.getDragFrame(), choice.formatter));
        }
        options.panel.revalidate();
        options.panel.repaint();
    }

    public JComponent getPanel()
    {
        return getOptionsPanel();
    }

    public JComponent getOptionsPanel()
    {
        return panel;
    }

    /**
     * Shows the given component in place of the form's rows.
     */
    public void setCustomComponent(JComponent component)
    {
        panel.removeAll();
        panel.add(component);
        panel.revalidate();
    }

    public void setEnabled(boolean enabled)
    {
        setEnabled(getOptionsPanel(), enabled);
    }

    private static void setEnabled(Component component, boolean enabled)
    {
        component.setEnabled(enabled);
        if (component instanceof Container)
        {
            for (Component child : ((Container) component).getComponents())
            {
                setEnabled(child, enabled);
            }
        }
    }

    /**
     * Screen bounds of the component showing field, or null when the field is unknown or not
     * showing.
     */
    public Rectangle getFieldBounds(ValueModel field)
    {
        JComponent component = (JComponent) fieldComponents.get(field);
        if (component == null || !component.isShowing())
        {
            return null;
        }
        return new Rectangle(component.getLocationOnScreen(), component.getSize());
    }

    // ---- texts

    protected String lookupOptionalText(String key, String name)
    {
        String text = properties.getText(keyPrefix + "." + publishType.name() + "." + key + "." + name);
        if (text == null)
        {
            text = properties.getText(keyPrefix + "." + key + "." + name);
        }
        return text;
    }

    protected String lookupTextOrDefault(String key, String name, String defaultText)
    {
        String text = lookupOptionalText(key, name);
        return text != null ? text : defaultText;
    }

    /**
     * The text, or the key itself when no text is defined.
     */
    protected String lookupText(String key, String name)
    {
        return lookupTextOrDefault(key, name, key);
    }

    protected String formatValue(StringFormatter formatter, Object value)
    {
        String text = String.valueOf(value);
        return formatter != null ? formatter.format(text) : text;
    }

    public String formatOption(StringFormatter formatter, Object item)
    {
        return formatValue(formatter, item);
    }

    /**
     * The properties type of the menu for key: the publish type's own one when it is defined.
     */
    public String getMenuType(String key, Object item, StringFormatter formatter)
    {
        String specific = keyPrefix + "." + publishType.name() + "." + key;
        return EditButton.hasEditButtonHtml(properties, specific) ? specific : keyPrefix + "." + key;
    }

    public String getMenuLabel(String key, Object value)
    {
        return getMenuType(key, value, null);
    }

    protected Map buildButtonMap(String key, Object value)
    {
        Map map = new HashMap();
        map.put("TITLE", lookupText(key, "title"));
        map.put("VALUE", value == null ? "" : value.toString());
        return map;
    }

    protected Map buildValueMap(String key, Object value, StringFormatter formatter)
    {
        return buildButtonMap(key, value == null || value instanceof String ? value : formatValue(formatter, value));
    }

    // ---- layout

    protected void addLabel(String key)
    {
        String title = lookupOptionalText(key, "title");
        if (title != null)
        {
            addSpacedComponent(new EditButton(properties, keyPrefix + ".label", buildButtonMap(key, null)), 10);
        }
    }

    protected void addComponent(JComponent component)
    {
        addSpacedComponent(component, 5);
    }

    protected void addSpacedComponent(JComponent component, int rigidSize)
    {
        if (rigidSize > 0 && panel.getComponentCount() > 0)
        {
            panel.add(javax.swing.Box.createVerticalStrut(rigidSize));
        }
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(component);
    }

    public void addHeader(String key)
    {
        EditButton header = EditButton.createIfDefined(properties, keyPrefix + "." + key);
        if (header != null)
        {
            addSpacedComponent(header, 0);
        }
    }

    private Object register(ValueModel model, JComponent component)
    {
        fieldComponents.put(model, component);
        return model;
    }

    // ---- text fields

    protected JTextComponent createRequiredField(String placeholder, Document document)
    {
        return createField(null, placeholder, document, false);
    }

    protected JTextComponent createOptionalField(String placeholder, Document document)
    {
        return createField(null, placeholder == null ? lookupOptionalText("optional", "placeholder") : placeholder,
            document, false);
    }

    private JTextComponent createField(String text, String placeholder, Document document, boolean isExt)
    {
        if (document == null)
        {
            document = new PlainDocument();
        }
        PlaceholderTextField field = new PlaceholderTextField(this, text, document, placeholder, isExt);
        if (document instanceof TextValidateDocument)
        {
            ((TextValidateDocument) document).attach(field);
        }
        field.addMouseListener(new TextComponentPopupMenu(this, field));
        return field;
    }

    /**
     * A single-line field that must be filled.
     */
    public TextFieldModel addTextField(String key, String initText)
    {
        return addTextField(key, initText, (Boolean) null, null);
    }

    /**
     * A required single-line field when multiline is null, an optional one when false, a text
     * area when true.
     */
    public TextFieldModel addTextField(String key, String initText, Boolean multiline, Document document)
    {
        if (Boolean.TRUE.equals(multiline))
        {
            addLabel(key);
            TrimmingTextArea area = new TrimmingTextArea(this, initText, document != null ? document : new PlainDocument());
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.addMouseListener(new TextComponentPopupMenu(this, area));
            addComponent(area);
            TextFieldModel model = new TextFieldModel(this, area);
            register(model, area);
            return model;
        }
        return addTextField(key, lookupOptionalText(key, "placeholder"), initText, multiline == null, document);
    }

    public TextFieldModel addTextField(String key, String name, String initText, boolean required, Document document)
    {
        addLabel(key);
        JTextComponent field = required ? createRequiredField(name, document) : createOptionalField(name, document);
        if (initText != null)
        {
            field.setText(initText);
        }
        addComponent(field);
        TextFieldModel model = new TextFieldModel(this, field);
        register(model, field);
        return model;
    }

    /**
     * An optional field the user opens with an add button: a text area when multiline, else one
     * line.
     */
    public ToggleComponentField addTextField(String key, String initText, boolean multiline, Document document)
    {
        ToggleComponentField option;
        if (multiline)
        {
            addLabel(key);
            TrimmingTextArea area = new TrimmingTextArea(this, null, document != null ? document : new PlainDocument());
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.addMouseListener(new TextComponentPopupMenu(this, area));
            option = addToggled(key, area);
        }
        else
        {
            option = addTextOption(key, lookupOptionalText(key, "placeholder"), false, document);
        }
        JComponent component = option.getComponent();
        if (initText != null && component instanceof JTextComponent)
        {
            ((JTextComponent) component).setText(initText);
        }
        option.setChecked(initText != null && !initText.isEmpty());
        return option;
    }

    public ToggleComponentField addTextOption(String key, String name, boolean required, Document document)
    {
        addLabel(key);
        JTextComponent field = required ? createRequiredField(name, document) : createOptionalField(name, document);
        return addToggled(key, field);
    }

    /**
     * The field hides behind an add button; shown, it has a remove button beside it.
     */
    private ToggleComponentField addToggled(String key, JTextComponent field)
    {
        JPanel holder = new JPanel(new BorderLayout(0, 0));
        holder.setOpaque(false);
        TextFieldModel model = new TextFieldModel(this, field);
        EditButton remove = new EditButton(properties, keyPrefix + ".remove", buildButtonMap(key, null));
        EditButton add = new EditButton(properties, keyPrefix + ".add", buildButtonMap(key, null),
            new ShowComponentAction(this, holder, field, model, remove));
        remove.setActivationListener(new HideComponentAction(this, field, model, holder, add));
        field.setVisible(false);
        holder.add(add, BorderLayout.CENTER);
        addComponent(holder);
        register(model, holder);
        return new ComponentStateBinding(this, field, add, remove, model);
    }

    public ToggleComponentField addLineField(String key, String initText)
    {
        return addTextField(key, initText, false, null);
    }

    /**
     * A file name field: the suffix is shown after the typed name, and characters that a file name
     * can't hold are refused.
     */
    public TextFieldModel addTextFieldWithSuffix(String key, String initText, String suffix, boolean required)
    {
        addLabel(key);
        JTextComponent field = createField(null, suffix, new TextValidateDocument(new FilenameValidator(this)), true);
        if (initText != null)
        {
            field.setText(initText);
        }
        addComponent(field);
        TextFieldModel model = new TextFieldModel(this, field);
        register(model, field);
        return model;
    }

    // ---- toggles and checkbox groups

    /**
     * An on/off option, off at first.
     */
    public ValueModel addOption(String key, String name)
    {
        ObservableValueModel model = new ObservableValueModel(Boolean.FALSE);
        EditButton button = new EditButton(properties, keyPrefix + "." + name, buildButtonMap(key, null),
            new ToggleOptionAction(this, model, null));
        addComponent(button);
        register(model, button);
        return model;
    }

    /**
     * One toggle per entry of options (item to Boolean), returned as item to its value model. With
     * singleSelect the toggles act as radio buttons. With removeCallback each toggle gets a remove
     * button that takes the item out and reports it.
     */
    public Map addCheckboxGroup(String key, boolean singleSelect, ResultCallback removeCallback, Map options)
    {
        addLabel(key);
        Map result = new LinkedHashMap();
        Set buttons = singleSelect ? new HashSet() : null;
        for (Iterator it = options.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            String label = entry.getKey().toString();
            ObservableValueModel model = new ObservableValueModel(Boolean.TRUE.equals(entry.getValue()), label);
            Map map = buildButtonMap(key, label);
            EditButton button = new EditButton(properties, keyPrefix + "." + key + ".option", map,
                new ToggleOptionAction(this, model, buttons));
            button.setToggled(Boolean.TRUE.equals(entry.getValue()));
            if (buttons != null)
            {
                buttons.add(button);
            }
            JComponent row = button;
            if (removeCallback != null)
            {
                JPanel line = new JPanel(new BorderLayout(0, 0));
                line.setOpaque(false);
                line.add(button, BorderLayout.CENTER);
                line.add(new EditButton(properties, keyPrefix + "." + key + ".remove", map,
                    new RunnableButtonAction(this, new MapEntryRemover(this, result, entry, removeCallback))),
                    BorderLayout.EAST);
                row = line;
            }
            addSpacedComponent(row, 5);
            register(model, row);
            result.put(entry.getKey(), model);
        }
        return result;
    }

    // ---- choice menus

    public ValueSettable addChoice(String key, Object value, List options)
    {
        return addChoice(key, value, options, new IdentityStringFormatter(this));
    }

    public ValueSettable addChoice(String key, Object value, List options, StringFormatter formatter)
    {
        return addPositionedChoice(key, value, "middle", options, formatter);
    }

    public ValueSettable addChoiceField(String key, Object value, List options)
    {
        return addChoice(key, value, options);
    }

    public ValueModel addChoiceField(String key, Object value, OptionListModel options)
    {
        return addListOption(key, value, options);
    }

    public ValueModel addFolderChoice(String key, Object value, OptionListModel folders)
    {
        return addListOption(key, value, folders);
    }

    /**
     * A menu of the given items; position picks the button style ("middle" or "last").
     */
    protected ValueSettable addPositionedChoice(String key, Object value, String position, List options,
        StringFormatter formatter)
    {
        addLabel(key);
        ObservableValueModel model = new ObservableValueModel(value);
        MenuBarControl menu = new MenuBarControl(properties, keyPrefix + ".select." + position, "sidebarselect",
            buildValueMap(key, value, formatter), new MenuSelectionHandler(this, options, formatter, model, key));
        menu.setEntryProvider(new MenuItemsProvider(this, options, model, formatter));
        menu.setTypeForMenu(getMenuType(key, value, formatter));
        addComponent(menu);
        register(model, menu);
        choices.add(new Choice(key, model, menu, formatter));
        return new ObservableValueBinding(this, model, menu, key);
    }

    public ValueModel addListOption(String key, Object value, OptionListModel items)
    {
        return addPositionedListOption(key, value, "middle", items);
    }

    /**
     * A menu of the items of a list model that may still be loading; the menu opens once it has
     * items.
     */
    protected ValueModel addPositionedListOption(String key, Object value, String position, OptionListModel items)
    {
        addLabel(key);
        ComponentValueModel model = new ComponentValueModel(value);
        StringFormatter formatter = new IdentityStringFormatter(this);
        MenuBarControl menu = new MenuBarControl(properties, keyPrefix + ".select." + position, "sidebarselect",
            buildValueMap(key, value, formatter), new ItemSearchHandler(this, items, model, key));
        menu.setEntryProvider(new DropdownItemsProvider(this, items, model, menu, key));
        menu.setTypeForMenu(getMenuLabel(key, value));
        model.setComponent(menu);
        addComponent(menu);
        register(model, menu);
        choices.add(new Choice(key, model, menu, formatter));
        return model;
    }

    /**
     * The encoder quality as a menu of three labels.
     */
    public ValueModel addQualityChooser(FFmpegEncoder.Quality quality)
    {
        String low = lookupTextOrDefault("quality", "low", "Low");
        String normal = lookupTextOrDefault("quality", "normal", "Normal");
        String high = lookupTextOrDefault("quality", "high", "High");
        String current = quality == FFmpegEncoder.Quality.Low ? low : quality == FFmpegEncoder.Quality.High ? high : normal;
        ValueModel binding = addChoice("quality", current, Arrays.asList(low, normal, high));
        return new QualityValueProvider(this, binding, low, normal, high);
    }

    /**
     * A menu option: its key, value, menu button and how its value is shown.
     */
    private static final class Choice
    {
        final String key;
        final ValueModel model;
        final MenuBarControl menu;
        final StringFormatter formatter;

        Choice(String key, ValueModel model, MenuBarControl menu, StringFormatter formatter)
        {
            this.key = key;
            this.model = model;
            this.menu = menu;
            this.formatter = formatter;
        }
    }

    /**
     * Texts from the display properties; the language is the properties' own locale.
     */
    private static final class PropertiesTranslator implements Translator
    {
        private final EditorDisplayProperties properties;

        PropertiesTranslator(EditorDisplayProperties properties)
        {
            this.properties = properties;
        }

        @Override
        public String translate(String language, String key, String fallback)
        {
            return properties.getTextOr(key, fallback);
        }
    }

    /**
     * Plain document that checks every insert against all validators before accepting it. The last tip
     * a validator returns is shown beside the field.
     */
    public static class TextValidateDocument
        extends PlainDocument
    {
        TextValidator[] m_textValidators;
        JTextComponent m_component;
        boolean m_handledKeyPress;


        public TextValidateDocument(TextValidator... textValidators)
        {
            super();

            m_textValidators = textValidators;
        }
    
    
        /**
         * Tips appear only after attach has been called. Until then m_component is null and tips are
         * skipped.
         */
        final void attach(JTextComponent component)
        {
            m_component = component;
            m_component.addKeyListener(new ValidationKeyListener(this));
        }


        public void insertString(int offset, String s, AttributeSet a)
            throws BadLocationException
        {
            // A null insert is ignored and does not set m_handledKeyPress.
            if (s == null)
            {
                return;
            }

            /*
            * We've at least attempted to insert the string
            */
            m_handledKeyPress = true;

            /*
            * The text as it would be after the insertion
            */
            String orig = getText(0, getLength());
            String newValue =
                orig.substring(0, offset) + s + orig.substring(offset);

            /*
            * Always a single tip here; each validator returns the tip if any,
            * so we overwrite each time, so it just keeps the last tip
            */
            String t = null;

            /*
            * There could be multiple validators, if one says no, we say no
            */
            boolean allows = true;

            // Stops at the first validator that rejects, so later validators neither run nor
            // contribute a tip.
            for (TextValidator v : m_textValidators)
            {
                Pair pair = v.validate(newValue);

                String tip = (String) pair.getSecond();

                if (tip != null)
                {
                    t = tip;
                }

                if (!(Boolean) pair.getFirst())
                {
                    allows = false;

                    break;
                }
            }

            if
            (
                t != null
                    &&
                m_component != null && m_component.isShowing()
            )
            {
                Point p = m_component.getLocationOnScreen();

                // The tip's anchor is shifted 5 px left of the field's screen position.
                p.x -= 5;

                Editor.getInstance()
                    .showHint("right|center|" + t, m_component,
                        new Rectangle(p, m_component.getSize()), 0);
            }

            // A rejected insert leaves the document unchanged, but its tip has already been shown.
            if (allows)
            {
                super.insertString(offset, s, a);
            }
        }
    }
}
