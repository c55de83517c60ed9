/*
 * List picker callback: callBack(index) receives the position of the chosen row.
 * Only this listener is used (MyStudentDetailActivity declares one); nothing shows a ListDialog.
 */
package com.alvebex.cjxc.dialog;

public class ListDialog {

	public interface ListDialogListener {
		void callBack(int index);
	}
}
