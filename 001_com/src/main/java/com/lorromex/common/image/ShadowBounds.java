/*
 * Computes three rectangles once, at construction, for drawing a shape with a drop shadow. These
 * are the shape's own bounds, the shadow's bounds, and the union of both that a caller must cover
 * to paint the shape and its shadow together.
 */
package com.lorromex.common.image;

import java.awt.geom.Rectangle2D;

class ShadowBounds {
                
        public ShadowBounds(final ShadowAttributesImpl2 attributes, Rectangle2D shape) {
          this.attributes = attributes;            
          shapeBounds = new Rectangle2D.Double(); 
          shapeBounds.setFrame(shape);
          
          
          shadowBounds = new Rectangle2D.Double(); 
      
          // The shadow is the shape moved distance pixels along angle (given in degrees) and grown
          // by blurSize on every side. For example, shape (0,0,10,10) with blur 2, distance 5 and
          // angle 0 gives shadow (3,-2,14,14) and combined bounds (0,-2,17,14).
          double angleInRadians = attributes.getAngle() * Math.PI / 180.0; 
          shadowBounds.setFrame(
                        shapeBounds.getX() - attributes.getBlurSize() + attributes.getDistance() * Math.cos(angleInRadians), 
                        shapeBounds.getY() - attributes.getBlurSize() + attributes.getDistance() * Math.sin(angleInRadians), 
                        shapeBounds.getWidth() + 2 * attributes.getBlurSize(),
                        shapeBounds.getHeight() + 2 * attributes.getBlurSize()
                        ); 
          
          combinedBounds = new Rectangle2D.Double(); 
          combinedBounds.setFrame(shapeBounds);
          combinedBounds.add(shadowBounds);
        }
                
        final ShadowAttributesImpl2 attributes;        
        Rectangle2D shapeBounds;
        Rectangle2D shadowBounds;
        Rectangle2D combinedBounds;
}
