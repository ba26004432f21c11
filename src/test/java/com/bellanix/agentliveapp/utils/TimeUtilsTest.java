package com.bellanix.agentliveapp.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    @Test
    public void formatsMinutesAndSecondsPaddedWithoutWrappingHours() {
        assertEquals("00:00", TimeUtils.getTimeFromMS(0));
        assertEquals("00:59", TimeUtils.getTimeFromMS(59999));
        assertEquals("02:05", TimeUtils.getTimeFromMS(125000));
        assertEquals("60:00", TimeUtils.getTimeFromMS(3600000));
        assertEquals("125:01", TimeUtils.getTimeFromMS(7501000));
        assertEquals("10分05", TimeUtils.getTimeFromMS(605000, "分"));
    }
}
