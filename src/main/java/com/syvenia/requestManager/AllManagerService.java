/*
 * Empty class with no fields or methods, so it has no behavior.
 */
package com.syvenia.requestManager;

public class AllManagerService {

}
