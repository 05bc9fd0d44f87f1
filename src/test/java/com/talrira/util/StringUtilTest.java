package com.talrira.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void cutsByDisplayWidthWithWideCharsCountingTwo() {
        assertEquals("abc", StringUtil.getSubString("abc", 5, "..."));
        assertEquals("abcde...", StringUtil.getSubString("abcdefg", 5, "..."));
        assertEquals("通讯录...", StringUtil.getSubString("通讯录管理员", 6, "..."));
        // a wide char that would pass the width is left out
        assertEquals("a通讯...", StringUtil.getSubString("a通讯录管理", 6, "..."));
    }
}
