package com.lorromex.editor;

/**
 * States of a background editor task; TaskFilter asks about waiting.
 */
enum Editor$TaskStatus$Status {
	waiting, inprogress, completed, failed, cancelled, removed
}
