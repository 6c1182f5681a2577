/*
 * Builds the webcam options panel: a live preview above a titled box that holds a flip checkbox
 * and the chroma-key controls, all reading and writing the model from AbstractWebCamOptionsUI. The
 * components are created in addChromaKeyListeners, which must have run before the constructor's
 * steps; the constructor then lays them out, attaches listeners, renders the first preview and
 * copies model values into the controls. Each preview frame comes from imageSource, may be scaled,
 * then is mirrored or passed through the model's filter, and is painted over a cached
 * checkerboard.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.PlatformUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.ScaledPosition;
import com.lorromex.common.image.ChromaKeyImageFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * imageSource must return a BufferedImage, because getChromaKeyFilter and updateSwatch both cast
 * the result of call().
 */
public class WebCamOptionsDialogUI extends AbstractWebCamOptionsUI
{
  /**
   * Repaint timer, firing every 33 ms.
   */
  Timer repaintTimer = new Timer(33, new WebCamDialogActionListener(this));

  /**
   * Provides images to show in the preview window.
   */
  Callable imageSource;

  /**
   * Cached paint object for rendering the "checkerboard" transparent background.
   */
  Paint checkerboardPaint;

  /**
   * Title translated text.
   */
  String titleText;

  /**
   * Preview and flip controls
   */
  JLabel imagePreview;
  /**
   * The titled box that holds the flip checkbox and the chroma-key checkbox, with either
   * chromaKeyOptions or the upgrade prompt below them.
   */
  JPanel optionsPanel;
  JCheckBox flipWebcamCheckbox;

  /**
   * ChromaKey controls
   */
  JCheckBox chromaKeyCheckBox;
  JTextPane chromaKeyTextPane;
  JLabel chromaKeyColorLabel;
  JLabel chromaKeyToleranceLabel;
  JPanel chromaKeyOptions;
  JSlider chromaKeyToleranceSlider;
  JToggleButton chromaKeyEyedropperButton;
  /**
   * Shown instead of chromaKeyOptions at profile 0.
   */
  JTextPane chromaKeyUpgradePrompt;

  /**
   * Construct the options UI.
   *
   * @param properties   The user interface properties.
   * @param imageSource  Provides images to show in the preview window.
   * @param previousKey  The filter that should be used to initialize this dialog.
   */
  public WebCamOptionsDialogUI(DisplayProperties properties, Callable imageSource,
          ChromaKeyImageFilter previousKey)
  {
    super(properties, previousKey, null);
    // A null imageSource fails here with NullPointerException rather than on the first preview.
    Objects.requireNonNull(imageSource);
    this.imageSource = imageSource;

    // Order matters: refreshEnabledState lays out the components and reads titleText, updateSwatch
    // reads the model's flags, and setupControls copies model values into the controls after the
    // listeners are attached.
    refreshEnabledState();
    addListeners();
    updateSwatch();
    setupControls();
  }

  @Override
  protected void addChromaKeyListeners()
  {
    // Creates every control and loads its text from the webcam.config.controls section; the
    // constructor's later steps use these objects and titleText, so this must have run first.
    imagePreview = new JLabel();
    optionsPanel = new JPanel(new GridBagLayout());
    flipWebcamCheckbox = new JCheckBox();
    chromaKeyCheckBox = new JCheckBox();
    chromaKeyTextPane = new JTextPane();
    chromaKeyUpgradePrompt = new JTextPane();
    chromaKeyColorLabel = new JLabel();
    chromaKeyToleranceLabel = new JLabel();
    chromaKeyOptions = new JPanel();
    chromaKeyToleranceSlider = new JSlider();
    chromaKeyEyedropperButton = new JToggleButton(new ImageIcon(this.swatchImage));
    if (PlatformUtils.isWindows())
    {
      // On Windows the button gets a tighter 2-pixel margin; on other platforms the look and
      // feel's default margin stays.
      chromaKeyEyedropperButton.setMargin(new Insets(2, 2, 2, 2));
    }
    flipWebcamCheckbox.setText(displayProperties.getText("webcam.config.controls", "flip.text"));
    flipWebcamCheckbox.setToolTipText(displayProperties.getText("webcam.config.controls", "flip.tooltip.text"));
    chromaKeyCheckBox.setText(displayProperties.getText("webcam.config.controls", "greenscreen.checkbox.text"));
    chromaKeyCheckBox.setToolTipText(displayProperties.getText("webcam.config.controls", "greenscreen.checkbox.tooltip.text"));
    FormUtils.setHtml(this.chromaKeyTextPane, displayProperties.getText("webcam.config.controls", "greenscreen.description.html"));
    chromaKeyColorLabel.setText(displayProperties.getText("webcam.config.controls", "greenscreen.color.text"));
    chromaKeyToleranceLabel.setText(displayProperties.getText("webcam.config.controls", "greenscreen.tolerance.text"));
    chromaKeyToleranceSlider.setToolTipText(displayProperties.getText("webcam.config.controls", "greenscreen.tolerance.tooltip.text"));
    chromaKeyEyedropperButton.setToolTipText(displayProperties.getText("webcam.config.controls", "greenscreen.eyedropper.tooltip"));
    // setLabelFor ties each label to its control, so the label's mnemonic moves focus to that
    // control and accessibility tools pair the two.
    chromaKeyToleranceLabel.setLabelFor(chromaKeyToleranceSlider);
    chromaKeyColorLabel.setLabelFor(chromaKeyEyedropperButton);
    this.titleText = displayProperties.getText("webcam.config.controls", "title.text");
    FormUtils.setHtml(chromaKeyUpgradePrompt, displayProperties.getText("webcam.config.controls", "greenscreen.upgrade.html"));
  }

  protected void refreshEnabledState()
  {
    // The preview sits in row 0; the options box sits in row 1, stretched horizontally, anchored
    // west, with a 10-pixel gap above.
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    add(imagePreview, gbc);

    gbc.gridy++;
    gbc.insets = new Insets(10, 0, 0, 0);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    add(optionsPanel, gbc);

    imagePreview.setVisible(this.imageSource != null);
    optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), this.titleText));

    GridBagConstraints gbcOptions = new GridBagConstraints();

    gbcOptions.gridx = 0;
    gbcOptions.gridy = 0;

    gbcOptions.weightx = 1;
    gbcOptions.weighty = 1;
    gbcOptions.insets = new Insets(3, 3, 3, 3);
    gbcOptions.anchor = GridBagConstraints.WEST;

    optionsPanel.add(flipWebcamCheckbox, gbcOptions);

    gbcOptions.gridy++;
    optionsPanel.add(chromaKeyCheckBox, gbcOptions);

    gbcOptions.gridy++;

    if (PlatformUtils.isMac())
    {
      gbcOptions.insets = new Insets(3, 30, 3, 3);
    }
    else
    {
      gbcOptions.insets = new Insets(3, 25, 3, 3);
    }

    // Profile 0, the free level, shows the upgrade prompt in place of the options and disables the
    // chroma-key checkbox.
    if (displayProperties.getProfile() == 0)
    {
      optionsPanel.add(chromaKeyUpgradePrompt, gbcOptions);
      chromaKeyCheckBox.setEnabled(false);
    }
    else
    {
      optionsPanel.add(chromaKeyOptions, gbcOptions);
    }

    // chromaKeyOptions is filled in both branches; at profile 0 it is simply not added to the box.
    layoutControls(chromaKeyOptions, chromaKeyTextPane, chromaKeyColorLabel, chromaKeyToleranceLabel,
            chromaKeyColorSwatch, chromaKeyEyedropperButton, chromaKeyToleranceSlider, true);
  }

  @Override
  protected void setupControls()
  {
    // setSelected fires no ActionEvent, so syncing the checkboxes does not trigger their
    // listeners; the slider's setValue does notify its ChangeListeners.
    flipWebcamCheckbox.setSelected(getModel().getFlipHorizontal());
    chromaKeyCheckBox.setSelected(getModel().getChromaKeyActive());
    boolean useEyedropper = getModel().getChromaKeyEyedropperActive();
    chromaKeyEyedropperButton.setSelected(useEyedropper);
    // A null cursor makes the preview inherit its parent's cursor.
    imagePreview.setCursor(useEyedropper ? eyedropperCursor : null);
    chromaKeyEyedropperButton.setSelected(useEyedropper);
    // Converts the tolerance fraction to a slider value, rounded half up: 0.347 gives 34.7 + 0.5 =
    // 35.2, truncated to 35.
    int pct = (int) (getModel().getChromaKeyTolerance() * 100.0D + 0.5D);
    this.chromaKeyToleranceSlider.setValue(pct);
  }

  /**
   * Adds listeners (action, change, mouse, hierarchy ...)to all of the
   * controls.
   */
  protected void addListeners()
  {
    flipWebcamCheckbox.addActionListener(new FlipWebCamListener(this));
    chromaKeyEyedropperButton.addActionListener(new ChromaKeyEyedropperListener(this));
    chromaKeyCheckBox.addActionListener(new ChromaKeyCheckBoxListener(this));
    chromaKeyToleranceSlider.getModel().addChangeListener(new ChromaKeyToleranceListener(this));

    EyedropperMouseListener mouseListener = new EyedropperMouseListener(this);

    imagePreview.addMouseListener(mouseListener);
    imagePreview.addMouseMotionListener(mouseListener);
    imagePreview.addHierarchyListener(new PreviewRepaintListener(this));
    // Registered for chromaKeyActive only, so changes to other model properties do not reach it.
    getModel().addPropertyChangeListener("chromaKeyActive", new ChromaKeyActiveListener(this));
  }

  @Override
  protected JComponent[] getEnabledControls(boolean active)
  {
    // active true yields only the tolerance slider; false yields the whole chroma-key group,
    // including the labels, swatch and description.
    return active ? new JComponent[]
            {
              chromaKeyToleranceSlider
            } : new JComponent[]
            {
              chromaKeyEyedropperButton, chromaKeyColorLabel, chromaKeyToleranceLabel, chromaKeyToleranceSlider,
              chromaKeyColorSwatch, chromaKeyTextPane, chromaKeyEyedropperButton
            };
  }

  /**
   * Calls into {@link #imageSource} to retrieve the current image and builds a chroma key filter from it.
   */
  @Override
  protected ChromaKeyImageFilter getChromaKeyFilter()
  {
    try
    {
      BufferedImage img = (BufferedImage) this.imageSource.call();
      // The pixels come from the frame itself when usesDataElements accepts it, and otherwise from
      // a copy made by ImageUtils.copyImage.
      int[] pixels = ImageUtils.pixelsOf(ImageUtils.usesDataElements(img) ? img : ImageUtils.copyImage(img));
      ChromaKeyImageFilter keyer = new ChromaKeyImageFilter(-1, -1.0D, true, pixels, img.getWidth(), img.getHeight());
      // With flip on, a second filter is built from the first one's color, tolerance, alpha
      // radius, cohesion tolerance and scale tolerance, with its two leading flags set to true.
      if (getModel().getFlipHorizontal())
      {
        keyer = new ChromaKeyImageFilter(true, true, keyer.getColor(), keyer.getTolerance(), keyer.getAlphaRadius(),
                keyer.getCohesionTolerance(), keyer.getScaleTolerance());
      }
      return keyer;
    }
    catch (Exception e)
    {
      // call() may throw any Exception, so it is rethrown wrapped in an unchecked
      // RuntimeException, since this method declares none.
      throw new RuntimeException(e);
    }
  }

  @Override
  protected void updateSwatch()
  {
    try
    {
      BufferedImage result;
      BufferedImage sourceImage = (BufferedImage) this.imageSource.call();
      result = sourceImage;
      // Frames wider than 400 px are replaced by a new ARGB copy scaled to fit 640x360; narrower
      // frames are used as they are.
      if (result.getWidth() > 400)
      {
        result = scaleImage(result, 640, 360);
      }
      // In eyedropper mode the frame is shown unkeyed, and mirrored only when flip is on.
      if (getModel().getChromaKeyEyedropperActive())
      {
        if (getModel().getFlipHorizontal())
        {
          // If no scaled copy was made, result is still the source frame, so it is copied first
          // and the source is never mirrored in place.
          if (sourceImage == result)
          {
            result = new BufferedImage(result.getWidth(), result.getHeight(), result.getType());
            Graphics2D g = result.createGraphics();
            g.drawImage(sourceImage, 0, 0, null);
            g.dispose();
          }
          ImageUtils.mirrorInPlace(result);
        }
      }
      else if ((getModel().getChromaKeyActive()) || (getModel().getFlipHorizontal()))
      {
        // An ARGB image backed by an int buffer. That makes the DataBufferInt cast valid
        // and gives keyed pixels an alpha channel.
        BufferedImage resultCopy = new BufferedImage(result.getWidth(), result.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = resultCopy.createGraphics();
        g.drawImage(result, 0, 0, null);
        g.dispose();
        result = resultCopy;
        // getData returns the raster's live array, so filtering in place, with the same array as
        // source and destination, changes resultCopy directly.
        int[] colorData = ((DataBufferInt) result.getRaster().getDataBuffer()).getData();
        getModel().createFilter().filterImage(colorData, colorData, resultCopy.getWidth(), resultCopy.getHeight(), true);
      }
      // The icon fills the whole component with the checkerboard before drawing the image, so
      // pixels the filter made transparent show as checks.
      this.imagePreview.setIcon(new ImageIcon(result)
      {
        @Override
        public synchronized void paintIcon(Component c, Graphics g, int x, int y)
        {
          Graphics2D g2d = (Graphics2D) g;
          g2d.setPaint(getCheckerboardPaint());
          g2d.fillRect(x, y, c.getWidth(), c.getHeight());
          super.paintIcon(c, g2d, x, y);
        }
      });
    }
    catch (Exception e)
    {
      // Any failure, including one from imageSource, is printed and leaves the preview with no
      // icon instead of propagating.
      e.printStackTrace();
      this.imagePreview.setIcon(null);
    }
  }

  protected Paint getCheckerboardPaint()
  {
    // Built on first use and then cached: a 40x40 white tile with light-gray 20-pixel squares at
    // top-left and bottom-right, repeated by TexturePaint.
    if (this.checkerboardPaint == null)
    {
      int SIZE = 20;
      BufferedImage img = new BufferedImage(2 * SIZE, 2 * SIZE, BufferedImage.TYPE_INT_RGB);
      Graphics2D g2d = img.createGraphics();
      g2d.setColor(Color.white);
      g2d.fillRect(0, 0, img.getWidth(), img.getHeight());
      g2d.setColor(Color.lightGray);
      g2d.fillRect(0, 0, SIZE, SIZE);
      g2d.fillRect(SIZE, SIZE, SIZE, SIZE);
      g2d.dispose();
      this.checkerboardPaint = new TexturePaint(img, new Rectangle(0, 0, 2 * SIZE, 2 * SIZE));
    }
    return this.checkerboardPaint;
  }

  /**
   * Creates a new image scaled to fit within the given size.
   */
  protected BufferedImage scaleImage(BufferedImage img, int maxWidth, int maxHeight)
  {
    // Always returns a new TYPE_INT_ARGB image, drawn with bilinear interpolation at the size
    // computeFitForSize gives; updateSwatch's sourceImage == result check relies on it being new.
    ScaledPosition fitPos = ImageUtils.computeFitForSize(img, maxWidth, maxHeight);
    BufferedImage result = new BufferedImage(fitPos.position.width, fitPos.position.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = result.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(img, 0, 0, fitPos.position.width, fitPos.position.height, null);
    g.dispose();
    return result;
  }
}
