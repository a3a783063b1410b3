/*
 * Concrete dialog widget type adding nothing to its base class.
 */
package com.bk.android.time.ui.widget.dialog;

public class BasicWidget extends BasicWidgetBase {
   
}
