/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.ericsson.einss7.japi.jtcapinternal;

class BindingImpl$1 {

}
