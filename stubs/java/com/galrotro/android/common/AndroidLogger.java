// Stand-in for the GalroTro SDK's logger (a ticketing and sign-in service that can't be had here).
package com.galrotro.android.common;


public class AndroidLogger {
}
