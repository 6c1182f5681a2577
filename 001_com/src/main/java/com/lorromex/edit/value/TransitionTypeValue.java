/*
 * Maps each transition name to a class and to a list of int direction codes. createTransition
 * builds a fresh object of that class through its no-argument constructor on every call. Unlike
 * OverlayTransitionValue.Type, no instance is shared between calls.
 */
package com.lorromex.edit.value;

import com.bric.image.a.A;
import com.bric.image.a.B;
import com.bric.image.a.C;
import com.bric.image.a.D;
import com.bric.image.a.F;
import com.bric.image.a.G;
import com.bric.image.a.I;
import com.bric.image.a.J;
import com.bric.image.a.L;
import com.bric.image.a.M;
import com.bric.image.a.N;
import com.bric.image.a.O;
import com.bric.image.a.P;
import com.bric.image.a.W;
import com.bric.image.a.X;
import com.bric.image.a.Y;
import com.bric.image.a.e;
import com.bric.image.a.f;
import com.bric.image.a.g;
import com.bric.image.a.h;
import com.bric.image.a.i;
import com.bric.image.a.j;
import com.bric.image.a.k;
import com.bric.image.a.l;
import com.bric.image.a.m;
import com.bric.image.a.n;
import com.bric.image.a.o;
import com.bric.image.a.p;
import com.bric.image.a.q;
import com.bric.image.a.s;
import com.bric.image.a.u;
import com.bric.image.a.v;
import com.bric.image.a.w;
import com.bric.image.a.x;
import com.bric.image.a.y;
import com.bric.image.a.z;

public enum TransitionTypeValue {
	blinds(f.class, 3, 4, 2, 1),
	/**
	 * A constant given no ints gets an empty varargs array, not null.
	 */
	box(g.class),
	checkers(h.class),
	circle(i.class, 7, 8),
	collapse(j.class),
	cube(k.class, 3, 4, 2, 1),
	curtain(l.class),
	diamonds(m.class),
	dots(n.class),
	drop(o.class),
	fade(e.class),
	flip(p.class, 3, 4, 2, 1),
	flurry(q.class, 7, 8),
	halftone(s.class, 7, 8),
	kaleidoscope(u.class),
	levitate(v.class),
	microscope(x.class),
	mirage(y.class),
	pivot(z.class, 14, 15, 16, 17),
	push(A.class, 3, 4, 2, 1),
	radial(B.class, 6, 5),
	refractive(C.class),
	reveal(D.class, 3, 4, 2, 1),
	rotate(com.bric.image.a.E.class, 7, 8),
	scale(F.class, 7, 8),
	scribble(G.class),
	shuffle(w.class),
	slide(I.class, 3, 4, 2, 1),
	squares(J.class),
	star(L.class),
	stars(M.class),
	swivel(N.class, 6, 5),
	toss(O.class, 2, 1),
	wave(W.class, 3, 4, 2, 1),
	weave(X.class),
	wipe(Y.class, 3, 4, 2, 1),
	;
	
	/**
	 * This is a raw Class, so the cast to P happens only at run time inside createTransition.
	 */
	Class m_transitionClass;
	int[] m_directions;
	
	TransitionTypeValue(Class transitionClass, int ... directions) {
		m_transitionClass = transitionClass;
		// The varargs array is stored as given, and getDirections returns that same array, so a
		// caller that changes it changes the constant for every later caller.
		m_directions = directions;
	}
	
	public int[] getDirections() {
		return m_directions;
	}
	
	public P createTransition()
	{
		try {
			// Any exception in the try block, including a failed cast to P or a failure while
			// constructing the object, is rethrown wrapped in a RuntimeException.
			return (P) m_transitionClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
