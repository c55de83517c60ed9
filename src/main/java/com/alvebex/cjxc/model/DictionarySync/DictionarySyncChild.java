/*
 * One option of a dictionary group (code sent to the server, value shown); isSelect marks the
 * option chosen in the selection lists.
 */
package com.alvebex.cjxc.model.DictionarySync;

public class DictionarySyncChild {
	private String code;
	private String value;
	private boolean isSelect;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
