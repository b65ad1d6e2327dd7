package com.asprise.util.ui.progress;

/**
 * Declares no members, so it holds no state or behaviour.
 */
public final class Placeholder {
}
