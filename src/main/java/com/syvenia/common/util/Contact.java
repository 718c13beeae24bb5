package com.syvenia.common.util;

/**
 * A contact of the keyword search screen (Serch keeps a list of them).
 */
public class Contact {
}
