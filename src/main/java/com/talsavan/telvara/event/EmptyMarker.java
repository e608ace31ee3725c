/*
 * Type with no fields or methods of its own.
 */
package com.talsavan.telvara.event;

public class EmptyMarker
{
}
