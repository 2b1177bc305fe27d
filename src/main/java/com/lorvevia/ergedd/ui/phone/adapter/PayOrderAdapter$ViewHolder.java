/*
 * Empty class with no members, used as the neighboring binding class's target type.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

public class PayOrderAdapter$ViewHolder {
}
