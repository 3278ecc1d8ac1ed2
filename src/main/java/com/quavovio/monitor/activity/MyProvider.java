/*
 * Adds nothing to FileProvider; it only supplies a distinct class of that type.
 */
package com.quavovio.monitor.activity;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
