package com.lorveto.json;

/**
 * Reply of the broker applications; only status and msg are read.
 */
public class FinanceRegisterInterfaceJson extends BaseJson {
}
