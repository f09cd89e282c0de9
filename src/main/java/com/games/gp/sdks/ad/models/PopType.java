/*
 * ShowData sets the mode per ad type from pop_type: 0 gives 概率, other values give 顺序.
 */
package com.games.gp.sdks.ad.models;

public enum PopType {
    //随机模式
    概率,
    //顺序模式,第一个播放完就播放第二个,直到所有播放完成
    顺序
}
