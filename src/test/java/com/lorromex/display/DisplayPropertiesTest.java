package com.lorromex.display;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.lorromex.common.AppConstants;

/** Skin look-up: which key of the skin files answers a component's attribute. */
class DisplayPropertiesTest {

	enum Screen {
		edit, other
	}

	enum Look {
		HOVER
	}

	@AfterEach
	void restoreLocale() {
		DisplayProperties.setDefaultLocale(Locale.getDefault());
	}

	private static DisplayProperties skin(Locale locale) {
		DisplayProperties.setDefaultLocale(locale);
		return new DisplayProperties("/skintest/main.properties", "/skintest/fallback.properties", Screen.edit);
	}

	@Test
	void keyOfStateProfilePlatformAndVariantWinsOverTheWildcard() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertEquals("Edit state", p.getString("button", "text"));
		p.setProfile(2);
		assertEquals("Pro edit", p.getString("button", "text"));
		p.setState(Screen.other);
		assertEquals("Any state", p.getString("button", "text"));
		assertEquals(Integer.valueOf(12), p.getInt("button", "width", 0), "the .linux key on this machine");
		assertEquals("Plain", p.getString("button", "label"));
		p.setStateAndVariant(Screen.other, Look.HOVER);
		assertEquals("Hovered", p.getString("button", "label"));
		assertEquals("Any state", p.getString("button", "text"), "a variant without its own key falls back");
	}

	@Test
	void missingKeyGivesDefaultOrFailsWhenRequired() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertNull(p.getOptionalString("button", "nothing"));
		assertEquals("d", p.getStringWithDefault("button", "nothing", "d"));
		assertThrows(IllegalStateException.class, () -> p.getString("button", "nothing"));
	}

	@Test
	void localeDefaultAndFallbackFilesOverrideInOrder() {
		DisplayProperties german = skin(Locale.GERMAN);
		assertEquals("default", german.getString("word", "text"));
		assertEquals("fallback", german.getString("over", "text"));
		DisplayProperties french = skin(Locale.FRENCH);
		assertEquals("mot", french.getString("word", "text"));
		assertEquals("fr", french.getLocale());
	}

	@Test
	void referencesAliasesAndCallerFormsAreExpanded() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertEquals("[Plain]", p.getString("title", "ref"));
		assertEquals("Edit state", p.getString("title", "alias"));
		assertEquals("$(nowhere.text)!", p.getString("title", "broken"));
		assertEquals(AppConstants.siteUrl + "/help", p.getString("title", "link"));
		assertEquals("<Second>", p.getString("dialog", "tip"));
		assertEquals("Hello A and B", p.getText("title", new String[] {"A", "B"}));
	}

	@Test
	void twoStringTextCallsReadTheAttributeKeyNotTheFormattedText() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertEquals("Plain", p.getText("button", "label"));
		assertEquals("Plain", p.getTextOr("button", "label", "none"));
		assertEquals("none", p.getText("button", "nothing", "none"));
		assertEquals("Hello A and %2", p.getText("title", new String[] {"A"}));
	}

	@Test
	void windowsPathArgumentIsInsertedAsItIs() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertEquals("Hello C:\\Videos\\a.mp4 and B", p.getText("title", new String[] {"C:\\Videos\\a.mp4", "B"}));
		assertEquals("Hello A and C:\\Videos\\", p.getText("title", new String[] {"A", "C:\\Videos\\"}));
	}

	@Test
	void typedValuesAreParsed() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertEquals(new Color(0xFF, 0, 0, 0x40), p.getColor("box", "color"));
		assertEquals(new Color(10, 20, 30, 127), p.getColor("box", "color2"));
		DisplayProperties.Margin m = p.getMargin("box");
		assertEquals(List.of(1, 2, 3, 4), List.of(m.getTop(), m.getRight(), m.getBottom(), m.getLeft()));
		assertTrue(p.getMargin("button").isEmpty());
		assertTrue(p.getBoolean("box", "flag", false));
		assertEquals(new Dimension(640, 480), p.getDimension("box", "size", null));
	}

	@Test
	void backgroundFollowsTheProfileAndTheSkinFileOfEachInstance() {
		DisplayProperties p = skin(Locale.GERMAN);
		assertEquals(30, p.getBackgroundImage("bar", true).getWidth(null));
		p.setProfile(2);
		assertEquals(20, p.getBackgroundImage("bar", true).getWidth(null), "the profile's key after a build");
		DisplayProperties controls = new DisplayProperties("/skintest/controls.properties", null, Screen.edit);
		assertEquals(10, controls.getBackgroundImage("bar", true).getWidth(null), "another skin file in the same state");
	}

	@Test
	void listenersHearStateAndVariantChangesOnly() {
		DisplayProperties p = skin(Locale.GERMAN);
		List<Object> heard = new ArrayList<>();
		p.addListener(heard::add);
		p.setState(Screen.edit);
		p.setStateAndVariant(Screen.edit, Look.HOVER);
		p.setState(Screen.other);
		assertEquals(List.of(Screen.edit, Screen.other), heard);
	}
}
