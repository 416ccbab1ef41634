/*
 * Resolves java.net.IDN.toASCII(String) by reflection once, during class initialisation, and keeps
 * it in a static field for code in this package to invoke.
 */
package com.jalnerix.net;

import java.lang.reflect.Method;

import org.apache.commons.validator.routines.DomainValidator;

final class IdnReflection
{
    static final Method toAsciiMethod;
    
    // java.net.IDN may be missing on some platforms, so it is looked up reflectively
    private static Method findToAsciiMethod() {
        Method declaredMethod = null;
        try {
            declaredMethod = Class.forName("java.net.IDN", false, DomainValidator.class.getClassLoader()).getDeclaredMethod("toASCII", String.class);
            return declaredMethod;
        }
        catch (Exception ex) {
            // Any lookup failure returns null, so toAsciiMethod must be null-checked before it is
            // invoked.
            return declaredMethod;
        }
    }
    
    static {
        toAsciiMethod = findToAsciiMethod();
    }
}
