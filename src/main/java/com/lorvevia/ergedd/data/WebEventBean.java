package com.lorvevia.ergedd.data;

/**
 * Report event sent by a web page; the bridge parses it but reads nothing from it.
 */
public class WebEventBean {
}
