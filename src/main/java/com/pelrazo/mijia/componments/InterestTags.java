package com.pelrazo.mijia.componments;

/**
 * 兴趣标签的选择（标签界面保留的字段类型）
 */
public class InterestTags {
}
