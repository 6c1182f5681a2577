/*
 * Builds a vertical toolbar panel: the constructor reads spacing and margins from the display
 * properties under the prefix, and every add method builds a row and passes it to addComponent,
 * which stacks it with spacing gaps. Button properties are keyed as prefix.name.main,
 * prefix.name.side and prefix.name.dropdownN. getPanel returns the outer panel that holds the
 * margin-wrapped content.
 */
package com.lorromex.edit.display;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.EditorDisplayProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 用于构建工具栏面板的构建器，支持按钮、下拉菜单控件和分组行
 */
public class ToolbarBuilder {
    /** 面板样式属性，提供布局间距 */
    EditorDisplayProperties properties;
    /** 用于查找属性的键前缀 */
    String prefix;
    /** 条目间的垂直间隔（像素） */
    int spacing;
    /** 外层面板，包裹内嵌了边距的内容面板 */
    JPanel panel;
    /** 垂直排列各条目的内容面板 */
    JPanel content;

    /**
     * 构造工具栏构建器，并初始化内容与外层面板
     *
     * @param properties 用于布局的面板样式属性
     * @param prefix     属性查询的键前缀
     */
    public ToolbarBuilder(EditorDisplayProperties properties, String prefix) {
        this.properties = properties;
        this.prefix = prefix;
        // The lookup is given 12 as its default spacing in pixels.
        spacing = this.properties.getInt(this.prefix, "entry.spacing", 12);
        Margin margin = this.properties.getMargin(this.prefix);
        content = new JPanel();
        content.setOpaque(false);
        // PAGE_AXIS stacks entries top to bottom in the order they are added.
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout(0, 0));
        // The margins wrap the content panel, and that wrapper fills the center of the outer
        // border layout.
        panel.add(FormUtils.withMargins(content,
                margin.getTop(), margin.getLeft(),
                margin.getBottom(), margin.getRight()),
                BorderLayout.CENTER);
    }

    /**
     * 返回可直接放入容器的工具栏面板
     *
     * @return 外层面板
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * 向内容区域追加一个任意组件，已有条目时先插入间隔
     *
     * @param entry 要追加的组件
     */
    public void addComponent(JComponent entry) {
        // Gaps go only between entries: three entries at spacing 12 get two gaps, 24 pixels in
        // all.
        if (content.getComponentCount() > 0) {
            content.add(Box.createRigidArea(new java.awt.Dimension(0, spacing)));
        }
        content.add(entry);
    }

    /**
     * 向工具栏追加一个无参数且无监听器的简单编辑按钮
     *
     * @param name 属性查找用的按钮名称
     * @return 新创建的编辑按钮
     */
    public EditButton addSimpleButton(String name) {
        // With a null listener the click handler finds no action, so clicks do nothing; the empty
        // map supplies no parameters.
        return addButton(name, null, Collections.<Object, Object>emptyMap(), null);
    }

    /**
     * 向工具栏追加一个编辑按钮，可选注册监听器并可额外配置侧边按钮
     *
     * @param name     属性查找用的按钮名称
     * @param checked  按钮的选中状态，为 null 表示未选中
     * @param params   占位符参数
     * @param listener 按钮的动作监听器，为 null 表示无监听器
     * @return 新创建的编辑按钮
     */
    public EditButton addButton(String name, Boolean checked, Map params, ButtonAction listener) {
        // This local panel shadows the field; it is one row holding the main button and an
        // optional side button.
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);
        // A null checked value counts as unchecked; the one listener is wrapped so main clicks
        // pass side false.
        EditButton result = new EditButton(properties, prefix + "." + name + ".main", params, new ButtonClickHandler(this, listener)).setChecked(checked != null && checked);
        panel.add(result, BorderLayout.CENTER);

        // The side button is added only when hasEditButtonHtml reports content for the .side key;
        // it shares params and the listener, reports side true, and is not returned.
        if (EditButton.hasEditButtonHtml(properties, prefix + "." + name + ".side")) {
            panel.add(new EditButton(properties, prefix + "." + name + ".side", params, new ButtonSideClickHandler(this, listener)), BorderLayout.EAST);
        }

        addComponent(panel);
        return result;
    }

    /**
     * 向工具栏追加带内嵌菜单按钮的下拉菜单标题行
     *
     * @param name     属性查找用的标题名称
     * @param checked  标题按钮的选中状态
     * @param params   占位符参数
     * @param listener 标题按钮的激活监听器，为 null 表示无监听器
     * @param menus    标题行内显示的菜单条项
     * @return 包含标题 EditButton 在内的所有新建编辑按钮
     */
    public List addDropdownHeader(String name, Boolean checked, Map params, ActivationListener listener, MenuBarListener... menus) {
        // Same as addDropdownRow with the style name header.
        return addDropdownRow(name, "header", checked, params, listener, menus);
    }

    /**
     * 向工具栏追加带内嵌菜单控件的下拉菜单行
     *
     * <p>每个菜单条项按倒序（从右到左）渲染于行的 EAST 区域，
     * 第一个菜单位于右侧。</p>
     *
     * @param name     属性查找用的行名称
     * @param align    菜单控件的样式名（如 {@code "header"}）
     * @param checked  行按钮的选中状态
     * @param params   占位符参数
     * @param listener 行按钮的激活监听器，为 null 表示无监听器
     * @param menus    行内显示的菜单条项
     * @return 包含行主按钮和所有新建菜单按钮在内的列表
     */
    public List addDropdownRow(String name, String align, Boolean checked, Map params, ActivationListener listener, MenuBarListener... menus) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);
        JPanel rightComponents = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        rightComponents.setOpaque(false);

        List buttons = new ArrayList();
        int index = 0;
        for (MenuBarListener menu : menus) {
            if (menu == null) continue;
            // index counts only non-null menus, so skipped nulls leave no gap in the dropdownN
            // keys; the leftpadding lookup has 20 as its default.
            int leftPadding = properties.getInt(prefix + "." + name + ".dropdown" + index, "leftpadding", 20);
            MenuBarControl control = new MenuBarControl(properties, prefix + "." + name + ".dropdown" + index, align, params, menu);
            control.setEntryReplacements(params);
            // Inserting at position 0 puts each later menu left of the earlier ones, so menus A,
            // B, C show as C B A with A rightmost.
            rightComponents.add(FormUtils.withMargins(control, 0, 0, 0, leftPadding), 0);
            buttons.add(control.getEditButton());
            index ++;
        }
        // Unlike addButton, the listener is attached directly without the side-flag wrapper.
        EditButton result = new EditButton(properties, prefix + "." + name + ".main", params, listener).setChecked(checked != null && checked);
        panel.add(result, BorderLayout.CENTER);
        panel.add(rightComponents, BorderLayout.EAST);

        addComponent(panel);
        // The main button goes first, so the list reads main, dropdown0, dropdown1 and so on in
        // menu order.
        buttons.add(0, result);
        return buttons;
    }
}
