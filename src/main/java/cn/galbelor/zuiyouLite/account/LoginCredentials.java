/*
 * Holds one set of login credentials: token, secret, open id, nickname, type and expiry. The
 * constructor takes openId and nickname before secret, which is not the field order, so match
 * positions carefully when calling it.
 */
package cn.galbelor.zuiyouLite.account;

public class LoginCredentials {
    public int type = 0;

    private String token;
    private String secret;
    private String openId;
    private String nickname;
    public int expiresIn;

    public LoginCredentials(String token, String openId, String nickname, String secret, int type, int expiresIn) {
        this.token = token;
        this.secret = secret;
        this.openId = openId;
        this.nickname = nickname;
        this.type = type;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return this.token;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getSecret() {
        return this.secret;
    }

    public int getExpiresIn() {
        return this.expiresIn;
    }
}
