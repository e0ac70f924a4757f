/*
 * Gives a FlexboxLayout the single-choice behaviour of a RadioGroup for its direct RadioButton
 * children. When the hierarchy delegate sees such a child added, the child gets an id and the
 * shared ButtonCheckListener. Checking one button unchecks the previous one by id, records the new
 * id in checkedId and notifies the CheckedChangeListener. Buttons that are added already checked
 * are handled in addView before the super call.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.velvalix.app.ui.widget.ViewIdGenerator;
import com.google.android.flexbox.FlexboxLayout;

public class FlexRadioGroup extends FlexboxLayout {

	/**
	 * -1 means no button is selected, and getCheckedRadioButtonId returns that value unchanged.
	 */
	private int checkedId = -1;

	private CheckedChangeListener checkedChangeListener;

	private CompoundButton.OnCheckedChangeListener checkedListener;

	/**
	 * Set while this class unchecks the previous button itself, so that button's resulting
	 * callback is ignored instead of re-entering the selection logic.
	 */
	private boolean ignoreCheckChanges = false;
	private HierarchyChangeDelegate hierarchyDelegate;

	public FlexRadioGroup(Context context) {
		super(context);
		init();
	}

	public FlexRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		checkedListener = new ButtonCheckListener();
		hierarchyDelegate = new HierarchyChangeDelegate();
		// Installs the delegate through super, because the override below only stores an outside
		// listener inside the delegate.
		super.setOnHierarchyChangeListener(hierarchyDelegate);
	}

	private void setChildChecked(int childId, boolean checked) {
		// Looks the child up by id, so it relies on the ids assigned when children are added; a
		// missing view or one that is not a RadioButton is skipped.
		View child = findViewById(childId);
		if (child == null || !(child instanceof RadioButton)) {
			return;
		}
		((RadioButton) child).setChecked(checked);
	}

	private void setCheckedId(@IdRes int id) {
		checkedId = id;
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof RadioButton) {
			final RadioButton button = (RadioButton) child;
			// A button added already checked becomes the selection and unchecks the previous one,
			// before the super call fires onChildViewAdded, so it gets its id here.
			if (button.isChecked()) {
				if (button.getId() == View.NO_ID) {
					button.setId(ViewIdGenerator.generateId());
				}
				ignoreCheckChanges = true;
				if (checkedId != -1) {
					setChildChecked(checkedId, false);
				}
				ignoreCheckChanges = false;
				setCheckedId(button.getId());
			}
		}

		super.addView(child, index, params);
	}

	@IdRes
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		checkedChangeListener = listener;
	}
	
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// The delegate stays installed and forwards each event to this listener after the group's
		// own handling; passing null stops the forwarding.
		hierarchyDelegate.parentListener = listener;
	}

	/**
	 * <p>
	 * Interface definition for a callback to be invoked when the checked radio
	 * button changed in this group.
	 * </p>
	 */
	public interface CheckedChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed.
		 * </p>
		 *
		 * @param checkedId
		 *            The unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged(@IdRes int checkedId);
	}

	private class ButtonCheckListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (ignoreCheckChanges) {
				return;
			}

			// Example: A with id 5 is checked and B with id 7 is tapped. A is unchecked here, A's
			// own callback returns early on the flag, and checkedId becomes 7 before the listener
			// receives 7.
			ignoreCheckChanges = true;
			if (checkedId != -1) {
				setChildChecked(checkedId, false);
			}
			ignoreCheckChanges = false;

			int id = buttonView.getId();
			setCheckedId(id);
		}
	}

	private class HierarchyChangeDelegate implements OnHierarchyChangeListener {

		private OnHierarchyChangeListener parentListener;

		@Override
		public void onChildViewAdded(View parent, View child) {
			if (parent == FlexRadioGroup.this && child instanceof RadioButton) {
				int id = child.getId();
				if (id == View.NO_ID) {
					// id为-1时为其生成一个新的id
					child.setId(ViewIdGenerator.generateId());
				}
				((RadioButton) child).setOnCheckedChangeListener(checkedListener);
			}

			if (parentListener != null) {
				parentListener.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			if (parent == FlexRadioGroup.this && child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(null);
			}
			if (parentListener != null) {
				parentListener.onChildViewRemoved(parent, child);
			}
		}
	}

}
