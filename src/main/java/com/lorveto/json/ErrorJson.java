package com.lorveto.json;

/**
 * A reply read for its error message.
 */
public class ErrorJson extends BaseJson {
}
