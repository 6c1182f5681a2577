package com.lorromex.edit.display;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import com.lorromex.edit.overlay.OverlayInputHandler;

// Turns dirty regions of components placed inside an OverlayPlayImageContainer
// into repaints of that container, posted to the event thread.
final class OverlayRepaintManager extends RepaintManager
{


	/**
	 * Set when a dirty region falls inside a container. The first queued repaint task to run
	 * clears it and calls onFrameShown, so a burst of regions refreshes the frame once.
	 */
	boolean repaintPending=false;


	@Override
	public void addDirtyRegion(JComponent c_,int x_,int y_,int w_,int h_)
	{
		Component c=c_;
		// Empty or negative-sized regions skip the search and go straight to the default manager.
		if(w_>0&&h_>0) {
			while(c!=null) {
				// The walk starts at the parent, so c_ itself never counts as the container. With
				// no container ancestor the loop ends at null.
				c=c.getParent();
				if(c instanceof OverlayPlayImageContainer) {
					OverlayPlayImageContainer container=(OverlayPlayImageContainer) c;
					repaintPending=true;
					OverlayInputHandler oe=OverlayPlayImageContainer.editorOf(c_);
					if(oe!=null) {

						// map the dirty region into the container's coordinates
						Rectangle rcd=new Rectangle(x_,y_,w_,h_);
						rcd=SwingUtilities.convertRectangle(c_,rcd,oe.getDragHandler().getHandle());
						AffineTransform atx=new AffineTransform();
						atx.concatenate(oe.getDragHandler().getTransform(container));
						Rectangle rcn=atx.createTransformedShape(rcd).getBounds();

						final Rectangle rc2=rcn;
						SwingUtilities.invokeLater(new RepaintRegionTask(this,container,rc2));
						// Skips super, so the standard manager does not also paint this region.
						return;
					} else {
						// no editor for the component: repaint the whole container
						SwingUtilities.invokeLater(new RepaintContainerTask(this,container));
					}
				}
			}
		}
		super.addDirtyRegion(c_,x_,y_,w_,h_);
	}

}
