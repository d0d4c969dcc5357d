package com.pelrazo.mijia;

/**
 * 自定义一个Manifest文件，集中管理Manifest中的配置
 */
public final class Manifest {
    /**
     * 权限
     */
    public static final class permission {


        // 系统通知
        public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
