// Stand-in for the Rumi ADM code generator's com.prilavia.adm.EAdmException (the maker's host, served by
// no registry): the exception that the generator throws.
package com.prilavia.adm;

public class EAdmException extends Exception {

    public EAdmException(String message) {
        super(message);
    }

    public EAdmException(String message, Throwable cause) {
        super(message, cause);
    }
}
