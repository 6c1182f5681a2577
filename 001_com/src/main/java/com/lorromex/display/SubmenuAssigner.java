/*
 * When a submenu opens, records it as this menu's m_submenuControl and then shows the submenu dim;
 * the opener argument is ignored.
 */
package com.lorromex.display;

class SubmenuAssigner implements SubmenuListener {
    final MenuControl menuControl;

    SubmenuAssigner(MenuControl menuControl) {
        this.menuControl = menuControl;
    }

    @Override
	public void onSubmenuOpened(@SuppressWarnings("unused") MenuControl c, MenuControl sub) {
        this.menuControl.m_submenuControl = sub;
        this.menuControl.showSubmenuDim();
    }
}
