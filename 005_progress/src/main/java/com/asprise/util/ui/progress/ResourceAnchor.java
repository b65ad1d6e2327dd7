package com.asprise.util.ui.progress;

/**
 * Anchors the lookup of the resources beside it, such as icon/filecopy.gif.
 */
public final class ResourceAnchor {
}
