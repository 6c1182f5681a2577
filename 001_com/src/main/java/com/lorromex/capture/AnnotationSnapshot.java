/*
 * Holds a snapshot of an annotation container's state: a reference to the container, the shape it
 * starts from, and empty raw point and shape lists.
 */
package com.lorromex.capture;

import com.lorromex.Annotation;

import java.util.ArrayList;
import java.util.List;

class AnnotationSnapshot
	{
	AnnotationSnapshot(AnnotationPlayImageContainer annotationPlayImageContainer)
		{
		this.container=annotationPlayImageContainer;
		this.currentShape=this.container.m_currentShapeStart;
		points=new ArrayList<>();
		shapes=new ArrayList<>();
		}

	Annotation currentShape;
	List points;

	List shapes;

	final AnnotationPlayImageContainer container;
	}
