/*
 * Wraps a single operator_apply_id string in a serializable object. The value is null until
 * setOperator_apply_id is called.
 */
package com.lorveto.json;

import java.io.Serializable;

public class FinanceRegisterDataJson implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String operator_apply_id;

	public String getOperator_apply_id() {
		return operator_apply_id;
	}

	public void setOperator_apply_id(String operator_apply_id) {
		this.operator_apply_id = operator_apply_id;
	}
	
}
