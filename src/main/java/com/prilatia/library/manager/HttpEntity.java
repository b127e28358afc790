/*
 * Empty serializable type whose fixed serialVersionUID keeps its stream identity stable.
 */
package com.prilatia.library.manager;

import java.io.Serializable;

public class HttpEntity implements Serializable {

    private static final long serialVersionUID = 452345223L;
}
