// Stand-in for Aliyun player SDK (com.aliyun.player): the temporary credentials for playing a
// video by id. The stand-in player needs none.
package com.aliyun.player.source;

public class StsInfo {
}
