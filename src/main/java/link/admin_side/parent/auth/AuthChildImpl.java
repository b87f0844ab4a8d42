package link.admin_side.parent.auth;

/** What AuthModel tells the screen: a request starts, its raw answer, or its failure. */
public interface AuthChildImpl {

    void onComplete(String json);

    void onStartRequest();

    void showError(String error);

    void onRemove(String result);
}
