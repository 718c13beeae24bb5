/*
 * Stand-in for Google Cloud Messaging's client class (Google Play services), which no registry
 * here serves. Prepare only keeps a field of this type, so it is a type only.
 */
package com.google.android.gms.gcm;

/**
 * Empty here, unlike the real class, which has getInstance and register.
 */
public class GoogleCloudMessaging {
}
