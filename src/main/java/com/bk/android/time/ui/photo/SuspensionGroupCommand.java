/*
 * Shows a group's remark while that group is the floating header and clears it again when the
 * group gives up that place.
 */
package com.bk.android.time.ui.photo;

import com.bk.android.time.ui.widget.binding.command.SuspensionChangeCommand;

class SuspensionGroupCommand extends SuspensionChangeCommand {
	PhotoChoiceListViewModel owner;

	@Override
	public void onSuspensionChanged(int currentPosition, int previousPosition) {
		// A position outside the list, such as -1, is ignored for that side.
		if ((previousPosition >= 0) && (previousPosition < owner.bGroupItems.size())) {
			PhotoChoiceListViewModel.GroupItemViewModel previousGroup = owner.bGroupItems
					.get(previousPosition);
			// Only remarks marked not visible are toggled. Visible remarks stay set all the time
			// through formatDate.
			if (previousGroup.remarkInfo != null && !previousGroup.remarkInfo.isVisible()) {
				previousGroup.bDateRemark.set(null);
			}
		}
		if ((currentPosition >= 0) && (currentPosition < owner.bGroupItems.size())) {
			PhotoChoiceListViewModel.GroupItemViewModel currentGroup = owner.bGroupItems
					.get(currentPosition);
			if (currentGroup.remarkInfo != null && !currentGroup.remarkInfo.isVisible()) {
				currentGroup.bDateRemark.set(currentGroup.remarkInfo.getRemark());
			}
		}
	}
}
