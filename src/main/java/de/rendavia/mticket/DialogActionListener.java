/*
 * Host callbacks that InAppDialog's button listeners use to open links and report inline or
 * fullscreen actions.
 */
package de.rendavia.mticket;

public interface DialogActionListener {

    void openUrl(String url);

    void openStore(String url);

    void onInlineAction();

    void onFullscreenLaunch();
}
