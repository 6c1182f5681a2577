/*
 * Lays out publish options as a vertical stack of popup bars, one per option, with an optional
 * select menu on top. Most add overrides first create an OptionItem through addItem, and the
 * overridden addLabel and addSpacedComponent hooks then fill that current item instead of placing
 * widgets. getOptionsPanel builds the panel once, so every option and the select menu must be
 * added before its first call. Bar texts and tooltips come from buildValueMap and buildMenuProps,
 * which truncate long values and put the full value into the tooltip.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.display.EditButton;
import com.lorromex.edit.publish.FolderPublisher;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.edit.publish.SOM;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class PublishOptionsPanel extends PublishOptions
{

	private JPanel panel;
	/**
	 * Items in the order they were added; getOptionsPanel gives the final one the "last" style.
	 */
	private List options;
	/**
	 * Set only while addCheckboxOptions runs; during that time addSpacedComponent puts components
	 * into it instead of into the current item.
	 */
	private JPanel popupPanel;
	/**
	 * The item most recently created by addItem, which addLabel and addSpacedComponent fill in.
	 */
	private OptionItem current;
	/**
	 * The option whose popup is open, set by OptionPopupToggle and cleared by closeActive.
	 */
	OptionItem activeItem;
	MenuBarControl menuBar;

	private FolderPublisher publishItem;

	private boolean isLast;
	
	/**
	 * Length passed to FormUtils.truncate for values shown on bars.
	 */
	private static int columnWidth=20;

	public MenuBarControl getMenuBar()
	{
		return menuBar;
	}

	public PublishOptionsPanel(EditorDisplayProperties props_,String type_,PublishType c_)
	{
		super(props_,type_,c_);
		options=new ArrayList();
	}

	/**
	 * Hides the open option popup, if there is one, and forgets it; the select menu calls this
	 * when it opens.
	 */
	public void closeActive()
	{
		if(activeItem!=null)
		{
			activeItem.popup.hideMenu();
			activeItem=null;
		}
	}

	public void addSelectMenu(String key,FolderPublisher it_, Runnable onSelect_)
	{
		// The select menu's button leaves the form window where it is when clicked.
		publishItem=it_;
		// The menu bar is only created here; getOptionsPanel adds it to the panel if this ran
		// before the panel was built.
		menuBar=new MenuBarControl(properties,
			keyPrefix+".select.first","sidebarselect",
			buildMenuProps(key,it_),
			new SidebarSelectListener(this,it_,key,onSelect_));
		menuBar.setTypeForMenu(keyPrefix+".select");
		menuBar.getEditButton().setEnabledState(false);
	}
	
	public void refreshMenu()
	{
		if(menuBar!=null) menuBar.hideMenu();
	}
	
	/**
	 * Builds the select bar's button map from the selection truncated to columnWidth, or from the
	 * novalue text when nothing is selected, and adds the title. If truncation changed the text,
	 * the tooltip template gets the full value in place of VALUE and the map's tokens filled in;
	 * otherwise a tooltip specific to the publish type is used if one exists.
	 */
	Map buildMenuProps(String key,FolderPublisher it_)
	{
		Object o=it_.getSelection();
		String sValue;
		if(o==null) {
			sValue=properties.getText(keyPrefix,"novalue");			
		} else {
			sValue=FormUtils.truncate(o.toString(),columnWidth);
		}
		Map m=super.buildButtonMap(key,sValue);
		m.put("TITLE",lookupText(key,"title"));

		Object ao1=it_.getSelection();

		// With nothing selected, ao1 is null, so the novalue text never gets the full-value
		// tooltip.
		if(ao1!=null&&!sValue.equals(ao1.toString())) {
			String sTooltip=properties.getText(keyPrefix,"tooltip");
			m.put("TOOLTIP",FormUtils.replaceTokens(
				sTooltip.replace("VALUE",ao1.toString()),m));
		} else {
			String tooltip=properties.formatText(keyPrefix,
					publishType.name()+"."+key+".tooltip");
			if(tooltip!=null) m.put("TOOLTIP",tooltip);
		}
		return m;
	}

	@Override
	public JComponent getOptionsPanel()
	{
		// The panel is built on the first call only; options added after that do not appear.
		if(panel==null)
		{
			panel=FormUtils.createVerticalPanel();
			// Only a publisher with accounts or types to pick has the select menu.
			if(menuBar!=null) panel.add(menuBar);
			// With a select publisher, options are shown only once something is selected; without
			// one, they are always shown.
			boolean add1=(publishItem!=null)?(publishItem.getSelection()!=null):true;
			if(add1) 
			{
				int c=0;
				for(Iterator it=options.iterator(); it.hasNext(); )
				{
					OptionItem oi=(OptionItem) it.next();
			
					String lastKey="middle";
					// c counts the items already placed; for example, with three options c is 0, 1
					// and 2, and only the third gets "last".
					if(c==options.size()-1) {
						lastKey="last";
					}
					c++;
			
					panel.add(createItemPopup(oi,lastKey));
			
					// The bar's button is put in its disabled state, and clicks go to
					// OptionPopupToggle, which keeps a single popup open.
					oi.popup.getEditButton().setEnabledState(false);
					oi.popup.setEditButtonClickListener(new OptionPopupToggle(this,oi));
				}
			}
		}
		return panel;
	}

	private MenuBarControl createItemPopup(OptionItem p,String name)
	{
		// An item whose bar was already stored by addSpacedComponent keeps that bar.
		if(p.popup!=null) return p.popup;

		MenuBarControl reg=new MenuBarControl(properties,
			keyPrefix+".select."+name,"sidebarselect",
			buildButtonMap(p.key,p.value.getDragFrame()),
			new OptionPopupContent(this,p));
		// The item's component must be set by this point; the key listener lets Escape, Enter and
		// typing control this popup.
		p.component.addKeyListener(new OptionKeyAdapter(this,p,reg));
		p.popup=reg;
		return reg;
	}

	@Override
	public Rectangle getFieldBounds(ValueModel field)
	{
		// Options are matched by the identity of their value model, and any other field falls back
		// to the superclass. The bar must be showing, because getLocationOnScreen needs it on
		// screen.
		for(Iterator it=options.iterator(); it.hasNext(); )
		{
			OptionItem oi=(OptionItem) it.next();
			if(oi.value==field) {
				return new Rectangle(oi.popup.getLocationOnScreen(),oi.popup.getSize());
			}
		}
		return super.getFieldBounds(field);
	}

	@Override
	public TextFieldModel addTextField(String key,String name,String initText,boolean req,
	 Document d_)
	{
		// addItem comes first, so any addLabel or addComponent calls made during the superclass
		// call fill this new item.
		addItem();
		TextFieldModel val=super.addTextField(key,name,initText,req,d_);
		current.value=val;
		return val;
	}

	@Override
	public ToggleComponentField addTextField(String key,String initText,boolean multiline,Document d_)
	{
		// A text area gets an item of its own as well; a single line gets one in addTextOption.
		if(!multiline) return super.addTextField(key,initText,multiline,d_);
		addItem();
		ToggleComponentField val=super.addTextField(key,initText,multiline,d_);
		current.value=val;
		return val;
	}

	@Override
	public TextFieldModel addTextFieldWithSuffix(String key,String initText,String suffix,boolean req)
	{
		addItem();
		TextFieldModel val=super.addTextFieldWithSuffix(key,initText,suffix,req);
		current.value=val;
		return val;
	}

	@Override
	public ValueModel addOption(String key,String name) {
		addItem();
		return current.value=super.addOption(key,name);
	}

	/**
	 * Adds a checkbox group as a single option whose popup holds all the boxes. When cb_ is given,
	 * an add-new button that runs it follows the boxes. While popupPanel is set, components from
	 * the superclass go into it.
	 */
	public Map addCheckboxOptions(String key, Map options_,boolean req,ResultCallback rc_,Runnable cb_,Supplier source_)
	{
		addItem();

		popupPanel=FormUtils.createVerticalPanel();

		Map mp1=super.addCheckboxGroup(key,req,rc_,options_);
		current.value=new CheckboxGroupValue(this,source_,mp1);

		if(cb_!=null) {
			//now, create the add new options button

			if(!options_.isEmpty()) {
				// The delimiter and its spacing appear only when there are existing boxes above
				// the add-new button.
				popupPanel.add(Box.createRigidArea(new Dimension(10,10)));
				popupPanel.add(new EditButton(properties,
					keyPrefix+"."+resolveKey(key+".delimiter")));
				popupPanel.add(Box.createRigidArea(new Dimension(10,10)));
			}
			popupPanel.add(new EditButton(properties,
						keyPrefix+"."+resolveKey(key+".addNew"),new AddNewAction(this,cb_)));
		}

		// Only the text "true", in any case, disables the option; a missing key means enabled.
		current.disabled=lookupTextOrDefault(key,"disabled","false").equalsIgnoreCase("true");

		JPanel jp2=popupPanel;
		// popupPanel must be cleared before addComponent; otherwise the panel would be added into
		// itself instead of becoming the item's component.
		popupPanel=null;
		current.preferredWidth=-1;
		addComponent(jp2);
		return mp1;
	}

	/**
	 * Uses the shared key when an EditButton HTML exists for it, and otherwise prefixes the
	 * publish type name. For example, "tags.addNew" becomes "<type>.tags.addNew" when no shared
	 * entry exists.
	 */
	private String resolveKey(String key_)
	{
		if(EditButton.hasEditButtonHtml(properties,keyPrefix+"."+key_)) return key_;
		else return publishType.name()+"."+key_;
	}

	@Override
	public ToggleComponentField addTextOption(String key,String name,boolean req, Document d_)
	{
		// Builds the field itself and returns a TextFieldOption bound to the item, so setChecked
		// can open or close that item's popup.
		OptionItem oi=addItem();
		addLabel(key);
		JTextComponent jtc= (req)?createRequiredField(name,d_):createOptionalField(name,d_);
		addComponent(jtc);
		TextFieldModel val=new TextFieldModel(this,jtc);
		current.value=val;
		return new TextFieldOption(this,jtc,oi,val);
	}
	@Override
	public ValueSettable addChoice(String key,Object arg, List options, StringFormatter fmt)
	{
		addItem();
		// "last" goes to quality on any type but somUpload, and to searchableAt on somUpload.
		// While scheduleLoadComplete() is false, it also goes to cursor on ytUpload and to sharing
		// on gdocsUpload; every other key gets "middle".
		String lastKey="middle";
		if(key.equals("quality")&&publishType!=PublishType.somUpload) lastKey="last";
		else if(key.equals("searchableAt")&&publishType==PublishType.somUpload) lastKey="last";
		else {
			if(!EditorDisplayProperties.scheduleLoadComplete()) {
				if(key.equals("cursor")&&publishType==PublishType.ytUpload) lastKey="last";
				else if(key.equals("sharing")&&publishType==PublishType.gdocsUpload) lastKey="last";
			}
		}
		return super.addPositionedChoice(key,arg,lastKey,options,fmt);
	}

	@Override
	public ValueModel addListOption(String key,Object arg, OptionListModel model)
	{
		addItem();
		String lastKey="middle";
		if(isLast) lastKey="last";
		return super.addPositionedListOption(key,arg,lastKey,model);
	}

	@Override
	protected void addLabel(String key)
	{
		// Records the key and title on the current item instead of adding a label; the title later
		// feeds the popup header and the bar's TITLE.
		current.key=key;
		current.title=lookupText(key,"title");
	}

	@Override
	protected void addComponent(JComponent jc)
	{
		addSpacedComponent(jc,0);
	}

	@Override
	protected void addSpacedComponent(JComponent jc,int rigidSize)
	{
		// rigidSize is ignored. Inside a checkbox group, components stack in popupPanel with a
		// 5-pixel gap between them. Otherwise a MenuBarControl becomes the item's bar and anything
		// else becomes its popup component, with a later call replacing an earlier one.
		if(popupPanel!=null)
		{
			if(popupPanel.getComponentCount()>0)
			{
				popupPanel.add(Box.createRigidArea(new Dimension(5,5)));
			}
			popupPanel.add(jc);
		}
		else
		{
			if(jc instanceof MenuBarControl) current.popup=(MenuBarControl) jc;
			else current.component=jc;
		}
	}


	@Override
	protected Map buildValueMap(String key,Object o_,StringFormatter fmt_)
	{
		String sValue;
		String sOriginal;
		// null and SOM.NO_VALUE both show the novalue text, and sOriginal then equals sValue, so
		// no full-value tooltip appears.
		if(o_==null||o_.equals(SOM.NO_VALUE)) {
			sValue=properties.getText(keyPrefix,"novalue");
			sOriginal=sValue.toString();
		} else {
			sOriginal=formatValue(fmt_,o_);
			sValue=FormUtils.truncate(sOriginal,columnWidth);
		}
		Map mp=super.buildValueMap(key,sValue,fmt_);
		// TITLE comes from the first item with this key.
		for(Iterator it=options.iterator(); it.hasNext(); )
		{
			OptionItem oi=(OptionItem) it.next();
			if(oi.key!=null&&oi.key.equals(key)) {
				mp.put("TITLE",oi.title);
				break;
			}
		}
		if(!sValue.equals(sOriginal)) {
			String sTooltip=properties.getText(keyPrefix,"tooltip");
			mp.put("TOOLTIP",FormUtils.replaceTokens(sTooltip.replace("VALUE",sOriginal),mp));
		} else {
			String tooltip=lookupOptionalText(key,"tooltip");
			if(tooltip!=null) mp.put("TOOLTIP",tooltip);
		}
		return mp;
	}

	/**
	 * Starts a new item, appends it, and makes it the target of addLabel and addSpacedComponent
	 * until the next call.
	 */
	private OptionItem addItem()
	{
		current=new OptionItem();
		options.add(current);
		return current;
	}
}
