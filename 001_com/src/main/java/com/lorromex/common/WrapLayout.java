package com.lorromex.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Similar to FlowLayout, but wraps its contents onto multiple rows.  The default FlowLayout
 * will allow children to overlap if there is no more horizontal room available, whereas
 * WrapLayout will make the parent container grow.  Both wrappers and nowrappers are supported.
 */
public class WrapLayout extends FlowLayout  
  {
  private Dimension preferredLayoutSize;
  private boolean noWrap = false;
  /**
   * Recounted on every size computation and always at least 1, because the last row is counted
   * even with no visible components.
   */
  private int numRows = 0;
  /**
   * When nonzero, this width is used for the rows instead of measuring the container or its
   * ancestors.
   */
  private int maxTargetWidth;
  
  
  public WrapLayout()
    {
    }

      
  public WrapLayout(int align, int hgap, int vgap) 
    {
    super(align, hgap, vgap);
    }

      
  public WrapLayout setNoWrap(boolean noWrap)
    {
    this.noWrap = noWrap;
    return this;
    }

  
  public boolean isNoWrap()
    {
    return noWrap;
    }
  
  
  public WrapLayout setMaxTargetWidth(int maxTargetWidth)
    {
    this.maxTargetWidth = maxTargetWidth;
    return this;
    }
  
  
  /**
   * Returns the preferred dimensions for this layout given the *visible* components      
   *    in the specified target container.      
   *         
   * @param target the container that needs to be laid out      
   * @return the preferred dimensions to lay out the subcomponents of the specified container      
   */      
  @Override      
  public Dimension preferredLayoutSize(Container target)      
    {      
    return computeLayoutSize(target, true);      
    }   
  

  /**      
   * Returns the minimum dimensions needed to lay out the *visible* components      
   *    contained in the specified target container, less one horizontal gap and a pixel.
   *         
   * @param target the container that needs to be laid out      
   * @return the minimum dimensions to lay out the subcomponents of the specified container      
   */      
  @Override      
  public Dimension minimumLayoutSize(Container target)      
    {      
    Dimension minimum = computeLayoutSize(target, false);      
    // The minimum is one gap and a pixel narrower than the rows need. For example, hgap 5 reports
    // 6 pixels less.
    minimum.width -= (getHgap() + 1);      
    return minimum;      
    }   
  

  /**                 
   * @param target the container that needs to be laid out      
   * @param preferred true for the preferred sizes of the components, false for their minimum sizes
   * @return Returns the preferred or minimum (vs. the latter) dimensions needed to lay out the *visible* components      
   *    contained in the specified target container.       
   */      
  private Dimension computeLayoutSize(Container target, boolean preferred)      
    {      
    synchronized (target.getTreeLock())      
      {      
      // Each row must fit with the width allocated to the containter.      
      // When the container width = 0, the preferred width of the container   
      // has not yet been calculated so lets ask for the maximum.     
      this.numRows = 0;
      int targetWidth = this.maxTargetWidth;
      
      // In noWrap mode no width is measured, so targetWidth stays 0 and becomes unbounded below,
      // putting everything on one row.
      if (targetWidth == 0 && ( ! this.noWrap))
        {
        // Inside a scroll pane the viewport width bounds the rows, not the target's own width.
        JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
        if (scroller != null)
          targetWidth = scroller.getViewport().getSize().width;          
        else
          targetWidth = target.getSize().width;
        if (targetWidth == 0)
          {
          Container container = target.getParent();
          // The target has no size yet, so the nearest ancestor with a nonzero width is used.
          while (container != null && targetWidth == 0)
            {
            targetWidth = container.getSize().width;
            container = container.getParent();
            }
          }
        }   
      
      // An unknown width means rows never wrap.
      if (targetWidth == 0) targetWidth = Integer.MAX_VALUE;

      int hgap = getHgap();      
      int vgap = getVgap();      
      Insets insets = target.getInsets();      
      int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);      
      // For example, width 400 with insets 2 and 2 and hgap 5 leaves 400 - (2 + 2 + 10) = 386 for
      // components.
      int maxWidth = targetWidth - horizontalInsetsAndGap;      

      // Fit components into the allowed width      

      Dimension dim = new Dimension(0, 0);      
      int rowWidth = 0;      
      int rowHeight = 0;      

      int nmembers = target.getComponentCount();      

      for (int i = 0; i < nmembers; i++)      
        {      
        Component m = target.getComponent(i);      

        if (m.isVisible())      
          {      
          Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();      

          // Can't add the component to current row. Start a new row.      
  
          if (rowWidth + d.width > maxWidth)      
            {      
            addRowSize(dim, rowWidth, rowHeight);      
            this.numRows++;
            rowWidth = 0;      
            rowHeight = 0;      
            }      

          // Add a horizontal gap for all components after the first      

          if (rowWidth != 0)      
            {      
            rowWidth += hgap;      
            }      

          rowWidth += d.width;      
          rowHeight = Math.max(rowHeight, d.height);      
          }      
        }      
      
      // The last row is added even when it is empty.
      addRowSize(dim, rowWidth, rowHeight);     
      this.numRows++;

      // Adds back the insets and the two outer gaps taken off maxWidth above.
      dim.width += horizontalInsetsAndGap;      
      dim.height += insets.top + insets.bottom + vgap * 2;      
      
      return dim;      
      }   
    }   


  /**
   * Widest row wins. Vgap goes only between rows, so rows 20 and 30 high with vgap 5 give 55.
   */
  private void addRowSize(Dimension dim, int rowWidth, int rowHeight)
    {
    dim.width = Math.max(dim.width, rowWidth);      
    
    if (dim.height > 0) 
      dim.height += getVgap();      
    
    dim.height += rowHeight;
    }
  
  

  public WrapLayout setMaxWidth(int maxWidth)
  {
    return setMaxTargetWidth(maxWidth);
  }
}
