/*
 * Builds and drives the audio-options menu for one audio type in the editor sidebar. When the menu
 * opens, canOpen turns that type on if needed and schedules a MenuBarUpdateTask;
 * getCustomComponent then builds the form of level buttons and option controls, recording each
 * slider in sliders. Changes go straight into the shared AudioSettings held by body.selections;
 * applyLevel and the ducking toggle set dirty, and onMenuHidden turns a dirty session into a
 * single undo point. applyLevel updates both the option button registered by onEditButtonClicked
 * and the resetButton built by getCustomComponent, so those two must run first.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.Supplier;
import com.lorromex.display.DisplayProperties.Margin;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.EditValueButton;
import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.AudioSettings;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelections;
import com.lorromex.music.MusicId;
import com.lorromex.music.MusicRecentImports;
import com.lorromex.AudioUtils;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

class AudioLevelsSection extends DefaultMenuBarListener {
  /**
   * Set whenever a change is applied in this menu session; onMenuHidden turns it into one undo
   * point and then clears it.
   */
  boolean dirty = false;
  /**
   * Only read in onMenuHidden: when null, the undo point carries version -1 instead of an audio
   * version.
   */
  AudioType lastChange = null;
  /**
   * Sliders built by the latest getCustomComponent call; cleared on each rebuild and walked by
   * onMenuHidden and by the keep-open check.
   */
  List  sliders = new ArrayList();

  final Edit2Body body;
  
  /**
   * Created by getCustomComponent; applyLevel dereferences it, so the component must be built
   * before a level is applied.
   */
  EditButton resetButton;

  final AudioType type;

  AudioLevelsSection(Edit2Body edit2Body, AudioType audioType) {
    this.body = edit2Body;
    this.type = audioType;
  }

  @Override
  public boolean canSelectItem(MenuBarControl menuBarControl, String key) {
    return false;
  }

  @Override
  public boolean canOpen(MenuBarControl menuBarControl) {
    // Opening also turns this audio type on if it was off, checking its type button, and limits
    // the timeline to this type until the menu hides.
    body.clearOverlayPosition();
    if (!this.body.selections.getAudioSettings().isEnabled(this.type)) {
      this.body.selections.getAudioSettings().setUsed(this.type, true);
      EditButton btn = (EditButton) this.body.audioTypeButtons.get(this.type);
      btn.setChecked(true);
    }
    this.body.timeline.setAudioTypes(this.type);
    // The keep-open getter is installed later on the event thread, after the current event has
    // been handled; opening is never refused.
    EventQueue.invokeLater(new MenuBarUpdateTask(this, menuBarControl));
    return true;
  }

  @Override
  public void onEditButtonClicked(EditButton btn) {
    // The option button shows checked when any setting differs from its default: amplification
    // other than 1.0, noise removal on mic, looping or a fade above 0 ms on music, active ducking,
    // or normalizing. Music at 1.0 with a 500 ms fade-in is checked.
    float amp = this.body.selections.getAudioSettings().getAmpLevel(this.type);
    boolean removeNoise = this.type == AudioType.mic
        && this.body.selections.getAudioSettings().isRemoveNoise();
    boolean loopMusic = this.type == AudioType.music
        && this.body.selections.getAudioSettings().isLoopMusic();
    boolean fadeMusicIn = this.type == AudioType.music
        && this.body.selections.getAudioSettings().getFadeInMusicMS() > 0;
    boolean fadeMusicOut = this.type == AudioType.music
        && this.body.selections.getAudioSettings().getFadeOutMusicMS() > 0;
    boolean ducking = this.body.selections.getAudioSettings().shouldDuck(this.type)
        && isDuckingAvailable(this.type);
    boolean normalize = this.body.selections.getAudioSettings().isNormalizing(this.type);
    btn.setChecked(amp != 1.0F || removeNoise || ducking || loopMusic
        || fadeMusicIn || fadeMusicOut || normalize);
    // Registered so applyLevel can update this button later; applyLevel reads it from the map
    // without a null check.
    this.body.audioOptionButtons.put(this.type, btn);
  }

  @Override
  public JComponent getCustomComponent() {
    // Rebuilding starts from an empty list, so sliders from an earlier build are not kept for the
    // keep-open check or focus restoring.
    this.sliders.clear();
    float amp = this.body.selections.getAudioSettings().getAmpLevel(this.type);
    JPanel form = FormUtils.createVerticalPanel();

    EditButton colTitle = new EditButton(this.body.properties,
        "edit2.sidebar.audio.option.nocheck", FormUtils.toMap("TITLE",
            this.body.properties.getText("edit2.sidebar.audio.option.levels",
                "title")));
    colTitle.setEnabled(false);

    // Alignment 1 is FlowLayout.CENTER, with no gaps between the reset, down and up buttons and
    // their delimiters.
    JPanel p = new JPanel(new FlowLayout(1, 0, 0));
    p.setOpaque(false);

    this.resetButton = new EditButton(this.body.properties,
        "edit2.sidebar.audio.levels.reset", new AudioLevelResetListener(
            this)).setToggleable(false);
    p.add(this.resetButton);
    // Reset is only enabled when the level differs from 1.0.
    this.resetButton.setEnabled(amp != 1.0);

    EditButton b = new EditButton(this.body.properties,
        "edit2.sidebar.audio.levels.delimiter");
    b.setEnabled(false);
    p.add(b);

    b = new EditButton(this.body.properties,
        "edit2.sidebar.audio.levels.down", new AudioLevelDecreaseListener(
            this)).setToggleable(false);
    p.add(b);

    b = new EditButton(this.body.properties,
        "edit2.sidebar.audio.levels.delimiter");
    b.setEnabled(false);
    p.add(b);

    b = new EditButton(this.body.properties,
        "edit2.sidebar.audio.levels.up", new AudioLevelIncreaseListener(this))
        .setToggleable(false);
    p.add(b);

    form.add(FormUtils.createPanel(new Component[] { colTitle, p }));

    // Music gets two fade sliders ranging 0 to 10, each preceded by a disabled delimiter with its
    // own configured margins.
    if (this.type == AudioType.music) {
      Margin delimiterMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.delimiter", Margin.EMPTY);
      b = new EditButton(this.body.properties,
          "edit2.sidebar.audio.delimiter");
      b.setEnabled(false);
      form.add(FormUtils.withInsets(b, delimiterMargin.getTop(), delimiterMargin.getLeft(),
          delimiterMargin.getBottom(), delimiterMargin.getRight()));

      Margin fadeMargin = this.body.properties
          .getMarginOr("edit2.sidebar.audio.option.fadeIn", Margin.EMPTY);

      EditButton fadeInLabel = new EditButton(this.body.properties,
          "edit2.sidebar.audio.option.nocheck",
          FormUtils.toMap("TITLE",
              this.body.properties.getText(
                  "edit2.sidebar.audio.option.fadeIn", "title")));
      fadeInLabel.setEnabled(false);
      JPanel p1 = FormUtils.createPanel(new Component[] { fadeInLabel,
          createSlider("fadeIn", 0, 10,
              new DurationSecondsSupplier(this),
              new PositionSecondsSetter(this)) });
      form.add(FormUtils.withMargin(p1, fadeMargin));

      delimiterMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.delimiter", Margin.EMPTY);
      b = new EditButton(this.body.properties,
          "edit2.sidebar.audio.delimiter");
      b.setEnabled(false);
      form.add(FormUtils.withInsets(b, delimiterMargin.getTop(), delimiterMargin.getLeft(),
          delimiterMargin.getBottom(), delimiterMargin.getRight()));

      fadeMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.option.fadeOut", Margin.EMPTY);

      EditButton fadeOutLabel = new EditButton(this.body.properties,
          "edit2.sidebar.audio.option.nocheck",
          FormUtils.toMap("TITLE",
              this.body.properties.getText(
                  "edit2.sidebar.audio.option.fadeOut", "title")));
      fadeOutLabel.setEnabled(false);
      JPanel p2 = FormUtils.createPanel(new Component[] { fadeOutLabel,
          createSlider("fadeOut", 0, 10,
              new FadeOutSecondsSupplier(this),
              new OffsetSecondsSetter(this)) });
      form.add(FormUtils.withMargin(p2, fadeMargin));
    }

    // Ducking controls only appear for non-mic types while mic audio is active.
    if (isDuckingAvailable(this.type)) {
      Margin delimiterMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.delimiter", Margin.EMPTY);
      b = new EditButton(this.body.properties,
          "edit2.sidebar.audio.delimiter");
      form.add(FormUtils.withInsets(b, delimiterMargin.getTop(), delimiterMargin.getLeft(),
          delimiterMargin.getBottom(), delimiterMargin.getRight()));

      // The slider's 0..100 value passes through AudioLevelSetter, which stores 100 minus it as
      // the ducking percent.
      EditValueButton duckPercent = createSlider("ducking", 0, 100,
          new VolumePercentSupplier(this),
          new AudioLevelSetter(this));
      
      // Editable only while ducking is on; DuckingToggleListener receives this slider so it can
      // flip that state when ducking is toggled.
      duckPercent.setEnabled(this.body.selections.getAudioSettings().shouldDuck(
          this.type));

      Margin duckingMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.option.ducking", Margin.EMPTY);

      Margin controlMargins = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.option.ducking.control", Margin.EMPTY);

      b = new EditButton(
          this.body.properties,
          "edit2.sidebar.audio.option.main",
          FormUtils.toMap(
              "TITLE",
              this.body.properties.getText(
                  "edit2.sidebar.audio.option.ducking", "title"),
              "TOOLTIP",
              this.body.properties.formatText(
                  "edit2.sidebar.audio.option.ducking", "tooltip")),
          new DuckingToggleListener(this, duckPercent))
          .setChecked(this.body.selections.getAudioSettings().shouldDuck(
              this.type));
      form.add(FormUtils.withMargin(FormUtils.createPanel(b, FormUtils.withMargin(duckPercent,
          controlMargins)), duckingMargin));
    }

    // Always true, so the normalize toggle is added for every type.
    if (isNormalizeAvailable(this.type)) {
      Margin delimiterMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.delimiter", Margin.EMPTY);
      b = new EditButton(this.body.properties,
          "edit2.sidebar.audio.delimiter");
      form.add(FormUtils.withInsets(b, delimiterMargin.getTop(), delimiterMargin.getLeft(),
          delimiterMargin.getBottom(), delimiterMargin.getRight()));

      Margin normalizeMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.option.normalize", Margin.EMPTY);
      b = new EditButton(
          this.body.properties,
          "edit2.sidebar.audio.option.main",
          FormUtils.toMap(
              "TITLE",
              this.body.properties.getText(
                  "edit2.sidebar.audio.option.normalize", "title"),
              "TOOLTIP",
              this.body.properties.formatText(
                  "edit2.sidebar.audio.option.normalize", "tooltip")),
          new NormalizeToggleListener(this))
          .setChecked(this.body.selections.getAudioSettings()
              .isNormalizing(this.type));
      form.add(FormUtils.withInsets(b, normalizeMargin.getTop(), normalizeMargin.getLeft(),
          normalizeMargin.getBottom(), normalizeMargin.getRight()));
    }

    // Noise removal is offered only for the mic type; isRemoveNoise takes no audio type.
    if (this.type == AudioType.mic) {
      Margin delimiterMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.delimiter", Margin.EMPTY);
      b = new EditButton(this.body.properties,
          "edit2.sidebar.audio.delimiter");
      form.add(FormUtils.withInsets(b, delimiterMargin.getTop(), delimiterMargin.getLeft(),
          delimiterMargin.getBottom(), delimiterMargin.getRight()));

      Margin removeMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.option.removenoise", Margin.EMPTY);
      b = new EditButton(
          this.body.properties,
          "edit2.sidebar.audio.option.main",
          FormUtils.toMap(
              "TITLE",
              this.body.properties.getText(
                  "edit2.sidebar.audio.option.removenoise", "title"),
              "TOOLTIP",
              this.body.properties.formatText(
                  "edit2.sidebar.audio.option.removenoise", "tooltip")),
          new RemoveNoiseToggleListener(this))
          .setChecked(this.body.selections.getAudioSettings()
              .isRemoveNoise());
      form.add(FormUtils.withInsets(b, removeMargin.getTop(), removeMargin.getLeft(),
          removeMargin.getBottom(), removeMargin.getRight()));
    }

    if (this.type == AudioType.music) {
      Margin delimiterMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.delimiter", Margin.EMPTY);
      b = new EditButton(this.body.properties,
          "edit2.sidebar.audio.delimiter");
      b.setEnabled(false);
      form.add(FormUtils.withInsets(b, delimiterMargin.getTop(), delimiterMargin.getLeft(),
          delimiterMargin.getBottom(), delimiterMargin.getRight()));

      Margin loopMargin = this.body.properties.getMarginOr(
          "edit2.sidebar.audio.option.loopmusic", Margin.EMPTY);
      // Not toggleable, so LoopMusicToggleListener sets the check mark itself after flipping the
      // setting.
      b = new EditButton(
          this.body.properties,
          "edit2.sidebar.audio.option.main",
          FormUtils.toMap(
              "TITLE",
              this.body.properties.getText(
                  "edit2.sidebar.audio.option.loopmusic", "title"),
              "TOOLTIP",
              this.body.properties.formatText(
                  "edit2.sidebar.audio.option.loopmusic", "tooltip")),
          new LoopMusicToggleListener(this)).setToggleable(false)
          .setChecked(this.body.selections.getAudioSettings().isLoopMusic());
      form.add(FormUtils.withInsets(b, loopMargin.getTop(), loopMargin.getLeft(),
          loopMargin.getBottom(), loopMargin.getRight()));
    }

    return form;
  }

  /**
   * Creates a slider for the given option, bound to the getter and setter,
   * and keeps track of it in sliders.
   */
  private EditValueButton createSlider(final String option, int min, int max,
      Supplier getter, ResultCallback setter) {
    // The value type supplies the min..max range and a default of min; the tooltip key is built
    // from the option, so "fadeIn" reads edit2.sidebar.audio.option.fadeIn.control.
    EditValueType editValueType = new FadeValueType(this, min, max, option);
    NullOverlaySupplier nullOverlaySupplier = new NullOverlaySupplier(this);
    EditValueCallback listener = new AudioLevelListener(this, getter, setter);
    EditValueButton eb = new EditValueButton(
        "edit2.editvaluebutton.sidebar_menu", null, this.body.properties,
        listener, null, nullOverlaySupplier, editValueType, false, true);
    eb
        .setToolTip(this.body.properties.formatText("edit2.sidebar.audio.option."
            + option
                + ".control", "tooltip"));
    eb.setTabbed(true);
    this.sliders.add(eb);
    return eb;
  }

  @Override
  public void onMenuHidden(MenuBarControl control) {
    // Each slider gets a focus restorer before the menu state is reset.
    Iterator i = this.sliders.iterator();
    while (i.hasNext()) {
      EditValueButton eb = (EditValueButton) i.next();
      eb.createFocusRestorer();
    }
    // The timeline filter set in canOpen is cleared, skipping a null timeline.
    if (this.body.timeline != null) {
      this.body.timeline.setAudioTypes(null);
    }
    long hash = -1L;
    if (this.lastChange != null) {
      hash = this.body.audioVersions.getVersion(this.lastChange);
    }
    // One undo point covers every change since the menu opened, labelled "audiosettings.audio_"
    // plus the type plus ".audio_levels" and flagged to expand the side panel.
    if (this.dirty) {
      this.body.selections.addUndoPoint(new ModSelections.UndoPoint("audiosettings.audio_" + this.type + "."
          + "audio_levels").setExpandedSidePanel(true).setAudioLevelsVersion(hash));
    }
    // Cleared even when nothing changed, so each menu session is judged only on its own changes.
    this.dirty = false;
  }

  /**
   * Ducking applies to non-mic audio only, and only while mic audio is active.
   */
  private boolean isDuckingAvailable(AudioType checkType) {
    if (checkType == AudioType.mic) {
      return false;
    }
    return this.body.selections.getAudioSettings().isActive(AudioType.mic);
  }

  private boolean isNormalizeAvailable(AudioType audioType) {
    return true;
  }

  final void applyLevel() {
    // Marks the session dirty, refreshes the timeline and saves music settings before recomputing
    // the option button's check state with the same rule as onEditButtonClicked.
    this.dirty = true;
    this.body.timeline.refreshAfterChange();
    applyMusicSettings();
    float amp = this.body.selections.getAudioSettings().getAmpLevel(this.type);
    boolean removeNoise = this.type == AudioType.mic
        && this.body.selections.getAudioSettings().isRemoveNoise();
    boolean loopMusic = this.type == AudioType.music
        && this.body.selections.getAudioSettings().isLoopMusic();
    boolean fadeMusicIn = this.type == AudioType.music
        && this.body.selections.getAudioSettings().getFadeInMusicMS() > 0;
    boolean fadeMusicOut = this.type == AudioType.music
        && this.body.selections.getAudioSettings().getFadeOutMusicMS() > 0;
    boolean ducking = this.body.selections.getAudioSettings().shouldDuck(this.type)
        && isDuckingAvailable(this.type);
    boolean onOffNormalize = this.body.selections.getAudioSettings().isNormalizing(this.type);
    // Logs the amplification together with its decibel value from AudioUtils.
    Logger3.info("Changing audio level for " + this.type + ": " + amp + " ("
        + AudioUtils.toDecibels(amp) + " db)");
    ((EditButton) this.body.audioOptionButtons.get(this.type)).setChecked(amp != 1.0F
        || removeNoise || ducking || loopMusic || fadeMusicIn
        || fadeMusicOut || onOffNormalize);
    this.resetButton.setEnabled(amp != 1.0);
  }

  final void applyMusicSettings() {
    // Music settings are stored against the current music source only when music is enabled and a
    // source is found; otherwise nothing is saved.
    AudioSettings settings = this.body.selections.getAudioSettings();
    if (settings.isEnabled(AudioType.music)) {
      MusicId song = (MusicId) ModSelectedProcessAudioEditor.getMusicSource(this.body.selections);
      if (song != null) {
        MusicRecentImports.saveAudioSettings(song, settings);
      }
    }
  }
}
