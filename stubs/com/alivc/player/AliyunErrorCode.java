package com.alivc.player;

import android.content.Context;

/**
 * Stand-in for the Aliyun player SDK's error codes (com.alivc.player.AliyunErrorCode); the SDK's
 * own spellings are kept.
 */
public enum AliyunErrorCode {
    ALIVC_SUCCESS(0, "success"),
    ALIVC_ERR_INVALID_PARAM(4001, "invalid parameter"),
    ALIVC_ERR_AUTH_EXPIRED(4002, "play auth expired"),
    ALIVC_ERROR_NO_INPUTFILE(4003, "no input file"),
    ALIVC_ERR_NO_NETWORK(4008, "no network"),
    ALIVC_ERR_REQUEST_ERROR(4009, "request failed"),
    ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR(4010, "VOD server error"),
    ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR(4011, "MTS server error"),
    ALIVC_ERR_DATA_ERROR(4012, "response data error"),
    ALIVC_ERROR_PLAYAUTH_PARSE_FAILED(4013, "play auth parse failed"),
    ALIVC_ERR_DOWNLOAD_NO_PERMISSION(4101, "no storage permission"),
    ALIVC_ERR_DOWNLOAD_INVALID_SAVE_PATH(4102, "invalid save path"),
    ALIVC_ERR_DONWLOAD_NO_SPACE(4103, "not enough storage space"),
    ALIVC_ERR_DOWNLOAD_NO_MATCH(4104, "no matching quality or format"),
    ALIVC_ERR_DOWNLOAD_ALREADY_ADDED(4105, "download already added"),
    ALIVC_ERR_DOWNLOAD_NO_ENCRYPT_FILE(4106, "no encrypt file set");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    /**
     * The context is ignored here; each constant returns its fixed English text.
     */
    public String getDescription(Context context) {
        return description;
    }
}
