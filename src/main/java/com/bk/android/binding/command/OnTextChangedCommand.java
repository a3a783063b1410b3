/*
 * Adapts the binder's command call to onTextChanged. The args are read as the EditText, the new
 * text, then start, before and count; the view parameter is not used.
 */
package com.bk.android.binding.command;

import android.view.View;
import android.widget.EditText;

import gueei.binding.Command;

/** Runs when the text of the bound EditText changes. */
public abstract class OnTextChangedCommand extends Command {

	@Override
	public void invoke(View view, Object... args) {
		onTextChanged((EditText) args[0], (CharSequence) args[1], (Integer) args[2], (Integer) args[3], (Integer) args[4]);
	}

	public abstract void onTextChanged(EditText who, CharSequence s, int start, int before, int count);
}
