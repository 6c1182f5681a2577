/*
 * Wraps a focus request on the owning zoom panel in a Runnable so it can be run later.
 */
package com.lorromex.edit.display;

/**
 * Runnable，请求面板获取键盘焦点
 */
class ZoomFocusRequester implements Runnable {
    final ZoomPanel panel;

    /**
     * 构造焦点请求 Runnable
     *
     * @param panel 所属预览面板
     */
    ZoomFocusRequester(ZoomPanel panel) {
        this.panel = panel;
    }

    /**
     * 请求面板焦点以启用键盘方向键操作
     */
    @Override
    public void run() {
        panel.requestFocus();
    }
}
