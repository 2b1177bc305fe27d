package com.lorvevia.ergedd.data;

//分享渠道
public enum ShareChannel {
    Wechat, //微信
    Moment //微信朋友圈
}
