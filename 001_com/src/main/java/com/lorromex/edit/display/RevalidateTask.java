/*
 * Runnable that revalidates its container when run, letting layout be posted to an event queue.
 */
package com.lorromex.edit.display;

class RevalidateTask implements Runnable
{
    RevalidateTask(final OverlayPlayImageContainer a_Container)
    {
        m_Container = a_Container;
    }

    @Override
    public void run()
    {
        m_Container.revalidate();
    }

    final OverlayPlayImageContainer m_Container;
}
