package com.lorvevia.ergedd.event;

/**
 * marker event with no fields; posted after an automatic login succeeded
 */
public class LoginSuccessEvent {
}
