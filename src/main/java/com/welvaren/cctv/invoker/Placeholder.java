/*
 * Declares an empty class with no fields or methods.
 */
package com.welvaren.cctv.invoker;

class Placeholder {
}
