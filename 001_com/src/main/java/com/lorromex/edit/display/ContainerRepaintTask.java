/*
 * Runnable that calls onResize on its container when run, so a resize pass can be posted to an
 * event queue and done later.
 */
package com.lorromex.edit.display;

class ContainerRepaintTask implements Runnable
{
    ContainerRepaintTask(final OverlayPlayImageContainer a_OverlayPlayImageContainer)
    {
        m_OverlayPlayImageContainer = a_OverlayPlayImageContainer;
    }

    @Override
    public void run()
    {
        m_OverlayPlayImageContainer.onResize();
    }

    final OverlayPlayImageContainer m_OverlayPlayImageContainer;
}
