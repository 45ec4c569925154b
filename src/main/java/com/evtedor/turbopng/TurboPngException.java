/*
 * Checked exception that TurboPngWriter throws when a call breaks its lifecycle or format rules;
 * each constructor only forwards to Exception.
 */
package com.evtedor.turbopng;

public class TurboPngException extends Exception {

    public TurboPngException() {super();}
    public TurboPngException(String s) {super(s);}
    public TurboPngException(String s, Throwable throwable) {super(s, throwable);}
    public TurboPngException(Throwable throwable) {super(throwable);}
}
