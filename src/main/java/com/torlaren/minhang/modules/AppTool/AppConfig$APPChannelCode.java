package com.torlaren.minhang.modules.AppTool;

/**
 * NORMAL is also the value of APP_CHANNEL_CODE until initChannel runs.
 */
public enum AppConfig$APPChannelCode {
        NORMAL(0x00),
        HZT_JIA(0x10),
        HZT_YUAN(0x11),;

        public int code;

        AppConfig$APPChannelCode(int code) {
            this.code = code;
        }

    }
