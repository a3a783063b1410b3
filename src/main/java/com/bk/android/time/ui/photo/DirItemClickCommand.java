/*
 * Forwards a tapped directory row to the owner's listener, passing the owner's whole directory
 * list and the tapped row position.
 */
package com.bk.android.time.ui.photo;

import android.view.View;
import android.widget.AdapterView;

import com.bk.android.binding.command.ItemClickCommand;

class DirItemClickCommand extends ItemClickCommand {
	PhotoDirListViewModel owner;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.listener.onDirSelected(owner.dirs, position);
	}
}
