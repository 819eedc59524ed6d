// Stand-in for Aliyun player SDK (com.aliyun.player): an information event of the player. The
// stand-in player reports none.
package com.aliyun.player.bean;

public class InfoBean {
}
