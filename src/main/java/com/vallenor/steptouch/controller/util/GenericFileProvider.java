/*
 * Subclasses FileProvider without changes, which gives the app a provider class of its own name.
 */
package com.vallenor.steptouch.controller.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
