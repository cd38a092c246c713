/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talnoro.callrecorder;

class EmptyHolder {

}
