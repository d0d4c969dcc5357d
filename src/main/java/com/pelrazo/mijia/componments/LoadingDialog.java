package com.pelrazo.mijia.componments;

/**
 * 加载提示框（广告详情保留的字段类型；加载提示由CommonUtils.showLoading显示）
 */
public class LoadingDialog {
}
