/*
 * A dialog subclass with one protected constructor, which passes a null context and a zero theme
 * to the base class.
 */
package com.bk.android.time.ui.common;

import com.bk.android.time.app.AbsDialog;

public class DateDialog extends AbsDialog {
	protected DateDialog(){
		super(null,0);
	}
}
