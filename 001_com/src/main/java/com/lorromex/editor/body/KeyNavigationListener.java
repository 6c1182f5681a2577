package com.lorromex.editor.body;

import com.lorromex.common.ArrowKeyHandler;
import com.lorromex.common.Pair;
import com.lorromex.userdata.LocationObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Arrow-key navigation across sections. Each section's second element is its ordered list of
 * locations, and items are matched by identity.
 */
class KeyNavigationListener extends ArrowKeyHandler {
	final RecordingsBody body;

	KeyNavigationListener(RecordingsBody body) {
		this.body = body;
	}

	@Override
	protected boolean selectPrevious(Component component) {
		Iterator outerIterator = body.sections.iterator();
		Pair outerPair;
		while (outerIterator.hasNext()) {
			outerPair = (Pair) outerIterator.next();

			LocationObject prev = null;
			Iterator innerIterator = ((List) outerPair.getSecond()).iterator();
			while (innerIterator.hasNext()) {
				LocationObject lo = (LocationObject) innerIterator.next();
				if (lo == body.getFocusedObject()) {
					if (prev != null) {
						body.focusObject(prev);
					}
					return true;
				}
				prev = lo;

			}
		}
		// False only when no section holds the focused item.
		return false;
	}

	@Override
	protected boolean selectNext(Component component) {
		Iterator outerIterator = body.sections.iterator();
		Pair outerPair;
		while (outerIterator.hasNext()) {
			outerPair = (Pair) outerIterator.next();

			LocationObject prev = null;
			Iterator innerIterator = ((List) outerPair.getSecond()).iterator();
			while (innerIterator.hasNext()) {
				LocationObject lo = (LocationObject) innerIterator.next();
				if (prev == body.getFocusedObject()) {
					body.focusObject(lo);
					return true;
				}
				prev = lo;

			}
		}
		// False when the focused item is the last in its section or is not found.
		return false;
	}

	@Override
	protected boolean moveUp(Component component) {
		Iterator outerIterator = body.sections.iterator();
		Pair outerPair;
		List prevList = null;
		while (outerIterator.hasNext()) {
			outerPair = (Pair) outerIterator.next();

			Iterator innerIterator = ((List) outerPair.getSecond()).iterator();
			while (innerIterator.hasNext()) {
				LocationObject lo = (LocationObject) innerIterator.next();
				if (lo == body.getFocusedObject()) {
					int idx = ((List) outerPair.getSecond()).indexOf(lo);
					// we can still look before this in the list
					if (idx > 0) {
						// reverse from the location BEFORE the current location to the top
						List backItems = new ArrayList();
						backItems.addAll(((List) outerPair.getSecond()).subList(0, idx));
						Collections.reverse(backItems);
						if (body.selectFrom(backItems)) {
							return true;
						}
					}
					if (prevList != null) {
						// reverse from the bottom of the previous list
						List backItems = new ArrayList();
						backItems.addAll(prevList);
						Collections.reverse(backItems);
						if (body.selectFrom(backItems)) {
							return true;
						}

						// select the last item in the previous list
						body.focusObject((LocationObject) prevList.get(prevList.size() - 1));
					}
					// we're allowed to say we accomplished the task even if
					// we didn't move because if there's nothing in the list
					// at the top, so nothing else to do...
					return true;
				}
			}

			// Only sections without the focused item reach this point, so prevList is always the
			// section just above.
			prevList = (List) outerPair.getSecond();
		}
		return false;
	}

	@Override
	protected boolean moveDown(Component component) {
		Iterator outerIterator = body.sections.iterator();
		Pair outerPair;
		boolean focusNext = false;
		while (outerIterator.hasNext()) {
			outerPair = (Pair) outerIterator.next();

			if (focusNext) {
				if (body.selectFrom((List) outerPair.getSecond())) {
					return true;
				}

				body.focusObject((LocationObject) ((List) outerPair.getSecond()).get(((List) outerPair.getSecond()).size() - 1));
				return true;
			}

			Iterator innerIterator = ((List) outerPair.getSecond()).iterator();
			while (innerIterator.hasNext()) {
				LocationObject lo = (LocationObject) innerIterator.next();
				if (lo == body.getFocusedObject()) {
					int idx = ((List) outerPair.getSecond()).indexOf(lo);
					if (idx < ((List) outerPair.getSecond()).size() - 1) {
						if (body.selectFrom(((List) outerPair.getSecond()).subList(idx + 1, ((List) outerPair.getSecond()).size()))) {
							return true;
						}
					}
					// The flag hands the move to the next section's pass, and the break skips the
					// rest of this section.
					focusNext = true;
					break;
				}
			}
		}
		// False when nothing is focused, or when the focused item is in the last section with no
		// later match.
		return false;
	}
}
