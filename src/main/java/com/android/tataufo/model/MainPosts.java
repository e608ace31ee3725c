/*
 * Declares an empty class with no fields or methods.
 */
package com.android.tataufo.model;

public class MainPosts {
}
