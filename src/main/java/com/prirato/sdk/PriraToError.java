package com.prirato.sdk;

/**
 * Load failure of a scene: a category code (1000 parameters, 2000 internal, 3000 render) and a
 * message holding the specific reason.
 */
public class PriraToError {
    /**
     * These codes are categories only. The specific reason goes in the message.
     */
    private static final int CODE_INVALID_PARAMS = 1000;
    private static final int CODE_INTERNAL_ERROR = 2000;
    private static final int CODE_RENDER_ERROR = 3000;

    private final int code;
    private final String message;

    public PriraToError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static PriraToError INVALID_PARAMS(String message) {
        return new PriraToError(CODE_INVALID_PARAMS, message);
    }

    public static PriraToError INTERNAL_ERROR(String message) {
        return new PriraToError(CODE_INTERNAL_ERROR, message);
    }

    public static PriraToError RENDER_ERROR(String message) {
        return new PriraToError(CODE_RENDER_ERROR, message);
    }

    /**
     * Takes any code as given, with no check against the three categories.
     */
    public static PriraToError fromCode(int code, String message) {
        return new PriraToError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
