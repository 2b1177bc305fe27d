package com.lorvevia.ergedd.data;

/**
 * Each constant's comment says which users may top up coins; NORMAL sets no limit.
 */
public enum PayType {
    NORMAL,//不限制
    PAY,          //非VIP可以充值海豚币
    PAY_VIPF,     //非VIP不可以充值海豚币
    VIP,//是Vip
    VIP_NEEDPAY,//VIP才可以充值海豚币

}
