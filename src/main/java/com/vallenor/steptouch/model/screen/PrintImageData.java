package com.vallenor.steptouch.model.screen;

/**
 * An image queued for printing. SelectPrintAreaActivity keeps a list of it that nothing fills
 * yet, so the class has no fields.
 */
public class PrintImageData {
}
