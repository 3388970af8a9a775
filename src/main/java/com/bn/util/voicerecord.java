package com.bn.util;

/**
 * 录音记录
 */
public class voicerecord {
}
