/*
 * Mutable holder for travel-state tracking, with Lombok accessors: previous, current and
 * state-change positions plus an abnormal-state count.
 */
package com.zw.service.util;

import com.zw.service.entity.Positional;

import lombok.Data;

@Data
public class TravelProcessCache {

    private Positional firstP;// 状态变化后第一个停留点（状态变化点和第一个停留点为同一停留点）

    private Boolean isTravel;

    private int diffStateCnt;// 异常状态数量

    private Positional prevP;// 上一个点
    private Positional curP;// 当前点

    private Positional changePrevP;
    private Positional changeNextP;
}
