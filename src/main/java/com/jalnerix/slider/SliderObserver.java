/*
 * Package-private interface that declares no methods, so it constrains nothing.
 */
package com.jalnerix.slider;

interface SliderObserver
{
}
