// Part of the shop back-end stand-in (see ShopServer): a refused request, answered with its status and hint.
package shopserver;

public class Fail extends RuntimeException {
    final String status;
    final int errorType;

    /** A refusal the app shows as its error_type says: 0 toast, 1 dialog, 2 nothing, 3 dialog that closes. */
    public Fail(String status, int errorType, String msg) {
        super(msg);
        this.status = status;
        this.errorType = errorType;
    }

    /** A hint for the user (status 20001, shown as a toast). */
    public static Fail hint(String msg) {
        return new Fail("20001", 0, msg);
    }

    /** Login missing or expired (status 90002): the app logs out and opens login. */
    public static Fail loginExpired() {
        return new Fail("90002", 0, "登录已失效，请重新登录");
    }
}
