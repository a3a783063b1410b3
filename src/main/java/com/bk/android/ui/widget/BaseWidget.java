package com.bk.android.ui.widget;

/**
 * Base of the app's dialog widgets.
 */
public class BaseWidget {
}
