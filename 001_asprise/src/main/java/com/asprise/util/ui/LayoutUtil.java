package com.asprise.util.ui;

/**
 * Utilities to help to work with Swing layouts.
 */
public class LayoutUtil {

}
