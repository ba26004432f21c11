/*
 * Serializable result holder; result is indexed by question order, and time is a boxed Long, so it
 * may be null.
 */
package com.bellanix.agentliveapp.project.model.normal;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 每日一练结果：按题序的对错，以及用时（毫秒）。
 */
public class OneDayTestResultEntity implements Serializable {
    public ArrayList<Boolean> result;
    public Long time;

    public OneDayTestResultEntity(ArrayList<Boolean> result, Long time) {
        this.result = result;
        this.time = time;
    }
}
