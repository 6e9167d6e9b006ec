package de.rendavia.mticket;

import android.support.v4.content.FileProvider;

/**
 * File provider of the shop (authority "&lt;package&gt;.tickeos_fileprovider"), e.g. for handing the
 * camera a file to write a profile photo to.
 */
public class TickeosFileProvider extends FileProvider {
}
