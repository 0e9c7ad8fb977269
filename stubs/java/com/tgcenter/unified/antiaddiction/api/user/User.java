package com.tgcenter.unified.antiaddiction.api.user;

/**
 * Stand-in for the anti-addiction centre's user: a tourist until a real-name check passes.
 */
public class User {
    private boolean tourist = true;
    private int age;
    private String playerId;
    private RealNameResult realNameResult = new RealNameResult(false, 0, "");

    public boolean isTourist() {
        return tourist;
    }

    public boolean isAdult() {
        return !tourist && age >= 18;
    }

    public boolean isChild() {
        return !tourist && age < 18;
    }

    public int getAge() {
        return age;
    }

    public String getPlayerId() {
        return playerId;
    }

    public RealNameResult getRealNameResult() {
        return realNameResult;
    }

    public void verified(int age, String playerId) {
        this.tourist = false;
        this.age = age;
        this.playerId = playerId;
        this.realNameResult = new RealNameResult(true, 0, "");
    }

    public void failed(int code, String message) {
        this.realNameResult = new RealNameResult(false, code, message);
    }

    public static class RealNameResult {
        private final boolean success;
        private final int resultCode;
        private final String resultMsg;

        public RealNameResult(boolean success, int resultCode, String resultMsg) {
            this.success = success;
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
