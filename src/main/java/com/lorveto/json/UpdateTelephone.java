package com.lorveto.json;

/**
 * Reply of the nickname and real-name updates; only status and msg are read.
 */
public class UpdateTelephone extends BaseJson {
}
