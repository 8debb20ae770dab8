package com.lorveto.json;

import java.io.Serializable;

/**
 * One row of a client's loan list; no field of it is read.
 */
public class LoanListDetailJson implements Serializable {
	private static final long serialVersionUID = 1L;
}
