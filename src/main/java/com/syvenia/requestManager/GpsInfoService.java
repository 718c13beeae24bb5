package com.syvenia.requestManager;

/**
 * Location service of the nearby screen (NearMembers keeps a field of this type).
 */
public class GpsInfoService {
}
