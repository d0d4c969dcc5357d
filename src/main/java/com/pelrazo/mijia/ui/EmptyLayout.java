/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelrazo.mijia.ui;

public class EmptyLayout {

}
