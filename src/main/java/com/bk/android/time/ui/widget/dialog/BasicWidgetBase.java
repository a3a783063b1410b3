/*
 * Empty subclass exposing BaseWidget under this dialog package.
 */
package com.bk.android.time.ui.widget.dialog;

import com.bk.android.ui.widget.BaseWidget;

public class BasicWidgetBase extends BaseWidget{
    
}
