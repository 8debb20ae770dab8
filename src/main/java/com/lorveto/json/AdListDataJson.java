/*
 * Holds a serializable list of AdlistDataDetailJson items. Only a getter is declared, and the list
 * stays null until something assigns it.
 */
package com.lorveto.json;

import java.io.Serializable;
import java.util.List;

public class AdListDataJson implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<AdlistDataDetailJson> loan_list;
	public List<AdlistDataDetailJson> getLoan_list() {
		return loan_list;
	}
}
